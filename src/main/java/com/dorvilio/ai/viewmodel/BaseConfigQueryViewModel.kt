/*
 * Asks the config repository for the keys in CONFIG_KEYS, stores each returned trimmed key and
 * value in AppConfig's dynamic config, and copies the start process value under the splash-to-main
 * key in SPManager. The stored credit gift value is then parsed from a JSON array into
 * creditGiftConfig, and configQueryComplete gets true, or false on the error path.
 * requestUploadToken saves a fetched upload token and ignores any failure.
 */
package com.dorvilio.ai.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.aleyn.mvvm.extend.getOrThrow
import com.aleyn.mvvm.base.launchGo
import com.aleyn.mvvm.network.ResponseThrowable
import com.dorvilio.ai.network.InjectorUtil
import com.dorvilio.ai.network.bean.CreditGiftConfig
import com.dorvilio.ai.network.bean.QueryConfigPara
import com.dorvilio.ai.util.AppConfig
import com.dorvilio.ai.util.DynamicConfigManager
import com.dorvilio.ai.util.SPManager
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope

/**
 * App-wide configs from the server: every key in [CONFIG_KEYS] is stored with
 * AppConfig.saveDynamicConfig, the credit gift config is published, and [configQueryComplete]
 * tells when the query has ended (true) or failed (false).
 */
abstract class BaseConfigQueryViewModel(application: Application) : AndroidViewModel(application) {
    companion object {
        const val KEY_CREDIT_GIFT = "credit_gift_config"
        const val KEY_STRAT_PROCESS = "dorvilio_strat_process"
        private val CONFIG_KEYS = arrayListOf(KEY_CREDIT_GIFT, KEY_STRAT_PROCESS)
    }

    val configRepository get() = InjectorUtil.getConfigRepository()

    private val _configQueryComplete = MutableLiveData<Boolean>()
    val configQueryComplete: LiveData<Boolean> = _configQueryComplete

    val creditGiftConfig = MutableLiveData<List<CreditGiftConfig>?>()

    abstract fun queryAdConfig()

    fun fetchAllConfig() {
        launchGo({
            val para = QueryConfigPara().apply { ckeys = CONFIG_KEYS }
            configRepository.queryConfig(para).getOrThrow().forEach { config ->
                val key = config.ckey?.trim().orEmpty()
                val value = config.cvalue?.trim().orEmpty()
                // A key that trims to empty is not saved; a missing value is saved as an empty
                // string.
                if (key.isNotEmpty()) AppConfig.saveDynamicConfig(key, value)
                if (key == KEY_STRAT_PROCESS) SPManager.viva.encode(DynamicConfigManager.KEY_SPLASH_TO_MAIN, value)
            }
            // Read back through AppConfig rather than from the response; an empty result posts
            // null instead of being parsed.
            creditGiftConfig.postValue(AppConfig.getDynamicConfig(KEY_CREDIT_GIFT, "").takeIf { it.isNotEmpty() }
                ?.let { Gson().fromJson(it, Array<CreditGiftConfig>::class.java).toList() })
            // postValue can be called from any thread, unlike setValue.
            _configQueryComplete.postValue(true)
        }, {
            _configQueryComplete.postValue(false)
        })
    }

    /** Fetches a token for uploads and keeps it until it expires. */
    fun requestUploadToken() {
        launchGo({
            // The error handler is empty, so a failure leaves the stored token as it was.
            SPManager.saveUploadToken(configRepository.getUploadToken().getOrThrow())
        }, {})
    }

    /**
     * Runs the library's launchGo on viewModelScope, so the work is cancelled when the view model
     * is cleared.
     */
    protected fun launchGo(block: suspend CoroutineScope.() -> Unit, error: suspend CoroutineScope.(ResponseThrowable) -> Unit) {
        viewModelScope.launchGo(block, error)
    }
}
