/*
 * Adds no members of its own and takes all behavior from BaseGenerationActivity.
 */
package com.dorvilio.ai.ui.generation

class GenerationActivity : BaseGenerationActivity() {

}
