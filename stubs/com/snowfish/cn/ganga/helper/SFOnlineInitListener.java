// Stand-in for the SFOnline (YiJie) channel SDK: its init listener.
package com.snowfish.cn.ganga.helper;

public interface SFOnlineInitListener {
    void onResponse(String tag, String message);
}
