/*
 * Builds a debug screen for choosing one of three backend base URLs supplied by a subclass. It
 * also shows the device, user and push-token identifiers for copying and toggles packet capture.
 * initView calls getEnvironments and maps the first three entries, in order, to the dev, pre and
 * product radio buttons. getCurrentEnvironmentInfo calls it again to label the saved URL. Picking
 * a different URL clears MMKV storage, saves the URL through AppConfig, then calls restartApp,
 * which relaunches the launcher activity and ends the process.
 */
package com.dorvilio.ai.ui.test

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.aleyn.mvvm.base.BaseVMActivity
import com.aleyn.mvvm.base.BaseViewModel
import com.veltatix.base.router.RouterManager
import com.veltatix.base.utils.ToastUtils
import com.veltatix.base.utils.VivaLog
import com.dorvilio.ai.common.Constant
import com.dorvilio.ai.databinding.ActivitySwitchEnvBinding
import com.dorvilio.ai.util.AppConfig
import com.dorvilio.ai.util.DeviceUtils
import com.dorvilio.ai.util.SPManager
import com.dorvilio.ai.util.clickWithTrigger
import com.dorvilio.ai.util.copyTextToClipboard

/**
 * 环境切换基类
 *
 * 功能：
 * 1. 显示环境选择界面
 * 2. 支持环境切换和应用重启
 * 3. 显示设备ID和用户ID
 * 4. 显示当前环境信息
 *
 * 使用方法：
 * 1. 继承此类
 * 2. 实现 getEnvironments() 提供环境列表
 */
