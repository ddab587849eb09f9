/*
 * Declares the app's REST endpoints as a Retrofit interface, which Api turns into a proxy where
 * each method call builds one request. Every method returns an RxJava2 Observable of BaseResult,
 * and its type argument names what Gson reads from the data field, for example
 * ArrayList<ZN_SecurityEquipment> for the safety-device list. Paths that begin with a slash keep
 * only the host of the base URL and replace its path. uploadFile instead carries a full URL, so
 * Retrofit uses that URL as given and ignores the base URL. No method takes a token, cookie or
 * house id, because BaseApi's interceptors add those headers to every call.
 */
package com.dorvivo.smart_community.okhttp.apiservice;

import com.dorvivo.smart_community.bean.BannerData;
import com.dorvivo.smart_community.bean.VisitData;
import com.dorvivo.smart_community.bean.Visitor;
import com.dorvivo.smart_community.bean.ZN_FileUpload;
import com.dorvivo.smart_community.bean.ZN_Gateway;
import com.dorvivo.smart_community.bean.ZN_House;
import com.dorvivo.smart_community.bean.ZN_Login;
import com.dorvivo.smart_community.bean.ZN_SecurityEquipment;
import com.dorvivo.smart_community.bean.ZN_User;
import com.dorvivo.smart_community.okhttp.base.BaseResult;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ApiServicePublic {
    //注册
    @FormUrlEncoded
    @POST("/dorvivo-app-api/v1/user/register")
    Observable<BaseResult<Object>> register(@Field("phone") String phone, @Field("password") String password, @Field("code") String code);

    //注销账号
    @FormUrlEncoded
    @POST("/dorvivo-app-api/v1/user/unregister")
    Observable<BaseResult<Object>> unRegister(@Field("phone") String phone, @Field("password") String password);

    //修改密码
    @FormUrlEncoded
    @POST("/dorvivo-app-api/v1/user/updatePassword")
    Observable<BaseResult<Object>> updatePwd(@Field("phone") String phone, @Field("newPassword") String newPassword, @Field("smsCode") String smsCode);

    //获取验证码
    @GET("/dorvivo-app-api/v1/common/verification-code")
    Observable<BaseResult<Object>> getVerifyCode(@Query("phone") String phone, @Query("type") String type);

    /**
     * Sends phone, password, smsCode and the int type together as form fields of one login call,
     * and reads the result's data as ZN_Login; Retrofit leaves a null String field out of the
     * body.
     */
    @FormUrlEncoded
    @POST("/dorvivo-app-api/v1/user/login")
    Observable<BaseResult<ZN_Login>> login(@Field("phone") String phone
            , @Field("password") String password
            , @Field("smsCode") String smsCode
            , @Field("type") int type);


    //退出登录
    @POST("/dorvivo-app-api/v1/user/logout")
    Observable<BaseResult<Object>> logOut();


    //获取banner
    @GET("/dorvivo-app-api/v1/banner/list")
    Observable<BaseResult<ArrayList<BannerData>>> getBanner(@Query("type") int type, @Query("key") String key);

    //获取用户信息
    @GET("/dorvivo-app-api/v1/user/getInfo")
    Observable<BaseResult<ZN_User>> getUserInfo();

    //编辑用户信息
    @FormUrlEncoded
    @POST("/dorvivo-app-api/v1/user/updateInfo")
    Observable<BaseResult<Object>> editUserInfo(@Field("avatar") String avatar
            , @Field("name") String name
            , @Field("nickname") String nickname
    );

    //在小区下报备访客
    @FormUrlEncoded
    @POST("/dorvivo-app-api/v1/visitorRecord/add")
    Observable<BaseResult<Visitor>> addVisitor(
            @Field("name") String name
            , @Field("phone") String phone
            , @Field("quantity") int quantity
            , @Field("carNum") String carNum
            , @Field("beginDt") String beginDt
            , @Field("endDt") String endDt
    );

    //访客记录列表
    @GET("/dorvivo-app-api/v1/visitorRecord/page")
    Observable<BaseResult<VisitData>> getVisitorList(@Query("current") int current
            , @Query("size") int size);


    //取消访客报备
    @FormUrlEncoded
    @POST("/dorvivo-app-api/v1/visitorRecord/cancel")
    Observable<BaseResult<Object>> cancelVisit(@Field("id") long id);

    //上传文件
    @Multipart
    @POST("http://api.community.example/dorvivo-app-api/v1/file/upload")
    Observable<BaseResult<ZN_FileUpload>> uploadFile(@Part MultipartBody.Part file);

    //添加网关
    @FormUrlEncoded
    @POST("/dorvivo-app-api/v1/gateway/add")
    Observable<BaseResult<Object>> addGateway(@Field("sn") String sn);

    //解绑网关
    @FormUrlEncoded
    @POST("/dorvivo-app-api/v1/gateway/delete")
    Observable<BaseResult<Object>> unBindGateway(@Field("sn") String sn);

    //查询网关
    @GET("/dorvivo-app-api/v1/gateway/list")
    Observable<BaseResult<List<ZN_Gateway>>> getGatewayListFromZn();

    //获取安防设备列表
    @GET("/dorvivo-app-api/v1/safety-device/list")
    Observable<BaseResult<ArrayList<ZN_SecurityEquipment>>> getZnSecurityEquipment();

    //获取用户房间列表信息
    @GET("/dorvivo-app-api/v1/user-house/list")
    Observable<BaseResult<List<ZN_House>>> getUserHouseList();

    //用户房间添加用户
    @FormUrlEncoded
    @POST("/dorvivo-app-api/v1/user-house/add")
    Observable<BaseResult<Object>> addUserToHouse(@Field("uId") String uId, @Field("hId") String hId);

    //用户房间删除用户
    @FormUrlEncoded
    @POST("/dorvivo-app-api/v1/user-house/user-delete")
    Observable<BaseResult<Object>> delUserFromHouse(@Field("uId") String uId, @Field("hId") String hId);

    //查询当前房间用户信息
    @GET("/dorvivo-app-api/v1/user-house/user-list")
    Observable<BaseResult<ArrayList<ZN_User>>> getUserList();

}
