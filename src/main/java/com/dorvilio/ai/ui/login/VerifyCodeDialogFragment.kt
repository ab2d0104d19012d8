/*
 * Shows a bottom sheet where the user types an emailed verification code, with a resend link that
 * is locked behind a 60-second countdown. Each user action and each LoginViewModel result sets the
 * integer status and then calls updateStatusWithUI, which maps that status onto the progress bar,
 * the verify button and the resend views. Results go back to the opener through the event
 * callback. On a non-null login result, the host activity is told, a login event is posted, and
 * after one second both this sheet and the dialog tagged "LoginDialogFragment" are dismissed.
 */
package com.dorvilio.ai.ui.login

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import cn.thinkingdata.analytics.aop.FragmentTrackHelper
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.veltatix.base.coroutineeventbus.CoroutineEventBus
import com.veltatix.base.coroutineeventbus.event.login.OnLoginResultEvent
import com.dorvilio.ai.R
import com.dorvilio.ai.base.BaseResultActivity
import com.dorvilio.ai.databinding.DialogSheetVerifyCodeBinding
import com.dorvilio.ai.util.afterTextChanged
import com.dorvilio.ai.util.clickWithTrigger
import com.dorvilio.ai.util.isSamsung
import com.dorvilio.ai.util.toast
import com.dorvilio.ai.util.toastShowTopImageWithMessage
import com.dorvilio.ai.util.KeyBoardUtil
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@StabilityInferred(parameters = 0)
class VerifyCodeDialogFragment : BottomSheetDialogFragment() {

    /**
     * Backing field for the view binding. It is set in onCreateView and cleared in onDestroyView,
     * so binding throws if read outside that window.
     */
    private var _binding: DialogSheetVerifyCodeBinding? = null
    private val binding get() = _binding!!

    private val loginViewModel: LoginViewModel by viewModels()

    /** Kept in the arguments, so a sheet rebuilt by the system still verifies this address. */
    private val email get() = arguments?.getString(ARG_EMAIL)
    /**
     * Callback to the opener. The first argument is a status constant or the string
     * "dialog_dismiss", and the second is an optional payload such as the shown email. Only
     * newInstance sets it, and it is not kept in the arguments.
     */
    private var event: ((Any, Any?) -> Unit)? = null
    /**
     * True while the countdown coroutine runs; clicks on the resend link are ignored while it is
     * set.
     */
    private var isCountdown = false
    /**
     * Current screen state, one of the STATUS_ constants, written just before each call to
     * updateStatusWithUI.
     */
    private var status = 0

    companion object {
        const val TAG = "VerifyCodeDialogFragment"
        private const val ARG_EMAIL = "email"
        /**
         * Screen states read by updateStatusWithUI; STATUS_INPUT_EMAIL changes nothing there.
         * STATUS_LOGIN_EMAIL and STATUS_LOGIN_EMAIL_RESEND_CODE are also sent as the first
         * argument of event.
         */
        const val STATUS_DEFAULT = 0
        const val STATUS_INPUT_EMAIL = 1
        const val STATUS_VERIFICATION_CODE = 2
        const val STATUS_START_COUNTDOWN = 3
        const val STATUS_RESEND_CODE = 4
        const val STATUS_LOGIN_EMAIL = 5
        const val STATUS_LOGIN_EMAIL_RESEND_CODE = 6
        const val STATUS_LOGIN_EMAIL_WITH_LOADING = 7

        /**
         * Builds the sheet and shows it under TAG; context must be an AppCompatActivity, or the
         * cast throws ClassCastException.
         */
        fun show(
            context: Context,
            email: String,
            event: (Any, Any?) -> Unit
        ) {
            val dialog = newInstance(email = email, event = event)

            dialog.show(
                (context as AppCompatActivity).supportFragmentManager,
                TAG
            )
        }

        /**
         * A null email is stored as-is, and then the verify and resend clicks send no request
         * because they go through email?.let.
         */
        fun newInstance(
            email: String? = null,
            event: (status: Any, any: Any?) -> Unit
        ): VerifyCodeDialogFragment {
            val fragment = VerifyCodeDialogFragment()
            fragment.arguments = Bundle().apply { putString(ARG_EMAIL, email) }
            fragment.event = event
            return fragment
        }

    }

