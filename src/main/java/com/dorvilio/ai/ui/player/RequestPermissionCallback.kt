/*
 * Requests the given permissions with the supplied callback only when invoked with
 * "access_permissions_continue"; any other value does nothing.
 */
package com.dorvilio.ai.ui.player

import com.veltatix.base.utils.PermissionUtils

class RequestPermissionCallback(
    private val permissions: Array<String>,
    private val callback: PermissionUtils.FullCallback
) : Function1<Any, Unit> {
    override fun invoke(type: Any) {
        if (type == "access_permissions_continue") {
            PermissionUtils.permission(*permissions).callback(callback).request()
        }
    }
}
