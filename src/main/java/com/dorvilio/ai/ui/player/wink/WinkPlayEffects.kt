/*
 * Collects the view model's effects and switches the activity's loading and error layouts.
 * Collecting a SharedFlow never completes, so this call suspends until its coroutine is cancelled
 * and needs a coroutine of its own.
 */
package com.dorvilio.ai.ui.player.wink

import android.view.View
import androidx.media3.common.util.UnstableApi
import com.dorvilio.ai.databinding.ActivityPlayBinding
import com.dorvilio.ai.ui.player.wink.mvi_viewmodel.WinkPlayEffect
import com.dorvilio.ai.view.EmptyStateView

/** Shows the feed's one-off outcomes: loading again, or the error page with its retry button. */
@UnstableApi
suspend fun collectEffectsBlock(activity: BaseWinkPlayActivity, binding: ActivityPlayBinding) {
    activity.winkPlayViewModel.effect.collect { effect ->
        when (effect) {
            WinkPlayEffect.Loading -> {
                // The error page is hidden so that a retry shows only the spinner.
                binding.layoutError.visibility = View.GONE
                binding.loading.visibility = View.VISIBLE
            }
            is WinkPlayEffect.LoadFailed -> {
                binding.loading.visibility = View.GONE
                binding.layoutError.visibility = View.VISIBLE
                binding.layoutError.showEmptyState(EmptyStateView.EmptyType.ERROR)
            }
        }
    }
}
