/*
 * Loads the subscription product list, creates orders and checks order status through a pay
 * strategy picked by each product's payType. Each result is published through its own StateFlow,
 * which starts at Result.Idle and then holds Success or Error. Product loading falls back to the
 * product JSON bundled in the assets when the remote list comes back empty or the query throws.
 * The work, the onEach and catch steps and so the state writes all run on Dispatchers.IO, because
 * flowOn sits below them.
 */
package com.norlaro.calendar.ui.subscribe.fragment

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norlaro.calendar.application.MainApplication
import com.norlaro.calendar.base.Result
import com.norlaro.calendar.common.util.FirstRunUtils
import com.norlaro.calendar.libs.subscribe.bean.AliSUBResponse
import com.norlaro.calendar.libs.subscribe.bean.AliSubProduct
import com.norlaro.calendar.libs.subscribe.bean.BaseProduct
import com.norlaro.calendar.libs.subscribe.bean.CheckResult
import com.norlaro.calendar.libs.subscribe.bean.Data2ProductList
import com.norlaro.calendar.libs.subscribe.bean.PreSubResult
import com.norlaro.calendar.libs.subscribe.bean.SubscribeUIConfig
import com.norlaro.calendar.libs.subscribe.bean.WechatProduct
import com.norlaro.calendar.libs.subscribe.bean.WechatSUBResponse
import com.norlaro.calendar.libs.subscribe.pay.PayStrategyFactory
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

open class SubViewModel : ViewModel() {

    companion object {
        fun loadAliProducts(context: Context): String {
            return readAsset(context, "subscribe/products_ali")
        }

        fun loadWechatProducts(context: Context): String {
            return readAsset(context, "subscribe/products_wechat")
        }

        /**
         * Reads the whole asset as text; on any exception it prints the trace and returns "{}"
         * instead, so a failed read never yields an empty string.
         */
        private fun readAsset(context: Context, fileName: String): String {
            return try {
                context.assets.open(fileName).bufferedReader().use { it.readText() }
            } catch (e: Exception) {
                e.printStackTrace()
                "{}"
            }
        }
    }

    /**
     * Stays Idle until subProductList publishes; every later call overwrites the value with its
     * own Success or Error.
     */
    private val _productList: MutableStateFlow<Result<List<BaseProduct>>> =
        MutableStateFlow(Result.Idle)
    val productList = _productList.asStateFlow()

    private val _preSubFlow = MutableStateFlow<Result<PreSubResult>>(Result.Idle)
    val preSubFlow = _preSubFlow.asStateFlow()

    private val _checkFlow = MutableStateFlow<Result<CheckResult>>(Result.Idle)
    val checkFlow = _checkFlow.asStateFlow()

    /**
     * The strategy comes from product.payType and is asked about tran_id. Any exception it throws
     * is stored as Error with the throwable's toString(). Each call launches its own coroutine, so
     * when calls overlap, whichever finishes last sets checkFlow.
     */
    fun checkOrderStatus(product: BaseProduct, tran_id: String) {
        viewModelScope.launch {
            flow {
                val res =
                    PayStrategyFactory.createStrategy(product.payType)
                        .queryOrderState(tran_id)
                emit(res)
            }.onEach {
                _checkFlow.value = Result.Success(it)
            }.catch {
                _checkFlow.value = Result.Error(it.toString())
            }.flowOn(Dispatchers.IO).collect()
        }
    }

    /**
     * Works like checkOrderStatus, but createOrder receives the whole product, and the outcome
     * goes to preSubFlow.
     */
    fun preSub(product: BaseProduct) {
        viewModelScope.launch {
            flow {
                val result =
                    PayStrategyFactory.createStrategy(product.payType)
                        .createOrder(product)
                emit(result)
            }.onEach {
                _preSubFlow.value = Result.Success(it)
            }.catch {
                _preSubFlow.value = Result.Error(it.toString())
            }.flowOn(Dispatchers.IO).collect()
        }
    }

    fun setFirstStartApp(context: Context) {
        // The Deferred from async is discarded, so nothing waits for recordTodayStart or reads its
        // result.
        viewModelScope.async {
            FirstRunUtils.recordTodayStart(context)
        }
    }

    fun subProductList(style: SubscribeUIConfig.Style) {
        viewModelScope.launch {
            flow {
                var list = arrayListOf<BaseProduct>()
                // Only the first sku's payType chooses the strategy. An empty skus list throws
                // inside the flow block, so it reaches the catch below and ends in the asset
                // fallback.
                val res = PayStrategyFactory.createStrategy(style.skus[0].payType).queryProducts()
                val response = res.response
                // The response's runtime type picks the parser. A response of any other type emits
                // an empty list as Success.
                if (response is AliSUBResponse) {
                    // The cast is unchecked, so a mismatched element type only fails later, where
                    // an element is read as AliSubProduct.
                    if (response.data != null) list.addAll(response.data as List<AliSubProduct>)
                    if (list.isEmpty()) {
                        val str = loadAliProducts(MainApplication.appContext)
                        if (str.isNotEmpty()) {
                            val type = object : TypeToken<List<AliSubProduct>>() {}.type
                            val fromJson = Gson().fromJson<List<AliSubProduct>>(str, type)
                            list.addAll(fromJson)
                        }
                    }
                } else if (response is WechatSUBResponse) {
                    // WeChat data arrives wrapped in Data2ProductList, and only its list field is
                    // kept.
                    if (response.data != null) list.addAll((response.data as Data2ProductList).list)
                    // Assets are read only when the remote query gave no products. For example, a
                    // null or empty data falls through to the bundled JSON.
                    if (list.isEmpty()) {
                        val str = loadWechatProducts(MainApplication.appContext)
                        if (str.isNotEmpty()) {
                            val type = object : TypeToken<List<WechatProduct>>() {}.type
                            val fromJson = Gson().fromJson<List<WechatProduct>>(str, type)
                            list.addAll(fromJson)
                        }
                    }
                }
                emit(list)

            }.onEach {
                _productList.value = Result.Success(it)
            }.catch {

                // Fall back to the product lists bundled in the assets
                flow {
                    // Reached after any upstream failure (strategy, query, cast or Gson). The
                    // WeChat assets and then the Ali assets go into one list, whatever payType was
                    // asked for.
                    val list = arrayListOf<BaseProduct>()
                    val str = loadWechatProducts(MainApplication.appContext)

                    if (str.isNotEmpty()) {
                        val type = object : TypeToken<List<WechatProduct>>() {}.type
                        val fromJson = Gson().fromJson<List<WechatProduct>>(str, type)
                        list.addAll(fromJson)
                    }

                    val strAli = loadAliProducts(MainApplication.appContext)
                    if (strAli.isNotEmpty()) {
                        val type = object : TypeToken<List<AliSubProduct>>() {}.type
                        val fromJson = Gson().fromJson<List<AliSubProduct>>(strAli, type)
                        list.addAll(fromJson)
                    }

                    emit(list)
                }.onEach {
                    _productList.value = Result.Success(it)
                }.catch {
                    // Reached only if reading or parsing the assets fails too; the Error then
                    // carries an empty message.
                    _productList.value = Result.Error("")
                }.flowOn(Dispatchers.IO).collect()

            }.flowOn(Dispatchers.IO).collect()

        }
    }
}
