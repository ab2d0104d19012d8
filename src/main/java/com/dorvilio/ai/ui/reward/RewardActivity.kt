/*
 * Builds its RewardViewModel over a WatchAdRepository and redraws the task text, views left and
 * Watch button on every uiState emission. A second coroutine listens on adRetry and shows a new
 * retry sheet for each event. Both the Watch button and the sheet call watchAD with the task id
 * and credits as strings. Each onResume asks for a silent refresh.
 */
package com.dorvilio.ai.ui.reward

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.dorvilio.ai.R
import com.dorvilio.ai.databinding.ActivityRewardBinding
import com.dorvilio.ai.ui.reward.mviviewmodel.RewardIntent
import com.dorvilio.ai.ui.reward.mviviewmodel.RewardViewModel
import com.dorvilio.ai.ui.reward.viewholders.ad.AdLoadFailedBottomSheet
import com.dorvilio.ai.util.ad.WatchAdRepository
import com.dorvilio.ai.util.ad.watchAdApiService
import com.dorvilio.ai.util.clickWithTrigger
import kotlinx.coroutines.launch

/**
 * The reward centre ("bundle": from): the day's rewarded-ad task, its credits per view and the
 * views left; Watch plays the ad and claims its credits, a failed load offers the retry sheet.
 */
class RewardActivity : AppCompatActivity() {
    private lateinit var binding: ActivityRewardBinding

    /**
     * Created on first access through this factory and kept across configuration changes.
     */
    private val viewModel: RewardViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = RewardViewModel(WatchAdRepository(watchAdApiService)) as T
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRewardBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // "from" is read from the nested "bundle" extra; if either is missing it becomes an empty
        // string.
        viewModel.from = intent.getBundleExtra("bundle")?.getString("from").orEmpty()
        binding.imgClose.setOnClickListener { finish() }
        binding.btnWatch.clickWithTrigger {
            // With no task the click does nothing; null credits are passed as an empty string.
            viewModel.uiState.value.task?.let { task -> viewModel.watchAD(this, task.id.orEmpty(), task.credits?.toString().orEmpty()) }
        }
        // Started with lifecycleScope.launch, so it keeps collecting while the activity is
        // stopped, until it is destroyed.
        lifecycleScope.launch {
            viewModel.uiState.collect { state ->
                val task = state.task
                binding.textTask.text = getString(R.string.reward_task, task?.credits ?: 0)
                // Views left is nums minus useNums, e.g. nums 5 and useNums 2 show 3 of 5. With no
                // task both numbers show 0.
                binding.textLeft.text = getString(R.string.reward_views_left, task?.let { it.nums - it.useNums } ?: 0, task?.nums ?: 0)
                // Enabled only while views remain and no ad-loading dialog is up; with nums 5 and
                // useNums 5 it is disabled.
                binding.btnWatch.isEnabled = task != null && task.nums > task.useNums && !state.isADLoadingDialogVisible
                binding.progress.visibility = if (state.isADLoadingDialogVisible) View.VISIBLE else View.GONE
            }
        }
        lifecycleScope.launch {
            // The failed task id and credits come with the event, so the retry repeats exactly the
            // same claim.
            viewModel.adRetry.collect { (taskId, credits) ->
                AdLoadFailedBottomSheet().apply { onRetry = { viewModel.watchAD(this@RewardActivity, taskId, credits) } }
                    .show(supportFragmentManager, "AdLoadFailedBottomSheet")
            }
        }
    }

    /** Shown again (first, or back from an ad): the task as the server now counts it. */
    override fun onResume() {
        super.onResume()
        viewModel.processIntent(RewardIntent.SilentRefreshing)
    }
}
