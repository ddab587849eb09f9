/*
 * Observer and Subscriber that ignores every item and terminal event. It only keeps the handle
 * from whichever onSubscribe ran, so cancel() can stop the stream.
 */
package com.dorvivo.smart_community.okhttp.observers;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class CancelObserver<T> implements Observer<T>, Subscriber<T> {
    Disposable disposable;
    Subscription subscription;

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    @Override
    public void onNext(T t) {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onSubscribe(Subscription sub) {
        subscription = sub;
    }

    /**
     * Each handle is null-checked because a given stream calls only one onSubscribe overload;
     * called before any subscription, this does nothing.
     */
    void cancel() {
        if (disposable != null) disposable.dispose();
        if (subscription != null) subscription.cancel();
    }
}
