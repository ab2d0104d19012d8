/*
 * Builds a share link for a piece of content and attaches an invite code. getShareUrl chooses the
 * code: guests get an empty one, and signed-in users go through getInviteCode. getInviteCode reads
 * the cache first and asks the repository only on a miss. buildShareUrl then puts the content id
 * and code into the query string.
 */
package com.dorvilio.ai.ui.player.viewmodel

import android.net.Uri
import androidx.lifecycle.ViewModel
import com.dorvilio.ai.ui.reward.model.InvitationData
import com.dorvilio.ai.ui.reward.mviviewmodel.RewardRepository
import com.dorvilio.ai.util.AppConfig

class ShareViewModel(
    val repository: RewardRepository,
    private val shareDataSource: ShareDataSource,
) : ViewModel() {

    suspend fun getShareUrl(contentId: String): String {
        // Guests skip the lookup entirely, but the inviteCode query parameter is still appended,
        // with an empty value.
        val inviteCode = if (AppConfig.isGuest) "" else getInviteCode()
        return buildShareUrl(contentId = contentId, inviteCode = inviteCode)
    }

    // Uses the cached code when present; otherwise fetches one and caches it for signed-in users.
    private suspend fun getInviteCode(): String {
        var inviteCode = shareDataSource.getCachedInviteCode()
        // A blank cached value counts as a miss and triggers a repository request.
        if (!inviteCode.isNullOrBlank()) return inviteCode

        val result = repository.rewardsInvitation("general", "v1")
        if (result.isSuccess) {
            inviteCode = (result.result as InvitationData).invitation_id
            if (!AppConfig.isGuest) shareDataSource.saveInviteCode(inviteCode)
        }
        // If the request fails, the cached null or blank value falls through, and null becomes an
        // empty string.
        return inviteCode ?: ""
    }

    private fun buildShareUrl(baseUrl: String = "https://app.example/", contentId: String, inviteCode: String): String {
        // Trailing slashes are trimmed from the base so the path joins with exactly one slash, and
        // Uri.Builder percent-encodes both query values.
        val uri = Uri.parse("${baseUrl.trimEnd('/')}/h5pages/land/share").buildUpon()
            .appendQueryParameter("contentId", contentId)
            .appendQueryParameter("inviteCode", inviteCode)
            .build()

        return uri.toString()
    }
}
