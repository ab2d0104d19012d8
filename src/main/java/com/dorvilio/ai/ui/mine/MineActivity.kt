/*
 * Runs the user profile screen: a header with avatar and name, a bottom navigation bar over a
 * NavController for the favorite, history and draft tabs, and bottom sheets for selecting, editing
 * and deleting videos and drafts. Tabs and the view model talk to the activity through the
 * editVideoType LiveData, keyed by type strings. Draft actions and login changes travel as
 * EventBus MessageEvents with integer types. Two flags stop repeated prompts: isShowLogin holds
 * until the login dialog is dismissed, and isResumePermission holds until the activity stops.
 */
package com.dorvilio.ai.ui.mine

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.browser.customtabs.CustomTabsIntent
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CredentialManager
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.ui.setupWithNavController
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.veltatix.base.utils.LogUtils
import com.veltatix.base.utils.PermissionUtils
import com.veltatix.myvideo.event.MessageEvent
import com.dorvilio.ai.R
import com.dorvilio.ai.base.BaseResultActivity
import com.dorvilio.ai.databinding.ActivityMineBinding
import com.dorvilio.ai.network.bean.EditVideoType
import com.dorvilio.ai.network.bean.TradeInfoData
import com.dorvilio.ai.ui.MainActivity
import com.dorvilio.ai.util.AppConfig
import com.dorvilio.ai.util.clickWithTrigger
import com.dorvilio.ai.util.load
import com.dorvilio.ai.util.showAccessPermissionsDialog
import com.dorvilio.ai.util.showDeleteAccountDialog
import com.dorvilio.ai.util.showExitLoginDialog
import com.dorvilio.ai.util.showSettingAndPrivacyDialog
import com.dorvilio.ai.util.start
import com.dorvilio.ai.util.toast
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@SuppressLint("SetTextI18n")
class MineActivity : BaseResultActivity<MineViewModel, ActivityMineBinding>() {
    /**
     * Select-all state of the draft sheet. Its edit icon toggles it, and every call to
     * showDraftEditVideo resets it to false.
     */
    private var isSelectAll = false
    /**
     * True once the storage check has run since the last onStop, or after a denial. onStop clears
     * it, so the next visit to the draft tab asks again.
     */
    private var isResumePermission = false
    private var navController: NavController? = null
    /**
     * Kept so onStop can dismiss the permission explanation sheet if it is still open.
     */
    private var showAccessPermissionsDialog: BottomSheetDialog? = null
    /**
     * Set when a login prompt opens and cleared in dismissLoginDialog, so switching tabs while
     * logged out opens at most one prompt at a time.
     */
    private var isShowLogin = false
    private var isShowEdit = false
    /**
     * Latest trade info from the view model. Its grade decides the flag passed to the
     * delete-account dialog.
     */
    private var tradeInfoData: TradeInfoData? = null

