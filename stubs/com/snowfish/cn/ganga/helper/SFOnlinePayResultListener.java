// Stand-in for the SFOnline (YiJie) channel SDK: its pay result listener.
package com.snowfish.cn.ganga.helper;

public interface SFOnlinePayResultListener {
    void onOderNo(String orderNo);

    void onSuccess(String result);

    void onFailed(String message);
}
