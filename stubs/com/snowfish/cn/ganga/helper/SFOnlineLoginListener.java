// Stand-in for the SFOnline (YiJie) channel SDK: its login listener.
package com.snowfish.cn.ganga.helper;

public interface SFOnlineLoginListener {
    void onLoginSuccess(SFOnlineUser user, Object extraData);

    void onLoginFailed(String message, Object extraData);

    void onLogout(Object extraData);
}
