/*
 * Volley request that posts form parameters and hands the raw reply to a ResponseHandler. post
 * queues it on the shared VolleySingleton queue, so VolleySingleton.initialize must run first.
 * Volley then calls getParams for the body, and afterwards deliverResponse or deliverError, each
 * of which ends with onFinish.
 */
package com.cd.ll.game.common;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

/**
 * 表单 POST 请求，结果交给 ResponseHandler（主线程）
 */
public class TwitterRestClient extends Request<NetworkResponse> {

	private final Map<String, String> mParams;
	private final ResponseHandler mHandler;

	private TwitterRestClient(String url, Map<String, String> params, ResponseHandler handler) {
		// The error listener is null because deliverError is overridden to report through mHandler
		// instead.
		super(Method.POST, url, null);
		mParams = params;
		mHandler = handler;
		setShouldCache(false);
	}

	public static void post(String url, Map<String, String> params, ResponseHandler handler) {
		VolleySingleton.getInstance().getRequestQueue().add(new TwitterRestClient(url, params, handler));
	}

	@Override
	protected Map<String, String> getParams() {
		return mParams;
	}

	@Override
	protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
		// A null cache entry, together with setShouldCache(false), keeps replies out of the Volley
		// cache; the whole NetworkResponse is passed on unparsed.
		return Response.success(response, null);
	}

	@Override
	protected void deliverResponse(NetworkResponse response) {
		mHandler.onSuccess(response.statusCode, response.headers, response.data);
		mHandler.onFinish();
	}

	@Override
	public void deliverError(VolleyError error) {
		NetworkResponse response = error.networkResponse;
		if (response != null) {
			mHandler.onFailure(response.statusCode, response.headers, response.data, error);
		} else {
			// A failure with no HTTP reply, such as a timeout or no connection, is reported as
			// status 0 with null headers and body.
			mHandler.onFailure(0, null, null, error);
		}
		mHandler.onFinish();
	}

	public abstract static class ResponseHandler {

		public abstract void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody);

		public abstract void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error);

		/**
		 * Optional hook that runs after either onSuccess or onFailure.
		 */
		public void onFinish() {
		}
	}
}
