/*
 * Builds and shows the app's dialogs and bottom sheets, most as Context extension functions, each
 * inflating a layout, wiring its views and reporting the user's choice through a caller-supplied
 * callback. Most callbacks receive a string tag or an integer code naming the choice (for example
 * "share_menu_delete", or 1, 2 and 4 from the login sheet), so the caller dispatches on the value
 * instead of taking separate lambdas. Views are looked up after the content is set, and every use
 * goes through a safe call, so a layout missing an id just skips that wiring. Two sheets read
 * AppConfig.loginData to hide account-only rows for guest users, and some functions return the
 * dialog so the caller can dismiss it later.
 */
package com.dorvilio.ai.util

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.media3.common.util.UnstableApi
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aleyn.mvvm.view.AnimatedImageView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dorvilio.ai.BuildConfig
import com.dorvilio.ai.R
import com.dorvilio.ai.common.Constant
import com.dorvilio.ai.databinding.DialogReplaceInspirationBinding
import com.dorvilio.ai.factory.BottomSheetListItemFactory
import com.dorvilio.ai.factory.TradeInfoListItemFactory
import com.dorvilio.ai.listener.OnItemClickListener
import com.dorvilio.ai.network.bean.CreditsInfoData
import com.dorvilio.ai.network.bean.PhrasData
import com.dorvilio.ai.view.labels.LabelsView
import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter

/**
 * @Describe:授权弹框
 */
fun Context.showAccessPermissionsDialog(isLowVersion: Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU, event: (Any) -> Unit): BottomSheetDialog {
    // Content is set inside apply, before any findViewById call below, because the dialog has no
    // views to find until setContentView runs.
    val dialog = BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme).apply {
        setContentView(R.layout.dialog_access_permissions)
    }
    dialog.findViewById<AppCompatTextView>(R.id.text_description_access_permissions)?.apply {
        // The pair names the two substrings of the description that get the highlight colour; the
        // empty trailing lambda gives them no click action.
        val highlightedTerms = "photos" to "videos"
        val textColor = Color.parseColor("#B5FF00")
        // isLowVersion defaults to true below API 33 (TIRAMISU), which picks the low-version
        // wording; callers may pass it explicitly.
        val str = if (isLowVersion) R.string.description_access_permissions_low_version else R.string.description_access_permissions_high_version

        setPartialColoredClickableText(text = getString(str),
            highlightedText1 = highlightedTerms.first,
            highlightedText2 = highlightedTerms.second,
            textColor = textColor) {}
    }
    //继续
    dialog.findViewById<AppCompatTextView>(R.id.btn_continue)?.clickWithTrigger {
        // Only continue reports anything: the callback fires before dismissing, while "next time"
        // dismisses silently.
        event("access_permissions_continue")
        dialog.dismiss()
    }
    //下次再说
    dialog.findViewById<AppCompatTextView>(R.id.text_next_time)?.clickWithTrigger {
        dialog.dismiss()
    }
    dialog.show()
    return dialog
}

/**
 * @Describe:内容版本过低弹框
 */
fun Context.showContentVersionDialog(inflater: LayoutInflater, event: (Boolean) -> Unit): Dialog {
    // Inflated with a null parent because the builder attaches the view through setView.
    val customDialog = inflater.inflate(R.layout.dialog_content_version, null)
    //更新
    val textBtnUpdate = customDialog.findViewById<AppCompatTextView>(R.id.text_update)
    //退出
    val textBtnExit = customDialog.findViewById<AppCompatTextView>(R.id.textExit)
    // The transparent background lets the layout's own shape show, and setCancelable(false) blocks
    // back and outside taps, so the user must press one of the two buttons.
    val dialog = MaterialAlertDialogBuilder(this)
        .setBackground(ResourcesCompat.getDrawable(resources, R.color.transparent, null))
        .setView(customDialog)
        .setCancelable(false)
        .show()

    // Exit dismisses first and then reports false.
    textBtnExit?.setOnClickListener {
        dialog.dismiss()
        event(false)
    }
    // Update reports true but leaves the dialog open; the caller holds the returned dialog if it
    // needs to close it.
    textBtnUpdate?.setOnClickListener {
        event(true)
    }
    return dialog
}

