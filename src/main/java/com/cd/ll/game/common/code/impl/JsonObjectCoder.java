/*
 * Converts between JSON text and plain Java collections: encode hands the map to JSONObject, and
 * decode parses an object and walks it with toMap and toValue, so nested objects become HashMaps
 * and arrays become ArrayLists. Neither method reads its options argument.
 */
package com.cd.ll.game.common.code.impl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Map 与 JSON 文本互转
 */
public class JsonObjectCoder {

	public String encode(Map<String, Object> data, Object options) {
		return new JSONObject(data).toString();
	}

	/** 不是 JSON 对象时返回 null */
	public Map<String, Object> decode(String text, Object options) {
		try {
			return toMap(new JSONObject(text));
		} catch (JSONException e) {
			// Any parse failure, such as empty text, an array at the top level or truncated text,
			// gives null instead of an exception.
			return null;
		}
	}

	private Map<String, Object> toMap(JSONObject object) throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, toValue(object.get(key)));
		}
		return map;
	}

	private Object toValue(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			return toMap((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(toValue(array.get(i)));
			}
			return list;
		}
		// JSONObject.NULL becomes null while its key stays in the map; strings, numbers and
		// booleans pass through as parsed.
		return value == JSONObject.NULL ? null : value;
	}
}
