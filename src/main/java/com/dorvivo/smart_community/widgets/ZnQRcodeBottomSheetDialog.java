/*
 * Bottom XPopup sheet that shows a QR code and dismisses from a cancel icon. It takes no content
 * in its constructor. After onCreate has bound the views, the caller passes the text to
 * setQrcodeToView, which renders it into the image.
 */
package com.dorvivo.smart_community.widgets;

import android.content.Context;
import android.widget.ImageView;

import com.fentezo.uilibs.utils.QRUtils;
import com.lxj.xpopup.core.BottomPopupView;
import com.dorvivo.R;
import com.dorvivo.smart_community.ui.ZN_VisitorListActivity;

public class ZnQRcodeBottomSheetDialog extends BottomPopupView {
    private ImageView ivQr;
    private ImageView ivCancel;

    public ZnQRcodeBottomSheetDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        ivQr = (ImageView) findViewById(R.id.ivQr);
        ivCancel = (ImageView) findViewById(R.id.ivCancel);
        initListener();
    }

    private void initListener() {
        ivCancel.setOnClickListener(view -> dismiss());
    }

    /**
     * Requests a fixed size of 100. ivQr is null before onCreate, and getContext() must be a
     * ZN_VisitorListActivity for the runOnUiThread cast to succeed.
     */
    public void setQrcodeToView(String content) {
        QRUtils.generateQrCode(content, 100, bitmap -> {
            ((ZN_VisitorListActivity) getContext()).runOnUiThread(() -> {
                ivQr.setImageBitmap(bitmap);
            });
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_zn_qrcode_dialog_bottom_with_cancel;
    }
}