fun Context.showDeleteSheetDialog(event: (String) -> Unit): BottomSheetDialog {
    val dialog = BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme)
    dialog.setContentView(R.layout.dialog_sheet_delete)
    // A dimAmount of 0 removes the backdrop dim; the attributes are written back on the next line
    // because editing the fetched layout params alone does not apply them to the window.
    dialog.window?.attributes?.dimAmount = 0.0F
    dialog.window?.attributes = dialog.window?.attributes

    val constraintLayoutView = dialog.findViewById<ConstraintLayout>(R.id.constraintLayoutView)
    //举报
    val layoutReport = dialog.findViewById<ConstraintLayout>(R.id.report_constraintLayout)
    //删除
    val layoutDelete = dialog.findViewById<ConstraintLayout>(R.id.delete_constraintLayout)
    //举报
    layoutReport?.clickWithTrigger {
        event("share_menu_report")
        dialog.dismiss()
    }
    //删除
    layoutDelete?.clickWithTrigger {
        event("share_menu_delete")
        dialog.dismiss()
    }

    // This fires on every dismissal, including those triggered by report or delete, so the caller
    // first gets the menu tag and then "dialog_dismiss".
    dialog.setOnDismissListener {
        event("dialog_dismiss")
    }

    // After showing, the content layout's height is sent as a decimal string (a height of 480
    // arrives as "480") through the same callback as the tags, so the caller must tell numeric
    // strings apart from tags.
    dialog.setOnShowListener {
        val divinationType = constraintLayoutView?.height
        if (divinationType != null) {
            event(divinationType.toString())
        }
    }
    dialog.show()
    return dialog
}

/**
 *
 * 退出登录
 */
fun Context.showExitLoginDialog(event: (Any) -> Unit) {
    val dialog = BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme)
    dialog.setContentView(R.layout.dialog_sheet_logout)
    val layoutLogout = dialog.findViewById<ConstraintLayout>(R.id.layout_logout)
    val viewLine = dialog.findViewById<View>(R.id.view_line)
    val layoutSetting = dialog.findViewById<ConstraintLayout>(R.id.layout_setting)
    // Guests lose the logout row and its divider; a null loginData does not equal true, so the
    // rows stay visible.
    if (AppConfig.loginData?.guest_user == true) {
        layoutLogout?.visibility = View.GONE
        viewLine?.visibility = View.GONE
    } else {
        layoutLogout?.visibility = View.VISIBLE
        viewLine?.visibility = View.VISIBLE
    }
    layoutLogout?.clickWithTrigger {
        event("logout_type_out")
        dialog.dismiss()
    }
    layoutSetting?.clickWithTrigger {
        event("logout_type_setting")
        dialog.dismiss()
    }
    dialog.show()
}

/**
 *
 * 登录
 */
