/*
 * Shows a full-screen bottom-sheet login where the user either picks one of three social sign-ins
 * or enters an email and asks for a verification code. Results go to the caller's event callback:
 * 0x01, 0x02 or 0x06 for the social buttons, 0x03 plus the email once the view model reports
 * success, and "dialog_dismiss" on every dismissal. The status field drives updateStatusWithUI,
 * and it changes on email edits, the continue tap and the view model result. A keyboard listener
 * on the dialog's decor view lifts the continue button above the keyboard. Listeners on
 * parentFragmentManager hide the login content while a VerifyCodeDialogFragment exists, and
 * onDestroyView removes them.
 */
package com.dorvilio.ai.ui.login

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentOnAttachListener
import androidx.fragment.app.viewModels
import com.aleyn.mvvm.utils.DeviceUtil
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.dorvilio.ai.R
import com.dorvilio.ai.base.BaseFullScreenBottomSheetDialogFragment
import com.dorvilio.ai.common.Constant
import com.dorvilio.ai.databinding.DialogSheetLoginBinding
import com.dorvilio.ai.util.AppConfig
import com.dorvilio.ai.util.DeviceUtils
import com.dorvilio.ai.util.afterTextChanged
import com.dorvilio.ai.util.clickWithTrigger
import com.dorvilio.ai.util.isEmailValid
import com.dorvilio.ai.util.setPartialColoredClickableText
import com.dorvilio.ai.util.toast

class LoginDialogFragment : BaseFullScreenBottomSheetDialogFragment() {

    private var _binding: DialogSheetLoginBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. Reading it outside that window throws a
     * NullPointerException from the !! operator.
     */
    private val binding get() = _binding!!
    /**
     * Holds one of the STATUS_ constants. updateStatusWithUI reads it to decide how the progress
     * bar and continue button look.
     */
    private var status: Int = STATUS_DEFAULT
    private var email: String? = null
    /**
     * Set only by newInstance. The first argument is the action code (an Int or the
     * "dialog_dismiss" string) and the second is an optional payload such as the email.
     */
    private var event: ((Any?, Any?) -> Unit)? = null
    /**
     * Last positive keyboard height in pixels. It stays 0 until the keyboard has reported a
     * height, and it is the fallback when the keyboard is visible but reports 0.
     */
    private var cachedImeHeight = 0
    /**
     * Both this field and the next keep the registered objects so onDestroyView can remove the
     * exact same instances from parentFragmentManager.
     */
    private var verifyCodeAttachListener: FragmentOnAttachListener? = null
    private var verifyCodeLifecycleCallbacks: FragmentManager.FragmentLifecycleCallbacks? = null

    /**
     * Scoped to this fragment, so the view model and its successData live as long as the dialog
     * fragment does.
     */
    private val loginViewModel: LoginViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogSheetLoginBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The listeners are removed before super.onDestroyView. The progress bar is destroyed before
     * _binding is cleared, because binding throws once _binding is null.
     */
    override fun onDestroyView() {
        dialog?.window?.decorView?.let { decorView ->
            DeviceUtil.unregisterDeviceActionListener(decorView)
        }
        verifyCodeAttachListener?.let { parentFragmentManager.removeFragmentOnAttachListener(it) }
        verifyCodeLifecycleCallbacks?.let { parentFragmentManager.unregisterFragmentLifecycleCallbacks(it) }
        super.onDestroyView()
        binding.progressBar.destory()
        _binding = null
    }

