/*
 * Holds the ad app ID, the native and rewarded-video unit IDs, and the ad reward key as
 * compile-time constants.
 */
package com.dorvilio.ai.common

object AdConstant {

    const val APPID="YOUR_AD_APP_ID"

    const val NATIVE_ID="YOUR_NATIVE_AD_UNIT_ID"

    const val REWRDVIDEO_ADUNITID="YOUR_REWARDED_VIDEO_AD_UNIT_ID"
    const val AD_REWARD = "ad_reward" //广告奖励
}
