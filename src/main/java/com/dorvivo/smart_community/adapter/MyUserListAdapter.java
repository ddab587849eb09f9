/*
 * Lists the members of a household. Each row shows the member's avatar, name and phone number,
 * along with a role badge. The community and house names come from the signed-in user's current
 * house rather than from the row item, so every row shows the same two values.
 */
package com.dorvivo.smart_community.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dorvivo.R;
import com.dorvivo.application.ZNApplication;
import com.dorvivo.smart_community.bean.ZN_House;
import com.dorvivo.smart_community.bean.ZN_User;
import com.dorvivo.smart_community.util.ZN_Utils;

public class MyUserListAdapter extends BaseQuickAdapter<ZN_User, BaseViewHolder> {
    private ZN_House znHouse;

    public MyUserListAdapter() {
        super(R.layout.dorvivo_my_user_item);
        // The current house is looked up once, when the adapter is created, using the
        // application's stored phone number. A later change of current house only shows up in a
        // new adapter.
        znHouse = ZN_Utils.getZNUser(ZNApplication.getApplication().phone).currentHouse;
    }

    @Override
    protected void convert(BaseViewHolder helper, ZN_User item) {
        RoundedImageView ivT = (RoundedImageView) helper.getView(R.id.ivT);
        TextView tvName = (TextView) helper.getView(R.id.tvName);
        TextView tvPhone = (TextView) helper.getView(R.id.tvPhone);
        TextView tvCommunityName = (TextView) helper.getView(R.id.tvCommunityName);
        TextView tvHouseName = (TextView) helper.getView(R.id.tvHouseName);
        TextView tvType = (TextView) helper.getView(R.id.tvType);
        RoundedImageView rIv = (RoundedImageView) helper.getView(R.id.rIv);
        // An empty `avatarUrl` loads the default head image instead. Because both branches issue a
        // load, a recycled row never keeps the previous member's avatar.
        if (!TextUtils.isEmpty(item.avatarUrl)) {
            Glide.with(getContext()).load(item.avatarUrl).into(ivT);
        } else {
            Glide.with(getContext()).load(R.mipmap.ic_head_default).into(ivT);
        }
        tvName.setText(TextUtils.isEmpty(item.name) ? "" : item.name);
        tvPhone.setText(TextUtils.isEmpty(item.phone) ? "" : item.phone);
        // If there is no current house, or its community name is empty, the field is set to blank
        // text.
        if (znHouse != null && !TextUtils.isEmpty(znHouse.communityName)) {
            tvCommunityName.setText(znHouse.communityName);
        } else {
            tvCommunityName.setText("");
        }
        // The house name follows the same rule: blank when there is no current house or the name
        // is empty.
        if (znHouse != null && !TextUtils.isEmpty(znHouse.houseName)) {
            tvHouseName.setText(znHouse.houseName);
        } else {
            tvHouseName.setText("");
        }
        // Same mapping as MyHouseAdapter: type 1 is "户主" in green and type 2 is "家人" in grey.
        // Other types clear both views.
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