    override fun initView(savedInstanceState: Bundle?) {

        addBackPressedCallback()

        navController = findNavController(R.id.nav_host_fragment_activity_mine)

        mBinding.dialogConstraintLayout.clickWithTrigger {

        }

        mBinding.dialogDraftConstraintLayout.clickWithTrigger {

        }

        // Posts the sheet action, then hides the sheet and resets its title and icons to the
        // nothing-selected state.
        mBinding.includeDialogSheetEditVideo.imgEditVideo.clickWithTrigger {
            viewModel.editVideoTypeDataChanged(EditVideoType("sheet_edit_video"))
            showEditVideo(false)
            updateSelectItems(0)
        }

        mBinding.includeDialogSheetEditVideo.imgDeleteVideo.clickWithTrigger {
            viewModel.editVideoTypeDataChanged(EditVideoType("sheet_delete_video"))
            showEditVideo(false)
            updateSelectItems(0)
        }

        // The draft delete is not performed here. Only event 1113 is posted, for its subscribers.
        mBinding.includeDialogSheetDraftEditVideo.imgDeleteVideo.clickWithTrigger {
            MessageEvent.sendEvent(1113)
        }

        // Settings open only for a logged-in user. The avatar and the login hint below open login
        // only when logged out.
        mBinding.imgUserMoreSetting.clickWithTrigger {
            if (AppConfig.isLogin()) {
                clickSetting()
            }
        }

        mBinding.shapeMineAvatar.clickWithTrigger {
            if (!AppConfig.isLogin()) {
                goLogin()
            }
        }
        mBinding.imgHintLogin.clickWithTrigger {
            if (!AppConfig.isLogin()) {
                goLogin()
            }
        }

        // Binds the bar so that its selected item follows the current destination.
        navController?.let {
            mBinding.navView.setupWithNavController(it)
        }

        // Replaces the item listener that setupWithNavController installed, so a tap changes tabs
        // only through the navigate calls below.
        mBinding.navView.setOnItemSelectedListener {
            val d: Int? = navController?.currentDestination?.id
            // Reselecting the current tab returns false and does nothing.
            return@setOnItemSelectedListener if (d != null && d == it.itemId) {
                false
            } else {
                when (it.itemId) {
                    // Returns false because goHome starts MainActivity and finishes this activity,
                    // so the home item is never marked selected here.
                    R.id.navigation_home -> {
                        goHome()
                        false
                    }

                    R.id.navigation_favorite -> {
                        viewModel.editVideoTypeDataChanged(EditVideoType(NAVIGATION_FAVORITE))
                        navController?.navigate(R.id.navigation_favorite)
                        // The destination is shown even when logged out. A login prompt opens on
                        // top, once until it is dismissed.
                        if (!AppConfig.isLogin() && !isShowLogin) {
                            isShowLogin = true
                            goLogin()
                        }
                        true
                    }

                    R.id.navigation_history -> {
                        viewModel.editVideoTypeDataChanged(EditVideoType(NAVIGATION_HISTORY))
                        navController?.navigate(R.id.navigation_history)
                        if (!AppConfig.isLogin() && !isShowLogin) {
                            isShowLogin = true
                            goLogin()
                        }
                        true
                    }

                    R.id.navigation_draft -> {
                        navController?.navigate(R.id.navigation_draft)
                        // Checks storage access once per visit. onResume covers the case where the
                        // activity comes back already on the draft tab.
                        if (!isResumePermission) {
                            isResumePermission = true
                            checkPermission()
                        }
                        true
                    }
                    else -> false
                }
            }
        }

        mBinding.includeDialogSheetDraftEditVideo.imgEditVideo.clickWithTrigger {
            // Flips select-all, swaps the checkbox icon to match and sends the new flag with event
            // 1111.
            isSelectAll = !isSelectAll
            mBinding.includeDialogSheetDraftEditVideo.imgEditVideo.setImageResource(if (isSelectAll) R.mipmap.ic_home_ck_selected else R.mipmap.ic_home_ck_unselected)
            MessageEvent.sendEvent(isSelectAll, 1111)
        }
        // A logged-out user gets a login prompt as soon as the screen is built.
        if (!AppConfig.isLogin() && !isShowLogin) {
            isShowLogin = true
            goLogin()
        }
    }

    override fun initData() {
        super.initData()
        // Fills the header from stored login data. When logged out it does nothing, so the layout
        // defaults stay.
        updateUserInfo()
    }

    override fun initObserve() {
        super.initObserve()

        // Maps type strings to sheet visibility or a tab change. Types this activity posts itself,
        // such as "login", "logout" and the tab names, match no branch and are ignored here.
        viewModel.editVideoType.observe(this) {
            it?.let {
                when (it.type) {
                    "video_select" -> showEditVideo(true)
                    "video_un_select" -> showEditVideo(false)
                    "draft_video_select" -> showDraftEditVideo(true)
                    "draft_video_un_select" -> showDraftEditVideo(false)
                    "update_select_items" -> updateSelectItems(it.selectItems ?: 0)
                    // Lets a tab ask the activity to switch to history, since the item listener
                    // above only reacts to taps.
                    FAVORITE_NAVIGATION_HISTORY -> navController?.navigate(R.id.navigation_history)
                }
            }
        }

        viewModel.tradeInfoData.observe(this) { data ->
            data?.let {
                LogUtils.e("tradeInfoData = ${it.planID}")
                // Stores the plan id for other code and keeps the whole record for the
                // delete-account dialog.
                AppConfig.putPlanId(it.planID)
                tradeInfoData = it
            }
        }

        viewModel.updateVideoResult.observe(this) {
            // The current badge count is read back from the dot's text. Unparsable text counts as
            // 0 and negatives are clamped to 0.
            val updating = try {
                var num = mBinding.shapeMineAvatarDot.text.toString().toInt()
                if (num < 0) {
                    num = 0
                }
                num
            } catch (e: Exception) {
                e.printStackTrace()
                0
            }
            // Non-negative values replace the count, negative values are applied as a delta
            val number = if (it >= 0) it else updating + it
            // Example with the dot at "5": a value of 7 shows "7", -2 shows "3", and -9 gives -4,
            // which is clamped to "0".
            val count = if (number >= 0) number else 0
            mBinding.shapeMineAvatarDot.text = "$count"
        }

        viewModel.successData.observe(this) {
            // Only a successful "delete_my_account" result is handled: it shows the server message
            // and then runs the same logout path as the menu.
            if (it != null && it.isSuccess) {
                when (it.type) {
                    "delete_my_account" -> {
                        toast(it.message)
                        quitLogin()
                    }
                }
            }
        }
    }

