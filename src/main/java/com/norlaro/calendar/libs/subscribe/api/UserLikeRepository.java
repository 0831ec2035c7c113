/*
 * Supplies a module-tree JSON string for the fixed id "-1", preferring the copy held in LocalCache
 * over a network fetch. getUserLikeList concatenates the local and remote sources and keeps only
 * the first item emitted. Because of that, the remote request is subscribed only when the cache
 * yields nothing. A remote response with error_code 0 is written back to the cache under the same
 * key, so later calls stop at the local source.
 */
package com.norlaro.calendar.libs.subscribe.api;

import android.text.TextUtils;

import com.norlaro.calendar.application.MainApplication;
import com.norlaro.calendar.log.LogKt;
import com.norlaro.calendar.data.LocalCache;
import com.norlaro.calendar.network.ApiClient;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLikeRepository {
    private static final String TAG = "e";

    private UserLikeRepository() {
    }

    public static UserLikeRepository getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private Observable<String> getLocalUserLikeList() {
        LogKt.logInfo(TAG, "UserLikeResponseBean getLocalUserLikeList ");
        // The cache is read when this method runs, which happens when getUserLikeList is called,
        // not when its result is subscribed.
        String moduleTreeJson = (String) LocalCache.getInstance(MainApplication.getAppContext()).getAsObject(String.valueOf("-1"));
        if (TextUtils.isEmpty(moduleTreeJson)) {
            return Observable.empty();
        } else {
            return Observable.just(moduleTreeJson).filter(result -> !result.isEmpty());
        }
    }

    private Observable<String> getRemoteUserLikeList() {
        LogKt.logInfo(TAG, "UserLikeResponseBean getLocalUserLikeList ");
        return ApiClient.fetchModuleTree("-1")
                .map(new Function<ResponseBody, String>() {
                    @Override
                    public String apply(ResponseBody result) throws JSONException, IOException {
                        // Any error_code other than 0 is mapped to an empty string rather than an
                        // error, so the stream still emits one item. A missing field reads as 0
                        // through optInt and counts as success.
                        String moduleTreeJson = result.string();
                        JSONObject obj = new JSONObject(moduleTreeJson);
                        int errorCode = obj.optInt("error_code");
                        if (errorCode == 0) {
                            return moduleTreeJson;
                        } else {
                            return "";
                        }
                    }
                })
                .doOnNext(result -> {
                    if (!result.isEmpty()) {
                        // 取到结果后，缓存到本地
                        LocalCache.getInstance(MainApplication.getAppContext()).put(String.valueOf("-1"), result);
                    }
                });
    }

    public Observable<String> getUserLikeList() {
        LogKt.logInfo(TAG, "UserLikeRepository getUserLikeList ");
        // concat subscribes to the remote source only after the local one completes empty. If that
        // remote call then fails, its error reaches the subscriber, while a non-zero error_code
        // arrives as an empty-string result.
        return Observable.concat(getLocalUserLikeList(), getRemoteUserLikeList()).firstOrError().toObservable();
    }

    /**
     * The holder class is initialized on the first getInstance call, which creates the instance
     * lazily through class initialization without explicit locking.
     */
    private static final class SingletonHolder {
        static final UserLikeRepository INSTANCE = new UserLikeRepository();
    }
}
