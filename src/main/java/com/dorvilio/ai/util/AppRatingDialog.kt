/*
 * Shows a fixed-size five-star rating dialog, or sends the user straight to the app's Play Store
 * page. show() checks the activity and calls showDialog, which builds the dialog and then runs
 * initViews, setupStarRating and setupClickListeners in that order, because the later two read the
 * lateinit views that initViews assigns. Submitting stores the shown flag in AppConfig, then opens
 * the store for five stars or shows a thank-you toast, and then dismisses the dialog.
 */
package com.dorvilio.ai.util

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.veltatix.base.utils.VivaLog
import com.dorvilio.ai.R

/**
 * App Rating Dialog Utility Class
 * Provides functionality for 5-star rating dialog
 */
class AppRatingDialog private constructor(private val activity: Activity) {
    /**
     * Null until showDialog builds it, and reset to null after a dismiss or a failed show.
     */
    private var dialog: Dialog? = null
    /**
     * 0 means no star has been tapped yet, and each star tap sets a value from 1 to 5.
     */
    private var selectedRating = 0
    private lateinit var stars: List<ImageView>
    private lateinit var submitButton: TextView

    companion object {
        /**
         * Check if activity is valid for showing dialog
         */
        private fun isActivityValid(activity: Activity?): Boolean {
            // An activity that is null, finishing or destroyed counts as invalid, and the dialog
            // is neither shown nor dismissed on it.
            return !(activity == null || activity.isFinishing || activity.isDestroyed)
        }

        /**
         * Open Google Play Store directly without showing the rating dialog
         */
        fun openGooglePlayStoreDirect(activity: Activity) {
            if (!isActivityValid(activity)) {
                if (VivaLog.getLogLevel() <= Log.DEBUG) {
                    Log.d("AppRatingDialog", "Activity is not valid, cannot open Google Play Store")
                }
                return
            }

            // This instance exists only to reach openGooglePlayStore, and its dialog is never
            // built.
            val dialog = AppRatingDialog(activity)
            dialog.openGooglePlayStore()
        }

        /**
         * Show rating dialog for the given activity
         */
        fun show(activity: Activity) {
            if (!isActivityValid(activity)) {
                if (VivaLog.getLogLevel() <= Log.DEBUG) {
                    Log.d("AppRatingDialog", "Activity is not valid, cannot show dialog")
                }
                return
            }

            val dialog = AppRatingDialog(activity)
            dialog.showDialog()
        }
    }

    /**
     * Dismiss dialog with safety check
     */
    private fun dismissDialog() {
        try {
            // Any exception from dismiss is logged instead of thrown, and finally clears the
            // reference, so later calls do nothing.
            if (dialog?.isShowing == true && isActivityValid(activity)) {
                dialog?.dismiss()
            }
        } catch (e: Exception) {
            if (VivaLog.getLogLevel() <= Log.ERROR) {
                Log.e("AppRatingDialog", "Failed to dismiss dialog: ${e.message}")
            }
        } finally {
            dialog = null
        }
    }

    private fun handleSubmit() {
        // Save state to avoid showing again
        AppConfig.setHasShownRatingDialog(true)
        
        // Any value below 5, including 0 when no star was tapped, takes the thank-you branch.
        if (selectedRating >= 5) {
            // If 5 stars selected, open Google Play Store
            openGooglePlayStore()
        } else {
            // If 1-4 stars selected, show thank you message
            showThankYouToast()
        }
        dismissDialog()
    }

    private fun initViews() {
        dialog?.apply {
            // The !! assertions throw if a star is missing from the layout, and showDialog's catch
            // logs that and drops the dialog.
            stars = listOf(
                findViewById<ImageView>(R.id.star_1)!!,
                findViewById<ImageView>(R.id.star_2)!!,
                findViewById<ImageView>(R.id.star_3)!!,
                findViewById<ImageView>(R.id.star_4)!!,
                findViewById<ImageView>(R.id.star_5)!!
            )
            submitButton = findViewById<TextView>(R.id.btn_submit)!!
            
            // Replace the Dorvilio brand in the rating text if needed
            findViewById<TextView>(R.id.tv_rate)?.let { tvRate ->
                val originalText = activity.getString(R.string.dialog_rating)
                tvRate.text = Utils.replaceDorvilioBrandIfNeeded(activity, originalText)
            }
        }
    }

