/*
 * Builds the content of the one-time notice dialog opened by InitView. Its close image dismisses
 * that dialog and then calls InitView.close(), which finishes initialization after its two-second
 * delay.
 */
package com.bellalio.game.sdk.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.widget.SdkDialog;

/**
 * 小米提示界面
 * 
 */
public class XiaomiNotifyView {
	
	private View convertMainView;
	private Context context;
	private SdkDialog dialog;
	private  InitView initView;
	
	private ImageView imgClose;
	
	public XiaomiNotifyView(Context context, SdkDialog dialog, InitView initView) {
		this.context = context;
		this.dialog = dialog;
		this.initView = initView;
		
		init();
	}

	private void init() {
		convertMainView = View.inflate(context, UtilResources.getLayoutId("ll_xiaomi_notify"), null);
		imgClose = (ImageView) convertMainView.findViewById(UtilResources.getId("ll_notify_close"));
		imgClose.setOnClickListener(new  View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The notice is dismissed first; the init dialog closes later, when close()'s
				// delayed task runs.
				dialog.dismiss();
				initView.close();
			}
		});
	}

	public View getMainView(){
		return convertMainView;
	}

}
