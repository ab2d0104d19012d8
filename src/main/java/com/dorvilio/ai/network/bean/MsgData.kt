/*
 * Holds the single message text of a server reply, which may be null.
 */
package com.dorvilio.ai.network.bean

data class MsgData(val message: String?)
