/*
 * Holds one Volley RequestQueue for TwitterRestClient and ImageHelper; getInstance returns null
 * until initialize has run, and each call to initialize builds a new queue and replaces the
 * instance.
 */
package com.cd.ll.game.common;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 全局唯一的 Volley 请求队列
 */
public class VolleySingleton {

	private static VolleySingleton mInstance;
	private RequestQueue mRequestQueue;

	private VolleySingleton(Context context) {
		// The application context keeps the queue from holding on to an activity.
		mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
	}

	public static void initialize(Context context) {
		mInstance = new VolleySingleton(context);
	}

	public static VolleySingleton getInstance() {
		return mInstance;
	}

	public RequestQueue getRequestQueue() {
		return mRequestQueue;
	}
}
