package com.dorvilio.ai.ui.player.viewmodel

import com.dorvilio.ai.util.SPManager

/** The invite code kept on the device once fetched. */
class ShareDataSource {
    fun getCachedInviteCode(): String? = SPManager.viva.getString(KEY_INVITE_CODE, null)

    fun saveInviteCode(inviteCode: String?) {
        SPManager.viva.encode(KEY_INVITE_CODE, inviteCode)
    }

    private companion object {
        const val KEY_INVITE_CODE = "invite_code"
    }
}
