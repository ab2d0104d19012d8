// Stand-in for the plug-in loader that hands the editor its sign-in plug-in (a sign-in service,
// not rebuilt): no plug-in is loaded, so there is no user plug-in.
package com.veltatix.libplugin;

import com.veltatix.libplugin.user.IUserPlugin;

public class PluginManager {
    private static final PluginManager INSTANCE = new PluginManager();

    public static PluginManager get() {
        return INSTANCE;
    }

    public IUserPlugin getUserPlugin() {
        return null;
    }
}
