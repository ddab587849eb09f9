/*
 * Builds the Retrofit instances behind the app's API calls, together with the OkHttp interceptor
 * chain they share. getRetrofit starts from getUnSafeBuilder and adds application interceptors in
 * this order: cookie saving, cookie sending, an offline Cache-Control rewrite, token and house
 * headers, and basic logging. It also adds one network interceptor that rewrites response caching
 * headers. OkHttp runs application interceptors in the order they were added, so each one wraps
 * those added after it and handles the response only once they have finished. Cookies live in the
 * "cookie" SharedPreferences file: ReceivedCookiesInterceptor writes them, and
 * AddCookiesInterceptor sends them with each request.
 */
package com.dorvivo.smart_community.okhttp.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.network.NetWorkUtils;
import com.fentezo.uilibs.utils.ToastUtil;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.dorvivo.application.ZNApplication;
import com.dorvivo.smart_community.bean.ZN_House;
import com.dorvivo.smart_community.bean.ZN_User;
import com.dorvivo.smart_community.ui.ZN_LoginActivity;
import com.dorvivo.smart_community.util.ZN_SharePrefrencesUtil;
import com.dorvivo.smart_community.util.ZN_Utils;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.IOException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

@SuppressWarnings({"HttpUrlsUsage", "unused"})
public class BaseApi {
    public static final int CONNECT_TIME_OUT = 30 * 1000;

    public static final int READ_TIME_OUT = 30 * 1000;

    String TAG = "netdebug";

    // Seconds: 60 * 60 * 24 * 2 = 172800, two days, written as max-age below.
    private static final long CACHE_STALE_SEC = 60L * 60L * 24L * 2L;

    // As a network interceptor it runs only for responses that actually come from the server.
    private final Interceptor REWRITE_RESPONSE_INTERCEPTOR = chain -> {
        Response originalResponse = chain.proceed(chain.request());
        String cacheControl = originalResponse.header("Cache-Control");
        if (cacheControl == null || cacheControl.contains("no-store") || cacheControl.contains("no-cache") ||
                cacheControl.contains("must-revalidate") || cacheControl.contains("max-age=0")) {
            return originalResponse.newBuilder().removeHeader("Pragma").header("Cache-Control", "public, max-age=" + CACHE_STALE_SEC).build();
        } else {
            return originalResponse;
        }
    };

    private final Interceptor REWRITE_RESPONSE_INTERCEPTOR_OFFLINE = chain -> {
        Request request = chain.request();
        // With no network it asks only for cached content; otherwise the request passes unchanged.
        if (NetWorkUtils.getNetworkType() == NetWorkUtils.NetworkType.NONE) {
            request = request.newBuilder().removeHeader("Pragma").header("Cache-Control", "public, only-if-cached").build();
        }
        return chain.proceed(request);
    };

    // Plain Retrofit with OkHttp defaults, so none of the interceptors above apply. Scalars comes
    // before Gson because Retrofit asks converters in order and Gson would also accept String and
    // primitive types.
    public Retrofit getSimpleRetrofit(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
    }

