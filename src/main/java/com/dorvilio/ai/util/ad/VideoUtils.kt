/*
 * Keeps one shared holder for a TradPlus rewarded ad. loadReward stores the ad and starts loading
 * it, isReady reports whether it can play, showReward attaches a listener and plays it, and
 * onDestroy releases it.
 */
package com.dorvilio.ai.util.ad

import android.app.Activity
import com.tradplus.ads.open.reward.RewardAdListener
import com.tradplus.ads.open.reward.TPReward

/**
 * des:激励视频广告管理类
 */
class VideoUtils {
    private var mTPReward:TPReward?=null
    companion object{
        private var sInstance:VideoUtils?=null
        @Synchronized
        fun getInstance():VideoUtils?{
            if(sInstance==null)
                sInstance=VideoUtils()
            return sInstance
        }
    }
    fun loadReward(tpReward: TPReward?) {
        mTPReward = tpReward
        tpReward?.loadAd()
    }

    fun isReady():Boolean{
       // Returns false when no ad has been stored.
       return mTPReward?.isReady()==true
    }

    fun showReward(activity: Activity?,rewardAdListener: RewardAdListener?){
        // The listener is attached before showAd so that callbacks from this show reach it.
        mTPReward?.setAdListener(rewardAdListener)
        mTPReward?.showAd(activity, "sceneId")
    }

    fun onDestroy(){
        mTPReward?.onDestroy()
    }
}
