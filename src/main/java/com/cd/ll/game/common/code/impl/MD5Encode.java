/*
 * Reversible text coding: authEncode XORs the UTF-8 bytes with a key stream built from MD5 digests
 * and Base64-encodes the result, and MD5Decode reuses xor to undo it.
 */
package com.cd.ll.game.common.code.impl;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 可逆加密：文本与 MD5 密钥流异或后 Base64；key 为空时用默认密钥
 */
public class MD5Encode {

	static final String DEFAULT_KEY = "AUTH_KEY_PLACEHOLDER";

	public String authEncode(String text, String key) {
		return Base64.encodeToString(xor(text.getBytes(StandardCharsets.UTF_8), key), Base64.NO_WRAP);
	}

	static byte[] xor(byte[] data, String key) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// Only a null key falls back to DEFAULT_KEY.
			byte[] box = md5.digest((key == null ? DEFAULT_KEY : key).getBytes(StandardCharsets.UTF_8));
			for (int i = 0; i < data.length; i++) {
				// Each 16-byte digest covers 16 data bytes and is then hashed again: for 40 bytes,
				// bytes 0-15 use MD5(key), bytes 16-31 use the MD5 of that digest, and bytes 32-39
				// use the first 8 bytes of the next digest.
				if (i > 0 && i % box.length == 0) {
					box = md5.digest(box);
				}
				data[i] ^= box[i % box.length];
			}
			// The input array is changed in place and returned.
			return data;
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
}