fun Context.showLoginDialog(event: (Any) -> Unit) {
    val dialog = BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme)
    dialog.setContentView(R.layout.dialog_sheet_login)
    //google 登录
    val imgLogGoogle = dialog.findViewById<AppCompatImageView>(R.id.img_log_google)
    // discord 登录
    val imgLogDiscord = dialog.findViewById<AppCompatImageView>(R.id.img_log_discord)
    //继续
    val btnContinue = dialog.findViewById<AppCompatTextView>(R.id.btn_continue)
    //邮箱验证码
    val hintEmailVerificationCode = dialog.findViewById<AppCompatTextView>(R.id.hint_email_verification_code)
    //输入邮箱地址提示
    val hintEmail = dialog.findViewById<AppCompatTextView>(R.id.hint_email)
    //邮箱输入框
    val etEmail = dialog.findViewById<AppCompatEditText>(R.id.edit_email)
    //加载动画
    val progressBar = dialog.findViewById<AnimatedImageView>(R.id.progressBar)
    //viva_terms_of_use
    val vivaTermsOfUser = dialog.findViewById<AppCompatTextView>(R.id.viva_terms_of_use)
    vivaTermsOfUser?.apply {
        // The pair holds the full sentence and the substring inside it that is coloured and made
        // clickable.
        val highlightedTerms = this@showLoginDialog.getString(R.string.viva_terms_of_use) to this@showLoginDialog.getString(R.string.terms_of_use)
        val textColor = Color.parseColor("#FFFFFF")
        setPartialColoredClickableText(text = highlightedTerms.first,
            highlightedText1 = highlightedTerms.second,
            textColor = textColor) {
            //Terms of use
            val url = AppConfig.baseUrl + Constant.TERMS_OF_USE
            // A Custom Tab is tried first; if no activity handles it, a plain ACTION_VIEW intent
            // follows, then startWebUrl. Any other exception is only printed.
            try {
                val customTabsIntent: CustomTabsIntent = CustomTabsIntent.Builder()
                    .setShowTitle(true)
                    .build()
                customTabsIntent.launchUrl(this@showLoginDialog, Uri.parse(url))
            } catch (e: ActivityNotFoundException) {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } catch (inner: Exception) {
                    this@showLoginDialog.startWebUrl(url.toString())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    // Same three-step link handling as the terms text above, pointed at the privacy path.
    val vivaPrivacyPolicy = dialog.findViewById<AppCompatTextView>(R.id.viva_privacy_policy)
    vivaPrivacyPolicy?.apply {
        val highlightedTerms = this@showLoginDialog.getString(R.string.viva_privacy_policy) to this@showLoginDialog.getString(R.string.privacy_policy)
        val textColor = Color.parseColor("#FFFFFF")
        setPartialColoredClickableText(text = highlightedTerms.first,
            highlightedText1 = highlightedTerms.second,
            textColor = textColor) {
            //Privacy policy
            val url = AppConfig.baseUrl + Constant.PUBLIC_PRIVACY
            try {
                val customTabsIntent = CustomTabsIntent.Builder()
                    .setShowTitle(true)
                    .build()
                customTabsIntent.launchUrl(this@showLoginDialog, Uri.parse(url))
            } catch (e: ActivityNotFoundException) {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } catch (inner: Exception) {
                    this@showLoginDialog.startWebUrl(url.toString())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    //邮箱提示文本
    hintEmailVerificationCode?.text = getString(R.string.hint_input_verification_code)

    // Re-evaluated on every edit: a valid address styles the button as active, anything else as
    // dimmed. The button stays clickable either way, and its click handler checks validity again.
    etEmail?.afterTextChanged {
        if (etEmail.text?.toString()?.isEmailValid() == true) {
            //邮箱地址有效
            btnContinue?.setTextColor(resources.getColor(R.color.black, null))
            btnContinue?.background = ResourcesCompat.getDrawable(resources, R.drawable.bg_r_9_fff, null)
        } else {
            btnContinue?.setTextColor(resources.getColor(R.color.color_59ffffff, null))
            btnContinue?.background = ResourcesCompat.getDrawable(resources, R.drawable.bg_r_9_c_12fff, null)
        }
    }
    imgLogGoogle?.clickWithTrigger {
        // Google reports 1 and Discord reports 2 before dismissing; the dismiss listener then also
        // sends "dialog_dismiss".
        event(1)
        dialog.dismiss()
    }

    imgLogDiscord?.clickWithTrigger {
        event(2)
        dialog.dismiss()
    }

    btnContinue?.clickWithTrigger {
        // An invalid address makes the tap do nothing. A valid one shows the progress animation,
        // blanks the label and reports 4 without dismissing, so the sheet stays open while the
        // caller continues the email flow.
        if (etEmail?.text?.toString()?.isEmailValid() == true) {
            progressBar?.visibility = View.VISIBLE
            btnContinue.text = ""
            event(4)
        }
    }
    // Reported for every dismissal, whether from a login choice or from the user closing the
    // sheet.
    dialog.setOnDismissListener {
        event("dialog_dismiss")
    }
    dialog.show()
}

fun Context.showPoorNetworkDialog(retry: () -> Unit, close: () -> Unit): Dialog {
    // Delegates to the shared common dialog: the left button runs retry and the right button runs
    // close.
    return this.showCommonDialog(CommonDialogData(content = getString(R.string.network_connection),
        hint = getString(R.string.again_later),
        leftBtn = getString(R.string.retry),
        rightBtn = getString(R.string.close),
        imgResId = R.drawable.ic_network_error_logo), object : CommonDialogCallback {
        override fun onLeftButtonClick() {
            retry()
        }

        override fun onRightButtonClick() {
            close()
        }
    })
}

/**
 * 替换灵感提醒
 */
@UnstableApi
fun Context.showReplaceInspirationDialog(inflater: LayoutInflater, event: () -> Unit) {
    // Inflated with no parent and attachToParent false; the builder attaches the root through
    // setView.
    val viewBinding = DialogReplaceInspirationBinding.inflate(inflater, null, false)
    val dialog = MaterialAlertDialogBuilder(this)
        .setView(viewBinding.root)
        .setBackground(ResourcesCompat.getDrawable(resources, R.drawable.bg_r_34_c_white, null))
        .setCancelable(false)
        .show()
    // Cancel only dismisses. Replace dismisses and then runs the callback, so the caller acts on
    // an already-closed dialog.
    viewBinding.textCancel.setOnClickListener {
        dialog.dismiss()
    }
    //替换
    viewBinding.textReplace.setOnClickListener {
        dialog.dismiss()
        event()
    }
}

/**
 *
 * 设置和隐私
 */
@SuppressLint("SetTextI18n")
fun Context.showSettingAndPrivacyDialog(event: (Any) -> Unit) {
    val dialog = BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme)
    dialog.setContentView(R.layout.dialog_sheet_setting_and_privacy)
    //使用条款
    val layoutTermsOfUse = dialog.findViewById<ConstraintLayout>(R.id.terms_of_use)
    //隐私策略
    val layoutPrivacyPolicy = dialog.findViewById<ConstraintLayout>(R.id.privacy_policy)
    //删除我的账户
    val viewDeleteAccount = dialog.findViewById<View>(R.id.view_manage_subscription_plan_center_delete_my_account)
    val layoutDeleteMyAccount = dialog.findViewById<ConstraintLayout>(R.id.delete_my_account)
    //版本号
    val textVersionCode = dialog.findViewById<AppCompatTextView>(R.id.text_version_code)
    //管理订阅计划
    val layoutManageSubscriptionPlan = dialog.findViewById<ConstraintLayout>(R.id.manage_subscription_plan)

    // The extra suffix is appended only when BuildConfig.DEV_ENV is true.
    textVersionCode?.text = "Version 2.17.0${if (BuildConfig.DEV_ENV) "(4777)" else ""}"

    layoutTermsOfUse?.clickWithTrigger {
        event("settings_type_terms_of_use")
        dialog.dismiss()
    }
    layoutPrivacyPolicy?.clickWithTrigger {
        event("settings_type_privacy_policy")
        dialog.dismiss()
    }
    // As in the logout sheet, guests lose the delete-account row and its divider.
    if (AppConfig.loginData?.guest_user == true) {
        layoutDeleteMyAccount?.visibility = View.GONE
        viewDeleteAccount?.visibility = View.GONE
    } else {
        layoutDeleteMyAccount?.visibility = View.VISIBLE
        viewDeleteAccount?.visibility = View.VISIBLE
    }
    layoutDeleteMyAccount?.clickWithTrigger {
        event("settings_type_delete_my_account")
        dialog.dismiss()
    }
    layoutManageSubscriptionPlan?.clickWithTrigger {
        event("settings_type_manage_subscription_plan")
        dialog.dismiss()
    }
    dialog.show()
}

/**
 * 生成视频提示词
 */
fun Context.showTextToVideoPhrasesSheetDialog(labelList: List<PhrasData>, event: (Int) -> Unit) {
    val dialog = BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme)
    dialog.setContentView(R.layout.dialog_sheet_txt_to_video_prompt_refine)
    val labels = dialog.findViewById<LabelsView>(R.id.labels)
    // Labels are each item's phrase_en in list order, so the position reported on click indexes
    // labelList directly.
    val list = labelList.map { it.phrase_en }
    labels?.setLabels(list) { _, _, label ->
        label
    }
    // Clicking a label does not dismiss the sheet, so each tap reports another position.
    labels?.setOnLabelClickListener { _, _, position ->
        event(position)
    }
    // Selection is cleared after the labels are set, so the sheet opens with nothing selected.
    labels?.clearAllSelect()
    dialog.show()
}

/**
 * 交易信息
 */
fun Context.showTradeInfoDialog(totalCredits: String, creditsInfoList: List<CreditsInfoData>, event: (Any) -> Unit) {
    val dialog = BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme)
    dialog.setContentView(R.layout.dialog_sheet_trade_info)
    //积分
    val textCredits = dialog.findViewById<AppCompatTextView>(R.id.text_credits)
    //顶部提示
    val imgDetails = dialog.findViewById<AppCompatImageView>(R.id.img_details)
    // 列表
    val recyclerView = dialog.findViewById<RecyclerView>(R.id.recyclerView)
    //交易信息
    val btnTradeInfo = dialog.findViewById<AppCompatImageView>(R.id.btn_trade_info)

    // The credits string is shown exactly as passed in.
    textCredits?.text = totalCredits
    // Both the top image and the trade-info button only dismiss the sheet.
    imgDetails?.clickWithTrigger {
        dialog.dismiss()
    }
    btnTradeInfo?.clickWithTrigger {
        dialog.dismiss()
    }
    // One row per CreditsInfoData; the item factory's listener body is empty, so tapping a row has
    // no effect.
    val assemblyRecyclerAdapter = AssemblyRecyclerAdapter(creditsInfoList)
    assemblyRecyclerAdapter.addItemFactory(TradeInfoListItemFactory(object : OnItemClickListener {
        override fun onClickListener(any: Any, position: Int, tag: String?) {

        }
    }))
    val layoutManager = LinearLayoutManager(this)
    // Rows stack vertically in list order.
    layoutManager.orientation = LinearLayoutManager.VERTICAL
    recyclerView?.layoutManager = layoutManager
    recyclerView?.adapter = assemblyRecyclerAdapter
    dialog.show()
}

/**
 * The main screen's create sheet: one row per icon of [menuList]; [event] gets the tapped row's
 * position.
 */
fun showMainSheetDialog(context: Context, menuList: List<Int>, event: (Int) -> Unit): BottomSheetDialog {
    // Unlike the functions above, this is not an extension; it takes the context as an explicit
    // parameter.
    val dialog = BottomSheetDialog(context, R.style.CustomBottomSheetDialogTheme)
    dialog.setContentView(R.layout.dialog_sheet_main)
    dialog.findViewById<RecyclerView>(R.id.recyclerView)?.apply {
        layoutManager = LinearLayoutManager(context)
        adapter = AssemblyRecyclerAdapter(menuList).apply {
            addItemFactory(BottomSheetListItemFactory(object : OnItemClickListener {
                // The sheet is dismissed before the callback runs; the position is the row's index
                // in menuList.
                override fun onClickListener(any: Any, position: Int, tag: String?) {
                    dialog.dismiss()
                    event(position)
                }
            }))
        }
    }
    dialog.show()
    return dialog
}
