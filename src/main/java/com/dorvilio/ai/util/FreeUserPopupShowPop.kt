/*
 * Shows a centered, wrap-content popup telling the user they lack credits, with a continue button
 * and a later button. Construction inflates and binds the layout, then wires both buttons so each
 * one forwards to the current listener, if there is one, and then dismisses the popup. The
 * listener is read at click time, so it can be set at any point before a tap. showPopupWindow
 * hides the soft keyboard and shows the popup over the activity's decor view, and dismiss closes
 * it.
 */
package com.dorvilio.ai.util

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.SpannableStringBuilder
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.PopupWindow
import com.dorvilio.ai.R
import com.dorvilio.ai.databinding.FreeUserShowPopBinding

class FreeUserPopupShowPop(private val mActivity: Context) {
    private lateinit var pBinding: FreeUserShowPopBinding
    private lateinit var popupWindow: PopupWindow
    var onListItemClick: OnListItemClickListener? = null

    interface OnListItemClickListener {
        fun onContinueClick()
        fun onLaterClick()
    }

    /**
     * initPopupWindow must run first because initTextData reads the lateinit binding that it
     * assigns.
     */
    init {
        initPopupWindow()
        initTextData()
    }

    private fun initPopupWindow() {
        val inflater = LayoutInflater.from(mActivity)
        val contentView = inflater.inflate(R.layout.free_user_show_pop, null)
        pBinding = FreeUserShowPopBinding.bind(contentView)
        popupWindow = PopupWindow(
            contentView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )

        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.isOutsideTouchable = false
        // This overrides the focusable value passed to the constructor, so the popup ends up
        // non-focusable.
        popupWindow.isFocusable = false

        // Consume touches that land outside the popup
        contentView.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_OUTSIDE)
                return@setOnTouchListener true
            else false
        }
    }

    /**
     * The isShowing guard makes a call on a hidden popup do nothing.
     */
    fun dismiss() {
        if (popupWindow.isShowing) {
            popupWindow.dismiss()
        }
    }

    fun initTextData(){
        val ssBuilder = SpannableStringBuilder()
            .append("You don't have enough credits for fast generations. Please get credit packs.")

        val privacyPolicyClick = object : ClickableSpan() {
            override fun onClick(widget: View) {
            }
        }
        pBinding.tvLater.clickWithTrigger {
            onListItemClick?.onLaterClick()
            dismiss()
        }
        pBinding.tvContinue.clickWithTrigger {
            onListItemClick?.onContinueClick()
            dismiss()
        }
    }

    fun setOnItemClickListener(onItemClickListener: OnListItemClickListener) {
        this.onListItemClick = onItemClickListener
    }

    /** [onContinue] runs on the continue button. */
    fun setOnListItemClick(onContinue: () -> Unit) = setOnItemClickListener(object : OnListItemClickListener {
        // This wrapper replaces any listener set earlier, and its later button does nothing, so
        // that button only dismisses.
        override fun onContinueClick() = onContinue()
        override fun onLaterClick() {}
    })

    fun showPopupWindow() {
        val imm = mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // mActivity must be an Activity here or this cast throws, and the keyboard is hidden only
        // when some view holds focus.
        val view = (mActivity as Activity).currentFocus
        view?.let {
            imm.hideSoftInputFromWindow(it.windowToken, 0)
        }
        // The isShowing check stops a second call from showing the same window again.
        if (!popupWindow.isShowing)
            popupWindow.showAtLocation(
                (mActivity as Activity).window.decorView,
                Gravity.CENTER, 0, 0
            )
    }
}
