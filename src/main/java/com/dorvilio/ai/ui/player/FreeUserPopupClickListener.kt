/*
 * Handles the free-user popup's buttons: continue opens PayPlanDetailActivity with
 * pay_plan_detail_type set to "pay_plan_detail_get_credits", and later does nothing.
 */
package com.dorvilio.ai.ui.player

import android.os.Bundle
import com.dorvilio.ai.ui.pay.PayPlanDetailActivity
import com.dorvilio.ai.util.FreeUserPopupShowPop
import com.dorvilio.ai.util.start

class FreeUserPopupClickListener(
    private val activity: PlayVideoActivity
) : FreeUserPopupShowPop.OnListItemClickListener {
    override fun onContinueClick() {
        Bundle().apply {
            putString("pay_plan_detail_type", "pay_plan_detail_get_credits")
            activity.start(PayPlanDetailActivity::class.java, this)
        }
    }

    override fun onLaterClick() {
    }
}
