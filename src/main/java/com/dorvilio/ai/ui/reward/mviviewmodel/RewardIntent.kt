package com.dorvilio.ai.ui.reward.mviviewmodel

/** What the reward centre asks of its view model. */
sealed class RewardIntent {
    /** Reload the day's task without a loading state. */
    object SilentRefreshing : RewardIntent()
}
