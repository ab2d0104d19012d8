package com.dorvilio.ai.ui.reward.model

/** The user's invite code, which share links carry. */
data class InvitationData(val invitation_id: String? = null)
