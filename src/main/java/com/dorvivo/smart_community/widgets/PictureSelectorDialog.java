/*
 * Shows an AnyLayer bottom sheet with camera, album and cancel choices, and reports the choice to
 * a caller-supplied listener. create stores the listener, then builds and shows a new layer on
 * each call. The layer slides in and out from the bottom over a tinted background. Tapping camera
 * or album dismisses the layer and then calls the matching listener method; cancel only dismisses.
 */
package com.dorvivo.smart_community.widgets;

import android.animation.Animator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.dorvivo.R;

import per.goweii.anylayer.AnimatorHelper;
import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.Layer;

public class PictureSelectorDialog {
    private Context context;
    /**
     * Replaced on every create call. When it is null, camera and album taps only dismiss the
     * sheet.
     */
    private OnClickListener listener;

    public PictureSelectorDialog(Context context) {
        this.context = context;
    }

    /**
     * The listener must be given here, because createDialog reads the field when a tap happens,
     * not when the layer is built.
     */
    public void create(OnClickListener listener) {
        this.listener = listener;
        createDialog();
    }

    private void createDialog() {
        AnyLayer.dialog(context)
                .contentView(R.layout.dialog_picture_select)
                .gravity(Gravity.BOTTOM)
                .backgroundColorRes(R.color.colorAnyLayer)
                .contentAnimator(new Layer.AnimatorCreator() {
                    @Override
                    public Animator createInAnimator(View target) {
                        return AnimatorHelper.createBottomInAnim(target);
                    }

                    @Override
                    public Animator createOutAnimator(View target) {
                        return AnimatorHelper.createBottomOutAnim(target);
                    }
                })
                .onClick(new Layer.OnClickListener() {
                    @Override
                    public void onClick(Layer layer, View view) {
                        // Dismiss runs before the ID check, so the sheet closes for either routed
                        // view whatever the listener does.
                        layer.dismiss();
                        if (view.getId() == R.id.tvCamera) {
                            if (listener != null) {
                                listener.onCameraClick();
                            }
                        } else if (view.getId() == R.id.tvAlbum) {
                            if (listener != null) {
                                listener.onAlbumClick();
                            }
                        }
                    }
                }, R.id.tvCamera, R.id.tvAlbum)
                //点击 tvCancel 消失
                .onClickToDismiss(R.id.tvCancel)
                .show();
    }

    /**
     * The caller implements this to react to the two non-cancel choices. Each method runs after
     * the sheet has been dismissed.
     */
    public interface OnClickListener {
        void onCameraClick();

        void onAlbumClick();
    }
}
