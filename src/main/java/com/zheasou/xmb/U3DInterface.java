/*
 * Sends string messages to Unity through UnitySendMessage, always addressed to the game object
 * named by GAME_OBJECT, with the type used as the method name.
 */
package com.zheasou.xmb;

import com.unity3d.player.UnityPlayer;

/**
 * 发送消息给 Unity：都发到同一个游戏对象上
 */
public class U3DInterface {
	public static final String GAME_OBJECT = "U3DInterface";

	public static void Call(String method, String arg) {
		UnityPlayer.UnitySendMessage(GAME_OBJECT, method, arg);
	}

	public static void SendMessage(String type, String message) {
		Call(type, message);
	}
}
