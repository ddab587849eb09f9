/*
 * Adds MVP wiring and shared user feedback to the base fragment: a presenter created lazily from
 * bindPresenter, one reusable progress dialog, one reusable tip dialog, and toasts. loadProgress,
 * dismissProgress, showToast and the four-argument showTipDialog post their work to the activity's
 * UI thread and return silently when the fragment has no activity. A main-looper Handler lives
 * from onCreate to onDestroy. It carries the timeout timers and the delayed dismissal that keeps
 * the progress dialog up for at least MIN_SHOW_INTERVAL. The timeout, no-connection and error
 * callbacks first dismiss the progress dialog and show their message only from the dismiss
 * listener.
 */
package com.fentezo.uilibs.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.FragmentActivity;

import com.aries.ui.widget.alert.UIAlertDialog;
import com.aries.ui.widget.progress.UIProgressDialog;
import com.fentezo.baselib.network.NetWorkUtils;
import com.fentezo.baselib.utils.SizeUtils;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;
import com.fentezo.uilibs.R;
import com.fentezo.uilibs.utils.FontHelper;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.utils.ToastUtil;

public abstract class BaseMvpFragment<P extends IPresenter> extends BaseFragment implements IView {
    private UIProgressDialog progressDialog;
    private UIAlertDialog tipDialog;
    P presenter;
    protected Handler uiHandler;
    /**
     * Uptime in milliseconds when the progress dialog was last shown; it stays zero until the
     * first show.
     */
    private long showProgressTimestamp = 0;
    /**
     * Minimum time in milliseconds that the progress dialog stays visible once shown.
     */
    private static final int MIN_SHOW_INTERVAL = 500;

    protected void addTimer(int durationMillis) {
        // uiHandler exists only between onCreate and onDestroy, so timers must be added in that
        // window. If removeTimer is not called first, timeoutRunnable fires after the delay, hides
        // the progress dialog and shows a timeout toast.
        uiHandler.postDelayed(timeoutRunnable, durationMillis);
    }

    protected void addTimer() {
        // Default timeout of 8000 ms.
        uiHandler.postDelayed(timeoutRunnable, 8000L);
    }

    protected void removeTimer() {
        if (uiHandler != null) {
            // Removes every pending post of timeoutRunnable, including several added by repeated
            // addTimer calls.
            uiHandler.removeCallbacks(timeoutRunnable);
        }
    }

    protected void removeTimerDismissProgress(DialogInterface.OnDismissListener dismissListener) {
        // Cancelling the timeout here keeps a finished request from later showing the timeout
        // toast.
        dismissProgress(dismissListener);
        removeTimer();
    }

    protected void addTimer(int durationMillis, final Runnable runnable) {
        uiHandler.postDelayed(runnable, durationMillis);
    }

    protected void removeTimer(final Runnable runnable) {
        if (uiHandler != null) {
            uiHandler.removeCallbacks(runnable);
        }
    }

