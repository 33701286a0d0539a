/*
 * Connects the game's Unity-side calls to the SdkManager singleton and sends the SDK's results
 * back to Unity through U3DInterface.SendMessage. onCreate reads the app credentials from the
 * manifest, starts the SDK and registers a logout listener. After that, each game request (login,
 * pay, role report, exit) is posted to the UI thread and handed to the SDK with a callback that
 * only logs, except for login and logout, which notify Unity. Every activity lifecycle event is
 * also forwarded to the SDK after the superclass handles it.
 */
package com.lanbevex.xmb.huiyu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.cd.ll.game.sdk.SDKCallBackListener;
import com.cd.ll.game.sdk.SDKCallbackListenerNullException;
import com.bellalio.game.sdk.BellalioSdkSetting;
import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.data.bean.GameRoleInfo;
import com.unity3d.player.UnityPlayer;
import com.zheasou.xmb.CommonBaseActivity;
import com.zheasou.xmb.MessageType;
import com.zheasou.xmb.U3DInterface;

import org.json.JSONObject;

public class MainActivity extends CommonBaseActivity {
	
	/**
	 * True until the first successful login callback. Login sets it to false, and an SDK init
	 * success in onCreate sets it back to true, so a later successful login is logged as an
	 * account switch.
	 */
	boolean isNorLogin = true;
	/**
	 * This keeps the value from the latest login. If the JSON parse fails it keeps the earlier
	 * value ("" before any login), and the login message is still sent with it.
	 */
	String sid = "";
	/**
	 * The three credentials are read from manifest meta-data in onCreate and passed to
	 * BellalioSdkSetting.
	 */
	String appid = "";
	String appkey = "";
	String privatekey = "";
	
