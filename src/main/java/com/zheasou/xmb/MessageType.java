/*
 * Method names for U3DInterface.SendMessage; Unity calls the method with this name on the
 * receiving game object.
 */
package com.zheasou.xmb;

/**
 * Unity 接收消息的方法名
 */
public class MessageType {
	public static final String ON_LOGIN = "OnLogin";
	public static final String ON_LOGOUT = "OnLogout";
}
