/*
 * The version requestVersion returns, and whether updating is forced.
 */
package com.dorvilio.ai.network.bean

data class ContentVersion(val version: String?, val require_force_update: Boolean)
