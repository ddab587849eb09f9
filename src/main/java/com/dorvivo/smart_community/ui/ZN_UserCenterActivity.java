/*
 * Shows and edits the signed-in user's profile. onCreate asks the presenter for the user info, and
 * the presenter answers through paired loading, success and failure callbacks, each of which opens
 * or closes a progress dialog. The fields avatar and avatarUrl hold the current head photo id and
 * address: fetched info sets them, a photo upload replaces them, and Save sends avatar with the
 * trimmed name fields. A photo comes from the camera (request 909) or the gallery (188), is
 * previewed at once and uploaded in onActivityResult. Unregistering checks the typed password
 * against the cached user, then logs out and returns to login.
 */
package com.dorvivo.smart_community.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.LogHelper;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.dialog.EditDialog;
import com.fentezo.uilibs.utils.ActivityManager;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.utils.ToastUtil;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.util.KeyboardUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nanchen.compresshelper.CompressHelper;
import com.dorvivo.R;
import com.dorvivo.application.ZNApplication;
import com.dorvivo.home.funtionguide.HomeGuideHelper;
import com.dorvivo.smart_community.bean.ZN_FileUpload;
import com.dorvivo.smart_community.bean.ZN_User;
import com.dorvivo.smart_community.contract.ZN_UserCenterContract;
import com.dorvivo.smart_community.ptr.ZN_UserCenterPtr;
import com.dorvivo.smart_community.util.GlideEngine;
import com.dorvivo.smart_community.util.ZN_Utils;
import com.dorvivo.smart_community.widgets.PictureSelectorDialog;
import com.dorvivo.voice.SpeechDialog;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * 个人信息
 */
