package com.dorvilio.ai.ui.download

/** Lets a dialog's host show and hide its loading view while the dialog waits on an ad. */
interface OnDialogLoadingCallback {
    fun onLoading()
    fun onDismissLoading()
}
