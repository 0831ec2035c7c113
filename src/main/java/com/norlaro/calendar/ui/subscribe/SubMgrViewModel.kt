/*
 * Exposes subscription state to the UI as two read-only StateFlows of Result, each starting at
 * Idle. cancelAutoSub sends a cancel payload built from two transaction ids and publishes the
 * returned flag. validSubscription loads VIP info and publishes either the info or an error. Both
 * launch in viewModelScope, so their work ends when the view model is cleared.
 */
package com.norlaro.calendar.ui.subscribe

import android.annotation.SuppressLint
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norlaro.calendar.base.Result
import com.norlaro.calendar.common.bean.SUBPayload
import com.norlaro.calendar.libs.subscribe.VipManager
import com.norlaro.calendar.libs.subscribe.api.AliSubscribeApi
import com.norlaro.calendar.libs.subscribe.bean.VipInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class SubMgrViewModel : ViewModel() {

    /**
     * Created on first use, so only cancelAutoSub builds the API object.
     */
    private val repository: AliSubscribeApi by lazy { AliSubscribeApi() }

    private val _vipInfoFlow = MutableStateFlow<Result<VipInfo>>(Result.Idle)
    val vipInfoFlow: StateFlow<Result<VipInfo>> = _vipInfoFlow.asStateFlow()

    private val _cancelResultFlow = MutableStateFlow<Result<Boolean>>(Result.Idle)
    val cancelResultFlow: StateFlow<Result<Boolean>> = _cancelResultFlow.asStateFlow()

    /**
     * 取消自动续费
     */
    fun cancelAutoSub(tran_id: String, curTranId: String) {
        viewModelScope.launch {
            // The request runs once, when this line executes; a null data field is published as
            // false.
            val flow = flowOf(repository.checkSubscription(SUBPayload.createCancelAutoSubPayload(tran_id, curTranId)))
            flow.catch {
                _cancelResultFlow.value = Result.Error(it.toString())
            }.collect { r ->
                _cancelResultFlow.value = Result.Success(r.data ?: false)
            }
        }
    }

    @SuppressLint("CheckResult")
    fun validSubscription() {
        viewModelScope.launch {
            // The empty collect only drives the flow, and onEach does the publishing. Both onEach
            // and loadVipInfo sit above flowOn, so they run on IO. A null result and a thrown
            // exception publish the same error.
            flow { emit(VipManager.loadVipInfo()) }
                .onEach { info ->
                    if (info != null) {
                        _vipInfoFlow.value = Result.Success(info)
                    } else {
                        _vipInfoFlow.value = Result.Error("没有vip 信息")
                    }
                }
                .catch { _vipInfoFlow.value = Result.Error("没有vip 信息") }
                .flowOn(Dispatchers.IO)
                .collect()
        }
    }

}
