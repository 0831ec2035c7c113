/*
 * Declares Retrofit POST endpoints for the main service, and each call returns an RxJava
 * Observable that emits the raw, undecoded response body.
 */
package com.norlaro.calendar.api

import com.norlaro.calendar.common.bean.ModuleTreeParamsBean
import io.reactivex.Observable
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.POST

interface MainApi {

    @POST("ISO1910005")
    fun postIso1910005(@retrofit2.http.Body body: RequestBody): Observable<ResponseBody>

    @POST("ISO1910001")
    fun postIso1910001(@retrofit2.http.Body body: RequestBody): Observable<ResponseBody>

    @POST("ISO1910002")
    fun postIso1910002(@retrofit2.http.Body body: RequestBody): Observable<ResponseBody>

    /**
     * Unlike the other three calls, this one takes a typed bean as its body, so the Retrofit
     * instance needs a converter that can serialize ModuleTreeParamsBean.
     */
    @POST("api/v1/module/getModuleTree")
    fun getModuleTree(@retrofit2.http.Body body: ModuleTreeParamsBean): Observable<ResponseBody>
}
