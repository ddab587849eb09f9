/*
 * Factory methods that build the app's popups and dialogs. Most create a custom popup view and
 * register it with an XPopup.Builder through asCustom, which attaches the builder's options to
 * that view: keyboard handling, anchor view, maximum size, entry animation or dismiss callback.
 * The caller then fills in and shows the returned instance. The getTipDialog variants instead
 * create a UIAlertDialog and then restyle its title, message and buttons with a shared text
 * appearance and the FontHelper font. showTimeChoose is the only method that shows its popup
 * itself. The class keeps no state between calls.
 */
package com.fentezo.uilibs.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.aries.ui.widget.alert.UIAlertDialog;
import com.fentezo.baselib.beans.Gateway;
import com.fentezo.uilibs.CustomPopupWindow;
import com.fentezo.uilibs.PopListItemSelectListener;
import com.fentezo.uilibs.R;
import com.fentezo.uilibs.dialog.BottomDoorLockListDialog;
import com.fentezo.uilibs.dialog.BottomMusicListDialog;
import com.fentezo.uilibs.dialog.BottomSheetDialog;
import com.fentezo.uilibs.dialog.CommonBottomSheetDialog;
import com.fentezo.uilibs.dialog.CommonBottomSheetOptionDialog;
import com.fentezo.uilibs.dialog.CusEditDialog;
import com.fentezo.uilibs.dialog.DoorUserIDEditDialog;
import com.fentezo.uilibs.dialog.EditDialog;
import com.fentezo.uilibs.dialog.ListPopView;
import com.fentezo.uilibs.dialog.ListPositionDialog;
import com.fentezo.uilibs.dialog.OpenDoorInputDialog;
import com.fentezo.uilibs.dialog.SceneExeBottomDialog;
import com.fentezo.uilibs.dialog.listdialog.CameraListDialog;
import com.fentezo.uilibs.dialog.listdialog.DialogListItem;
import com.fentezo.uilibs.dialog.listdialog.ListCenterDialog;
import com.fentezo.uilibs.dialog.listdialog.ListMultiChoiceDialog;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.lxj.xpopup.util.XPopupUtils;

import java.util.ArrayList;
import java.util.List;

public class PopViewHelper {
    public static EditDialog getEditPopDialog(Context context) {
        // Focuses the edit field, opens the soft keyboard and lifts the popup above it. The cast
        // relies on asCustom handing back the EditDialog it was given.
        return (EditDialog)  new XPopup.Builder(context)
                .autoFocusEditText(true)
                .autoOpenSoftInput(true)
                .moveUpToKeyboard(true)
                .asCustom(new EditDialog(context));
    }

    public static OpenDoorInputDialog getOpenDoorInputDialog(Context context) {
        return (OpenDoorInputDialog)  new XPopup.Builder(context)
                .autoFocusEditText(true)
                .autoOpenSoftInput(true)
                .moveUpToKeyboard(true)
                .asCustom(new OpenDoorInputDialog(context));
    }

    /**
     * Uses the same keyboard options as getEditPopDialog but keeps its own reference instead of
     * casting the builder's result.
     */
    public static DoorUserIDEditDialog getDoorUserIDEditDialog(Context context) {
        DoorUserIDEditDialog editPopDialog = new DoorUserIDEditDialog(context);

        new XPopup.Builder(context)
                .autoFocusEditText(true)
                .autoOpenSoftInput(true)
                .moveUpToKeyboard(true)
                .asCustom(editPopDialog);
        return editPopDialog;
    }

    public static CusEditDialog getCustomEditDialog(Context context) {
        CusEditDialog cusEditDialog = new CusEditDialog(context);
        // The keyboard is neither opened nor avoided here, unlike the other edit dialogs.
        new XPopup.Builder(context)
                .autoOpenSoftInput(false)
                .moveUpToKeyboard(false)
                .asCustom(cusEditDialog);
        return cusEditDialog;
    }

    /**
     * Builds a list popup positioned against anchorView. Each row uses layout_item_pop_list_item.
     */
    public static ListPopView getListAttachView(Context context, View anchorView, String[] stringData,
                                                 PopListItemSelectListener listener) {
        ListPopView listPopView = new ListPopView(context);
        listPopView.setStringData(stringData, null)
                .bindItemLayout(R.layout.layout_item_pop_list_item);
        // With a null listener no select listener is installed, and picking a row reports nothing.
        if (listener != null) {
            listPopView.setOnSelectListener(new OnSelectListener() {
                @Override
                public void onSelect(int position, String text) {
                    // Forwards the row index and its text unchanged to the caller's listener.
                    listener.onSelect(position, text);
                }
            });
        }

        // atView places the list relative to the anchor, and hasShadowBg(false) leaves the screen
        // behind it undimmed.
        new XPopup.Builder(context).atView(anchorView).hasShadowBg(false).asCustom(listPopView);
        return listPopView;
    }

    public static UIAlertDialog getTipDialog(Context context, CharSequence title, CharSequence msg) {
        // Defaults to a dialog that cannot be dismissed with back or an outside touch.
        return getTipDialog(context, title, msg, false);
    }

