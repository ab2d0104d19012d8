package com.veltatix.base.router

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.veltatix.base.router.config.RouterConfig

/**
 * Opens screens from links. A "page" link (scheme://host/page/NAME?k=v) starts the screen
 * registered under NAME with the query as extras; a "tab" link (scheme://host/tab/TAB) starts the
 * start page with the extra "tab".
 */
object RouterManager {
    private var config: RouterConfig? = null
    private val routes = HashMap<String, String>()

    fun init(config: RouterConfig) {
        this.config = config
    }

    /** The start page's tab when a link names none. */
    val defaultTabPath: String? get() = config?.defaultTabPath

    /** Registers the activity class (by name) that a route name opens. */
    fun register(name: String, activityClassName: String) {
        routes[name] = activityClassName
    }

    /** Starts the screen the link names; false when the link is not one the router accepts. */
    fun navigate(context: Context, url: String): Boolean {
        val config = config ?: return false
        val uri = Uri.parse(url)
        if (uri.scheme !in config.scheme || uri.host !in config.host) return false
        val segments = uri.pathSegments
        val kind = segments.firstOrNull()?.takeIf { it in config.path } ?: return false
        val intent = Intent()
        val name = if (kind == "tab") {
            intent.putExtra("tab", segments.getOrNull(1) ?: config.defaultTabPath)
            config.startHost
        } else {
            segments.getOrNull(1) ?: return false
        }
        val target = routes[name] ?: return false
        uri.queryParameterNames.forEach { intent.putExtra(it, uri.getQueryParameter(it)) }
        intent.setClassName(context, target)
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        return true
    }
}
