/*
 * Carries one prompt string, which defaults to empty when constructed without one.
 */
package com.dorvilio.ai.network.bean

data class PromptRefineData(val prompt: String = "")
