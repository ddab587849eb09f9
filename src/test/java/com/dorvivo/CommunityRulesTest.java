/*
 * Checks the rules the community screens depend on. First, how NormalObserver turns a result
 * envelope or a thrown error into onSuccess or onFailure. Second, how a 401 from the local server
 * clears the stored token and reopens login. Third, the input checks on the login, register,
 * forgotten-password and add-visitor screens. Each test gets a new Jobs in setUp, which starts the
 * local servers and points the app's settings at them; tearDown closes the app's connections and
 * activities, then stops the servers. Screens are driven through the Jobs helpers, which find
 * views by id name or shown text.
 */
package com.dorvivo;

import android.app.Activity;
import android.content.Intent;

import com.dorvivo.smart_community.okhttp.base.Api;
import com.dorvivo.smart_community.okhttp.base.BaseResult;
import com.dorvivo.smart_community.okhttp.observers.NormalObserver;
import com.dorvivo.smart_community.ui.ZN_AddVisitorActivity;
import com.dorvivo.smart_community.ui.ZN_ForgetPwdActivity;
import com.dorvivo.smart_community.ui.ZN_LoginActivity;
import com.dorvivo.smart_community.ui.ZN_RegisterActivity;
import com.dorvivo.smart_community.util.ZN_SharePrefrencesUtil;
import com.dorvivo.smart_community.util.ZN_Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.SocketTimeoutException;
import java.util.Calendar;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import retrofit2.Response;

import static com.dorvivo.Jobs.find;
import static com.dorvivo.Jobs.tap;
import static com.dorvivo.Jobs.type;
import static com.dorvivo.Jobs.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the community jobs rest on: the REST envelope and 401, phone and password checks, visitor times. */
@RunWith(RobolectricTestRunner.class)
public class CommunityRulesTest {
    /**
     * Rebuilt before each test, so every test has its own servers and settings.
     */
    private Jobs jobs;

    @Before
    public void setUp() throws Exception {
        jobs = new Jobs();
    }

    @After
    public void tearDown() throws Exception {
        // The app's connections and live activities are closed first, and only then the servers
        // they talk to.
        Jobs.closeApp();
        jobs.stop();
    }

    /** Gives what the observer passed on: "ok:data:message" or "fail:code:message". */
    private static String observe(BaseResult<String> result, Throwable error) {
        StringBuilder out = new StringBuilder();
        // Records only which callback was reached and with what, so the string compared by the
        // test checks the observer's own mapping of codes and errors.
        NormalObserver<BaseResult<String>, String> observer = new NormalObserver<BaseResult<String>, String>(RuntimeEnvironment.getApplication()) {
            @Override
            public void onSuccess(String model, String msg, int code) {
                out.append("ok:").append(model).append(':').append(msg);
            }

            @Override
            public void onFailure(String msg, int code) {
                out.append("fail:").append(code).append(':').append(msg);
            }
        };
        // A non-null result goes down the normal path; otherwise the error goes down the error
        // path, where HTTP, timeout and parsing failures are mapped.
        if (result != null) observer.onNext(result);
        else observer.onError(error);
        // Empty if neither callback was called.
        return out.toString();
    }

    /**
     * Builds an envelope by hand; as the test shows, code 0 reaches onSuccess and any other code
     * reaches onFailure with the message unchanged.
     */
    private static BaseResult<String> result(int code, String data, String message) {
        BaseResult<String> r = new BaseResult<>();
        r.code = code;
        r.data = data;
        r.message = message;
        return r;
    }

    private static HttpException http(int code) {
        // Wraps Retrofit's error Response with the given status in an HttpException, the form a
        // non-2xx reply takes on the error path; the body text plays no part.
        return new HttpException(Response.error(code, ResponseBody.create(MediaType.parse("text/plain"), "x")));
    }

