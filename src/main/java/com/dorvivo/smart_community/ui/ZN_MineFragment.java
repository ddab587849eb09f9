/*
 * Shows the signed-in user's name and avatar, and routes taps on the header, house, family, about
 * and logout rows to their screens. User data is re-read from ZN_Utils each time the fragment is
 * made visible or refreshUI runs. Logout is handed to ZN_MainActivity.showLogoutTip(true) through
 * a cast, so the fragment only works inside that activity.
 */
package com.dorvivo.smart_community.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fentezo.baselib.LogHelper;
import com.fentezo.uilibs.fragment.BaseMvpFragment;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dorvivo.R;
import com.dorvivo.application.ZNApplication;
import com.dorvivo.mine.contract.MineContract;
import com.dorvivo.smart_community.bean.ZN_User;
import com.dorvivo.smart_community.util.ZN_Utils;

public class ZN_MineFragment extends BaseMvpFragment<MineContract.Ptr> implements View.OnClickListener {

    ConstraintLayout clHeader;
    ConstraintLayout clMyHouse;
    ConstraintLayout clAbout;
    ConstraintLayout clMyFamily;
    Button btnLogout;

    private ZN_User znUser;
    TextView tvName;
    RoundedImageView ivHeadIcon;

    @Override
    protected boolean useBaseTitle() {
        return true;
    }

    @Override
    protected int getLayout() {
        return R.layout.dorvivo_fragment_mine;

    }

    @Override
    protected void initView(View parentView) {
        setTitle("个人中心");

        znUser = ZN_Utils.getZNUser(ZNApplication.getApplication().phone);

        changeVisibleByPermission();

        ivHeadIcon = (RoundedImageView) findViewById(R.id.ivHeadIcon);
        tvName = (TextView) findViewById(R.id.tvName);
        clHeader = (ConstraintLayout) findViewById(R.id.clHeader);
        clMyHouse = (ConstraintLayout) findViewById(R.id.clMyHouse);
        clMyFamily = (ConstraintLayout) findViewById(R.id.clMyFamily);
        clAbout = (ConstraintLayout) findViewById(R.id.cl_about);
        btnLogout = (Button) findViewById(R.id.btn_logout);

        clHeader.setOnClickListener(this);
        clMyHouse.setOnClickListener(this);
        clMyFamily.setOnClickListener(this);
        clAbout.setOnClickListener(this);
        btnLogout.setOnClickListener(this);

        clMyFamily.setVisibility(View.VISIBLE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogHelper.d("ZN_MineFragment ----- setUserVisibleHint");

        if (isVisibleToUser) {
            initUserInfo();
        }
    }

    @Override
    public MineContract.Ptr bindPresenter() {
        // No presenter is bound; every action here is local navigation or a call into the host
        // activity.
        return null;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
    }

    private void toMyHouseActivity() {
        Intent intent = new Intent(getContext(), ZN_MyCommunityAndHouseList.class);
        startActivity(intent);
    }

    private void toMyFamilyActivity() {
        Intent intent = new Intent(getContext(), ZN_MyFamilyListActivity.class);
        startActivity(intent);
    }

    private void toAboutActivity() {
        Intent intent = new Intent(getContext(), ZN_AboutActivity.class);
        startActivity(intent);
    }

    private void toPersonalCenterActivity() {
        Intent intent = new Intent(getContext(), ZN_UserCenterActivity.class);
        startActivity(intent);
    }

    @Override
    public void refreshUI() {
        initUserInfo();
    }

    private void initUserInfo() {
        // The name falls back in order: name, then nickname, then phone. For example, an empty
        // name with nickname "Lee" shows "Lee".
        znUser = ZN_Utils.getZNUser(ZNApplication.getApplication().phone);
        String tempName = "";
        if (!TextUtils.isEmpty(znUser.name))
            tempName = znUser.name;
        else if (!TextUtils.isEmpty(znUser.nickname))
            tempName = znUser.nickname;
        else
            tempName = znUser.phone;
        tvName.setText(tempName);
        // With no avatar URL, nothing is loaded and the image view keeps whatever it showed
        // before.
        if (!TextUtils.isEmpty(znUser.avatarUrl)) {
            Glide.with(this).load(znUser.avatarUrl)
                    .into(ivHeadIcon);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clHeader:
                //个人中心
                toPersonalCenterActivity();
                break;
            case R.id.clMyHouse://我的房屋
                // The house and family screens are skipped when ZN_Utils.noHouse returns true. The
                // header and about rows have no such check.
                if (ZN_Utils.noHouse(getActivity(), ZNApplication.getApplication().phone))
                    return;

                toMyHouseActivity();
                break;
            case R.id.clMyFamily:  //我的家庭
                if (ZN_Utils.noHouse(getActivity(), ZNApplication.getApplication().phone))
                    return;

                toMyFamilyActivity();
                break;
            case R.id.cl_about:  //关于
                toAboutActivity();
                break;
            case R.id.btn_logout:
                ((ZN_MainActivity)requireActivity()).showLogoutTip(true);  // 用户主动退出登录
                break;
            default:
                break;
        }
    }
}
