/*
 * Declares one method that passes an ad event id, page name and string parameters to its
 * implementer.
 */
package com.dorvilio.ads.interface_

interface AdEventReporter {
    fun reportAdEvent(eventId: String, pageName: String, customParams: Map<String, String>)
}
