/*
 * Extends the base device edit screen for products whose attribute can be chosen. Editing is
 * allowed only when the helper returns a non-empty attribute list. Picking an entry in the list
 * dialog writes that attribute onto the device and redraws the attribute row.
 */
package com.dorvivo.product.common;

import com.fentezo.baselib.beans.Device;
import com.fentezo.uilibs.dialog.listdialog.DialogListItem;
import com.fentezo.uilibs.dialog.listdialog.ListCenterDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.utils.ProductAttrHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 类型可选的设备（开关灯、插座、输出模块等）的编辑界面：在基础编辑上可改设备类型，保存时一并提交
 */
public class DeviceEditMulAttrActivity extends BaseDeviceEditActivity {

    @Override
    protected boolean deviceAttrCanEdit(Device device) {
        // An empty list means the product type offers no alternatives, so the attribute row stays
        // read-only.
        return !ProductAttrHelper.getProductCanChooseAttrList(device.getProductType()).isEmpty();
    }

    @Override
    protected void showAttrChooseDialog(Device device) {
        final List<DialogListItem> items = new ArrayList<>();
        for (String attr : ProductAttrHelper.getProductCanChooseAttrList(device.getProductType())) {
            // The entry equal to the device's current attribute gets true, which marks it as the
            // current choice in the dialog.
            items.add(new DialogListItem(attr, ProductAttrHelper.getDeviceTypeByAttr(attr), attr.equals(device.getDeviceAttr())));
        }
        ListCenterDialog dialog = PopViewHelper.getListDialog(this, "设备类型", items);
        dialog.setOnItemClickListener((d, which) -> {
            d.dismiss();
            device.setDeviceAttr(items.get(which).getItemTag());
            // refreshDeviceAttr redraws from the device object, so the setter above must run
            // before it.
            refreshDeviceAttr();
        });
        dialog.show();
    }
}
