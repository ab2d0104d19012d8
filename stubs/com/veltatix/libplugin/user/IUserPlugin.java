// Stand-in for the sign-in plug-in's interface (a sign-in service, not rebuilt).
package com.veltatix.libplugin.user;

public interface IUserPlugin {
    boolean isLogin();
}