    /**
     * A single shared instance, so removeCallbacks can find the posted timer by identity.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            dismissProgress(null);
            showToast("响应超时");
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so timers work before any view exists; the main looper makes posted
        // runnables run on the UI thread.
        uiHandler = new Handler(Looper.getMainLooper());
        // Triggers the lazy presenter creation early, so the presenter field is set before the
        // view callbacks run.
        getPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (uiHandler != null) {
            // A null token removes every pending callback and message, including timeouts and
            // delayed dismissals, before the handler is dropped.
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (tipDialog != null) {
            tipDialog.dismiss();
            tipDialog = null;
        }
        if (presenter != null) {
            // Only detaches the view; the presenter field keeps its instance.
            presenter.detachView();
        }
    }

    public abstract P bindPresenter();

    public P getPresenter() {
        // bindPresenter is called only while presenter is null, so a null return makes the next
        // call try again.
        if (presenter == null) {
            presenter = bindPresenter();
        }
        return presenter;
    }

    public UIProgressDialog getProgressDialog(String message) {
        // Styling and builder options are applied once on first use; later calls only change the
        // message text of the same dialog.
        if (progressDialog == null) {
            progressDialog = new UIProgressDialog.WeBoBuilder(getContext())
                    .setBackgroundColor(Color.WHITE)
                    .setBackgroundRadius(getResources().getDimension(R.dimen.bw_corner_medium))
                    .setCancelable(false)
                    .setMinHeight(SizeUtils.dp2px(getContext(), 30))
                    .setIndeterminateDrawable(R.drawable.dialog_loading)
                    .setCanceledOnTouchOutside(false)
                    .setMessage(message)
                    .create();
            TextView tvMessage = progressDialog.getMessage();
            TextViewCompat.setTextAppearance(tvMessage, R.style.BwTextStyle_MainText);
            FontHelper.setFont(getContext(), tvMessage);
        } else {
            progressDialog.getMessage().setText(message);
        }
        return progressDialog;
    }

    @Override
    public void loadProgress(final String msg) {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getProgressDialog(msg).show();
                // Taken after show so dismissProgress measures visible time from this moment.
                showProgressTimestamp = SystemClock.uptimeMillis();
            }
        });
    }

    public void loadProgress(final int resId) {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Already on the UI thread here, so the nested runOnUiThread in
                // loadProgress(String) runs its work immediately.
                loadProgress(getString(resId));
            }
        });
    }

    @Override
    public void dismissProgress(final DialogInterface.OnDismissListener onDismissListener) {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        // The listener is attached to the dialog and replaces any earlier one, so
                        // it fires on the real dismissal, whether that happens now or after the
                        // delay.
                        progressDialog.setOnDismissListener(onDismissListener);
                        // Keep the dialog visible for at least MIN_SHOW_INTERVAL to avoid flicker
                        long showTime = SystemClock.uptimeMillis() - showProgressTimestamp;
                        // Example: shown 200 ms ago gives showTime 200, so dismissal is posted 300
                        // ms later; shown 700 ms ago, the dialog is dismissed at once.
                        if (showTime < MIN_SHOW_INTERVAL) {
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                }
                            }, MIN_SHOW_INTERVAL - showTime);
                        } else {
                            progressDialog.dismiss();
                        }
                    } else {
                        // A dialog that is not showing sends no dismiss event, so the listener is
                        // called directly and follow-up messages such as onErrorMsg's tip still
                        // appear.
                        if (onDismissListener != null)
                            onDismissListener.onDismiss(progressDialog);
                    }
                } else {
                    // If no progress dialog was ever created, the listener receives null as its
                    // DialogInterface.
                    if (onDismissListener != null) onDismissListener.onDismiss(null);
                }
            }
        });
    }

    protected UIAlertDialog getTipDialog(CharSequence title, CharSequence charSequence, CharSequence positiveText, final DialogInterface.OnClickListener positiveClickListener) {
        // The dialog is created once; later calls rewrite the title, message, button text and
        // click handler on the same instance.
        if (tipDialog == null) {
            tipDialog = PopViewHelper.getTipDialog(getContext(), title, charSequence);
            Button positiveBtn = tipDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveBtn.setText(positiveText);
            positiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives the dialog and BUTTON_POSITIVE; the dialog is not
                    // dismissed here, so the listener has to dismiss it itself, as the short
                    // overloads below do.
                    positiveClickListener.onClick(tipDialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
        } else {
            tipDialog.getTitle().setText(title);
            tipDialog.getMessage().setText(charSequence);
            Button positiveBtn = tipDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveBtn.setText(positiveText);
            // Setting a new click handler replaces the earlier one, so only the latest
            // positiveClickListener runs.
            positiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    positiveClickListener.onClick(tipDialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
        }
        return tipDialog;
    }

    public void showTipDialog(final CharSequence title, final CharSequence msg, final CharSequence positiveText, final DialogInterface.OnClickListener positiveClickListener) {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getTipDialog(title, msg, positiveText, positiveClickListener).show();
            }
        });
    }

    public void showTipDialog(int titleId, int msgId, int positiveTextId, DialogInterface.OnClickListener positiveClickListener) {
        showTipDialog(getString(titleId), getString(msgId), getString(positiveTextId), positiveClickListener);
    }

    public void showTipDialog(CharSequence charSequence) {
        // Fills in the default tip title and confirm text, with a button that only closes the
        // dialog.
        showTipDialog(getString(R.string.tip), charSequence, getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    public void showTipDialog(int charSequenceId) {
        showTipDialog(getString(R.string.tip), getString(charSequenceId), getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void showToast(final String msg) {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.getInstance().showToast(getSelfActivity(), msg);
            }
        });
    }

    @Override
    public <T extends Activity> T getSelfActivity() {
        // Unchecked cast: if T does not match the hosting activity's real type, a
        // ClassCastException occurs where the result is used.
        return (T) getActivity();
    }

    @Override
    public void onRequestTimeout() {
        // The toast is shown from the dismiss listener, so it appears only after the progress
        // dialog is gone, including any MIN_SHOW_INTERVAL delay.
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showToast(getString(R.string.request_timeout));
            }
        });
    }

    @Override
    public void onNoConnection() {
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showToast(getString(R.string.no_connection));
            }
        });
    }

    @Override
    public void onErrorMsg(final String msg) {
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Error text is shown in a modal tip dialog rather than a toast, so the user must
                // confirm it.
                showTipDialog(msg);
            }
        });
    }

    /**
     * 无网络连接
     *
     * @return 是否有网络连接
     */
    protected boolean networkIsConnection() {
        // Shows a toast as a side effect when the network type is NONE, so callers can simply
        // return on false.
        if (NetWorkUtils.getNetworkType() == NetWorkUtils.NetworkType.NONE) {
            ToastUtil.getInstance().showToast(getContext(), "暂无网络");
            return false;
        }
        return true;
    }
}
