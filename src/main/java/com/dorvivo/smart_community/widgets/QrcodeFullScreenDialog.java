/*
 * Full-screen XPopup view that turns the text given to the constructor into a QR code image and
 * closes from a cancel icon. onCreate binds the views, then draws the stored text and wires the
 * close icon. The generated bitmap is applied through the hosting activity's runOnUiThread.
 */
package com.dorvivo.smart_community.widgets;

import android.content.Context;
import android.widget.ImageView;

import com.fentezo.uilibs.utils.QRUtils;
import com.lxj.xpopup.impl.FullScreenPopupView;
import com.dorvivo.R;
import com.dorvivo.smart_community.ui.ZN_MainActivity;

public class QrcodeFullScreenDialog extends FullScreenPopupView {

    private ImageView ivQr;
    private ImageView ivCancel;
    private String qrcode;

    public QrcodeFullScreenDialog(Context context, String qrcode) {
        super(context);
        this.qrcode = qrcode;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ivQr = (ImageView) findViewById(R.id.ivQr);
        ivCancel = (ImageView) findViewById(R.id.ivCancel);
        setQrcodeToView(qrcode);
        initListener();
    }

    private void initListener() {
        ivCancel.setOnClickListener(view -> dismiss());
    }

    public void setQrcodeToView(String qrcode) {
        // Sizes the code to the image's max width. It needs onCreate to have bound ivQr, and
        // getContext() must be a ZN_MainActivity or the cast throws ClassCastException.
        QRUtils.generateQrCode(qrcode, ivQr.getMaxWidth(), bitmap -> {
            ((ZN_MainActivity) getContext()).runOnUiThread(() -> {
                ivQr.setImageBitmap(bitmap);
            });
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_qrcode_full_screen_dialog;
    }
}
