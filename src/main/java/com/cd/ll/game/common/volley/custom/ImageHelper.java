/*
 * Builder that loads an image over Volley: with starts a fresh builder, load and placeholder set
 * the URL and the fallback drawable, and into or download queues an ImageRequest on the shared
 * VolleySingleton queue.
 */
package com.cd.ll.game.common.volley.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.cd.ll.game.common.VolleySingleton;

/**
 * 用 Volley 加载网络图片
 */
public class ImageHelper {

	private String mUrl;
	private int mPlaceholder;

	public static ImageHelper with(Context context) {
		// The context is not kept.
		return new ImageHelper();
	}

	public ImageHelper load(String url) {
		mUrl = url;
		return this;
	}

	public ImageHelper placeholder(int resId) {
		mPlaceholder = resId;
		return this;
	}

	/** 先显示占位图，再显示下载的图片 */
	public void into(final ImageView view) {
		if (mPlaceholder != 0) {
			// A zero id skips the placeholder.
			view.setImageResource(mPlaceholder);
		}
		request(new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap bitmap) {
				view.setImageBitmap(bitmap);
			}
		});
	}

	/** 只下载到 Volley 缓存 */
	public void download() {
		request(new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap bitmap) {
			}
		});
	}

	private void request(Response.Listener<Bitmap> listener) {
		// A null or empty URL sends nothing, so into leaves only the placeholder showing.
		if (TextUtils.isEmpty(mUrl)) {
			return;
		}
		VolleySingleton.getInstance().getRequestQueue()
				.add(new ImageRequest(mUrl, listener, 0, 0, Bitmap.Config.RGB_565, null));
	}
}
