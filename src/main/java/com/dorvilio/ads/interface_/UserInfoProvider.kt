/*
 * Declares one method that returns user information as a map keyed by string.
 */
package com.dorvilio.ads.interface_

interface UserInfoProvider {
    fun getUserInfo() : Map<String, Any>
}
