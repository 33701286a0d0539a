/*
 * Starts the channel SDK, then shows the game SDK's full-screen, non-cancellable init dialog,
 * whose InitView gets the listener passed to initPlatform. With a channel splash page, the dialog
 * waits for INIT_SUCC on the channel callback. Without one, or with no channel SDK, it is shown
 * right after the init call.
 */
package com.bellalio.game.sdk.platform;

import android.app.Activity;

import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.BellalioSdkSetting;
import com.bellalio.game.sdk.view.InitView;
import com.bellalio.game.sdk.widget.SdkDialog;

/**
 * 初始化渠道SDK
 * 
 */
public class PlatformInit {

	private Activity mActivity;
	private boolean hasOneselfStartPage;// 是否有自己的开始页面
	private BellalioSdkSetting mBellalioSdkSetting;
	private IPlatformSdk mPlatformSdk;

	private OnBellaLioInitCompleteListener mOnBellaLioInitCompleteListener;

	public PlatformInit(Activity activity, BellalioSdkSetting setting,
			IPlatformSdk platformSdk) {
		this.mActivity = activity;
		this.mBellalioSdkSetting = setting;
		this.mPlatformSdk = platformSdk;
		if (null != mPlatformSdk) {
			// Read once here; stays false when no channel SDK is given.
			hasOneselfStartPage = mPlatformSdk.hasSplashPage();
		}
	}

	public void initPlatform(OnBellaLioInitCompleteListener listener) {
		mOnBellaLioInitCompleteListener = listener;
		if (null != mPlatformSdk) {
			mPlatformSdk.initPlatformSdk(mActivity, mBellalioSdkSetting,
					mPlatformCallBackListener);
			// 有闪屏页时等待渠道初始化回调后再初始化
			if (hasOneselfStartPage) {
				// Returning here keeps the dialog from showing before the channel has finished;
				// the callback shows it instead.
				return;
			}
		}
		initBellalioSdk();
	}

	/**
	 * 显示SDK初始化界面
	 */
	private void initBellalioSdk() {
		// Dialog work is posted to the UI thread, so this can be called from the channel callback
		// whatever thread that runs on.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SdkDialog dialog = new SdkDialog(mActivity,
						UtilResources.getStyleId("ll_full_screen_dialog"));
				dialog.setContentView((new InitView(mActivity, dialog,
						mBellalioSdkSetting, mOnBellaLioInitCompleteListener))
						.getMainView());
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();
			}
		});
	}

	/**
	 * 初始化回调
	 */
	PlatformCallBackListener mPlatformCallBackListener = new PlatformCallBackListener() {

		@Override
		public void callBack(int code, String msg) {
			switch (code) {
			case PlatfromStatusCode.INIT_SUCC:
				// Without a splash page the dialog was already shown by initPlatform, so this
				// check prevents a second one.
				if (hasOneselfStartPage) {
					initBellalioSdk();
				}
				break;

			// Other codes are ignored; with a splash page the dialog then never appears.
			default:
				break;
			}
		}
	};

	/**
	 * 初始化回调接口
	 */
	public interface OnBellaLioInitCompleteListener {
		/**
		 * 初始化成功
		 */
		void onBellaLioInitComplete();
	}
}
