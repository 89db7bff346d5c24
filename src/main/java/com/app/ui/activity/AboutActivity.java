/*
 * Shows the About screen: a back button, the app version, and two rows that open the
 * security-center and help pages, whose URLs come from the server configuration held by the
 * application. Tapping the logo five times within about one second opens a dialog listing the
 * channel, release date, version, log state and server host. The tap counter and the isShowConfig
 * flag are the state shared by the logo listener, its delayed reset and the dialog callbacks.
 */
package com.app.ui.activity;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.model.AboutCfg;
import com.app.model.response.GetConfigInfoResponse;
import com.app.ui.YYBaseActivity;
import com.wbtech.ums.UmsAgent;
import com.yy.model.YYNotification;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.widget.NotificationDialog;

import java.util.ArrayList;

public class AboutActivity extends YYBaseActivity {
	/**
	 * Logo taps since the current one-second window started; zero means no window is open.
	 */
	private int onClickCount = 0;
	/**
	 * Set when the tap threshold is reached. It is cleared after the dialog is shown, by the
	 * delayed reset and by both dialog callbacks.
	 */
	private boolean isShowConfig = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);
		ActionBarFragment actionBarFragment = (ActionBarFragment)
			getSupportFragmentManager().findFragmentById(R.id.action_bar_fragment);
		actionBarFragment.setLeftBtnImage(R.drawable.btn_back_selector, new ActionBarFragment.IActionBarLeftOnClickListener() {
			@Override
			public void onClick(View view) {
				UmsAgent.onCBtn(mContext, "btnBack");
				finish();
			}
		});
		actionBarFragment.setTitleName(R.string.setting_about);
		
		TextView version=(TextView)findViewById(R.id.about_version);
		version.setText("Ver "+YYApplication.getInstance().getVersionName());
		
		RelativeLayout safeLayout=(RelativeLayout)findViewById(R.id.about_safe_layout);
		RelativeLayout helpLayout=(RelativeLayout)findViewById(R.id.about_help_layout);
		
		
		safeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UmsAgent.onCBtn(mContext, "securityCenterClick");
				YYApplication application=YYApplication.getInstance();
				GetConfigInfoResponse configInfo=application.getConfigInfo();
				if (configInfo != null) {
					AboutCfg aboutCfg = configInfo.getAboutCfg();
					// If the config or its About section has not loaded, the click is still
					// reported to UmsAgent but nothing opens.
					if (aboutCfg != null)
						showWebViewActivity(aboutCfg.getSecurityCenter(), "安全中心");
				}
			}
		});
		
		helpLayout.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			UmsAgent.onCBtn(mContext, "helpAnswerClick");
			YYApplication application=YYApplication.getInstance();
			GetConfigInfoResponse configInfo=application.getConfigInfo();
			if (configInfo != null) {
				AboutCfg aboutCfg = configInfo.getAboutCfg();
				if (aboutCfg != null)
					showWebViewActivity(aboutCfg.getHelpAnswer(), "帮助答疑");
			}
		}
	});

		//1秒内连续点击关于应用图标5次，可查看渠道号，版本号，是否打开日志，服务器域名等信息
		ImageView icon = (ImageView)findViewById(R.id.iv_about_logo);
		icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The first tap of a window schedules a reset one second later on the main thread.
				// Later taps in the window do not extend it.
				if (onClickCount == 0) {
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							isShowConfig = false;
							onClickCount = 0;
						}
					}, 1000);
				}
				onClickCount++;
				// Example: taps 1 to 4 leave the count at 4. The fifth makes it 5, which exceeds
				// 4, so the dialog opens and the count restarts at 0.
				if (onClickCount > 4)
					isShowConfig = true;
				if (isShowConfig) {
					showConfigDialog();
					onClickCount = 0;
					isShowConfig = false;
				}
			}
		});
	 }

	@Override
	protected boolean canShowHeadMenu() {
		return true;
	}

	private void showConfigDialog() {
		String versionName = "";
		int versionCode = 0;
		try {
			// If the package lookup fails, the dialog shows an empty versionName and a versionCode
			// of 0.
			PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			versionName = pi.versionName;
			versionCode = pi.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		YYNotification notification = new YYNotification();
		notification.setNotifTitle(getString(R.string.app_name));
		// Lines are separated with <br> markup inside the dialog message.
		notification.setNotifMessage("渠道号：" + YYApplication.getInstance().getFid()
				+ "<br>发布日期：" + YYApplication.getInstance().getReleaseDate()
				+ "<br>版本号：" + YYApplication.getInstance().getVersion()
				+ "<br>versionName：" + versionName + " versionCode： " + versionCode
				+ "<br>是否开启日志：" + YYApplication.getInstance().isLogDebug()
				+ "<br>服务器地址：" + YYApplication.getInstance().getInterfaceUrlHost());
		ArrayList<String> listButtonText = new ArrayList<String>();
		listButtonText.add(getString(R.string.str_ok));
		notification.setListButtonText(listButtonText);
		// Both ways of closing the dialog clear the flag, so the next tap sequence starts from a
		// clean state.
		showNotificationDialog(notification, new NotificationDialog.IOnClikDialogButtonListener() {
			@Override
			public void OnClick(NotificationDialog dialog,
								YYNotification notification, View v,
								int buttonPosition) {
				isShowConfig = false;
				dialog.dismiss();
			}

			@Override
			public void onCancel(NotificationDialog dialog) {
				isShowConfig = false;
			}
		});
	}
}
