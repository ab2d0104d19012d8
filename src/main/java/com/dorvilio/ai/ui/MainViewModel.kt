package com.dorvilio.ai.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.aleyn.mvvm.extend.getOrThrow
import com.dorvilio.ai.base.BaseEventModel
import com.dorvilio.ai.network.bean.ContentVersion
import com.dorvilio.ai.network.bean.TradeInfoData

/** The main screen's requests: the app version check and the user's credits and plan. */
class MainViewModel : BaseEventModel() {
    private val _contentVersion = MutableLiveData<ContentVersion>()
    val contentVersion: LiveData<ContentVersion> = _contentVersion

    private val _tradeInfoData = MutableLiveData<TradeInfoData>()
    val tradeInfoData: LiveData<TradeInfoData> = _tradeInfoData

    fun requestVersion() {
        launchGo({ _contentVersion.value = configRepository.requestVersion().getOrThrow() }, {}, isShowDialog = false)
    }

    fun requestTradeInfo() {
        launchGo({ _tradeInfoData.value = configRepository.requestTradeInfo().getOrThrow() }, {}, isShowDialog = false)
    }
}