	@Override
	public void CreateRole(String info) {
		// The super call runs first. The role fields used below (zoneId, roleId, roleCTime and the
		// rest) are not declared in this class, so their values come from the base activity.
		super.CreateRole(info);
		
		// 游戏代码实现，记得需要切换到UI线程
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					GameRoleInfo gameRoleInfo = new GameRoleInfo();
					// 获取游戏服id(必传数据)
					gameRoleInfo.setServerId(zoneId);
					// 获取游戏服名字(必传数据)
					gameRoleInfo.setServerName(zoneName);
					// 获取玩家角色ID(必传数据)
					gameRoleInfo.setRoleId(roleId);
					// 获取玩家角色名字(必传数据)
					gameRoleInfo.setRoleName(roleName);
					// 获取玩家等级(必传数据)
					gameRoleInfo.setRoleLevel(roleLevel);
					// 获取游戏角色创建的时间(必传数据)
					gameRoleInfo.setRoleCTime(Long.parseLong(roleCTime));
					// Long.parseLong throws NumberFormatException when roleCTime is not a whole
					// number, and only the listener exception is caught here, so the error escapes
					// the Runnable on the UI thread.
					SdkManager.defaultSDK().reportGameRole(MainActivity.this,
							gameRoleInfo, new SDKCallBackListener() {
								@Override
								public void callBack(int code, String msg) {
									Print("角色上传信息msg=" + msg);
								}
							});
				} catch (SDKCallbackListenerNullException e) {
					e.printStackTrace();
				}
			}
		});
	}
	@Override
	public void Exit() {
		// 游戏代码实现，记得需要切换到UI线程
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				SdkManager.defaultSDK().exitGame(MainActivity.this,
						new SDKCallBackListener() {
							@Override
							public void callBack(int code, String msg) {
								Print("退出msg=" + msg+"&code="+code);
								switch (code) {
								case 243:// SDK没有处理退出，由游戏弹出退出框
									Print("SDK没有处理退出");
									// The SDK left exit handling to the game, so the game shows
									// its own dialog. It cannot be cancelled by tapping outside,
									// which forces a choice between the two buttons.
									new AlertDialog.Builder(MainActivity.this)
											.setTitle("退出")
											.setMessage("确定要退出游戏吗?")
											.setCancelable(false)
											.setPositiveButton(
													"确定",
													new AlertDialog.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															// The optional exitListener is told before the
															// process is ended. After killProcess, the dismiss
															// and System.exit calls may never run.
															if (exitListener != null) {
																exitListener
																		.onSureExit();
															}
															android.os.Process
																	.killProcess(android.os.Process
																			.myPid());
															dialog.dismiss();
															System.exit(0);
														}
													})
											.setNegativeButton(
													"取消",
													new AlertDialog.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.dismiss();
															isOpenExit = false;
														}
													}).create().show();
									// This is set as soon as the dialog is shown, and the cancel
									// button sets it back to false.
									isOpenExit = true;
									break;
								case 241:// 这里提示真正退出
									Print("真正退出");
									finish();
									android.os.Process
											.killProcess(android.os.Process
													.myPid());
									break;
								default:
									break;
								}
							}
						});
			}
		});
	}

	@Override
	public void Init() {
		super.Init();
		// This tells Unity at startup, with the value "true", to run its CheckLoginOut handler.
		U3DInterface.Call("CheckLoginOut", "true");
	}

	@Override
	public void Login() {
		super.Login();
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					SdkManager.defaultSDK().login( MainActivity.this , new SDKCallBackListener() {
						@Override
						public void callBack(int code, String msg) {

							Print("登录信息msg="+msg);
							// Code 210 is the only branch that shows the floating button and sends
							// ON_LOGIN to Unity. Code 211 is only logged, and any other code is
							// ignored.
							if (code == 210) {

								SdkManager.defaultSDK().showFloatingButton( MainActivity.this );
								try {
									// If msg is not JSON or has no "sid" key, the exception is
									// swallowed and the earlier sid is used.
									JSONObject jsonInfo = new JSONObject(msg);
									sid = jsonInfo.getString("sid");
								} catch (Exception e) {
								}
								if(isNorLogin)
								{
									Print("登录成功sid="+sid);
									// For example, a sid of "abc" gives "r=huiyu&sid=abc". The
									// account-switch branch below sends the same message and
									// differs only in its log text and in leaving the flag alone.
									String message = "r="+ "huiyu"+"&sid="+sid;
									U3DInterface.SendMessage(MessageType.ON_LOGIN,message);
									isNorLogin=false;
								}
								else
								{
									Print("切换账号sid="+sid);
									String message = "r="+ "huiyu"+"&sid="+sid;
									U3DInterface.SendMessage(MessageType.ON_LOGIN,message);
								}
								
							} else if (code == 211) {
								Print("登录错误msg="+msg);
							}
						}
					});
				} catch (SDKCallbackListenerNullException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void LoginOut() {
		super.LoginOut();
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				Print("注销");
				// Unity is told of the logout at once, with no SDK call, and the message has no
				// payload.
				U3DInterface.SendMessage(MessageType.ON_LOGOUT, null);
			}
		});
	}

	@Override
	public void Pay(final String payInfo) {
		super.Pay(payInfo);
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				// payInfo must hold at least three space-separated parts: price, product id and
				// product name. For example, "6 1001 Gems" gives a price of 6.0, a pid of "1001"
				// and a name of "Gems". A name containing a space keeps only its first word. Fewer
				// parts throw ArrayIndexOutOfBoundsException, and a price that is not a number
				// throws NumberFormatException.
				String[] info = payInfo.split(" ");

				float payPrice = Float.parseFloat( info[0]);//充值的金额
				String pid = info[1];//商品id、道具id
				String serverId = zoneId;//玩家所在的区服id
				String payName = info[2];//该购买的商品名称
				try {
					SdkManager.defaultSDK().pay(MainActivity.this,
							payPrice,pid, serverId, roleId,
							roleName,payName, new SDKCallBackListener() {
						@Override
						public void callBack(int code, String msg) {
							// The pay result is only logged, and nothing is sent back to Unity.
							switch (code) {
							case 222://支付失败
								Print( "支付失败："+msg);
								break;
							case 223://支付成功
								Print( "支付成功："+msg);
								break;
							default:
								break;
							}
						}
					});
				} catch (SDKCallbackListenerNullException e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	public void UpdatePlayerInfo(String info) {
		super.UpdatePlayerInfo(info);

		// 游戏代码实现，记得需要切换到UI线程
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			// This builds the same role report as CreateRole, so any change to the fields sent
			// should be made in both methods.
			public void run() {
				try {
					GameRoleInfo gameRoleInfo = new GameRoleInfo();
					// 获取游戏服id(必传数据)
					gameRoleInfo.setServerId(zoneId);
					// 获取游戏服名字(必传数据)
					gameRoleInfo.setServerName(zoneName);
					// 获取玩家角色ID(必传数据)
					gameRoleInfo.setRoleId(roleId);
					// 获取玩家角色名字(必传数据)
					gameRoleInfo.setRoleName(roleName);
					// 获取玩家等级(必传数据)
					gameRoleInfo.setRoleLevel(roleLevel);
					// 获取游戏角色创建的时间(必传数据)
					gameRoleInfo.setRoleCTime(Long.parseLong(roleCTime));
					SdkManager.defaultSDK().reportGameRole(MainActivity.this,
							gameRoleInfo, new SDKCallBackListener() {
								@Override
								public void callBack(int code, String msg) {
									Print("角色上传信息msg=" + msg);
								}
							});
				} catch (SDKCallbackListenerNullException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 以下是声明周期接口
	 */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The SDK gets every activity result, without any filtering by request code.
		SdkManager.defaultSDK().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 初始化
		try {
			appid = getManifestMeta(this, "APPID");//获取AndroidManifest中的APPID
			appkey = getManifestMeta(this, "APPKEY");//获取AndroidManifest中的APPKEY
			privatekey = getManifestMeta(this, "PRIVATEKEY");//获取AndroidManifest中的PRIVATEKEY
			Print("初始化appid="+appid);
			if (appid==""){
				Log.e("lylx","未获取到配置，请检查XML");
				// Returning here skips both initSDK and the logout listener registration below, so
				// the SDK stays uninitialised for this activity.
				return;
			}
			Print("获取到了配置");
			BellalioSdkSetting gsetting = new BellalioSdkSetting();
			gsetting.setAppid(appid);
			gsetting.setAppkey(appkey);
			gsetting.setPrivateKey(privatekey);
			gsetting.setDEBUG(false);
			gsetting.setOrientation(0);//设置横竖屏
			SdkManager.defaultSDK().initSDK(this, gsetting, new SDKCallBackListener() {// 初始化
				@Override
				public void callBack(int code, String msg) {
					switch (code) {
						case 103:// 初始化失败
							Print("初始化失败："+msg);
							break;
						case 101:// 初始化成功
							Print("初始化成功："+msg);
							// A successful init resets the first-login flag, so the next login is
							// treated as a normal login again.
							isNorLogin = true;
							break;
						default:
							break;
					}
				}
			});

		} catch (SDKCallbackListenerNullException e) {
			e.printStackTrace();
		}

		// The logout listener is registered even when initSDK threw the listener exception. Only
		// code 215 sends ON_LOGOUT to Unity, and other codes are only logged.
		SdkManager.defaultSDK().setOnLogoutListener(
				new SDKCallBackListener() {
					@Override
					public void callBack(int code, String msg) {
						Print("注销msg=" + msg);
						if (code == 215) {
							U3DInterface.SendMessage(MessageType.ON_LOGOUT, null);
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SdkManager.defaultSDK().onDestroy(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SdkManager.defaultSDK().onNewIntent(this, intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		SdkManager.defaultSDK().onPause(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		SdkManager.defaultSDK().onRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SdkManager.defaultSDK().onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		SdkManager.defaultSDK().onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		SdkManager.defaultSDK().onStop(this);
	}
}
