package com.dorvilio.ai.util.permission

/** With [showRationaleDialog] the user is told why before the system asks. */
data class PermissionConfig(val showRationaleDialog: Boolean = false)