abstract class BaseSwitchEnvActivity :
    BaseVMActivity<BaseViewModel, ActivitySwitchEnvBinding>() {

    // 环境选项配置
    data class EnvInfo(val url: String, val name: String) {
        /**
         * Name and URL on two lines; used as the current-environment label when the saved URL
         * matches an entry.
         */
        val displayName: String
            get() = "$name\n$url"
    }

    // 抽象方法：获取环境列表，由子类实现
    abstract fun getEnvironments(): List<EnvInfo>

    override val bindingInflater: (LayoutInflater) -> ActivitySwitchEnvBinding
        get() = ActivitySwitchEnvBinding::inflate

    /**
     * The view model is a plain BaseViewModel from this activity's default factory.
     */
    override val viewModelCreator: () -> BaseViewModel
        get() = {
            ViewModelProvider(this, defaultViewModelProviderFactory).get(BaseViewModel::class.java)
        }

    override fun initView(savedInstanceState: Bundle?) {
        // 设置标题
        mBinding.tvTitle.text = "环境切换"

        val environments = getEnvironments()
        // With fewer than three entries only the title is set: no IDs are shown and no listener,
        // including the back button's, is attached.
        if (environments.size < 3) return

        // Only indices 0 to 2 become buttons; later entries can still match in
        // getCurrentEnvironmentInfo's lookup.
        val devEnv = environments[0]
        val preEnv = environments[1]
        val productEnv = environments[2]

        // 设置按钮文本
        mBinding.rbDevViva.text = devEnv.name
        mBinding.rbPreViva.text = preEnv.name
        mBinding.rbProductViva.text = productEnv.name

        // 设置设备ID
        val deviceId = DeviceUtils.getAndroidId()
        mBinding.tvDeviceId.text = deviceId
        mBinding.btnCopyDeviceId.clickWithTrigger {
            copyTextToClipboard(deviceId, "Device ID")
        }

        // 设置用户ID
        val loginData = AppConfig.loginData
        // The copy handler below compares against this same placeholder literal, so the
        // placeholder itself is never copied.
        val userId = loginData?.id ?: "未登录"
        mBinding.tvUserId.text = userId
        mBinding.btnCopyUserId.clickWithTrigger {
            if (userId != "未登录") {
                copyTextToClipboard(userId, "User ID")
            }
        }

        // 特定渠道下显示 Firebase Token
        if (Constant.isFlavorDorvilio) {
            val fcmToken = AppConfig.firebaseToken
            mBinding.tvFcmTokenLabel.visibility = View.VISIBLE
            mBinding.layoutFcmToken.visibility = View.VISIBLE
            // An empty token shows a placeholder and its copy button does nothing.
            mBinding.tvFcmToken.text = fcmToken.ifEmpty { "未获取" }
            mBinding.btnCopyFcmToken.clickWithTrigger {
                if (fcmToken.isNotEmpty()) {
                    copyTextToClipboard(fcmToken, "FCM Token")
                }
            }
        }

        // The saved base URL drives both the label and which button starts checked.
        val currentEnv = AppConfig.customBaseUrl
        mBinding.tvCurrentEnv.text = getCurrentEnvironmentInfo(currentEnv)

        // Holds the URL checked at startup so the listener can ignore picking it again; stays null
        // when no branch matches.
        var selectedEnvUrl: String? = null

        // 根据当前环境选中对应的 RadioButton，未匹配时按默认地址选中
        if (currentEnv == devEnv.url) {
            // These branches run before the group listener is attached below, so checking a button
            // here does not save or restart.
            mBinding.rbDevViva.isChecked = true
            selectedEnvUrl = devEnv.url
        } else if (currentEnv == preEnv.url) {
            mBinding.rbPreViva.isChecked = true
            selectedEnvUrl = preEnv.url
        } else if (currentEnv == productEnv.url) {
            mBinding.rbProductViva.isChecked = true
            selectedEnvUrl = productEnv.url
        } else if ("https://app.example/" == devEnv.url) {
            mBinding.rbDevViva.isChecked = true
            selectedEnvUrl = devEnv.url
        } else if ("https://app.example/" == preEnv.url) {
            mBinding.rbPreViva.isChecked = true
            selectedEnvUrl = preEnv.url
        } else if ("https://app.example/" == productEnv.url) {
            mBinding.rbProductViva.isChecked = true
            selectedEnvUrl = productEnv.url
        }

        // 设置 RadioButton 点击监听
        mBinding.rgEnvironment.setOnCheckedChangeListener { _, checkedId ->
            var newEnvUrl: String? = null

            // Any other id, such as -1 when the group is cleared, leaves newEnvUrl null and
            // nothing happens.
            when (checkedId) {
                mBinding.rbDevViva.id -> newEnvUrl = devEnv.url
                mBinding.rbPreViva.id -> newEnvUrl = preEnv.url
                mBinding.rbProductViva.id -> newEnvUrl = productEnv.url
            }

            // Clear, save, restart, in that order. The new URL is stored before the process ends,
            // so it is read on next launch.
            newEnvUrl?.let { url ->
                if (url != selectedEnvUrl) {
                    // 环境改变时清理旧环境的缓存数据
                    clearOldEnvironmentData()

                    AppConfig.saveCustomBaseUrl(url)

                    // 重启应用
                    restartApp()
                }
            }
        }

        // 设置抓包开关初始状态
        mBinding.switchPacketCapture.isChecked = AppConfig.isAllowPacketCapture

        // 设置抓包开关监听
        mBinding.switchPacketCapture.setOnCheckedChangeListener { _, isChecked ->
            // 保存设置
            AppConfig.saveAllowPacketCapture(isChecked)

            // 显示提示
            if (isChecked) {
                // Only the flag is saved here; the process is not restarted.
                ToastUtils.make().show("已开启抓包，重启应用后生效")
            } else {
                ToastUtils.make().show("已关闭抓包，重启应用后生效")
            }
        }

        // 设置返回按钮点击事件
        mBinding.imgBack.clickWithTrigger {
            finish()
        }

        // 设置测试按钮点击事件
        mBinding.btnTestWebView.clickWithTrigger {
            // Opens a fixed in-app route string through RouterManager.
            RouterManager.navigate(
                this@BaseSwitchEnvActivity,
                "dorvilio://page/contentPlay?content_ids=20266&bundle_key_select_id=20266&bundle_key_from=history&from=push"
            )
        }
    }

    /**
     * 清理旧环境的MMKV数据
     */
    private fun clearOldEnvironmentData() {
        // A failure while clearing is caught and logged, so the switch still goes on to save and
        // restart.
        try {
            // 清理MMKV
            SPManager.clearAllMMKV()

            // Logged only when VivaLog's level is DEBUG or lower.
            if (VivaLog.getLogLevel() <= Log.DEBUG) Log.d("BaseSwitchEnvActivity", "clearOldEnvironmentData: [缓存] 旧环境数据已清理")

        } catch (e: Exception) {
            e.printStackTrace()
            if (VivaLog.getLogLevel() <= Log.DEBUG) Log.d("BaseSwitchEnvActivity", "clearOldEnvironmentData: [缓存] 清理历史缓存失败 - ${e.message}")
        }
    }

    /**
     * 获取当前环境信息
     */
    private fun getCurrentEnvironmentInfo(url: String): String {
        val environments = getEnvironments()
        // Needs an exact string match, trailing slash included. Otherwise it returns the
        // unknown-environment text followed by the raw URL.
        return environments.find { it.url == url }?.displayName ?: "未知环境\n$url"
    }

    /**
     * 重启应用
     */
    private fun restartApp() {
        try {
            // This can be null; then no activity is started, but the activity still finishes and
            // the process still ends.
            val intent = packageManager.getLaunchIntentForPackage(packageName)
            intent?.apply {
                // NEW_TASK with CLEAR_TASK discards the existing task, so the launch activity
                // starts in a fresh one.
                addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP)
                addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(this)
            }

            // 确保当前Activity结束
            finish()

            // 结束当前进程
            android.os.Process.killProcess(android.os.Process.myPid())
            System.exit(0)

        } catch (e: Exception) {
            // On any exception only this activity is finished; the process keeps running.
            e.printStackTrace()
            // 如果重启失败，至少确保当前Activity结束
            finish()
        }
    }
}
