/*
 * Signs a user in by e-mail code through the login and code sheets that goLogin opens, with the
 * shared test backend issuing the codes. Unlike the other screen tests, this class does not extend
 * ScreenTest and builds MainActivityV2 with Robolectric directly. Each test waits for the guest
 * login first and reads the issued code back from the server with captchaFor. A test succeeds when
 * AppConfig.loginData stops being a guest.
 */
package com.dorvilio.ai.login

import android.os.Looper
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.dorvilio.ai.R
import com.dorvilio.ai.StartApplication
import com.dorvilio.ai.TestBackend
import com.dorvilio.ai.advanceUntil
import com.dorvilio.ai.ui.MainActivityV2
import com.dorvilio.ai.ui.login.LoginDialogFragment
import com.dorvilio.ai.ui.login.VerifyCodeDialogFragment
import com.dorvilio.ai.util.AppConfig
import androidx.fragment.app.DialogFragment
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Signing in by e-mail code from a screen's login sheet (BaseResultActivity.goLogin). */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class EmailLoginTest {
    private val app get() = ApplicationProvider.getApplicationContext<StartApplication>()

    @Test
    fun aWrongCodeIsRefusedAndTheSentCodeSignsTheUserIn() {
        // setup takes the activity through create, start and resume.
        val main = Robolectric.buildActivity(MainActivityV2::class.java).setup().get()
        // The app signs in as a guest first, and the sheets then replace that login.
        advanceUntil { AppConfig.loginData?.guest_user == true }
        main.goLogin()
        val fragments = main.supportFragmentManager
        advanceUntil { fragments.findFragmentByTag(LoginDialogFragment.TAG)?.view != null }
        val login = fragments.findFragmentByTag(LoginDialogFragment.TAG)!!.requireView()
        login.findViewById<EditText>(R.id.edit_email)!!.setText("ann@example.org")
        // Continue asks for a code for the address and opens the code sheet.
        login.findViewById<android.view.View>(R.id.btn_continue)!!.performClick()

        advanceUntil { fragments.findFragmentByTag(VerifyCodeDialogFragment.TAG)?.view != null }
        val verify = fragments.findFragmentByTag(VerifyCodeDialogFragment.TAG)!!.requireView()
        // The code the backend issued for this address.
        val code = TestBackend.server.captchaFor("ann@example.org")!!
        // The test relies on "0" not being the issued code.
        verify.findViewById<EditText>(R.id.edit_verification_code)!!.setText("0")
        verify.findViewById<android.view.View>(R.id.btn_verify)!!.performClick()
        advanceUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.incorrect_verification_code_entered) }
        // A refused code leaves the guest login in place.
        assertTrue(AppConfig.loginData!!.guest_user)
        // A second of looper time passes before trying again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        verify.findViewById<EditText>(R.id.edit_verification_code)!!.setText(code)
        verify.findViewById<android.view.View>(R.id.btn_verify)!!.performClick()
        advanceUntil { AppConfig.loginData?.guest_user == false }
        assertEquals("ann", AppConfig.loginData!!.username)
        // Both sheets close after a successful sign-in.
        advanceUntil { fragments.findFragmentByTag(LoginDialogFragment.TAG) == null && fragments.findFragmentByTag(VerifyCodeDialogFragment.TAG) == null }
    }

    @Test
    fun sheetsClosedByBackLeaveAndARebuiltCodeSheetStillSignsIn() {
        val screen = Robolectric.buildActivity(MainActivityV2::class.java).setup()
        advanceUntil { AppConfig.loginData?.guest_user == true }
        // Declared as var because recreate brings a new fragment manager, and sheet always reads
        // the current one.
        var fragments = screen.get().supportFragmentManager
        fun sheet(tag: String) = fragments.findFragmentByTag(tag) as DialogFragment?
        screen.get().goLogin()
        advanceUntil { sheet(LoginDialogFragment.TAG)?.view != null }
        // Cancelling the dialog acts as the back press, and the sheet must then leave the fragment
        // manager.
        sheet(LoginDialogFragment.TAG)!!.dialog!!.cancel()
        advanceUntil { sheet(LoginDialogFragment.TAG) == null }

        screen.get().goLogin()
        advanceUntil { sheet(LoginDialogFragment.TAG)?.view != null }
        val login = sheet(LoginDialogFragment.TAG)!!.requireView()
        login.findViewById<EditText>(R.id.edit_email)!!.setText("bo@example.org")
        login.findViewById<android.view.View>(R.id.btn_continue)!!.performClick()
        advanceUntil { sheet(VerifyCodeDialogFragment.TAG)?.view != null }
        sheet(VerifyCodeDialogFragment.TAG)!!.dialog!!.cancel()
        // Continue must be enabled again once the code sheet closes, so that a second send is
        // possible.
        advanceUntil { sheet(VerifyCodeDialogFragment.TAG) == null && login.findViewById<android.view.View>(R.id.btn_continue)!!.isEnabled }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        login.findViewById<android.view.View>(R.id.btn_continue)!!.performClick()
        advanceUntil { sheet(VerifyCodeDialogFragment.TAG)?.view != null }

        // Turning the device rebuilds the screen and its sheets: the login sheet, whose caller is
        // gone, closes; the code sheet still verifies its address.
        screen.recreate()
        // recreate replaces the activity, so its fragment manager is fetched again.
        fragments = screen.get().supportFragmentManager
        // The code sheet is restored after recreation, but the login sheet is not.
        advanceUntil { sheet(VerifyCodeDialogFragment.TAG)?.view != null && sheet(LoginDialogFragment.TAG) == null }
        val verify = sheet(VerifyCodeDialogFragment.TAG)!!.requireView()
        verify.findViewById<EditText>(R.id.edit_verification_code)!!.setText(TestBackend.server.captchaFor("bo@example.org")!!)
        verify.findViewById<android.view.View>(R.id.btn_verify)!!.performClick()
        advanceUntil { AppConfig.loginData?.guest_user == false }
        assertEquals("bo", AppConfig.loginData!!.username)
    }
}
