/*
 * Shows visitor passes: who applied and when, then the visitor's name, head count, phone number,
 * car and visit window. A QR code is generated asynchronously from the item's `qrcode`. Whether
 * the QR code and cancel button are shown depends on the expiry and `cancelInd`. The QR callback
 * casts the adapter's context to `ZN_VisitorListActivity`, so the adapter must be hosted by that
 * activity.
 */
package com.dorvivo.smart_community.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentezo.uilibs.utils.DateUtil;
import com.fentezo.uilibs.utils.QRUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvivo.R;
import com.dorvivo.smart_community.bean.Visitor;
import com.dorvivo.smart_community.ui.ZN_VisitorListActivity;

import java.util.Date;

public class VisitorAdapter extends BaseQuickAdapter<Visitor, BaseViewHolder> {

    public VisitorAdapter() {
        super(R.layout.dorvivo_list_item_visitor);

    }

    @Override
    protected void convert(BaseViewHolder helper, Visitor item) {
        TextView tvApplyTime = (TextView) helper.getView(R.id.tvApplyTime);
        TextView tvApplyPerson = (TextView) helper.getView(R.id.tvApplyPerson);
        TextView tvVisitorName = (TextView) helper.getView(R.id.tvVisitorName);
        TextView tvVisitorNum = (TextView) helper.getView(R.id.tvVisitorNum);
        TextView tvVisitorPhone = (TextView) helper.getView(R.id.tvVisitorPhone);
        TextView tvVisitorCar = (TextView) helper.getView(R.id.tvVisitorCar);
        TextView tvVisitorTime = (TextView) helper.getView(R.id.tvVisitorTime);
        ImageView ivQr = (ImageView) helper.getView(R.id.ivQr);
        ImageView ivInvalidate = (ImageView) helper.getView(R.id.ivInvalidate);
        Button btnCancel = (Button) helper.getView(R.id.btnCancel);
        tvApplyTime.setText(!TextUtils.isEmpty(item.createDt) ? item.createDt : "");
        tvApplyPerson.setText(!TextUtils.isEmpty(item.creatorInfo) ? item.creatorInfo : "");

        tvVisitorName.setText(!TextUtils.isEmpty(item.name) ? item.name : "");
        // `quantity` is a number and is shown as its decimal text.
        tvVisitorNum.setText(!TextUtils.isEmpty(String.valueOf(item.quantity)) ? String.valueOf(item.quantity) : "0");
        tvVisitorPhone.setText(!TextUtils.isEmpty(item.phone) ? item.phone : "");
        // A visitor with no car number is shown as "未开车", meaning not driving.
        tvVisitorCar.setText(!TextUtils.isEmpty(item.carNum) ? item.carNum : "未开车");
        // Puts begin and end on two lines; an empty beginDt blanks the field and an empty endDt leaves the second line blank.
        tvVisitorTime.setText(!TextUtils.isEmpty(item.beginDt) ? item.beginDt + "\n" + (!TextUtils.isEmpty(item.endDt) ? item.endDt : "") : "");


        // The item is stored as the tag, so the asynchronous QR callback can tell whether this
        // view has since been rebound to a different item.
        ivQr.setTag(R.id.ivQr, item);
        // Generates a 100-pixel QR code off the UI thread and posts the bitmap back to the UI
        // thread. The bitmap is applied only if the view's tag is still this same item object, so
        // a late result cannot overwrite a recycled row.
        QRUtils.generateQrCode(item.qrcode, 100, bitmap -> ((ZN_VisitorListActivity) getContext()).runOnUiThread(() -> {
            if (ivQr.getTag(R.id.ivQr) == item) {
                ivQr.setImageBitmap(bitmap);
            }
        }));

        // A pass counts as expired when `endDt`, parsed as "yyyy-MM-dd HH:mm:ss", is at or before
        // the current time in milliseconds. An empty `endDt` never expires.
        boolean isExpired = (!TextUtils.isEmpty(item.endDt)&&DateUtil.dateToStamp(item.endDt, "yyyy-MM-dd HH:mm:ss") <= new Date().getTime());

        if (!isExpired) {
            // Among unexpired passes, `cancelInd` 1 shows the invalid stamp and hides both the QR
            // code and the cancel button.
            if (item.cancelInd == 1) {//撤销或过期
                ivInvalidate.setVisibility(View.VISIBLE);
                ivQr.setVisibility(View.GONE);
                btnCancel.setVisibility(View.GONE);
            } else if (item.cancelInd == 2) {//能撤销
                ivInvalidate.setVisibility(View.GONE);
                ivQr.setVisibility(View.VISIBLE);
                btnCancel.setVisibility(View.VISIBLE);
            }

        } else {
            // Expiry overrides `cancelInd`: an expired pass always shows the invalid stamp and
            // hides the QR code and the cancel button.
            ivInvalidate.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.GONE);
            ivQr.setVisibility(View.GONE);
        }


    }
}
