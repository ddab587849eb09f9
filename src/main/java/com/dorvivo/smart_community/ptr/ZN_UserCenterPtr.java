/*
 * Backs a user-center screen that loads and edits the profile, uploads an avatar image and cancels
 * the account. getUserInfo, editUserInfo and unRegister share one pattern: signal a loading state,
 * stop if the activity is finishing, then call the public API service on an io thread and observe
 * on the main thread, where code 0 means success. uploadHeadPhoto instead looks up the token of
 * the user saved under the last login phone and hands it to upload, which posts a multipart form
 * with OkHttp and parses the JSON reply with Gson. Every path ends in a view callback, some
 * through notifyUi and some called directly.
 */
package com.dorvivo.smart_community.ptr;

import com.fentezo.baselib.LogHelper;
import com.fentezo.uilibs.BasePresenter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvivo.smart_community.bean.ZN_BaseResponseData;
import com.dorvivo.smart_community.bean.ZN_FileUpload;
import com.dorvivo.smart_community.bean.ZN_User;
import com.dorvivo.smart_community.contract.ZN_UserCenterContract;
import com.dorvivo.smart_community.okhttp.base.Api;
import com.dorvivo.smart_community.okhttp.base.BaseResult;
import com.dorvivo.smart_community.okhttp.observers.NormalObserver;
import com.dorvivo.smart_community.util.ZN_SharePrefrencesUtil;
import com.dorvivo.smart_community.util.ZN_Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ZN_UserCenterPtr extends BasePresenter<ZN_UserCenterContract.View> implements ZN_UserCenterContract.Ptr {
    public ZN_UserCenterPtr(ZN_UserCenterContract.View view) {
        super(view);
    }

    @Override
    public void getUserInfo() {

        // The loading callback is sent before the finishing check, so a closing activity can be
        // left in a loading state with no later success or failure.
        notifyUi(() -> getView().onGetUserInfoLoading());

        // Returning here skips the request while the activity is closing, so no observer is
        // subscribed for it.
        if (getView().getSelfActivity().isFinishing()) return;
        Api.getApiServicePublic().getUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NormalObserver<BaseResult<ZN_User>, ZN_User>(getView().getSelfActivity()) {

                    @Override
                    public void onSuccess(ZN_User result, String msg, int code) {
                        LogHelper.d("获取个人信息成功 = "+msg);
                        // Code 0 hands the parsed ZN_User to the view; any other code sends only
                        // the server message and leaves the result unused.
                        if (code == 0) {
                            // Called directly, not through notifyUi; observeOn has already moved
                            // this callback to the main thread.
                            getView().onGetUserInfoSuccess(result);
                        } else {
                            getView().onGetUserInfoFailure(msg);
                        }
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        LogHelper.d("获取个人信息失败 = "+msg);
                        getView().onGetUserInfoFailure(msg);
                    }
                });
    }

    @Override
    public void editUserInfo(String avatar, String name, String nickname) {
        notifyUi(() -> getView().onEditUserInfoLoading());
        // Same guard as getUserInfo: the loading callback has already fired when this returns.
        if (getView().getSelfActivity().isFinishing()) return;
        Api.getApiServicePublic().editUserInfo(avatar, name, nickname)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NormalObserver<BaseResult<Object>, Object>(getView().getSelfActivity()) {

                            @Override
                            public void onSuccess(Object result, String msg, int code) {
                                // On code 0 the view receives the server message, not an updated
                                // user, so it must reload the profile to see the new values.
                                if (code == 0) {
                                    LogHelper.d("编辑个人信息成功 = "+msg);
                                    getView().onEditUserInfoSuccess(msg);
                                } else {
                                    LogHelper.d("编辑个人信息失败 = "+msg);
                                    getView().onEditUserInfoFailure(msg);
                                }

                            }

                            @Override
                            public void onFailure(String msg, int code) {
                                LogHelper.d("编辑个人信息失败 = "+msg);
                                getView().onEditUserInfoFailure(msg);
                            }
                        }
                );

    }

    @Override
    public void uploadHeadPhoto(File file, int type) {


        // No loading callback precedes this check, unlike the other methods.
        if (getView().getSelfActivity().isFinishing()) return;

        ZN_User user = ZN_Utils.getZNUser(ZN_SharePrefrencesUtil.getLastLoginPhone());
        // Any exception from the user lookup, the token read or building the request is printed
        // and dropped here, so the view receives no callback in that case.
        try {
            upload("https://upload.example/app-api/v1/file/upload", file.getPath(), file.getName(), user.token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void upload(String url, String path, String fileName, String token) {
        OkHttpClient client = new OkHttpClient();
        // The file is read from its path into a body typed multipart/form-data, then added as the
        // file part next to a fixed type field.
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), new File(path));
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("type", "1")
                .addFormDataPart("file", fileName, fileBody)
                .build();
        // The token is put in the Authorization header exactly as stored, with no scheme prefix
        // added.
        Request request = new Request.Builder().header("Authorization", token).url(url).post(body).build();
        // enqueue runs the call on an OkHttp worker thread, so both callbacks arrive off the main
        // thread and reach the view through notifyUi.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogHelper.d("上传失败:" + e.getMessage());
                notifyUi(() -> getView().onUploadFailure(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body string can be read only once; it is parsed into a JSONObject, which
                    // throws JSONException if the reply is not a JSON object, then serialized
                    // again for Gson.
                    String value = response.body().string();
                    JSONObject jsonObject = new JSONObject(value);

                    // The anonymous TypeToken subclass keeps the ZN_FileUpload type argument at
                    // runtime, so Gson can build r.data as that type instead of a plain map.
                    ZN_BaseResponseData<ZN_FileUpload> r = new Gson().fromJson(jsonObject.toString(), new TypeToken<ZN_BaseResponseData<ZN_FileUpload>>() {
                    }.getType());

                    // Success needs a parsed result and code 0; for example, a reply with code 0
                    // sends r.data to onUploadSuccess, while code 1 sends r.message to
                    // onUploadFailure.
                    if (r != null && r.code == 0) {
                        LogHelper.d("上传成功:" + jsonObject.toString());
                        notifyUi(() -> getView().onUploadSuccess(r.data));
                    } else {
                        LogHelper.d("上传失败:" + jsonObject.toString());
                        notifyUi(() -> getView().onUploadFailure(r.message));
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    notifyUi(() -> getView().onUploadFailure(e.getMessage()));
                }
            }
        });
    }

    @Override
    public void unRegister(String phone, String password) {
        notifyUi(() -> getView().onUnregisterLoading());

        // Checked after the loading callback, as in the other API methods.
        if (getView().getSelfActivity().isFinishing()) return;

        Api.getApiServicePublic().unRegister(phone, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NormalObserver<BaseResult<Object>, Object>(getView().getSelfActivity()) {

                    @Override
                    public void onSuccess(Object result, String msg, int code) {

                        // Code 0 passes the server message to onUnregisterSuccess; any other code
                        // logs it and passes it to onUnregisterFailure.
                        if (code == 0) {
                            notifyUi(() -> {
                                LogHelper.d("注销成功");
                                getView().onUnregisterSuccess(msg);
                            });
                        } else {
                            notifyUi(() -> {
                                LogHelper.d("注销失败:" + msg);
                                getView().onUnregisterFailure(msg);
                            });
                        }
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        // The numeric code is logged only on this path; the view receives just the
                        // message.
                        LogHelper.d("注销失败: code = " + code + ", msg = " + msg);
                        getView().onUnregisterFailure(msg);
                    }
                });

    }
}
