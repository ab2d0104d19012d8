/*
 * A store product with its id, its name and its credits count, which defaults to zero.
 */
package com.dorvilio.ai.network.bean

data class SkusDetailsData(val id: String?, val name: String?, val credits: Int = 0)