    /**
     * The dialog window exists by onStart, so the full-screen layout and soft input mode are
     * applied here on every start.
     */
    override fun onStart() {
        super.onStart()
        updateDialogToFullScreen()
        setupKeyboardMode()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A sheet rebuilt by the system has lost its caller's event, so it closes and the user
        // opens login again.
        if (event == null) {
            dismissAllowingStateLoss()
            return
        }

        // Hide/show the login content while a VerifyCodeDialogFragment is attached
        setupVerifyCodeDialogListener()

        binding.vivaTermsOfUse.setPartialColoredClickableText(
            getString(R.string.viva_terms_of_use),
            getString(R.string.terms_of_use),
            Color.parseColor("#FFFFFF")
        ) {
            openUrlSafely(Uri.parse(AppConfig.baseUrl + Constant.TERMS_OF_USE))
        }

        binding.vivaPrivacyPolicy.setPartialColoredClickableText(
            getString(R.string.viva_privacy_policy),
            getString(R.string.privacy_policy),
            Color.parseColor("#FFFFFF")
        ) {
            openUrlSafely(Uri.parse(AppConfig.baseUrl + Constant.PUBLIC_PRIVACY))
        }

        // Copied into a local val so it can be smart-cast to String, because the field is a
        // mutable var.
        val email = this.email
        // A prefilled email enables continue without validation. The text watcher is attached only
        // after this setText, so it does not check the prefilled text.
        if (email != null) {
            status = STATUS_INPUT_EMAIL
            binding.editEmail.setText(email)
        } else {
            status = STATUS_DEFAULT
        }
        updateStatusWithUI()

        // Each edit recomputes the state: a valid email enables continue (STATUS_INPUT_EMAIL), and
        // anything else disables it (STATUS_DEFAULT).
        binding.editEmail.afterTextChanged {
            val editEmail = binding.editEmail.text?.toString()
            if (editEmail != null && editEmail.isEmailValid()) {
                status = STATUS_INPUT_EMAIL
                updateStatusWithUI()
            } else {
                status = STATUS_DEFAULT
                updateStatusWithUI()
            }
        }

        // Each social button reports its own code and then dismisses. Dismissing runs the listener
        // set below, so the caller next receives "dialog_dismiss".
        binding.imgLogGoogle.clickWithTrigger {
            event?.invoke(0x01, null)
            dismiss()
        }

        binding.imgLogDiscord.clickWithTrigger {
            event?.invoke(0x02, null)
            dismiss()
        }

        binding.imgLogFb.clickWithTrigger {
            event?.invoke(0x06, null)
            dismiss()
        }

        // Validity is checked again before showing the spinner, hiding the keyboard and requesting
        // the code. The result comes back through successData in initObserve.
        binding.btnContinue.clickWithTrigger {
            val emailText = binding.editEmail.text?.toString()
            if (emailText != null && emailText.isEmailValid()) {
                status = STATUS_VERIFICATION_CODE
                updateStatusWithUI()
                binding.editEmail.clearFocus()
                
                val imm =
                    requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                imm?.hideSoftInputFromWindow(binding.editEmail.windowToken, 0)
                requestUserCaptcha(emailText)
            }
        }
        binding.imgClose.clickWithTrigger {
            dismiss()
        }

        // Because this replaces the dialog's dismiss listener, every dismissal path sends
        // "dialog_dismiss" to the caller before the fragment's own handling runs.
        dialog?.setOnDismissListener {
            event?.invoke("dialog_dismiss", null)
            // Hands on to the dialog fragment's own listener, which removes this fragment.
            onDismiss(it)
        }

        // Register the keyboard listener once the view exists
        setupKeyboardListener()
        initObserve()
    }

    @SuppressLint("SetTextI18n")
    private fun initObserve() {
        // On success the button is restored directly rather than through updateStatusWithUI, so
        // status stays STATUS_VERIFICATION_CODE. The email is then handed to the caller with code
        // 0x03. On failure the state goes back to STATUS_INPUT_EMAIL so the user can retry, and
        // the message is shown as a toast.
        loginViewModel.successData.observe(this) {
            if (it.isSuccess) {
                binding.progressBar.stop()
                binding.progressBar.visibility = View.GONE
                binding.btnContinue.text = getString(R.string.hint_continue)
                binding.btnContinue.isEnabled = true
                binding.btnContinue.background =
                    ResourcesCompat.getDrawable(resources, R.drawable.bg_new_checked_button, null)
                resetButtonMargin()
                val emailText = binding.editEmail.text?.toString()
                emailText?.let { text ->
                    event?.invoke(0x03, text)
                }
            } else {
                status = STATUS_INPUT_EMAIL
                updateStatusWithUI()
                toast(it.message)
            }
        }
    }

    /**
     * Tries a Custom Tab first. If no activity handles it, or anything else throws, it falls back
     * to a plain ACTION_VIEW intent. If that also fails the error is swallowed and the tap does
     * nothing.
     */
    private fun openUrlSafely(uri: Uri) {
        try {
            val customTabsIntent = CustomTabsIntent.Builder().build()
            customTabsIntent.launchUrl(requireContext(), uri)
        } catch (_: ActivityNotFoundException) {
            try {
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
            } catch (_: ActivityNotFoundException) {
            }
        } catch (_: Exception) {
            try {
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
            } catch (_: Exception) {
            }
        }
    }

    private fun requestUserCaptcha(email: String) {
        loginViewModel.requestUserCaptcha(email)
    }

