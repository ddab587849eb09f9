/*
 * Turns a stream of BaseResult values into two callbacks: onSuccess when the server code is 0, and
 * onFailure otherwise. Transport and parsing errors also go to onFailure, as a localized message
 * with code -1. The context is held weakly, and callbacks are skipped once it has been collected
 * or, if it is an Activity, once it is finishing. With showLoadingDialog set, a progress dialog
 * opens on subscribe and closes on completion or error. The dialog calls cast the context to
 * BaseMvpActivity, so it must be one.
 */
package com.dorvivo.smart_community.okhttp.observers;

import android.app.Activity;
import android.content.Context;

import com.fentezo.baselib.LogHelper;
import com.fentezo.uilibs.IView;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.google.gson.JsonSyntaxException;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.dorvivo.smart_community.okhttp.base.BaseResult;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;

public abstract class CommonObserver<R> implements Observer<BaseResult<R>> {

    /**
     * Weak so a pending request does not keep the screen alive; get() returns null once the
     * context is collected.
     */
    private WeakReference<Context> context;
    private boolean showLoadingDialog;
    private String loadingMsg;
    private IView view;

    public CommonObserver(Context context) {
        this(context, false);
    }

    public CommonObserver(Context context, boolean showLoadingDialog) {
        this(context, showLoadingDialog, "");
    }

    public CommonObserver(Context context, boolean showLoadingDialog, String loadingMsg) {
        this.context =new WeakReference<>(context);
        this.showLoadingDialog = showLoadingDialog;
        this.loadingMsg = loadingMsg;
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (showLoadingDialog) {
            loadProgress(loadingMsg);
        }
    }

    @Override
    public void onNext(BaseResult<R> result) {
        // Code 0 is the only success value; any other code, positive or negative, reaches
        // onFailure with the server's message.
        if (context.get() != null && (!(context.get() instanceof Activity) || !((Activity) context.get()).isFinishing())) {
            if (result.code == 0) {
                onSuccess(result.data, result.message, result.code);
            } else {
                onFailure(result.message, result.code);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        // Logged before the liveness check, so errors are recorded even after the screen is gone.
        LogHelper.e("onError ------ " + e.toString());
        if (context.get() != null && (!(context.get() instanceof Activity) || !((Activity) context.get()).isFinishing())) {
            // Unlike onComplete, this closes the dialog whether or not one was opened.
            dismiss();
            String errMsg = null;
            // 判断错误类型
            if (e instanceof SocketTimeoutException) {
                errMsg = context.get().getString(com.dorvivo.R.string.http_failure_cause_time_out);
            } else if (e instanceof HttpException) {
                // Only 504 gets its own text; every other status shares the generic text that is
                // also used for unrecognized errors below.
                if (((HttpException) e).code() == 504) {
                    errMsg = context.get().getString(com.dorvivo.R.string.http_failure_cause_network);
                } else {
                    errMsg = context.get().getString(com.dorvivo.R.string.http_exception_cause_network);
                }
            } else if (e instanceof JsonSyntaxException) {
                errMsg = context.get().getString(com.dorvivo.R.string.http_parsing_failure);
            } else if (e instanceof NullPointerException) {
                errMsg = e.toString();
            } else {
                errMsg = context.get().getString(com.dorvivo.R.string.http_exception_cause_network);
            }
            // -1 marks an error raised on the client side rather than a code sent by the server.
            onFailure(errMsg, -1);
        }
    }

    @Override
    public void onComplete() {
        if (showLoadingDialog) {
            dismiss();
        }
    }

    private void loadProgress(String loadingMsg) {
        if (showLoadingDialog) {
            ((BaseMvpActivity)context.get()).loadProgress(loadingMsg);
        }
    }

    private void dismiss() {
        ((BaseMvpActivity)context.get()).dismissProgress(null);
    }


    public abstract void onSuccess(R model, String msg, int code);

    public abstract void onFailure(String msg, int code);


}