    @Test
    public void restEnvelopeAndUnauthorized() throws Exception {
        // Code 0 with data "d" gives "ok:d:" followed by the message.
        assertEquals("ok:d:获取成功", observe(result(0, "d", "获取成功"), null));
        assertEquals("fail:1:该手机号未注册", observe(result(1, null, "该手机号未注册"), null));
        // Every error on the error path is reported with code -1; a 500 gets a fixed text, while a
        // 404 puts the status number into the message.
        assertEquals("fail:-1:服务器内部错误 !!!", observe(null, http(500)));
        assertEquals("fail:-1:Http 404 !!!", observe(null, http(404)));
        // A 504, a socket timeout and a Gson syntax error each map to an app string resource, so
        // the expected text is read from those resources.
        assertEquals("fail:-1:" + RuntimeEnvironment.getApplication().getString(R.string.http_failure_cause_network), observe(null, http(504)));
        assertEquals("fail:-1:" + RuntimeEnvironment.getApplication().getString(R.string.http_failure_cause_time_out), observe(null, new SocketTimeoutException()));
        assertEquals("fail:-1:" + RuntimeEnvironment.getApplication().getString(R.string.http_parsing_failure), observe(null, new com.google.gson.JsonSyntaxException("<html>")));

        // a stale token: the server answers 401, the app drops the stored login and reopens the login screen
        ZN_SharePrefrencesUtil.saveLastLoginPhone(MEMBER);
        // Saves the member's login with the token "stale", so the request below carries it.
        ZN_Utils.saveZNUser(MEMBER, com.dorvivo.standin.GatewayServer.DEFAULT_PWD, "stale", null, null, null, null, null);
        StringBuilder failed = new StringBuilder();
        // Subscribes on the io scheduler and observes on the main thread, so the callbacks only
        // fire while until() idles the main looper.
        Api.getApiServicePublic().getUserHouseList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NormalObserver<BaseResult<List<com.dorvivo.smart_community.bean.ZN_House>>, List<com.dorvivo.smart_community.bean.ZN_House>>(RuntimeEnvironment.getApplication()) {
                    @Override
                    public void onSuccess(List<com.dorvivo.smart_community.bean.ZN_House> model, String msg, int code) {
                        failed.append("ok");
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        failed.append(code);
                    }
                });
        // Waits for any callback, up to 6 seconds of real time, polling every 0.1 s.
        until(() -> failed.length() > 0, 6);
        // The 401 handling starts the login screen from the application context, with the "exit"
        // extra set to true.
        Intent relogin = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ZN_LoginActivity.class.getName(), relogin.getComponent().getClassName());
        assertTrue(relogin.getBooleanExtra("exit", false));
        // The stored user for this phone is kept, but its token is cleared.
        assertNull(ZN_Utils.getZNUser(MEMBER).token);
        // Starting the login screen with that intent is what shows the expired-login toast.
        Robolectric.buildActivity(ZN_LoginActivity.class, relogin).setup();
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    private static final String MEMBER = com.dorvivo.standin.GatewayServer.MEMBER_PHONE;

    /**
     * Asserts that the tip is shown, listing the texts on screen if it is not, then dismisses it
     * with its confirm button.
     */
    private static void refused(String tip) throws Exception {
        assertNotNull("tip " + tip + " among " + Jobs.texts(), find(tip));
        tap("确定");
    }

    @Test
    public void phoneAndPasswordChecks() throws Exception {
        Robolectric.buildActivity(ZN_LoginActivity.class).setup();
        tap("btn_login");
        refused("请输入手机号");
        // Ten digits are refused, because the check needs exactly 11.
        type("et_phone", "1390000000");
        tap("btn_login");
        refused("请输入正确的11位手机号");
        type("et_phone", "13900000001");
        // With a valid 11-digit phone, the empty password is the next rule hit.
        type("et_pwd", "");
        tap("btn_login");
        refused("请输入密码");

        Robolectric.buildActivity(ZN_RegisterActivity.class).setup();
        // The phone passes with its spaces, since the refusals that follow are all about the
        // password.
        type("et_phone", "137 0000 0002");
        type("et_verify_code", "1");
        // Five characters is one below the 6 to 16 range.
        type("et_pwd", "abc12");
        tap("btn_commit");
        refused("密码长度需为6到16位");
        // The length passes, but an all-digit password is refused by the letters-and-digits rule.
        type("et_pwd", "123456");
        tap("btn_commit");
        refused("密码只能包含字母和数字");
        // abc123 passes both rules; the confirmation differs only in its last character.
        type("et_pwd", "abc123");
        type("et_confirm_pwd", "abc124");
        tap("btn_commit");
        refused("两次输入的密码不一致");

        Intent forget = new Intent(RuntimeEnvironment.getApplication(), ZN_ForgetPwdActivity.class).putExtra("from_where", "from_forget_pwd");
        Robolectric.buildActivity(ZN_ForgetPwdActivity.class, forget).setup();
        // Twelve characters including a letter are refused as a wrong phone before any code is
        // requested.
        type("et_phone", "1390000000a1");
        tap("btn_get_verify_code");
        refused("请输入正确的11位手机号");
    }

    @Test
    public void visitorTimeChecks() throws Exception {
        // Kept so the test can check at the end that no refusal closed the screen.
        Activity add = Robolectric.buildActivity(ZN_AddVisitorActivity.class).setup().get();
        // Tomorrow's day of the month, used to turn the picker's day wheel to a time after now.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        type("etVisitorName", "王五");
        type("etVisitorPhone", "137 0000 0009");
        type("etVisitorNum", "0");
        tap("btnSave");
        refused("访客人数不能为空或为0");
        // This count gets the same tip as zero.
        type("etVisitorNum", "99999999999"); // more than an int holds
        tap("btnSave");
        refused("访客人数不能为空或为0");
        type("etVisitorNum", "2");
        tap("btnSave");
        // With a valid count, the missing visit time is reported as a toast rather than a dialog,
        // so refused() is not used.
        assertEquals("请选择到访时间！！！", ShadowToast.getTextOfLatestToast());

        tap("tvEndTime"); // an end picked first, now
        tap("确定");
        tap("tvVisitTime"); // a visit now is already past
        tap("确定");
        refused("选择的时间不能早于当前时间");
        tap("tvVisitTime");
        // turn() sets the day wheel and calls its change listener, as a user's turn would.
        Jobs.turn("日", tomorrow.get(Calendar.DAY_OF_MONTH));
        tap("确定");
        assertTrue(Jobs.texts(), find("tvVisitTime") != null && ((android.widget.TextView) find("tvVisitTime")).getText().length() > 0);
        tap("btnSave");
        // Saving now fails, because the end time set earlier is before tomorrow's visit.
        refused("结束时间不能早于开始时间!!!");
        tap("tvEndTime"); // an end before the visit is refused
        tap("确定");
        refused("选择的时间不能早于到访时间");
        // None of the refusals finished the screen.
        assertTrue(!add.isFinishing());
    }
}
