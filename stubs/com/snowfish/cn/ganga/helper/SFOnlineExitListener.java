// Stand-in for the SFOnline (YiJie) channel SDK: its exit listener.
package com.snowfish.cn.ganga.helper;

public interface SFOnlineExitListener {
    void onSDKExit(boolean exit);

    void onNoExiterProvide();
}