    private fun openGooglePlayStore() {
        try {
            val appPackageName = activity.packageName
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("market://details?id=$appPackageName")
                // Add flags to ensure it opens in Google Play Store
                setPackage("com.android.vending") // Force open in Google Play Store
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            activity.startActivity(intent)
        } catch (e: Exception) {
            // If market:// doesn't work, try web URL
            if (VivaLog.getLogLevel() <= Log.DEBUG) {
                Log.d("AppRatingDialog", "Failed to open Google Play Store with market://, trying web URL")
            }
            try {
                val appPackageName = activity.packageName
                val webIntent = Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                activity.startActivity(webIntent)
            } catch (e2: Exception) {
                showCustomToast(activity, R.string.unable_to_open_app_store)
            }
        }
    }

    private fun setupClickListeners() {
        dialog?.apply {
            findViewById<ImageView>(R.id.img_close)?.clickWithTrigger {
                // mark as shown when user closes without rating; avoid showing again
                AppConfig.setHasShownRatingDialog(true)
                dismissDialog()
            }

            // Submit button to show Toast
            submitButton.clickWithTrigger {
                handleSubmit()
            }
        }
    }

    private fun setupStarRating() {
        stars.forEachIndexed { index, star ->
            star.clickWithTrigger {
                // Indexes start at zero, so tapping the third star (index 2) gives a rating of 3.
                selectedRating = index + 1
                updateStarDisplay(selectedRating)
                // Enable submit button after star selection
                submitButton.isEnabled = true
            }
        }
    }

    private fun showDialog() {
        // Check if activity is still valid before showing dialog
        if (!isActivityValid(activity)) {
            if (VivaLog.getLogLevel() <= Log.DEBUG) {
                Log.d("AppRatingDialog", "Activity is no longer valid, skipping dialog show")
            }
            return
        }

        try {
            // This is assigned before the window is sized, because the window block and the init
            // steps all go through this field.
            dialog = Dialog(activity, R.style.CustomBottomSheetDialogTheme).apply {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                setContentView(R.layout.dialog_app_rating)
            }

            dialog?.window?.apply {
                val layoutParams = attributes
                val displayMetrics = activity.resources.displayMetrics
                val density = displayMetrics.density
                // 270×208 dp are converted to pixels, so a density of 2.0 gives 540×416 px.
                val dialogWidth = (270 * density).toInt()
                val dialogHeight = (208 * density).toInt()
                layoutParams.width = dialogWidth
                layoutParams.height = dialogHeight
                // Writing the attributes back applies the changed size to the window.
                attributes = layoutParams
                setBackgroundDrawableResource(android.R.color.transparent)
            }

            dialog?.setCancelable(true)
            // Back can cancel the dialog but outside taps cannot, and a back-cancel does not set
            // the shown flag.
            dialog?.setCanceledOnTouchOutside(false)

            initViews()
            setupStarRating()
            setupClickListeners()
            
            // show runs last, so a failure in any setup step leaves the dialog unshown.
            dialog?.show()
        } catch (e: Exception) {
            if (VivaLog.getLogLevel() <= Log.ERROR) {
                Log.e("AppRatingDialog", "Failed to show dialog: ${e.message}")
            }
            // After any failure the half-built dialog is dropped, so a later dismiss call finds
            // nothing to close.
            dialog = null
        }
    }

    private fun updateStarDisplay(rating: Int) {
        stars.forEachIndexed { index, star ->
            val resId = if (index < rating) {
                R.drawable.ic_star_selected
            } else {
                R.drawable.ic_star_unselected
            }
            star.setImageResource(resId)
        }
    }


    private fun showThankYouToast() {
        showCustomToast(activity, R.string.rating_toast_thanks)
    }
}