    /**
     * Restores the resting 25dp bottom margin. For example, at density 2.75 this is 68.75, which
     * truncates to 68px.
     */
    private fun resetButtonMargin() {
        val layoutParams = binding.btnContinue.layoutParams
        val constraintLayoutParams = layoutParams as ConstraintLayout.LayoutParams
        constraintLayoutParams.bottomMargin = (25 * resources.displayMetrics.density).toInt()
        binding.btnContinue.layoutParams = constraintLayoutParams
    }

    /**
     * Registers a keyboard listener on the dialog's decor view through DeviceUtil.registerDeviceActionListener.
     */
    private fun setupKeyboardListener() {
        // Register only after the view has been laid out
        view?.post {
            dialog?.window?.decorView?.let { decorView ->
                DeviceUtil.registerDeviceActionListener(decorView, object : DeviceUtils.DeviceActionListenerAdapter() {
                    override fun onKeyboardHeight(imeVisible: Boolean, imeHeight: Int, isRealTime: Boolean) {
                        super.onKeyboardHeight(imeVisible, imeHeight, isRealTime)
                        // Only callbacks with isRealTime false are handled.
                        if (!isRealTime) {
                            // Skip while a VerifyCodeDialogFragment is visible
                            val verifyDialog = parentFragmentManager.fragments.find {
                                it is VerifyCodeDialogFragment && it.isVisible
                            }

                            // While the verify dialog is visible the login content is hidden, so
                            // its overlay and button are left untouched.
                            if (verifyDialog != null) {
                                return
                            }

                            // Cache the keyboard height and toggle the dim overlay
                            if (imeVisible && imeHeight > 0) {
                                cachedImeHeight = imeHeight
                            }
                            binding.viewDimOverlay.visibility = if (imeVisible) View.VISIBLE else View.GONE

                            // Move the continue button above the keyboard
                            val layoutParams = binding.btnContinue.layoutParams
                            with(layoutParams as ConstraintLayout.LayoutParams) {
                                // The margin is the keyboard height minus 110dp. At density 3 with
                                // a 900px keyboard that is 900 - 330 = 570px. If the height is
                                // reported as 0, it uses the cached height or a 240dp fallback:
                                // 720 - 330 = 390px. With the keyboard hidden it is 25dp, or 75px.
                                bottomMargin = if (imeVisible) {
                                    if (imeHeight <= 0) {
                                        val fb = (240 * resources.displayMetrics.density).toInt()
                                        val initHeight =
                                            if (cachedImeHeight > 0) cachedImeHeight else fb
                                        initHeight - (110 * resources.displayMetrics.density).toInt()
                                    } else {
                                        imeHeight - (110 * resources.displayMetrics.density).toInt()
                                    }
                                } else {
                                    (25 * resources.displayMetrics.density).toInt()
                                }
                            }
                            // The params are assigned back so the view requests a new layout with
                            // the changed margin.
                            binding.btnContinue.layoutParams = layoutParams
                        }
                    }
                })

                // Trigger an insets pass so the listener receives the current state
                ViewCompat.requestApplyInsets(decorView)
            }
        }
    }

    companion object {
        /**
         * Used as the fragment tag in show.
         */
        const val TAG = "LoginDialogFragment"
        /**
         * STATUS_DEFAULT disables continue. STATUS_INPUT_EMAIL enables it.
         * STATUS_VERIFICATION_CODE shows the spinner. STATUS_START_COUNTDOWN leaves the UI as it
         * is.
         */
        const val STATUS_DEFAULT = 0
        const val STATUS_INPUT_EMAIL = 1
        const val STATUS_VERIFICATION_CODE = 2
        const val STATUS_START_COUNTDOWN = 3
        const val ERROR_LOGIN_RESULT = "error_login_result"

        fun newInstance(
            email: String? = null,
            event: (Any?, Any?) -> Unit
        ): LoginDialogFragment {
            // email and event are plain fields, not arguments. A fragment recreated by the system
            // has both null, so it closes itself in onViewCreated.
            return LoginDialogFragment().apply {
                this.email = email
                this.event = event
            }
        }

        /**
         * The context must be an AppCompatActivity; any other context fails the cast with a
         * ClassCastException.
         */
        fun show(
            context: Context,
            email: String? = null,
            event: (Any?, Any?) -> Unit
        ) {
            val dialog = newInstance(email, event)
            dialog.show((context as AppCompatActivity).supportFragmentManager, TAG)
        }
    }