    /**
     * Single-button tip whose confirm button has no click listener. The cancelable flag controls
     * both back-press and outside-touch dismissal.
     */
    public static UIAlertDialog getTipDialog(Context context, CharSequence title, CharSequence msg, boolean cancelable) {
        UIAlertDialog alertDialog = new UIAlertDialog.DividerIOSBuilder(context)
                .setTitle(title)
                .setMessage(msg).setMessageTextGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL)
                .setPositiveButton(context.getString(R.string.confirm), null)
                .setCancelable(cancelable)
                .setCanceledOnTouchOutside(cancelable)
                .create();

        // Styling happens after create() so the title, message and button views can be fetched.
        // Each is null-checked and skipped when absent, for example when no title was set.
        TextView titleView = alertDialog.getTitle();
        if (titleView != null) {
            TextViewCompat.setTextAppearance(titleView, R.style.BwTextStyle_MainText);
            FontHelper.setFont(context, titleView);
        }

        TextView messageView = alertDialog.getMessage();
        if (messageView != null) {
            TextViewCompat.setTextAppearance(messageView, R.style.BwTextStyle_MainText_GravityCenter);
            FontHelper.setFont(context, messageView);
        }

        Button buttonPositive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (buttonPositive != null) {
            TextViewCompat.setTextAppearance(buttonPositive, R.style.BwTextStyle_MainText);
            FontHelper.setFont(context, buttonPositive);
        }
        return alertDialog;
    }

    public static UIAlertDialog getTipDialog(Context context, String title, String msg, String tipLeft, String tipRight,
                                             DialogInterface.OnClickListener leftListener, DialogInterface.OnClickListener rightListener) {
        // Two-button variant that defaults to non-cancelable.
        return getTipDialog(context, false, title, msg, tipLeft, tipRight, leftListener, rightListener);
    }

    /**
     * tipLeft and leftListener become the negative button, and tipRight and rightListener become
     * the positive one.
     */
    public static UIAlertDialog getTipDialog(Context context, boolean cancelable, String title, String msg, String tipLeft, String tipRight,
                                             DialogInterface.OnClickListener leftListener, DialogInterface.OnClickListener rightListener) {
        UIAlertDialog alertDialog = new UIAlertDialog.DividerIOSBuilder(context)
                .setTitle(title)
                .setMessage(msg).setMessageTextGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL)
                .setNegativeButton(tipLeft, leftListener)
                .setPositiveButton(tipRight, rightListener)
                .setCancelable(cancelable)
                .setCanceledOnTouchOutside(cancelable)
                .create();

        TextView titleView = alertDialog.getTitle();
        if (titleView != null) {
            TextViewCompat.setTextAppearance(titleView, R.style.BwTextStyle_MainText);
            FontHelper.setFont(context, titleView);
        }

        TextView messageView = alertDialog.getMessage();
        if (messageView != null) {
            TextViewCompat.setTextAppearance(messageView, R.style.BwTextStyle_MainText_GravityCenter);
            FontHelper.setFont(context, messageView);
        }

        Button buttonPositive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (buttonPositive != null) {
            TextViewCompat.setTextAppearance(buttonPositive, R.style.BwTextStyle_MainText);
            FontHelper.setFont(context, buttonPositive);
        }
        // Unlike the single-button variant, this one also restyles the negative button.
        Button buttonNegative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (buttonNegative != null) {
            TextViewCompat.setTextAppearance(buttonNegative, R.style.BwTextStyle_MainText);
            FontHelper.setFont(context, buttonNegative);
        }
        return alertDialog;
    }

    //弹窗位置在上方
    public static ListPositionDialog getTopListDialog(Context context, List<Gateway> list) {
        // Defaults to one third of the window height and the full window width. For example, a
        // 1920 px tall window gives a maximum height of 640.
        return getTopListDialog(context, list, XPopupUtils.getWindowHeight(context)/3, XPopupUtils.getWindowWidth(context));
    }

    public static ListPositionDialog getTopListDialog(Context context, List<Gateway> list, int height, int width) {
        ListPositionDialog listPositionDialog = new ListPositionDialog(context);
        listPositionDialog.setData(list);
        // width and height are upper bounds for the popup, and the popup slides in from the top
        // edge.
        new XPopup.Builder(context)
                .maxWidth(width)
                .maxHeight(height)
                .popupAnimation(PopupAnimation.TranslateFromTop)
                .asCustom(listPositionDialog);
        return listPositionDialog;
    }

    /**
     * 获取列表提示框
     * @param context
     * @param title
     * @param list
     * @return
     */
    public static ListCenterDialog getListDialog(Context context, String title, List<DialogListItem> list){
        ListCenterDialog listCenterDialog = new ListCenterDialog(context);
        // setTitle returns the dialog itself, so the list can be set in the same chain.
        listCenterDialog.setTitle(title).setListData(list);
        new XPopup.Builder(context)
                .asCustom(listCenterDialog);
        return listCenterDialog;
    }

    public static CustomPopupWindow getPopWindow(Context context, int layoutId) {
        // Returns a plain CustomPopupWindow that is not registered with XPopup.
        return new CustomPopupWindow(context, layoutId);
    }

    /**
     * 场景列表
     * @param context
     * @return
     */
    public static BottomSheetDialog getBottomSheetDialog(Context context) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        new XPopup.Builder(context)
                .asCustom(bottomSheetDialog);
        return bottomSheetDialog;
    }

    /**
     * 自定义场景列表
     * @param context
     * @return
     */
    public static CommonBottomSheetDialog getCommonBottomSheetDialog(Context context) {
        CommonBottomSheetDialog commonBottomSheetDialog = new CommonBottomSheetDialog(context);
        new XPopup.Builder(context)
                .asCustom(commonBottomSheetDialog);
        return commonBottomSheetDialog;
    }

    /**
     * 场景/通知选项列表
     * @param context
     * @return
     */
    public static CommonBottomSheetOptionDialog getBottomSheetOptionDialog(Context context) {
        CommonBottomSheetOptionDialog commonBottomSheetOptionDialog = new CommonBottomSheetOptionDialog(context);
        new XPopup.Builder(context)
                .asCustom(commonBottomSheetOptionDialog);
        return commonBottomSheetOptionDialog;
    }

    /**
     * 音乐列表
     * @param activity
     * @return
     */
    public static BottomMusicListDialog getBottomMusicListDialog(Context activity, DialogInterface.OnDismissListener dismissListener) {
        BottomMusicListDialog bottomMusicListDialog = new BottomMusicListDialog(activity);
        // The XPopup dismiss callback is turned into the caller's DialogInterface listener, with
        // the popup itself passed as the dialog argument. A null listener is ignored.
        new XPopup.Builder(activity)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onDismiss() {
                        if (dismissListener != null) {
                            dismissListener.onDismiss(bottomMusicListDialog);
                        }
                    }
                })
                .asCustom(bottomMusicListDialog);
        return bottomMusicListDialog;
    }

    /**
     * 门锁列表
     * @param context
     * @return
     */
    public static BottomDoorLockListDialog getBottomDoorLockListDialog(Context context) {
        BottomDoorLockListDialog bottomDoorLockListDialog = new BottomDoorLockListDialog(context);
        new XPopup.Builder(context)
                .asCustom(bottomDoorLockListDialog);
        return bottomDoorLockListDialog;
    }

    /**
     * 摄像头列表
     * @param context
     * @return
     */
    public static CameraListDialog getCameraListDialog(Context context) {
        CameraListDialog dialog = new CameraListDialog(context);
        new XPopup.Builder(context)
                .asCustom(dialog);
        return dialog;
    }

    /**
     * 场景执行弹窗
     * @param context
     * @param type
     * @param dismissListener
     * @return
     */
    public static SceneExeBottomDialog getSceneExeDialog(Context context, int type, OnDialogDismissListener dismissListener) {
        // type is passed straight to the dialog's constructor.
        SceneExeBottomDialog dialog = new SceneExeBottomDialog(context, type);
        // The caller's no-argument listener runs when the popup is dismissed, and nothing happens
        // when it is null.
        new XPopup.Builder(context).setPopupCallback(new SimpleCallback() {
            @Override
            public void onDismiss() {
               if (dismissListener != null) {
                   dismissListener.onDismiss();
               }
            }
        }).asCustom(dialog);
        return dialog;
    }

    /**
     * 多选列表
     * @param context
     * @return
     */
    public static ListMultiChoiceDialog getMultiChoiceDialog(Context context) {
        ListMultiChoiceDialog dialog =  new ListMultiChoiceDialog(context);
        new XPopup.Builder(context).asCustom(dialog);
        return dialog;
    }

    /**
     * 显示延时时间
     * @param context
     */
    public static void showTimeChoose(Context context, OnTimeSelectedListener listener) {
        // Minutes run from 0 to 4 and seconds from 0 to 59. Each list holds its own index, so a
        // wheel position equals the chosen value.
        List<Integer> minutes = new ArrayList<>();
        for (int i = 0;i < 5; i++){
            minutes.add(i);
        }
        List<Integer> seconds = new ArrayList<>();
        for (int i = 0;i < 60; i++){
            seconds.add(i);
        }
        OptionsPickerView pvOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // For example, the picker indices (2, 30) are reported as 2 minutes and 30
                // seconds. The third wheel index is ignored.
                int minute = minutes.get(options1);
                int second = seconds.get(option2);
                if (listener != null) {
                    listener.onTimeSelected(minute, second);
                }
            }
        })
                .setTitleText("延时时间")
                .setLabels("分","秒","")
                .setCancelColor(context.getResources().getColor(R.color.app_themeColor))
                .setSubmitColor(context.getResources().getColor(R.color.app_themeColor))
                .build();
        // The third wheel gets null, so the picker shows only minutes and seconds.
        pvOptions.setNPicker(minutes, seconds, null);
        pvOptions.show();
    }

    /**
     * Receives the chosen delay as separate minute and second values.
     */
    public interface OnTimeSelectedListener {
        void onTimeSelected(int minute, int second);
    }

    /**
     * Dismiss notice without arguments, used by getSceneExeDialog.
     */
    public interface OnDialogDismissListener {
        void onDismiss();
    }
}
