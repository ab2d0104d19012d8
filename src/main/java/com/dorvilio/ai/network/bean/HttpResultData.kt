/*
 * Wraps the token requestApikey2token returns; null when the field is absent.
 */
package com.dorvilio.ai.network.bean

data class HttpResultData(val token: String?)
