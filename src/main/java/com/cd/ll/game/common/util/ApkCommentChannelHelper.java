/*
 * Reads a channel string from the zip comment of the installed APK file and trims it, returning
 * null when the comment is empty or the file cannot be read; try-with-resources closes the
 * archive.
 */
package com.cd.ll.game.common.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.zip.ZipFile;

/**
 * 从 APK 的 zip 注释读取渠道号
 */
public class ApkCommentChannelHelper {

	/** 没有或读不到时返回 null */
	public static String getChannel(Context context) {
		try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
			String comment = apk.getComment();
			return TextUtils.isEmpty(comment) ? null : comment.trim();
		} catch (Exception e) {
			return null;
		}
	}
}