    /**
     * Asks only when STORAGE is not granted. A grant posts event 1118. A denial keeps
     * isResumePermission true, so onResume will not ask again before onStop.
     */
    private fun checkPermission() {
        if (!PermissionUtils.isGroupGranted("STORAGE")) {
            requestPermission(object : PermissionUtils.FullCallback {
                override fun onGranted(permissionsGranted: MutableList<String>) {
                    MessageEvent.sendEvent(1118)
                }

                override fun onDenied(
                    permissionsDeniedForever: MutableList<String>,
                    permissionsDenied: MutableList<String>
                ) {
                    isResumePermission = true
                }
            }, "STORAGE")
        }
    }

    private fun clickSetting() {
        // The dialog reports its choice as a type string: logging out clears the session, and the
        // settings choice opens the settings and privacy sheet.
        showExitLoginDialog {
            if (it == LOGOUT_TYPE_OUT) {
                quitLogin()
            } else if(it == LOGOUT_TYPE_SETTING) {
                showSettingsAndPrivacy()
            }
        }
    }

    /**
     * Returns the header to its logged-out look: default name and avatar, login hint shown, badge
     * reset to "0" and hidden.
     */
    private fun clearUserInfo() {
        mBinding.textUserName.text = getString(R.string.user)
        mBinding.shapeMineAvatar.setImageResource(R.mipmap.ic_avatar)
        mBinding.imgHintLogin.visibility = View.VISIBLE
        mBinding.shapeMineAvatarDot.text = "0"
        mBinding.shapeMineAvatarDot.visibility = View.GONE
        mBinding.groupUserDefault.visibility = View.GONE
    }

    /**
     * Does nothing when logged out or when no login data is stored.
     */
    private fun updateUserInfo() {
        if (!AppConfig.isLogin()) {
            return
        }
        AppConfig.loginData?.let {
            mBinding.textUserName.text = it.nickname
            mBinding.shapeMineAvatar.load(it.avatar)
            mBinding.shapeMineAvatarDot.visibility = View.GONE
            mBinding.shapeMineAvatarDot.text = "0"
            mBinding.imgHintLogin.visibility = View.GONE
        }
    }


