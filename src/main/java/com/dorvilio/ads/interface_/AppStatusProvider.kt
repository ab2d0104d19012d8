/*
 * Declares lookups of boolean and nullable string status by key, with two shared key constants.
 */
package com.dorvilio.ads.interface_

interface AppStatusProvider {
    fun getBooleanStatus(key: String): Boolean
    fun getStringStatus(key: String): String?

    companion object {
        const val IS_BACKGROUND = "isBackground"
        const val AD_CONFIG = "adConfig"
    }

}
