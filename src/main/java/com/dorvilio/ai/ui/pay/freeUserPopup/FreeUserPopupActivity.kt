package com.dorvilio.ai.ui.pay.freeUserPopup

import com.dorvilio.ai.ui.pay.BasePlanRecommendActivity

/**
 * The plan page a free user is sent to from a paid feature ("bundle": pay_plan_detail_type, the
 * feature that sent them); closing it goes back to that feature.
 */
class FreeUserPopupActivity : BasePlanRecommendActivity<FreeUserPopupViewModel>()
