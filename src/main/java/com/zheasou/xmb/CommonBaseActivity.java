/*
 * Base Unity activity whose public methods the game calls by name. The base versions only log, but
 * CreateRole and UpdatePlayerInfo also merge role JSON into the public zone and role fields. Those
 * fields persist across calls for subclasses to read, and getManifestMeta reads the application's
 * meta-data.
 */
package com.zheasou.xmb;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;

/**
 * Unity 调用的接口基类，子类在这里之上接入 SDK
 */
public class CommonBaseActivity extends UnityPlayerActivity {

	public static final String TAG = "U3D";

	public String zoneId = "";
	public String zoneName = "";
	public String roleId = "";
	public String roleName = "";
	public String roleCTime = "";
	public int roleLevel = 0;
	/** 退出框是否打开 */
	public boolean isOpenExit = false;
	public ExitListener exitListener;

	public interface ExitListener {
		void onSureExit();
	}

	public void Init() {
		Print("Init");
	}

	public void Login() {
		Print("Login");
	}

	public void LoginOut() {
		Print("LoginOut");
	}

	public void Pay(String payInfo) {
		Print("Pay payInfo=" + payInfo);
	}

	public void CreateRole(String info) {
		Print("CreateRole info=" + info);
		readRoleInfo(info);
	}

	public void UpdatePlayerInfo(String info) {
		Print("UpdatePlayerInfo info=" + info);
		readRoleInfo(info);
	}

	public void Exit() {
		Print("Exit");
	}

	/**
	 * 读取角色信息：zoneId, zoneName, roleId, roleName, roleCTime, roleLevel
	 */
	private void readRoleInfo(String info) {
		try {
			JSONObject json = new JSONObject(info);
			// Each field defaults to its current value, so missing keys keep earlier data: after
			// {"roleId":"r1","roleLevel":3} and then {"roleLevel":4}, roleId stays r1 and
			// roleLevel becomes 4.
			zoneId = json.optString("zoneId", zoneId);
			zoneName = json.optString("zoneName", zoneName);
			roleId = json.optString("roleId", roleId);
			roleName = json.optString("roleName", roleName);
			roleCTime = json.optString("roleCTime", roleCTime);
			roleLevel = json.optInt("roleLevel", roleLevel);
		} catch (Exception e) {
			// Text that is not a JSON object fails in the constructor, so it is only logged and
			// every field stays unchanged.
			Print("角色信息解析失败：" + e);
		}
	}

	public void Print(String msg) {
		Log.d(TAG, msg);
	}

	/**
	 * AndroidManifest 中 application 的 meta-data，没有时返回 ""
	 */
	public String getManifestMeta(Context context, String name) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get(name) != null) {
				// String.valueOf turns numeric or boolean meta-data into text, for example 123
				// into "123".
				return String.valueOf(info.metaData.get(name));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}
}