public class ZN_UserCenterActivity extends BaseMvpActivity<ZN_UserCenterContract.Ptr> implements ZN_UserCenterContract.View {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dorvivo_activity_personal_center);
        // Binding must follow setContentView so the annotated views exist; the user info request
        // comes after both because its success callback writes into these views.
        ButterKnife.bind(this);
        setTitle("个人中心");
        getPresenter().getUserInfo();
    }

    @Override
    public ZN_UserCenterContract.Ptr bindPresenter() {
        // The presenter receives this activity as its View so it can call the loading, success and
        // failure callbacks below.
        return new ZN_UserCenterPtr(this);
    }

    @Override
    public boolean useBaseTitle() {
        return true;
    }

    /**
     * These fields are assigned by ZN_UserCenterActivity_ViewBinding and set back to null by its
     * unbind.
     */
    @BindView(R.id.ivHeadIcon)
    RoundedImageView ivHeadIcon;
    @BindView(R.id.etRealName)
    EditText etRealName;
    @BindView(R.id.tvPhone)
    TextView tvPhone;
    @BindView(R.id.etNickName)
    EditText etNickName;
    @BindView(R.id.tvUpdatePwd)
    TextView tvUpdatePwd;
    @BindView(R.id.tvCancel)
    TextView tvCancel;
    @BindView(R.id.btnSave)
    Button btnSave;

    /**
     * The user cached in initView by the application's phone number; its phone is used when saving
     * locally and its password when unregistering, and later fetches do not refresh it.
     */
    private ZN_User znUser;
    /**
     * The head photo id that Save sends; it is set from fetched info, normalised to "" in
     * initUserInfo, and replaced by the upload id in onUploadSuccess.
     */
    private String avatar;
    private String avatarUrl;
    /**
     * Kept as a field so onUnregisterSuccess can close it; it stays null until the unregister
     * dialog is first shown.
     */
    EditDialog editDialog = null;
    @Override
    protected void initView() {
        znUser = ZN_Utils.getZNUser(ZNApplication.getApplication().phone);

    }

    @Override
    protected void refreshUi() {


    }

    @Override
    protected void initListener() {
        findViewById(R.id.tvVoice).setOnClickListener(v -> {
            // When permission is missing, the check requests it and returns false, so the speech
            // dialog opens only on a later tap once permission is granted.
            if (hasPermissionToDoNext()) initIfPermissionGranted();
        });
    }

    @Override
    protected void releaseResources() {
        //释放主页引导图对象及资源
        HomeGuideHelper.getInstance().release();
    }

    /**
     * Returns true only when RECORD_AUDIO is already granted; otherwise it starts a request with
     * code 4 and a reason text and returns false.
     */
    private boolean hasPermissionToDoNext() {
        if (!hasPermission(Manifest.permission.RECORD_AUDIO)) {
            requestPermission(4, "需要录音权限才能使用此功能", Manifest.permission.RECORD_AUDIO);
            return false;
        }
        return true;
    }

    /**
     * 拿到权限后显示语音对话框
     */
    private void initIfPermissionGranted() {
        //初始化语音
        SpeechDialog speechDialog = new SpeechDialog(this, null);
        // The builder attaches a scale-and-fade animation to speechDialog; the dialog itself is
        // shown on the next line.
        new XPopup.Builder(this).popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .asCustom(speechDialog);
        speechDialog.show();
    }
    @Override
    protected void onLanguageChanged(Locale newLocaleLanguage) {
        //切换语言, 必须重新打开这个界面
        finish();
        // The screen is closed and started again so its views are built anew under the new locale.
        Intent intent = new Intent(this, ZN_UserCenterActivity.class);
        startActivity(intent);
    }
    @OnClick({R.id.btnSave, R.id.ivHeadIcon, R.id.etRealName, R.id.etNickName, R.id.tvUpdatePwd, R.id.tvCancel, R.id.tvPhone})
    public void onViewClicked(View view) {
        // etRealName, etNickName and tvPhone also reach this handler, but they fall into default
        // and do nothing.
        switch (view.getId()) {

            case R.id.ivHeadIcon:
                selectPhoto();
                break;
            case R.id.btnSave:
                // Save stops when checkString rejects the trimmed real name. The nickname is sent
                // unchecked, and avatar is whatever the latest fetch or upload left in it.
                if (!checkString(etRealName.getText().toString().trim(), "真实姓名"))
                    return;
                getPresenter().editUserInfo(avatar, etRealName.getText().toString().trim(), etNickName.getText().toString().trim());
                break;

            case R.id.tvCancel:
                showUnregisterDialog();
                break;
            case R.id.tvUpdatePwd:
                // The string tag tells the shared password screen which mode to open in.
                ZN_ForgetPwdActivity.toUpdatePwd_Or_ForgetPwd_Or_RegisterActivity(this, "from_update_pwd");
                break;
            default:
                break;

        }
    }

    private void selectPhoto() {
        // The keyboard is hidden first so it does not cover the photo source choice.
        KeyboardUtils.hideSoftInput(ivHeadIcon);
        PictureSelectorDialog pictureSelectorDialog = new PictureSelectorDialog(this);
        pictureSelectorDialog.create(new PictureSelectorDialog.OnClickListener() {
            // Takes a camera photo cropped to a 1:1 square; the picker compresses it at quality 20
            // when it is over 20 KB. Each file name carries the current millisecond time so
            // repeated picks do not collide. The result returns with code 909.
            @Override
            public void onCameraClick() {
                // 进入相机拍摄页面或者系统拍照
                PictureSelector.create(ZN_UserCenterActivity.this)
                        .openCamera(PictureMimeType.ofImage()) // 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .imageEngine(GlideEngine.createGlideEngine())// 相册Glide加载图片
                        .isEnableCrop(true)// 是否裁剪
                        .freeStyleCropMode(0)//裁剪框拖动模式
                        .withAspectRatio(1, 1)// 裁剪比例
                        .setCameraImageFormat(".png")// 照片保存格式
                        .isCompress(true)// 是否压缩
                        .compressQuality(20)// 剪切压缩图片质量
                        .minimumCompressSize(20) //图片大于多少KB才压缩
                        .renameCropFileName("crop" + System.currentTimeMillis() + ".png")// 重命名裁剪后的文件
                        .renameCompressFile("compress" + System.currentTimeMillis() + ".png")// 重命名压缩后的文件
                        .forResult(909);  //结果回调onActivityResult
            }

            // Picks a single gallery image (selection mode 1, at most one) with the same square
            // crop and compression, and returns with code 188.
            @Override
            public void onAlbumClick() {
                //进入手机相册
                PictureSelector.create(ZN_UserCenterActivity.this)
                        .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .imageEngine(GlideEngine.createGlideEngine())// 相册Glide加载图片
                        .selectionMode(1) // 单选
                        .isEnableCrop(true)// 是否裁剪
                        .freeStyleCropMode(0)//裁剪框拖动模式
                        .withAspectRatio(1, 1)//裁剪比例
                        .setCameraImageFormat("image")// 照片保存格式
                        .maxSelectNum(1)  //最大图片选择数量
                        .isCompress(true)// 是否压缩
                        .compressQuality(20)// 剪切压缩图片质量
                        .minimumCompressSize(20) //图片大于多少KB才压缩
                        .renameCropFileName("crop" + System.currentTimeMillis() + ".png")// 重命名裁剪后的文件
                        .renameCompressFile("compress" + System.currentTimeMillis() + ".png")// 重命名压缩后的文件
                        .forResult(188);   //结果回调onActivityResult
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, so a cancelled pick leaves the preview and
        // avatar unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                case 909:
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // Only the first entry is read because both pickers allow one image, and the
                    // compressed path is taken because both enable compression.
                    String logoPath = selectList.get(0).getCompressPath();
                    LogHelper.d("PictureSelector 压缩后 logoPath = " + logoPath);
                    LogHelper.d("PictureSelector 压缩后的图片大小 = " + new File(logoPath).length() / 1024L);
                    // The preview changes at once, but avatar and avatarUrl keep their previous
                    // values until onUploadSuccess.
                    Glide.with(getActivity()).load(logoPath).into(ivHeadIcon);
                    getPresenter().uploadHeadPhoto(new File((selectList.get(0).getCompressPath())), 1);
                    break;
            }
        }
    }

    /**
     * 图片按比例大小压缩到指定大小
     */
    private File getCompressFile(File file) {
        // Scales the image to fit within 720 by 960 and encodes it as JPEG at quality 80. The
        // result goes into the public Pictures directory under a name with a millisecond
        // timestamp.
        return new CompressHelper.Builder(this)
                .setMaxWidth(720f) // 最大宽度720
                .setMaxHeight(960f) // 最大高度960
                .setQuality(80) // 压缩质量80
                .setFileName("ZN_" + System.currentTimeMillis() + ".png") // 设置文件名
                .setCompressFormat(Bitmap.CompressFormat.JPEG) // 压缩为jpg格式
                .setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES).getAbsolutePath())
                .build()
                .compressToFile(file);
    }

    /**
     * With a null user, every view is left as it was. Each null or empty text field is shown as
     * "", and Glide is given "" when there is no avatar address.
     */
    private void initUserInfo(ZN_User user) {
        if (user != null) {
            // This also sets avatar to "" when the stored user has none, so a later save sends an
            // empty string.
            avatar = TextUtils.isEmpty(user.avatar) ? "" : user.avatar;
            Glide.with(this).load(TextUtils.isEmpty(user.avatarUrl) ? "" : user.avatarUrl).into(ivHeadIcon);
            etRealName.setText(TextUtils.isEmpty(user.name) ? "" : user.name);
            etNickName.setText(TextUtils.isEmpty(user.nickname) ? "" : user.nickname);
            tvPhone.setText(TextUtils.isEmpty(user.phone) ? "" : user.phone);
        }
    }

    @Override
    public void onGetUserInfoLoading() {
        loadProgress("正在初始化数据");
    }

    @Override
    public void onGetUserInfoSuccess(ZN_User data) {

        //保存头像
        avatar = data.avatar;
        avatarUrl = data.avatarUrl;
        // Saving and filling the views run only in the dismiss callback, after the progress dialog
        // has closed.
        dismissProgress(dialogInterface -> {
            // The fetched fields are stored under the fetched phone, and the views are then filled
            // from the record read back for the application's phone.
            ZN_Utils.saveZNUser(data.phone, null, null, null, data.avatar, data.avatarUrl, data.name, data.nickname);

            initUserInfo(ZN_Utils.getZNUser(ZNApplication.getApplication().phone));
        });
    }

    @Override
    public void onGetUserInfoFailure(String msg) {
        // After the progress dialog closes, msg goes to showTipDialogAndFinish, so a failed fetch
        // leaves nothing to edit.
        dismissProgress(dialogInterface -> showTipDialogAndFinish(msg));
    }

    @Override
    public void onEditUserInfoLoading() {
        loadProgress("修改中");
    }

    @Override
    public void onEditUserInfoSuccess(String msg) {
        dismissProgress(dialogInterface -> {
            ToastUtil.getInstance().showToast(getApplicationContext(), msg);
            // The local record is updated only after the server reports success. It uses the
            // untrimmed current text and the phone of the user cached in initView.
            ZN_Utils.saveZNUser(znUser.phone, null, null, null, avatar, avatarUrl, etRealName.getText().toString(), etNickName.getText().toString());
        });
    }

    @Override
    public void onEditUserInfoFailure(String msg) {
        dismissProgress(dialogInterface -> ToastUtil.getInstance().showToast(getApplicationContext(), msg));
    }

    @Override
    public void onUploadLoading() {
        loadProgress("头像上传中");
    }

    @Override
    public void onUploadFailure(String msg) {
        dismissProgress(dialogInterface -> ToastUtil.getInstance().showToast(getApplicationContext(), msg));
    }

    @Override
    public void onUploadSuccess(ZN_FileUpload data) {

        // No dismiss callback and no toast are used here; the new id and address reach the server
        // only when Save is pressed.
        dismissProgress(null);
        avatar = data.id;
        avatarUrl = data.url;

    }

    @Override
    public void onUnregisterLoading() {
        loadProgress("注销中");
    }

    @Override
    public void onUnregisterSuccess(String msg) {
        // The order is: close the password dialog, log out of the SDK, reset application state,
        // show a toast, finish the other activities, then open login.
        dismissProgress(dialogInterface -> {
            if (editDialog != null ) editDialog.dismiss();
            BwSDK.getUserModule().logout();
            ZNApplication.getApplication().reset();
            ToastUtil.getInstance().showToast(getApplicationContext(), "注销成功");
            ActivityManager.getInstance().finishExceptTop();
            toLogin();
        });
    }

    @Override
    public void onUnregisterFailure(String msg) {
        dismissProgress(dialogInterface -> ToastUtil.getInstance().showToast(getApplicationContext(), msg));
    }

    /**
     * 注销
     */
    private void showUnregisterDialog() {
        // A new dialog is built on each tap and replaces the stored reference.
        editDialog = PopViewHelper.getEditPopDialog(getActivity());
        editDialog.setTitle("注销");
        editDialog.setTip("你确定要注销账号吗？\n注销账号后该应用将不能正常使用!\n请谨慎注销!");
        editDialog.setEditHint("请输入登录密码");
        //设置取消点击事件
        editDialog.setOnNegativeClick(getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
        //设置确定点击事件，密码校验通过后注销
        editDialog.setOnPositiveClick(getString(R.string.confirm), (dialog, which) -> {
            // The typed text is compared with the password cached in znUser; on a mismatch a toast
            // appears and the dialog stays open.
            if (!editDialog.getEditStr().equals(znUser.password)) {
                ToastUtil.getInstance().showToast(getActivity(),"密码错误！！！");
                return;
            }
            // The password sent is read again from ZN_Utils instead of being taken from the typed
            // text.
            getPresenter().unRegister(ZNApplication.getApplication().phone, ZN_Utils.getZNUser(ZNApplication.getApplication().phone).password);
        });

        editDialog.show();

    }

}
