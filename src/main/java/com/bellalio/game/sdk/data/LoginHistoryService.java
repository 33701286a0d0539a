/*
 * SQLite helper for a local table of past logins, keyed by account. saveOrUpdate writes a full
 * record for an account, and updatePwd replaces only the stored password. Both open a writable
 * database and close it before returning.
 */
package com.bellalio.game.sdk.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bellalio.game.sdk.data.bean.LoginHistory;

/**
 * 登录历史（本地数据库）
 */
public class LoginHistoryService extends SQLiteOpenHelper {

	private static final String DB_NAME = "ll_login_history.db";
	private static final String TABLE = "login_history";

	public LoginHistoryService(Context context) {
		// Schema version 1. onCreate builds the table the first time the database is opened.
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (historyId INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT,"
				+ " account TEXT, password TEXT, p2 TEXT, gameName TEXT, lastLoginTime TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 同一账号则更新，否则新增
	 */
	public void saveOrUpdate(LoginHistory history) {
		ContentValues values = new ContentValues();
		values.put("uid", history.getUid());
		values.put("account", history.getAccount());
		values.put("password", history.getPassword());
		values.put("p2", history.getP2());
		values.put("gameName", history.getGameName());
		// A null lastLoginTime is replaced by the current time in milliseconds, stored as text.
		values.put("lastLoginTime", history.getLastLoginTime() != null ? history.getLastLoginTime()
				: String.valueOf(System.currentTimeMillis()));
		SQLiteDatabase db = getWritableDatabase();
		try {
			// update returns the number of changed rows. A result of 0 means no row has this
			// account yet, so one is inserted. Every row that shares the account is overwritten.
			if (db.update(TABLE, values, "account = ?", new String[] { history.getAccount() }) == 0) {
				db.insert(TABLE, null, values);
			}
		} finally {
			db.close();
		}
	}

	/**
	 * 修改账号密码
	 */
	public void updatePwd(String account, String pwd) {
		ContentValues values = new ContentValues();
		values.put("password", pwd);
		SQLiteDatabase db = getWritableDatabase();
		try {
			// Rows with a different account are left alone, and an unknown account changes
			// nothing.
			db.update(TABLE, values, "account = ?", new String[] { account });
		} finally {
			db.close();
		}
	}
}
