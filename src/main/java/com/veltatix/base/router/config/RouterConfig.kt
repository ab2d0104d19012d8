package com.veltatix.base.router.config

/**
 * Which links the router accepts: scheme://host/path/name?query, with path one of [path]
 * ("page", "dialog", "user", "tab"). [startHost] is the route that hosts the tabs; a tab link
 * without a name opens [defaultTabPath].
 */
data class RouterConfig(
    val scheme: Set<String>,
    val host: Set<String>,
    val path: Set<String>,
    val startHost: String,
    val defaultTabPath: String,
)
