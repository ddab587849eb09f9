/*
 * Lists houses, showing the house name, address and community name. Null or empty fields are shown
 * as blank text. The house whose `hId` equals the stored selected id gets a green check, and every
 * other house gets a grey one.
 */
package com.dorvivo.smart_community.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvivo.R;
import com.dorvivo.smart_community.bean.ZN_House;

import java.util.List;

public class HouseAdapter extends BaseQuickAdapter<ZN_House, BaseViewHolder> {
    private String hId;

    public HouseAdapter(String selectedhId) {
        super(R.layout.dorvivo_list_item_house);
        this.hId = selectedhId;
    }

    @Override
    protected void convert(BaseViewHolder helper, ZN_House item) {

        ImageView imageView = (ImageView) helper.getView(R.id.ivChecked);
        TextView tvHouseName = (TextView) helper.getView(R.id.tvHouseName);
        TextView tvAddress = (TextView) helper.getView(R.id.tvAddress);
        TextView tvCommunityName = (TextView) helper.getView(R.id.tvCommunityName);

        tvHouseName.setText(TextUtils.isEmpty(item.houseName) ? "" : item.houseName);
        tvAddress.setText(TextUtils.isEmpty(item.communityAddress) ? "" : item.communityAddress);
        tvCommunityName.setText(!TextUtils.isEmpty(item.communityName) ? item.communityName : "");
        // Compares the item's `hId` against the selected id. If the selected id is null, no row
        // matches, so every row shows the grey check.
        if (item.hId.equals(hId)) {
            imageView.setImageResource(R.drawable.icon_check_green);
        } else {
            imageView.setImageResource(R.drawable.icon_check_grey);
        }
    }

    public void setList(List<ZN_House> houseInfoList, String selectedhId) {
        // The selected id is updated before the data is replaced, so the rows redrawn by `setList`
        // already use the new selection.
        this.hId = selectedhId;
        setList(houseInfoList);
    }
}
