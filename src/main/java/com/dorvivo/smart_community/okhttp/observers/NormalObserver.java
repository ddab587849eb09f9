/*
 * Same role as CommonObserver, typed by the concrete result class T, but with different guards and
 * error texts. Results go to onSuccess when code is 0 and to onFailure otherwise, with no check on
 * the context. onError runs only for a live context and reports code -1. The loading dialog is
 * requested on every subscribe and is closed on completion or error only when showLoadingDialog is
 * set, through a BaseMvpActivity cast.
 */
package com.dorvivo.smart_community.okhttp.observers;

import android.app.Activity;
import android.content.Context;

import com.fentezo.uilibs.IView;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.google.gson.JsonSyntaxException;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.dorvivo.smart_community.okhttp.base.BaseResult;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;

public abstract class NormalObserver<T extends BaseResult<R>, R> implements Observer<T> {

    private WeakReference<Context> context;
    private boolean showLoadingDialog;
    private String loadingMsg;
    private IView view;

    public NormalObserver(Context context) {
        this(context, false);
    }

    public NormalObserver(Context context, boolean showLoadingDialog) {
        this(context, showLoadingDialog, "");
    }

    public NormalObserver(Context context, boolean showLoadingDialog, String loadingMsg) {
        this.context =new WeakReference<>(context);
        this.showLoadingDialog = showLoadingDialog;
        this.loadingMsg = loadingMsg;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // loadProgress checks showLoadingDialog itself, so nothing opens when the flag is off.
        loadProgress(loadingMsg);
    }

    @Override
    public void onNext(T result) {
        // No liveness check here, so onSuccess and onFailure can run after the Activity is
        // finishing; subclasses that touch views must guard against that themselves.
        if (result.code == 0) {
            onSuccess(result.data, result.message, result.code);
        } else {
            onFailure(result.message, result.code);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (context.get() != null && (!(context.get() instanceof Activity) || !((Activity) context.get()).isFinishing())) {
            if (showLoadingDialog) {
                dismiss();
            }
            String errMsg = null;
            if (e instanceof SocketTimeoutException) {
                errMsg = context.get().getString(com.dorvivo.R.string.http_failure_cause_time_out);
            } else if (e instanceof HttpException) {
                HttpException httpException = (HttpException) e;
                // 504 maps to a resource string, 404 and 500 map to fixed texts, and any other
                // status uses the exception's own message.
                if (httpException.code() == 504) {
                    errMsg = context.get().getString(com.dorvivo.R.string.http_failure_cause_network);
                } else if(httpException.code() == 404) {
                    errMsg = "Http 404 !!!";
                }else if(httpException.code() == 500){
                    // Fixed text meaning internal server error, not taken from the string
                    // resources.
                    errMsg = "服务器内部错误 !!!";
                } else {
                    errMsg = httpException.getMessage();
                }
            } else if (e instanceof JsonSyntaxException) {
                errMsg = context.get().getString(com.dorvivo.R.string.http_parsing_failure);
            } else if (e instanceof NullPointerException) {
                errMsg = e.toString();
            } else {
                // Unlike CommonObserver, unrecognized errors show their own toString instead of a
                // generic network message.
                errMsg = e.toString();
            }
            onFailure(errMsg, -1);
        }
    }

    @Override
    public void onComplete() {
        if (showLoadingDialog) {
            dismiss();
        }
    }


    public abstract void onSuccess(R model, String msg, int code);

    public abstract void onFailure(String msg, int code);


    /**
     * Forwards msg to the view's onErrorMsg and does nothing when no view is given.
     */
    private void showAlertDialog(IView v, String msg){
        if (v != null){
            v.onErrorMsg(msg);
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
}
