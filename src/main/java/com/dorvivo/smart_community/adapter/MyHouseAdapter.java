/*
 * Lists the houses tied to the user. It shows the community, house name and address, with blank
 * text for null or empty values, and a role badge built from the house's `type`.
 */
package com.dorvivo.smart_community.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dorvivo.R;
import com.dorvivo.smart_community.bean.ZN_House;

public class MyHouseAdapter extends BaseQuickAdapter<ZN_House, BaseViewHolder> {

    public MyHouseAdapter() {
        super(R.layout.dorvivo_my_house_item);

    }

    @Override
    protected void convert(BaseViewHolder helper, ZN_House item) {
        TextView tvCommunityName = (TextView) helper.getView(R.id.tvCommunityName);
        TextView tvHouseName = (TextView) helper.getView(R.id.tvHouseName);
        TextView tvAddress = (TextView) helper.getView(R.id.tvAddress);
        TextView tvType = (TextView) helper.getView(R.id.tvType);
        RoundedImageView rIv = (RoundedImageView) helper.getView(R.id.rIv);
        tvHouseName.setText(TextUtils.isEmpty(item.houseName) ? "" : item.houseName);
        tvAddress.setText(TextUtils.isEmpty(item.communityAddress) ? "" : item.communityAddress);
        tvCommunityName.setText(!TextUtils.isEmpty(item.communityName) ? item.communityName : "");
        // Type 1 shows the householder label on a green swatch, and type 2 shows the family-member
        // label on a grey swatch. Any other type clears both views, so a recycled row does not
        // keep the badge of the item it showed before.
        if (item.type == 1) {
            tvType.setText("户主");
            rIv.setImageResource(R.color.fsk_green);
        } else if (item.type == 2) {
            tvType.setText("家人");
            rIv.setImageResource(R.color.grey);
        } else {
            tvType.setText("");
            rIv.setImageDrawable(null);
        }
    }
}
