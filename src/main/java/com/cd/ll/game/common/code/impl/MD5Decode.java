/*
 * Reverses MD5Encode.authEncode by Base64-decoding, applying the same XOR stream (which undoes
 * itself) and reading UTF-8; a wrong key gives garbled text, not an error.
 */
package com.cd.ll.game.common.code.impl;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * MD5Encode.authEncode 的解密
 */
public class MD5Decode {

	public String authcodeDecode(String text, String key) {
		return new String(MD5Encode.xor(Base64.decode(text, Base64.NO_WRAP), key), StandardCharsets.UTF_8);
	}
}
