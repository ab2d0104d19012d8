/*
 * Extends BaseMineFragment so that logging out also signs the user out of Facebook and clears
 * saved credentials, and so that RatingDialogManager stays registered with the application while
 * the fragment is attached.
 */
package com.dorvilio.ai.ui.mine

import android.app.Application
import android.content.Context
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CredentialManager
import com.facebook.login.LoginManager
import com.dorvilio.ai.network.bean.EditVideoType
import com.dorvilio.ai.util.RatingDialogManager

class MineFragment : BaseMineFragment() {

    /**
     * The base logout runs first. The sign-out block suspends on clearCredentialState, so it is
     * launched through the view model, and the logout edit type below is posted without waiting
     * for it.
     */
    override fun logout() {
        super.logout()
        viewModel.launch {
            try {
                // Facebook signs out first, so a failure to clear credentials cannot skip it.
                LoginManager.getInstance().logOut()
                val credentialManager = CredentialManager.create(requireContext())
                credentialManager.clearCredentialState(
                    ClearCredentialStateRequest()
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        viewModel.editVideoTypeDataChanged(
            EditVideoType(
                "logout"
            )
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The cast to Application sits inside the try, so a failed cast is only logged.
            RatingDialogManager.register(context.applicationContext as Application)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDetach() {
        super.onDetach()
        try {
            // activity may already be null while detaching. In that case unregister is skipped.
            activity?.application?.let {
                RatingDialogManager.unregister(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
