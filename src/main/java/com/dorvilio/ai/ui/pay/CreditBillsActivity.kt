/*
 * Loads one page of credit bills for the past year and adds a white text row for each bill to a
 * plain layout, showing the empty text when there are none.
 */
package com.dorvilio.ai.ui.pay

import android.os.Bundle
import android.widget.TextView
import com.aleyn.mvvm.base.BaseVMActivity
import com.aleyn.mvvm.extend.getOrThrow
import com.dorvilio.ai.R
import com.dorvilio.ai.base.BaseEventModel
import com.dorvilio.ai.databinding.ActivityCreditBillsBinding
import com.dorvilio.ai.util.toast
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The credit history: the account's credit bills of the last year, newest first as the server gives them. */
class CreditBillsActivity : BaseVMActivity<BaseEventModel, ActivityCreditBillsBinding>() {

    override fun initView(savedInstanceState: Bundle?) {
        mBinding.imgClose.setOnClickListener { finish() }
    }

    override fun initData() {
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val now = System.currentTimeMillis()
        viewModel.launchGo({
            // The window starts 365 × 86,400,000 = 31,536,000,000 ms back. The 365L keeps this in
            // Long, because the value is beyond Int range. Both ends are formatted as yyyy-MM-dd
            // in Locale.US.
            val bills = viewModel.configRepository.requestTradeBills(
                pageNum = 1, from = day.format(Date(now - 365L * 86_400_000L)), to = day.format(Date(now)), type = 0
            ).getOrThrow()
            mBinding.textEmpty.visibility = if (bills.isEmpty()) android.view.View.VISIBLE else android.view.View.GONE
            bills.forEach { bill ->
                mBinding.layoutBills.addView(TextView(this@CreditBillsActivity).apply {
                    // Positive credits get a plus sign, negative ones carry their own minus, and 0
                    // shows as 0.
                    text = getString(R.string.credit_bill_row, bill.created_time.orEmpty(), if (bill.credits > 0) "+${bill.credits}" else "${bill.credits}")
                    setTextColor(getColor(R.color.white))
                    // setPadding takes pixels, so this is 16 px, not dp.
                    setPadding(0, 16, 0, 16)
                })
            }
        }, { toast(it.errMsg) }, isShowDialog = false)
    }
}
