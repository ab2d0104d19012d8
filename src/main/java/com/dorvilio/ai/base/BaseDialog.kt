/*
 * Builds a non-cancelable dialog with a title and left and right buttons, whose texts and click
 * listeners come from overridable getters. The init block inflates the layout and reads the text
 * getters once. The listener getters are read on every click. show() then widens the window, and
 * the nested Builder returns an anonymous subclass whose getters read the Builder's fields.
 */
package com.dorvilio.ai.base

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.dorvilio.ai.R
import com.dorvilio.ai.databinding.FreeUserShowPopBinding
import com.dorvilio.ai.util.clickWithTrigger

// Dialog with a title and two buttons; subclasses supply texts and click listeners
open class BaseDialog(context: Context) : Dialog(context, R.style.dialog) {
    private lateinit var mBinding: FreeUserShowPopBinding

    init {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.free_user_show_pop, null)
        mBinding = FreeUserShowPopBinding.bind(view)
        setContentView(view)
        // These open calls run from the base constructor, before any subclass property
        // initializers, so overrides of them and of the getters must not rely on fields the
        // subclass sets itself.
        initTitle(mBinding.tvTitle)
        initLeftBtn(mBinding.tvLeftBtn)
        initRightBtn(mBinding.tvRightBtn)
        setCanceledOnTouchOutside(false)//禁止点击背景消失
        setCancelable(false)//禁止返回键消失
        findViewById<View>(android.R.id.content)?.setPadding(0, 0, 0, 0)
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        // Width starts as WRAP_CONTENT here and is widened to MATCH_PARENT only in show().
        window?.attributes?.run {
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
        }
    }

    open fun initTitle(title: TextView) {
        title.text = getTitleText()
    }

    open fun initLeftBtn(btn: TextView) {
        btn.text = getLeftBtnText()
        // The listener is fetched at click time, and a null one makes the click do nothing. This
        // class never dismisses the dialog, and back and outside touches are disabled, so a
        // listener has to close it.
        btn.clickWithTrigger {
            getLeftBtnClickListener()?.onClick(this, DialogInterface.BUTTON_NEGATIVE)
        }
    }

    open fun initRightBtn(btn: TextView) {
        btn.text = getRightBtnText()
        btn.clickWithTrigger {
            // The right button reports BUTTON_POSITIVE as which, and the left one reports
            // BUTTON_NEGATIVE.
            getRightBtnClickListener()?.onClick(this, DialogInterface.BUTTON_POSITIVE)
        }
    }

    open fun getTitleText(): String {
        return ""
    }

    open fun getLeftBtnText(): String {
        return ""
    }

    open fun getRightBtnText(): String {
        return ""
    }

    open fun getLeftBtnClickListener(): DialogInterface.OnClickListener? {
        return null
    }

    open fun getRightBtnClickListener(): DialogInterface.OnClickListener? {
        return null
    }

    /**
     * Runs on every show, so from the first show onward the width is MATCH_PARENT while the height
     * stays WRAP_CONTENT.
     */
    override fun show() {
        super.show()
        val params = window?.attributes
        if (params != null) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            window?.attributes = params
        }
    }

    companion object {
        /**
         * Defaults are empty texts and null listeners, so an unset button shows no text and
         * ignores clicks. Texts are copied into the views when build constructs the dialog.
         * Listeners are looked up on each click, so setting a listener after build still changes
         * what a click calls.
         */
        class Builder {
            private var titleText = ""
            private var leftBtnText = ""
            private var rightBtnText = ""
            private var leftBtnClickListener: DialogInterface.OnClickListener? = null
            private var rightBtnClickListener: DialogInterface.OnClickListener? = null

            fun setLeftBtnText(
                leftBtnText: String,
                mClickListener: DialogInterface.OnClickListener?
            ): Builder {
                this.leftBtnText = leftBtnText
                this.leftBtnClickListener = mClickListener
                return this
            }

            fun setRightBtnText(
                rightBtnText: String,
                mClickListener: DialogInterface.OnClickListener?
            ): Builder {
                this.rightBtnText = rightBtnText
                this.rightBtnClickListener = mClickListener
                return this
            }

            fun setTitleText(
                titleText: String
            ): Builder {
                this.titleText = titleText
                return this
            }

            // Dialog whose texts and listeners come from this builder
            fun build(context: Context): BaseDialog {
                return object : BaseDialog(context) {
                    override fun getTitleText(): String = titleText

                    override fun getLeftBtnText(): String = leftBtnText

                    override fun getRightBtnText(): String = rightBtnText

                    override fun getLeftBtnClickListener(): DialogInterface.OnClickListener? = leftBtnClickListener

                    override fun getRightBtnClickListener(): DialogInterface.OnClickListener? = rightBtnClickListener
                }
            }
        }
    }
}