    public Retrofit getRetrofit(String baseUrl) {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        File httpCacheDirectory = new File(ZNApplication.getApplication().getApplicationContext().getCacheDir(), "cache");
        Cache cache = new Cache(httpCacheDirectory, 100 * 1024 * 1024);
        // Adds headers taken from the stored user of the last login phone; when the token is
        // empty, only Content-Type is added. addHeader appends, so any header already on the
        // request stays alongside the new one.
        Interceptor mTokenInterceptor = chain -> {
            Request oldRequest = chain.request();
            Request.Builder requestBuilder = oldRequest.newBuilder();
            requestBuilder.addHeader("Content-Type", "application/json");
            ZN_User user = ZN_Utils.getZNUser(ZN_SharePrefrencesUtil.getLastLoginPhone());
            if (!TextUtils.isEmpty(user.token)) {
                String token = user.token;
                requestBuilder.addHeader("authorization", token);

                String cId = "";
                // cId and hId fall back to "", so whenever a token is present both headers are
                // sent, even with no current house.
                if (user.currentHouse != null && !TextUtils.isEmpty(user.currentHouse.cId)) {
                    cId = user.currentHouse.cId;
                }
                String hId;
                if (user.currentHouse != null && !TextUtils.isEmpty(user.currentHouse.hId)) {
                    hId = user.currentHouse.hId;
                } else {
                    hId = "";
                }
                requestBuilder.addHeader("cId", cId);
                requestBuilder.addHeader("hId", hId);
                LogHelper.d("hId = " + hId);
            }

            Request request = requestBuilder.build();
            return chain.proceed(request);
        };
        // These timeouts replace getUnSafeBuilder's 15 seconds with 30000 ms each. The token
        // interceptor runs after the offline rewrite, so both sets of changes reach the network,
        // and the BASIC logger comes last among the application interceptors.
        OkHttpClient.Builder builder = getUnSafeBuilder()
                .readTimeout(READ_TIME_OUT, TimeUnit.MILLISECONDS)
                .connectTimeout(CONNECT_TIME_OUT, TimeUnit.MILLISECONDS)
                .addInterceptor(new ReceivedCookiesInterceptor(ZNApplication.getApplication()))
                .addInterceptor(new AddCookiesInterceptor(ZNApplication.getApplication()))
                .addInterceptor(REWRITE_RESPONSE_INTERCEPTOR_OFFLINE)
                .addNetworkInterceptor(REWRITE_RESPONSE_INTERCEPTOR)
                .addInterceptor(mTokenInterceptor)
                .addInterceptor(loggingInterceptor);
        OkHttpClient client = builder.build();
        return new Retrofit.Builder()
                .client(client)
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    // Wraps an already read body string in a new response with the original content type and the
    // given status; needed because string() consumes a body, which can be read only once.
    private Response createNewResponse(Response originResp, String data, int statusCode) {
        return originResp.newBuilder()
                .body(ResponseBody.create(originResp.body().contentType(), data))
                .code(statusCode)
                .build();
    }

    public class AddCookiesInterceptor implements Interceptor {
        private Context context;

        public AddCookiesInterceptor(Context context) {
            this.context = context;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            if (chain == null) {
                Log.d("http", "Addchain == null");
            }
            Request.Builder builder = chain.request().newBuilder();
            // Observable.just emits synchronously on subscribe, so the header is in place before
            // proceed; the "" default keeps requireNonNull from failing when nothing is stored.
            Observable.just(Objects.requireNonNull(context.getSharedPreferences("cookie", Context.MODE_PRIVATE).getString("cookie", "")))
                    .subscribe(cookie -> builder.addHeader("cookie", cookie));
            return chain.proceed(builder.build());
        }
    }

    // On 401 it clears the login state and opens the login screen; on any other non-200 status,
    // including 201, it passes the response through; on 200 it merges Set-Cookie values into the
    // stored string.
    public class ReceivedCookiesInterceptor implements Interceptor {
        Context context;
        SharedPreferences sharedPreferences;

        public ReceivedCookiesInterceptor(Context context) {
            this.context = context;
            sharedPreferences = context.getSharedPreferences("cookie", Context.MODE_PRIVATE);
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            if (chain == null) {
                Log.d("http", "Receivedchain == null");
            }

            Response response = chain.proceed(chain.request());
            // The body is consumed here, so every return path hands back a copy from
            // createNewResponse.
            String bodyString = response.body().string();
            int statusCode = response.code();
            String api = response.request().url().toString();

            if (statusCode == 401) {
                // FLAG_ACTIVITY_NEW_TASK is required because the context is the Application, not
                // an Activity.
                Intent intent = new Intent(context, ZN_LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("exit", true);
                ContextCompat.startActivity(context, intent, null);
                SharedPreferences.Editor spEditor = sharedPreferences.edit();
                spEditor.remove("cookie");
                spEditor.apply();
                // Clears the saved user, calls reset and BwSDK's user-module logout, and still
                // returns the 401 response to the caller.
                ZN_Utils.clearZnUser(ZN_SharePrefrencesUtil.getLastLoginPhone());
                ZNApplication.getApplication().reset();
                BwSDK.getUserModule().logout();
                return createNewResponse(response, bodyString, statusCode);
            } else if (statusCode != 200) {
                return createNewResponse(response, bodyString, statusCode);
            }

            if (!response.headers("set-cookie").isEmpty()) {
                StringBuffer stringBuffer = new StringBuffer();
                // Stored pairs look like "a=1;b=2;"; String.split drops the trailing empty piece,
                // giving ["a=1", "b=2"], and the empty check avoids one blank entry for "".
                String[] cookieBefore = sharedPreferences.getString("cookie", "").equals("") ? new String[0] : sharedPreferences.getString("cookie", "").split(";");
                Map<String, String> cookiesMap = new HashMap<>();
                for (String item : cookieBefore) {
                    // A limit of 2 keeps any '=' inside the value, e.g. "t=x=y" gives key t and
                    // value x=y.
                    cookiesMap.put(item.split("=", 2)[0], item.split("=", 2)[1]);
                }

                Observable.fromIterable(response.headers("set-cookie"))
                        .map(new Function<String, String>() {
                            @SuppressLint("CheckResult")
                            @Override
                            public String apply(String s) throws Exception {
                                // Keeps only the name=value part before the first ';', dropping
                                // attributes such as Path.
                                return s.split(";")[0];
                            }
                        })
                        .subscribe(new Consumer<String>() {
                            @SuppressLint("CheckResult")
                            @Override
                            public void accept(String s) throws Exception {
                                // A new value replaces a stored one of the same name, e.g.
                                // "a=1;b=2;" plus "b=3; Path=/" saves a=1 and b=3 in HashMap
                                // order. If this throws, the error callback shows a toast and the
                                // completion block never runs, so nothing is saved.
                                cookiesMap.put(s.split("=", 2)[0], s.split("=", 2)[1]);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                ToastUtil.getInstance().showToast(context, "Cookie设置失败");
                            }
                        }, () -> {
                            for (String i : cookiesMap.keySet()) {
                                stringBuffer.append(i + "=" + cookiesMap.get(i) + ";");
                            }

                            SharedPreferences.Editor spEditor = sharedPreferences.edit();
                            spEditor.putString("cookie", stringBuffer.toString());
                            Log.d("http", "ReceivedCookiesInterceptor");
                            // commit writes synchronously, so the merged string is stored before
                            // the response returns.
                            spEditor.commit();
                        });
            }
            return createNewResponse(response, bodyString, statusCode);
        }
    }

    // Builds a TLS socket factory from a KeyStore-backed trust manager; on any exception it prints
    // the trace and returns the builder without the factory.
    private OkHttpClient.Builder getSBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();


        try {
            //创建证书工厂
            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            //创建key管理者
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) initializes an empty store, which must be loaded before
            // TrustManagerFactory.init reads it.
            keyStore.load(null);

            int index = 0;
            Integer.toString(index++);

            //创建ssl上下文
            SSLContext sslContext = SSLContext.getInstance("TLS");
            //创建信任管理者
            String algorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(algorithm);
            //初始化信任管理者
            trustManagerFactory.init(keyStore);
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());

            SSLSocketFactory factory = sslContext.getSocketFactory();

            builder.sslSocketFactory(factory);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return builder;
    }

    //使用系统默认的证书校验和主机名校验
    private OkHttpClient.Builder getUnSafeBuilder() {
        // Base builder for getRetrofit; its HttpLoggingInterceptor keeps the default level and
        // becomes the first application interceptor.
        return new OkHttpClient().newBuilder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(new HttpLoggingInterceptor());
    }
}