    /**
     * The title always resets. Hiding also restores the unpressed icons, while showing leaves
     * whatever icons updateSelectItems last set.
     */
    private fun showEditVideo(isShow: Boolean) {
        mBinding.includeDialogSheetEditVideo.textEditVideoTitle.text =
            getString(R.string.select_items)
        if (!isShow) {
            mBinding.includeDialogSheetEditVideo.imgDeleteVideo.setImageResource(R.mipmap.select_delete_video)
            mBinding.includeDialogSheetEditVideo.imgEditVideo.setImageResource(R.mipmap.select_button_edit_video)
        }
        mBinding.dialogConstraintLayout.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * Resets select-all on both show and hide, so the checkbox always starts unchecked.
     */
    private fun showDraftEditVideo(isShow: Boolean) {
        mBinding.includeDialogSheetDraftEditVideo.textEditVideoTitle.text =
            getString(R.string.select_items)
        isSelectAll = false
        mBinding.includeDialogSheetDraftEditVideo.imgEditVideo.setImageResource(if (isSelectAll) R.mipmap.ic_home_ck_selected else R.mipmap.ic_home_ck_unselected)
        mBinding.dialogDraftConstraintLayout.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    @SuppressLint("SetTextI18n")
    private fun updateSelectItems(selectItems: Int) {
        if (selectItems > 0) {
            mBinding.includeDialogSheetEditVideo.imgDeleteVideo.setImageResource(R.mipmap.select_delete_video_p)
            mBinding.includeDialogSheetEditVideo.imgEditVideo.setImageResource(R.mipmap.select_button_edit_video_p)
        } else {
            mBinding.includeDialogSheetEditVideo.imgDeleteVideo.setImageResource(R.mipmap.select_delete_video)
            mBinding.includeDialogSheetEditVideo.imgEditVideo.setImageResource(R.mipmap.select_button_edit_video)
        }
        mBinding.includeDialogSheetEditVideo.textEditVideoTitle.text = if (selectItems > 0) {
            "$selectItems${if (selectItems > 1) " Items Selected" else " Item Selected"}"
        } else {
            getString(R.string.select_items)
        }
    }

    /**
     * Same wording rules as updateSelectItems, but only the draft delete icon changes.
     */
    private fun updateDraftSelectItems(selectItems: Int) {
        if (selectItems > 0) {
            mBinding.includeDialogSheetDraftEditVideo.imgDeleteVideo.setImageResource(R.mipmap.select_delete_video_p)
        } else {
            mBinding.includeDialogSheetDraftEditVideo.imgDeleteVideo.setImageResource(R.mipmap.select_delete_video)
        }
        mBinding.includeDialogSheetDraftEditVideo.textEditVideoTitle.text = if (selectItems > 0) {
            "$selectItems${if (selectItems > 1) " Items Selected" else " Item Selected"}"
        } else {
            getString(R.string.select_items)
        }
    }

    private fun updateDraftSelectAllCount(draftSelectAllCount: Int) {
        updateDraftSelectItems(draftSelectAllCount)
    }

    /**
     * Clears the stored session and the header, then posts event type 1, which onMessageEvent here
     * maps to logout() while the activity is registered.
     */
    private fun quitLogin() {
        AppConfig.logout()
        clearUserInfo()
        MessageEvent.sendEvent("logout", 1)
    }

    /**
     * With the group already granted, it posts event 1109 and returns. Otherwise an explanation
     * sheet is shown first, and the system request runs only when the user picks continue.
     */
    private fun requestPermission(callback: PermissionUtils.FullCallback, vararg permissions: String) {
        if (PermissionUtils.isGroupGranted(*permissions)) {
            MessageEvent.sendEvent(1109)
            return
        }
        showAccessPermissionsDialog = showAccessPermissionsDialog {
            if (it == "access_permissions_continue") {
                PermissionUtils.permission(*permissions).callback(callback)
                    .request()
            }
        }
    }

    /**
     * Leaves for MainActivity and closes this screen. The back-press callback and the home tab
     * both come here.
     */
    private fun goHome() {
        start(MainActivity::class.java)
        finish()
    }

    private fun addBackPressedCallback() {
        // The callback is enabled from the start, so back always goes home and never just finishes
        // this activity.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                goHome()
            }
        })
    }

    private fun showDeleteMyAccountDialog() {
        // The flag is true only when a trade record exists with a grade above 0. A missing record
        // counts as grade 0.
        showDeleteAccountDialog(this, layoutInflater, (tradeInfoData?.grade ?: 0) > 0) {
            if (it == DIALOG_DELETE_MY_ACCOUNT) {
                // The delete request is sent only when login data with an id is available.
                AppConfig.loginData?.let { loginData ->
                    viewModel.deleteUser(loginData.id)
                }
            }
        }
    }

    private fun showSettingsAndPrivacy() {
        // Terms and privacy open fixed pages in a Custom Tab, subscription management opens the
        // store's subscription page, and delete account opens the confirmation dialog.
        showSettingAndPrivacyDialog {
            val intent = CustomTabsIntent.Builder().build()
            when (it) {
                SETTINGS_TYPE_TERMS_OF_USE -> {
                    intent.launchUrl(this@MineActivity, Uri.parse("https://company.example/pages/public/terms"))
                }
                SETTINGS_TYPE_PRIVACY_POLICY -> {
                    intent.launchUrl(this@MineActivity, Uri.parse("https://company.example/pages/public/privacy"))
                }
                SETTINGS_TYPE_DELETE_MY_ACCOUNT -> {
                    showDeleteMyAccountDialog()
                }
                SETTINGS_TYPE_MANAGE_SUBSCRIPTION_PLAN -> {
                    val intent = CustomTabsIntent.Builder().build()
                    intent.launchUrl(this@MineActivity, Uri.parse("https://play.google.com/store/account/subscriptions"))
                }
            }
        }
    }

    override fun login() {
        // After login: refresh the header, fetch trade info if the session is now valid, and post
        // "login" so observers of editVideoType can react.
        super.login()
        updateUserInfo()
        if (AppConfig.isLogin()) {
            viewModel.requestTradeInfo()
        }
        viewModel.editVideoTypeDataChanged(EditVideoType("login"))
    }

    override fun loginDiscordSuccess(strValue: String?) {
        super.loginDiscordSuccess(strValue)
        resultDiscordSuccess(strValue)
    }

    override fun logout() {
        super.logout()
        // Clears saved Credential Manager state in the view model's coroutine. Any failure is only
        // printed, so the logout still posts "logout".
        viewModel.launch {
            try {
                val credentialManager = CredentialManager.create(this@MineActivity)
                val clearRequest = ClearCredentialStateRequest()
                credentialManager.clearCredentialState(clearRequest)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        viewModel.editVideoTypeDataChanged(EditVideoType("logout"))
    }

    override fun dismissLoginDialog() {
        super.dismissLoginDialog()
        // Allows the next tab change or screen start to prompt for login again.
        isShowLogin = false
    }

    /**
     * POSTING runs the handler on the thread that posted the event. Types 0 and 1 drive login and
     * logout, and 1114 and 1112 drive the draft sheet.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(event: MessageEvent) {
        when (event.eventType) {
            0 -> {
                login()
            }

            1 -> {
                logout()
            }

            1114 -> {
                updateShowDraftSelectDialog(event.isBooleanValue)
            }

            1112 -> {
                updateDraftSelectAllCount(event.intValue)
            }
        }
    }

    /**
     * A true value hides the draft sheet, sets the pressed delete icon and posts
     * "default_draft_video_un_select". A false value shows the sheet with the default title.
     */
    private fun updateShowDraftSelectDialog(draftVideoDialog: Boolean) {
        mBinding.includeDialogSheetDraftEditVideo.textEditVideoTitle.text = getString(R.string.select_items)
        mBinding.dialogDraftConstraintLayout.visibility = if (draftVideoDialog) View.GONE else View.VISIBLE
        if (draftVideoDialog) {
            mBinding.includeDialogSheetDraftEditVideo.imgDeleteVideo.setImageResource(R.mipmap.select_delete_video_p)
        }
        if (draftVideoDialog) {
            viewModel.editVideoTypeDataChanged(EditVideoType("default_draft_video_un_select"))
        }
    }

    override fun onResume() {
        super.onResume()
        // Trade info is fetched again on every resume while logged in, so the plan id stays
        // current.
        if (AppConfig.isLogin()) {
            viewModel.requestTradeInfo()
        }
        // Covers returning to the activity while the draft tab is already showing.
        if (!isResumePermission && navController?.currentDestination?.id == R.id.navigation_draft) {
            isResumePermission = true
            checkPermission()
        }
    }

    override fun onStop() {
        super.onStop()
        // Clearing the flag makes the storage check run again on the next resume on the draft tab.
        isResumePermission = false
        showAccessPermissionsDialog?.dismiss()
    }

    override fun onStart() {
        super.onStart()
        // onStart runs after every stop but registration is only undone in onDestroy, so the
        // isRegistered guard avoids registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        /**
         * Type strings shared with the view model and dialogs. Only the favorite and history
         * values are posted from the item listener.
         */
        const val NAVIGATION_HOME = "navigation_home"
        const val NAVIGATION_FAVORITE = "navigation_favorite"
        const val NAVIGATION_HISTORY = "navigation_history"
        const val NAVIGATION_DRAFT = "navigation_draft"
        const val FAVORITE_NAVIGATION_HISTORY = "favorite_navigation_history"

        const val LOGOUT_TYPE_SETTING = "logout_type_setting"
        const val LOGOUT_TYPE_OUT = "logout_type_out"

        const val SETTINGS_TYPE_TERMS_OF_USE = "settings_type_terms_of_use"
        const val SETTINGS_TYPE_PRIVACY_POLICY = "settings_type_privacy_policy"
        const val SETTINGS_TYPE_DELETE_MY_ACCOUNT = "settings_type_delete_my_account"
        const val SETTINGS_TYPE_MANAGE_SUBSCRIPTION_PLAN = "settings_type_manage_subscription_plan"

        const val LOGIN_GOOGLE = 1
        const val LOGIN_DISCORD = 2
        const val LOGIN_VERIFICATION_CODE = 3
        const val LOGIN_EMAIL = 4
        const val LOGIN_EMAIL_BACK_VERIFY_CODE = 5


        const val DIALOG_DELETE_MY_ACCOUNT = "dialog_delete_my_account"
        const val USER_FREE = "Free"
    }
}