    override fun getTheme(): Int {
        return R.style.CustomBottomSheetDialogTheme
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogSheetVerifyCodeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // On Samsung devices the height fix runs only while the dialog is not yet showing; on
        // other devices it runs on every start.
        if (context?.isSamsung() == true) {
            if (dialog?.isShowing != true) {
                updateDialogHeight()
            }
        } else {
            updateDialogHeight()
        }
        setupKeyboardMode()
        // Outside taps do not close the sheet, so it leaves only through back, login success or a
        // dismiss call.
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.hintEmail.text = email
        toast(getString(R.string.verification_code_has_been_sent))
        // Opening the sheet enters STATUS_START_COUNTDOWN, which starts the first 60-second resend
        // lock at once.
        status = STATUS_START_COUNTDOWN
        updateStatusWithUI()

        binding.imgBackLogin.clickWithTrigger {
            // Closes the sheet and hands the shown email back with STATUS_LOGIN_EMAIL, so the
            // opener can return to email entry.
            dismiss()
            event?.invoke(STATUS_LOGIN_EMAIL, binding.hintEmail.text.toString())
        }

        binding.clContent.clickWithTrigger {
            KeyBoardUtil.closeKeybord(binding.editVerificationCode, context)
        }

        binding.editVerificationCode.afterTextChanged {
            // Blank text gives STATUS_DEFAULT with the unchecked button, and any other text gives
            // STATUS_LOGIN_EMAIL with the checked one. For example, typing "1" checks the button
            // and deleting it unchecks it again.
            if (binding.editVerificationCode.text.isNullOrBlank()) {
                status = STATUS_DEFAULT
            } else {
                status = STATUS_LOGIN_EMAIL
            }
            updateStatusWithUI()
        }

        binding.btnVerify.clickWithTrigger {
            val verificationCode = binding.editVerificationCode.text
            when {
                // A blank code does nothing. Otherwise the button switches to loading and the code
                // is submitted, and the answer arrives through loginResult.
                verificationCode.isNullOrBlank() -> {
                }
                else -> {
                    status = STATUS_LOGIN_EMAIL_WITH_LOADING
                    updateStatusWithUI()
                    email?.let { loginViewModel.requestUserLoginEmailCaptcha(it, verificationCode.toString()) }
                }
            }
        }

        binding.textResendCode.clickWithTrigger {
            // While no countdown runs, this starts the spinner and sets STATUS_DEFAULT, which
            // leaves the button text empty because the bar is running. It then asks for a new
            // code, and successData answers.
            if (!isCountdown) {
                binding.progressBar.visibility = View.VISIBLE
                binding.progressBar.start()
                status = STATUS_DEFAULT
                updateStatusWithUI()
                email?.let { loginViewModel.requestUserCaptcha(it) }
            }
        }

        dialog?.setOnDismissListener {
            event?.invoke("dialog_dismiss", null)
            // Hands on to the dialog fragment's own listener, which removes this fragment.
            onDismiss(it)
        }

        initObserve()
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    @SuppressLint("SetTextI18n")
    private fun initObserve() {
        // Answers the resend request. Success restarts the countdown through
        // STATUS_START_COUNTDOWN; failure shows the resend link again through
        // STATUS_LOGIN_EMAIL_RESEND_CODE and toasts the server message.
        loginViewModel.successData.observe(this) {
            if (it.isSuccess()) {
                status = STATUS_START_COUNTDOWN
                updateStatusWithUI()
                requireActivity().toastShowTopImageWithMessage(R.mipmap.ic_hint_verification_code, getString(R.string.verification_code_has_been_sent))
            } else {
                status = STATUS_LOGIN_EMAIL_RESEND_CODE
                updateStatusWithUI()
                toast(it.message)
            }
        }

        loginViewModel.loginResult.observe(this) {
            // A null result is treated as a wrong code. The button returns to its checked look,
            // and the opener gets STATUS_LOGIN_EMAIL_RESEND_CODE with an empty payload.
            if (it == null) {
                toast(getString(R.string.incorrect_verification_code_entered))
                status = STATUS_LOGIN_EMAIL
                updateStatusWithUI()
                event?.invoke(STATUS_LOGIN_EMAIL_RESEND_CODE, "")
            } else {
                // Only a BaseResultActivity host is told of the login.
                if (activity is BaseResultActivity<*, *>) {
                    (activity as BaseResultActivity<*, *>).afterLoginSuccess(it, 4)
                }
                // After one second, posts OnLoginResultEvent, then dismisses this sheet and then
                // the login dialog. If lifecycleScope is cancelled during the delay, none of these
                // run.
                lifecycleScope.launch {
                    delay(1000)
                    CoroutineEventBus.post(OnLoginResultEvent())
                    this@VerifyCodeDialogFragment.dismissAllowingStateLoss()
                    dismissLoginDialog()
                }
            }
        }
    }

    /**
     * Dismiss the login dialog this verification dialog was opened from
     */
    private fun dismissLoginDialog() {
        // First searches the manager that holds this sheet, while the sheet is added and that
        // manager's state is unsaved. Otherwise it searches the activity's support manager, but
        // only if its state is unsaved. Any exception is printed and ignored.
        try {
            if (isAdded && !parentFragmentManager.isStateSaved) {
                val fragment = parentFragmentManager.findFragmentByTag("LoginDialogFragment")
                if (fragment is LoginDialogFragment && fragment.isAdded) {
                    fragment.dismissAllowingStateLoss()
                }
            } else {
                activity?.supportFragmentManager?.let { fragmentManager ->
                    if (!fragmentManager.isStateSaved) {
                        val fragment = fragmentManager.findFragmentByTag("LoginDialogFragment")
                        if (fragment is LoginDialogFragment && fragment.isAdded) {
                            fragment.dismissAllowingStateLoss()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Modify the soft keyboard pop-up mode to enable the adjustResize mode
     */
    private fun setupKeyboardMode() {
        val window = dialog?.window
        // STATE_ALWAYS_HIDDEN keeps the keyboard closed when the window takes focus, and
        // ADJUST_RESIZE shrinks the window around the keyboard so the field stays visible.
        window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )
    }

    /**
     * Modify countdown
     */
    @SuppressLint("SetTextI18n")
    private fun startCountdown() {
        // Writes 60, 59 … 1 into againIn at one-second steps, so the lock lasts about 60 seconds.
        // It then clears isCountdown and brings back the resend link.
        lifecycleScope.launch {
            isCountdown = true
            var count = 60
            while (count > 0) {
                context?.let { binding.againIn.text = it.getString(R.string.again_in, count.toString()) }
                updateResendCodeUI(true)
                delay(1000)
                count--
            }
            isCountdown = false
            updateResendCodeUI(false)
        }
    }

    /**
     * Fix the bottom sheet height to its content height and expand it
     */
    private fun updateDialogHeight() {
        // Both lookups use !!, so this throws if the dialog or its design_bottom_sheet view is
        // missing.
        val bottomSheet = dialog!!.findViewById<View>(R.id.design_bottom_sheet)!!
        val behavior = BottomSheetBehavior.from(bottomSheet)
        // Posted so the height is read after layout. Pinning the measured height and expanding
        // makes the sheet open fully instead of at its peek height.
        bottomSheet.post {
            val contentHeight = bottomSheet.height
            bottomSheet.layoutParams.height = contentHeight
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * Update resend code UI
     */
    @SuppressLint("SetTextI18n")
    private fun updateResendCodeUI(isCountdown: Boolean) {
        val resendCodeTextView = binding.textResendCode
        // Countdown hides the resend link and shows againIn. Otherwise the link is shown
        // underlined, and againIn becomes INVISIBLE so it keeps its space in the layout.
        if (isCountdown) {
            resendCodeTextView.visibility = View.GONE
            binding.againIn.visibility = View.VISIBLE
        } else {
            resendCodeTextView.visibility = View.VISIBLE
            resendCodeTextView.text = getString(R.string.verify_code_resend_code)
            resendCodeTextView.paintFlags =
                resendCodeTextView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            binding.againIn.visibility = View.INVISIBLE
        }
    }

    /**
     * Update UI
     */
    @SuppressLint("SetTextI18n")
    private fun updateStatusWithUI() {
        // STATUS_DEFAULT is handled apart and returns early; it leaves the button text empty while
        // the spinner runs, so the spinner shows alone.
        if (status == STATUS_DEFAULT) {
            binding.btnVerify.text = if (!binding.progressBar.isRunning) getString(R.string.hint_verify) else ""
            binding.btnVerify.background = ResourcesCompat.getDrawable(
                resources,
                R.drawable.bg_new_unchecked_button,
                null
            )
            return
        }
        // Only STATUS_LOGIN_EMAIL uses the checked background, and only STATUS_START_COUNTDOWN
        // launches a countdown.
        when (status) {
            STATUS_INPUT_EMAIL -> {}
            STATUS_VERIFICATION_CODE -> {
                binding.progressBar.stop()
                binding.progressBar.visibility = View.GONE
                binding.btnVerify.text = getString(R.string.hint_verify)
                binding.btnVerify.background = ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.bg_new_unchecked_button,
                    null
                )
            }

            STATUS_START_COUNTDOWN -> {
                binding.progressBar.stop()
                binding.progressBar.visibility = View.GONE
                binding.btnVerify.text = getString(R.string.hint_verify)
                binding.btnVerify.background = ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.bg_new_unchecked_button,
                    null
                )
                updateResendCodeUI(true)
                startCountdown()
            }

            STATUS_RESEND_CODE -> {
                // Hides the bar without stopping it and keeps the resend link hidden.
                binding.progressBar.visibility = View.GONE
                binding.btnVerify.text = getString(R.string.hint_verify)
                binding.btnVerify.background = ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.bg_new_unchecked_button,
                    null
                )
                updateResendCodeUI(true)
            }

            STATUS_LOGIN_EMAIL -> {
                binding.progressBar.stop()
                binding.progressBar.visibility = View.GONE
                binding.btnVerify.text = getString(R.string.hint_verify)
                binding.btnVerify.background = ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.bg_new_checked_button,
                    null
                )
            }

            STATUS_LOGIN_EMAIL_RESEND_CODE -> {
                binding.progressBar.stop()
                binding.progressBar.visibility = View.GONE
                binding.btnVerify.text = getString(R.string.hint_verify)
                binding.btnVerify.background = ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.bg_new_unchecked_button,
                    null
                )
                updateResendCodeUI(false)
            }

            STATUS_LOGIN_EMAIL_WITH_LOADING -> {
                // Keeps the current background and clears the text, so the running spinner stands
                // in for the label.
                binding.progressBar.visibility = View.VISIBLE
                binding.progressBar.start()
                binding.btnVerify.text = ""
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs before the binding is cleared, because binding throws once _binding is null.
        binding.progressBar.destory()
        _binding = null
    }

    /**
     * 在隐藏状态改变时统计
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Forwards the hidden change to FragmentTrackHelper, as onPause, onResume and
        // setUserVisibleHint below do for their own events.
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

}
