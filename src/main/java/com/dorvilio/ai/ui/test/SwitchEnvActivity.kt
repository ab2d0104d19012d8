/*
 * Concrete environment screen that gives the base class its three environments and adds ad-testing
 * tools. The environments are listed in the dev, pre, product order the base class expects. After
 * the base setup, one button requests a rewarded ad, whose load callbacks show and hide the
 * loading view. Tapping the interstitial debug text view fills that same view with a report on the
 * back-home interstitial position: its config, last dismiss time, recorded count, eligibility,
 * click counter and the interstitial manager's state.
 */
package com.dorvilio.ai.ui.test

import android.os.Bundle
import android.util.Log
import android.widget.TextView
import com.veltatix.base.utils.VivaLog
import com.dorvilio.ads.AdConfigManager
import com.dorvilio.ads.enum_.AdPositionType
import com.dorvilio.ads.intersitial.InterstitialAdManager
import com.dorvilio.ads.rewarded.RewardedAdManager
import com.dorvilio.ai.util.SpUtil
import com.dorvilio.ai.util.ad.InterstitialAdChecker
import com.dorvilio.ai.util.clickWithTrigger
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 环境切换Activity
 *
 * 提供环境切换功能和开发者测试工具
 */
class SwitchEnvActivity : BaseSwitchEnvActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        // Runs first so the base bindings and environment radio group are set before the ad
        // buttons are wired.
        super.initView(savedInstanceState)

        // 激励广告测试按钮点击事件
        mBinding.btnTestRewardedAd.clickWithTrigger {
            testRewardedAd()
            // After requesting the rewarded ad, this logs the TEMPLATE_INTERSTITIAL position's
            // config.
            val config = AdConfigManager.getPositionConfigByType(AdPositionType.TEMPLATE_INTERSTITIAL.type)
            if (VivaLog.getLogLevel() <= Log.DEBUG) Log.d("SwitchEnvActivity", "广告位配置: $config")
        }

        // 插屏广告调试信息按钮
        mBinding.tvInterstitialAdDebugInfo.clickWithTrigger {
            // The text view is both the tap target and where the report is written.
            val type = AdPositionType.BACK_HOME_INTERSTITIAL
            val debugInfoTextView = mBinding.tvInterstitialAdDebugInfo
            showInterstitialAdDebugInfo(type, debugInfoTextView)
        }
    }

    override fun getEnvironments(): List<BaseSwitchEnvActivity.EnvInfo> {
        // Index order matters: 0 is dev, 1 pre, 2 product. The third URL equals the literal the
        // base class falls back to when the saved URL matches none.
        return listOf(
            BaseSwitchEnvActivity.EnvInfo("https://dev.app.example/", "开发环境 (devViva)"),
            BaseSwitchEnvActivity.EnvInfo("https://pre.app.example/", "预发布环境 (preViva)"),
            BaseSwitchEnvActivity.EnvInfo("https://app.example/", "生产环境 (productViva)"),
        )
    }

    private fun testRewardedAd() {
        // Going by their logs, the lambdas handle the reward, the revenue, an error, load start
        // and load end. The last two show and dismiss the loading view.
        val success = RewardedAdManager.getInstance().showRewardedAd(
            this,
            RewardedAdManager.getRewardAdUnitId(),
            mapOf("ad_position" to "reward_credits"),
            {
                if (VivaLog.getLogLevel() <= Log.DEBUG) Log.d("SwitchEnvActivity", "测试激励广告奖励回调")
            },
            { paidInfo ->
                if (VivaLog.getLogLevel() <= Log.DEBUG) Log.d("SwitchEnvActivity", "测试激励广告收益回调")
            },
            { errorMessage ->
                if (VivaLog.getLogLevel() <= Log.ERROR) Log.e("SwitchEnvActivity", "Ad load failed: $errorMessage")
            },
            {
                showLoading()
                if (VivaLog.getLogLevel() <= Log.DEBUG) Log.d("SwitchEnvActivity", "测试激励广告开始加载")
            },
            {
                dismissLoading()
                if (VivaLog.getLogLevel() <= Log.DEBUG) Log.d("SwitchEnvActivity", "测试激励广告加载结束")
            }
        )

        // 展示失败时记录日志
        if (!success) {
            if (VivaLog.getLogLevel() <= Log.DEBUG) Log.d("SwitchEnvActivity", "无法展示激励广告")
        }
    }

    /**
     * 显示插屏广告调试信息
     */
    private fun showInterstitialAdDebugInfo(type: AdPositionType, debugInfoTextView: TextView) {
        val typeString = type.type
        val debugInfoBuilder = StringBuilder()

        // If the lookup fails, the error lambda writes its own header and error into the view.
        // When adConfig is null the function then returns, leaving that text, or the old text if
        // the lambda did not run.
        val adConfig = AdConfigManager.getPositionConfig(
            type,
        ) { error ->
            // 异常情况
            debugInfoBuilder.append("插屏广告调试信息:$typeString \n")
            debugInfoBuilder.append(
                "插屏广告获取配置失败：\n$error"
            )
            debugInfoTextView.text = debugInfoBuilder.toString()
        }

        adConfig ?: return

        debugInfoBuilder.append("插屏广告调试信息:$typeString \n")
        // 0. 打印广告位配置
        debugInfoBuilder.append("广告位配置: ")
        // Any null field shows the not-set placeholder; the interval is labelled in seconds and
        // the limit in times.
        debugInfoBuilder.append("  - 广告位ID: ${adConfig.ad_position_id ?: "未设置"}\n")
        debugInfoBuilder.append("  - 广告位类型: ${adConfig.ad_position_type ?: "未设置"}\n")
        debugInfoBuilder.append("  - 开关状态: ${if (adConfig.ad_enable) "开启" else "关闭"}\n")
        debugInfoBuilder.append("  - 冷却间隔: ${adConfig.ad_interval ?: "未设置"}秒\n")
        debugInfoBuilder.append("  - 每日上限: ${adConfig.ad_limit ?: "未设置"}次\n")
        debugInfoBuilder.append("  - 点击非触发次数: ${adConfig.ad_click_non_trigger_count ?: "未设置"}\n")

        // 1. 上次展示时间
        val lastTime = SpUtil.getLastTimeDismissInterstitialAd()
        debugInfoBuilder.append("上次展示时间: ")
        // Zero means no time was recorded. Otherwise the value is treated as epoch milliseconds
        // and formatted in the default locale.
        if (lastTime == 0L) {
            debugInfoBuilder.append("从未展示\n")
        } else {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            debugInfoBuilder.append("${sdf.format(Date(lastTime))}\n")
        }

        // 2. 已记录展示次数
        val todayShowCount = SpUtil.getDayTimesShowInterstitialAd(typeString)
        debugInfoBuilder.append("已记录展示次数: $todayShowCount 次\n")

        // 3. 是否可展示
        val canShow = InterstitialAdChecker.checkAdEnable(adConfig, true)
        debugInfoBuilder.append("是否可展示: ${if (canShow) "是" else "否"}\n")

        val currentClickCount = SpUtil.getAdClickNonTriggerCount(typeString)
        debugInfoBuilder.append("已记录点击非触发次数: ${currentClickCount}\n")

        // 3.5 广告管理器状态
        val adManager = InterstitialAdManager.getInstance(this)
        val isLoading = adManager.isLoading()
        val cacheCount = adManager.cacheCount()
        val lastErrorInfo = adManager.lastErrorInfo
        debugInfoBuilder.append("广告管理器状态:\n")
        debugInfoBuilder.append("  - 是否加载中: ${if (isLoading) "是" else "否"}\n")
        debugInfoBuilder.append("  - 缓存数量: ${cacheCount} 个\n")
        debugInfoBuilder.append("  - 最后错误信息: ${lastErrorInfo ?: "无"}\n")

        // 设置到 TextView
        debugInfoTextView.text = debugInfoBuilder.toString()
    }
}
