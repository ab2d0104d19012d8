/*
 * Asks the config repository for the single key dorvilio_ad_android, stores each returned pair
 * whose trimmed key and value are both non-empty, then has AdAppConfig parse and apply the stored
 * ad config. Observers of adConfigQueryComplete get true after that apply step, or false from the
 * failure block passed to launchGo.
 */
package com.dorvilio.ai.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.aleyn.mvvm.extend.getOrThrow
import com.dorvilio.ai.network.bean.QueryConfigPara
import com.dorvilio.ai.util.AdAppConfig
import com.dorvilio.ai.util.AppConfig

/**
 * 查询广告配置 `dorvilio_ad_android`。
 */
class ConfigQueryViewModel(application: Application) : BaseConfigQueryViewModel(application) {

    /**
     * 广告配置查询完成事件（true 成功，false 失败）。
     */
    private val _adConfigQueryComplete = MutableLiveData<Boolean>()
    val adConfigQueryComplete: LiveData<Boolean> = _adConfigQueryComplete

    /**
     * 查询广告配置，保存非空的键值对并应用
     */
    override fun queryAdConfig() {
        launchGo({
            val adKey = "dorvilio_ad_android"
            val configPara = QueryConfigPara()
            configPara.ckeys = arrayListOf(adKey)
            val list = configRepository.queryConfig(configPara)
            // getOrThrow throws on a failed result before any pair is saved or applied; blank
            // entries are skipped, so a cvalue of "  " trims to empty and is not stored.
            list.getOrThrow().forEach { config ->
                val key = config.ckey?.trim().orEmpty()
                val value = config.cvalue?.trim().orEmpty()
                if (key.isNotEmpty() && value.isNotEmpty()) {
                    AppConfig.saveDynamicConfig(key, value)
                }
            }
            // 解析并应用广告配置
            AdAppConfig.parseAndApplyDorvilioAdConfig()
            // postValue may run off the main thread; if several posts land before it is delivered,
            // observers see only the last.
            _adConfigQueryComplete.postValue(true)
        }, {
            _adConfigQueryComplete.postValue(false)
        })
    }
}