    /**
     * Updates the progress bar and continue button for the current status.
     */
    @SuppressLint("SetTextI18n")
    private fun updateStatusWithUI() {
        with(binding) {
            when (status) {
                // No usable email: the spinner is stopped and hidden, and continue is disabled
                // with the unchecked background.
                STATUS_DEFAULT -> {
                    with(progressBar) {
                        stop()
                        visibility = View.GONE
                    }

                    with(btnContinue) {
                        text = getString(R.string.hint_continue)
                        isEnabled = false
                        background = ResourcesCompat.getDrawable(
                            this@LoginDialogFragment.resources,
                            R.drawable.bg_new_unchecked_button,
                            null
                        )
                    }
                }

                // Valid email: the spinner is stopped and hidden, and continue is enabled with the
                // checked background.
                STATUS_INPUT_EMAIL -> {
                    with(progressBar) {
                        stop()
                        visibility = View.GONE
                    }

                    with(btnContinue) {
                        text = getString(R.string.hint_continue)
                        isEnabled = true
                        background = ResourcesCompat.getDrawable(
                            this@LoginDialogFragment.resources,
                            R.drawable.bg_new_checked_button,
                            null
                        )
                    }
                }

                // Request in flight: the spinner replaces the button text and the button is
                // disabled. Its background is left unchanged.
                STATUS_VERIFICATION_CODE -> {
                    with(progressBar) {
                        visibility = View.VISIBLE
                        start()
                    }

                    with(btnContinue) {
                        text = ""
                        isEnabled = false
                    }
                }

                STATUS_START_COUNTDOWN -> {}
            }
        }
    }

    /**
     * Hides the login content when a VerifyCodeDialogFragment attaches and shows it again when that fragment is destroyed.
     */
    private fun setupVerifyCodeDialogListener() {
        // Any exception while registering is only printed, and the sheet still works without the
        // hide and show behaviour.
        try {
            // Fragment attach listener
            parentFragmentManager.addFragmentOnAttachListener(FragmentOnAttachListener { _, fragment ->
                if (fragment is VerifyCodeDialogFragment) {
                    // Posted so the change runs later on this view's queue. The isAdded and view
                    // checks skip it if the login sheet was torn down in between.
                    view?.post {
                        if (isAdded && view != null) {
                            hideLoginContent()
                        }
                    }
                }
            }.also { verifyCodeAttachListener = it })

            // Fragment lifecycle callbacks for the destroy event
            parentFragmentManager.registerFragmentLifecycleCallbacks((object :
                FragmentManager.FragmentLifecycleCallbacks() {
                // Registered with recursive false, so only fragments directly in
                // parentFragmentManager are seen here, not fragments nested inside them.
                override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
                    if (f is VerifyCodeDialogFragment) {
                        view?.post {
                            if (isAdded && view != null) {
                                showLoginContent()
                            }
                        }
                    }
                }
            }).also { verifyCodeLifecycleCallbacks = it }, false)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Hides the login content if the binding is still available.
     */
    private fun hideLoginContent() {
        try {
            // The safe-call on _binding means nothing happens once this view has been destroyed.
            _binding?.groupLoginContent?.visibility = View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the login content if the binding is still available.
     */
    private fun showLoginContent() {
        try {
            _binding?.groupLoginContent?.visibility = View.VISIBLE

            // After 100ms, if the sheet is still attached, the keyboard listener is registered
            // again. Its requestApplyInsets then reports the current keyboard state.
            view?.postDelayed({
                if (isAdded && view != null) {
                    // Re-register the keyboard listener so it picks up the current keyboard state
                    setupKeyboardListener()
                }
            }, 100)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Makes the dialog full screen and keeps the bottom sheet expanded and not draggable.
     */
    private fun updateDialogToFullScreen() {
        // A black window with no dim fills the whole screen, so nothing behind the sheet shows
        // through.
        dialog?.window?.let { window ->
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            window.setBackgroundDrawableResource(android.R.color.black)
            window.setDimAmount(0f)
        }
        // design_bottom_sheet is the container view that the material bottom-sheet dialog wraps
        // its content in, and BottomSheetBehavior is attached to it.
        val bottomSheet = dialog?.findViewById<View>(
            com.dorvilio.ai.R.id.design_bottom_sheet
        )
        bottomSheet?.let { sheet ->
            val behavior = BottomSheetBehavior.from(sheet)
            // Posted so the state is applied after layout. The sheet stays fully expanded and
            // cannot be swiped down.
            sheet.post {
                if (isAdded && context != null) {
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    behavior.isDraggable = false
                }
            }
        }
    }

    /**
     * Sets the soft input mode of the dialog window.
     */
    private fun setupKeyboardMode() {
        // With ADJUST_RESIZE the window resizes when the keyboard appears, and the listener above
        // gets the keyboard height from the resulting inset changes.
        dialog?.window?.let { window ->
            window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            )
        }
    }
}
