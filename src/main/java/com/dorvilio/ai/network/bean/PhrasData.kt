/*
 * Holds the single nullable phrase_en string of a server reply.
 */
package com.dorvilio.ai.network.bean

data class PhrasData(val phrase_en: String?)
