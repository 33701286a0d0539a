// Stand-in for the SFOnline (YiJie) channel SDK: the signed-in channel user.
package com.snowfish.cn.ganga.helper;

public class SFOnlineUser {
    private final String channelUserId;

    public SFOnlineUser(String channelUserId) {
        this.channelUserId = channelUserId;
    }

    public String getChannelUserId() {
        return channelUserId;
    }
}
