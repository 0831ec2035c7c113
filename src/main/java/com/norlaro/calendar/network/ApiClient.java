/*
 * Builds Retrofit services on demand and wraps four server calls as RxJava Observables, plus a
 * Gson-backed cache in LocalCache. Each fetch method turns a request bean into JSON or parameters,
 * builds a new OkHttpClient and Retrofit through createService with a request interceptor, and
 * calls one MainApi method, so nothing is reused between calls. The three forecast-host calls go
 * over http through DesRequestInterceptor, while the module-tree call goes over https through
 * SignInterceptor. readCache and writeCache share Gson's default mapping, so a value written under
 * a key reads back with the same class.
 */
package com.norlaro.calendar.network;

import com.norlaro.calendar.application.MainApplication;
import com.norlaro.calendar.data.LocalCache;
import com.norlaro.calendar.api.MainApi;
import com.norlaro.calendar.interceptor.DesRequestInterceptor;
import com.norlaro.calendar.interceptor.SignInterceptor;
import com.norlaro.calendar.common.bean.AlmanacDataRequestBean;
import com.norlaro.calendar.common.bean.AlmanacScopeRequestBean;
import com.norlaro.calendar.common.bean.CaiYunBean;
import com.norlaro.calendar.common.bean.DeviceE;
import com.norlaro.calendar.common.bean.ModuleTreeParamsBean;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Timeout -1 skips the override in buildRetrofit, leaving OkHttp's default timeouts.
     */
    private static Retrofit createService(String host, Interceptor dolineRequestInterceptor) {
        return buildRetrofit(host, dolineRequestInterceptor, -1);
    }

    private static Retrofit buildRetrofit(String host, Interceptor interceptor, int timeout) {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // With level NONE the logging interceptor stays in the chain but writes nothing.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Added first, the custom interceptor runs before the logging one and sees each request
        // before it.
        if (interceptor != null) {
            builder.addInterceptor(interceptor);
        }
        builder.addInterceptor(httpLoggingInterceptor);
        // Only a positive timeout applies, and then the same number of seconds to connect, read
        // and write; 0 or a negative value keeps the defaults.
        if (timeout > 0) {
            builder.connectTimeout(timeout, TimeUnit.SECONDS)
                    .readTimeout(timeout, TimeUnit.SECONDS)
                    .writeTimeout(timeout, TimeUnit.SECONDS);
        }
        OkHttpClient client = builder.build();
        // Dates use this pattern both ways, and null fields are written as JSON null rather than
        // dropped.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                .serializeNulls()
                .create();
        Retrofit.Builder builder1 = new Retrofit.Builder();
        builder1.client(client);
        // Retrofit requires the base URL to end in a slash, which every caller here appends.
        builder1.baseUrl(host);
        builder1.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        builder1.addConverterFactory(GsonConverterFactory.create(gson));
        return builder1.build();
    }

    /**
     * Emits the cached object once, or completes empty when parsing yields null or throws.
     */
    public static <T> Observable<T> readCache(String key, Class<T> clazz) {
        try {
            Gson gson = new Gson();
            LocalCache localCache = LocalCache.getInstance(MainApplication.getAppContext());
            String json = localCache.getString(key);
            T data = gson.fromJson(json, clazz);
            if (data != null) {
                return Observable.just(data);
            } else {
                return Observable.empty();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return Observable.empty();
        }
    }

    /**
     * Overwrites whatever the key held; null data is written as Gson's text null, which readCache
     * turns into an empty Observable.
     */
    public static <T> void writeCache(String key, T data) {
        Gson gson = new Gson();
        String json = gson.toJson(data);
        LocalCache localCache = LocalCache.getInstance(MainApplication.getAppContext());
        localCache.putString(key, json);
    }

    public static Observable<ResponseBody> fetchWeather(int seq, Double latitude, Double longitude) {
        // OkHttp encodes this String body as UTF-8 because the media type names no charset.
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json"),
                new Gson().toJson(CaiYunBean.createCaiYunBean(seq, latitude, longitude)));
        // The returned Observable is cold: Retrofit sends the request only when it is subscribed,
        // once per subscription.
        return createService("http://" + ApiConfig.host("forecast.example") + "/", new DesRequestInterceptor())
                .create(MainApi.class)
                .postIso1910005(requestBody);
    }

    public static Observable<ResponseBody> fetchAlmanacScope(String month) {
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json"),
                new Gson().toJson(AlmanacScopeRequestBean.Companion.createWithStartDate(month)));
        return createService("http://" + ApiConfig.host("forecast.example") + "/", new DesRequestInterceptor())
                .create(MainApi.class)
                .postIso1910001(requestBody);
    }

    public static Observable<ResponseBody> fetchAlmanacData(String month) {
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json"),
                new Gson().toJson(new AlmanacDataRequestBean(new DeviceE(), month)));
        return createService("http://" + ApiConfig.host("forecast.example") + "/", new DesRequestInterceptor())
                .create(MainApi.class)
                .postIso1910002(requestBody);
    }

    public static Observable<ResponseBody> fetchModuleTree(String moduleId) {
        ModuleTreeParamsBean paramsBean = new ModuleTreeParamsBean();
        paramsBean.moduleId = moduleId;
        // productId is fixed at 5 for every module-tree request; the bean goes to getModuleTree as
        // is, with no JSON body built here.
        paramsBean.productId = 5;
        return createService("https://" + ApiConfig.host("modules.example") + "/", new SignInterceptor())
                .create(MainApi.class)
                .getModuleTree(paramsBean);
    }
}
