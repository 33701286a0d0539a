/*
 * Shows a floating button on the activity's own window, with a menu that opens beside it. The
 * constructor builds an icon and a hidden menu row inside one horizontal root and fills the menu
 * from LoginDataContainer. showFloatingView adds the root to the WindowManager and
 * hideFloatingView removes it, with isShow keeping the add and remove calls paired. refItemsData
 * can be called again to rebuild the items, and each item opens SDKActivity on its own link.
 */
package com.bellalio.game.sdk.widget.floating;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellalio.game.sdk.activity.SDKActivity;
import com.bellalio.game.sdk.data.LoginDataContainer;
import com.bellalio.game.sdk.data.bean.FloatingItemInfo;
import com.bellalio.game.sdk.util.data.SdkPosition;
import com.cd.ll.game.common.util.UtilResources;
import com.cd.ll.game.common.volley.custom.ImageHelper;

import java.util.List;

/**
 * 悬浮框：图标加菜单
 */
public class FloatingViewWindow {

	private Activity mActivity;
	private WindowManager mWindowManager;
	// 图标和菜单的根布局
	private LinearLayout mRootView;
	private LinearLayout mMenuView;
	/**
	 * Tracks whether mRootView is attached, because adding an attached view again, or removing a
	 * detached one, throws.
	 */
	private boolean isShow = false;

	public FloatingViewWindow(Activity activity) {
		this.mActivity = activity;
		this.mWindowManager = activity.getWindowManager();

		TextView iconView = new TextView(activity);
		iconView.setBackgroundResource(UtilResources.getDrawableId("floating_main_icon"));
		iconView.setGravity(Gravity.CENTER);
		iconView.setText("菜单");
		iconView.setTextColor(Color.WHITE);
		iconView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 打开或关闭菜单
				mMenuView.setVisibility(mMenuView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});

		mMenuView = new LinearLayout(activity);
		mMenuView.setBackgroundResource(UtilResources.getDrawableId("floating_menu_bg_left"));
		mMenuView.setVisibility(View.GONE);

		mRootView = new LinearLayout(activity);
		mRootView.setGravity(Gravity.CENTER_VERTICAL);
		mRootView.addView(iconView);
		mRootView.addView(mMenuView);

		// Must come after mMenuView is created, because refItemsData clears and fills it.
		refItemsData();
	}

	/**
	 * 显示悬浮框
	 */
	public void showFloatingView() {
		if (isShow) {
			return;
		}
		// TYPE_APPLICATION ties the window to this activity, and FLAG_NOT_FOCUSABLE leaves key
		// input, including the back key, with the game underneath.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		mWindowManager.addView(mRootView, params);
		isShow = true;
	}

	/**
	 * 隐藏悬浮框
	 */
	public void hideFloatingView() {
		// Collapses the menu even when the window is not shown, so the next show starts with only
		// the icon.
		mMenuView.setVisibility(View.GONE);
		if (!isShow) {
			return;
		}
		mWindowManager.removeView(mRootView);
		isShow = false;
	}

	/**
	 * 刷新菜单项
	 */
	public void refItemsData() {
		// Clearing first makes repeated calls replace the items instead of adding duplicates; a
		// null list leaves the menu empty.
		mMenuView.removeAllViews();
		List<FloatingItemInfo> list = LoginDataContainer.getInstance().getFloatingItemList();
		if (list == null) {
			return;
		}
		for (final FloatingItemInfo info : list) {
			View itemView = View.inflate(mActivity, UtilResources.getLayoutId("ll_floating_item_view"), null);
			ImageView ivIcon = (ImageView) itemView.findViewById(UtilResources.getId("ll_ivIcon"));
			TextView tvName = (TextView) itemView.findViewById(UtilResources.getId("ll_tvName"));
			View newMsgTips = itemView.findViewById(UtilResources.getId("ll_viewNewMsgTips"));
			tvName.setText(info.getName());
			// The tip view shows only for items that report a new message.
			newMsgTips.setVisibility(info.isHasNewMsg() ? View.VISIBLE : View.GONE);
			// The placeholder appears at once, and the downloaded icon replaces it when it
			// arrives.
			ImageHelper.with(mActivity).load(info.getIcon())
					.placeholder(UtilResources.getDrawableId("floating_menu_def_icon")).into(ivIcon);
			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The menu folds before the page opens, so it is closed when the user comes
					// back.
					mMenuView.setVisibility(View.GONE);
					Intent intent = new Intent(mActivity, SDKActivity.class);
					intent.putExtra(SdkPosition.KEY_POSITION, SdkPosition.POSITION_COMMON_WEBVIEW);
					intent.putExtra("KEY_URL", info.getLinkUrl());
					mActivity.startActivity(intent);
				}
			});
			mMenuView.addView(itemView);
		}
	}
}
