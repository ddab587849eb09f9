/*
 * Process-wide singleton that passes phone and password changes to every registered observer.
 */
package com.dorvivo.login.observable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 用户信息变化（注册成功、找回或修改密码后），通知观察者新的手机号和密码，例如登录页填入输入框
 */
public class UserInfoObservable {
    private static final UserInfoObservable INSTANCE = new UserInfoObservable();
    /**
     * The copy-on-write list lets an observer remove itself during notification; each loop runs
     * over the list as it was when the loop began.
     */
    private final List<UserInfoObserver> observers = new CopyOnWriteArrayList<>();

    private UserInfoObservable() {
    }

    public static UserInfoObservable getInstance() {
        return INSTANCE;
    }

    public void addObserver(UserInfoObserver observer) {
        // contains uses equals, so adding the same observer twice registers it once.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(UserInfoObserver observer) {
        observers.remove(observer);
    }

    public void notifyUserInfoChange(String phone, String pwd) {
        // Callbacks run synchronously on the caller's thread, in the order the observers were
        // added.
        for (UserInfoObserver observer : observers) {
            observer.onUserInfoChange(phone, pwd);
        }
    }

    public interface UserInfoObserver {
        void onUserInfoChange(String phone, String pwd);
    }
}
