/*
 * Presents up to three steps toward identity verification (completing profile information,
 * uploading an avatar, verifying the phone number) and hides each one the current user already
 * satisfies. onCreate wires the back button, gives each step its click handler, and then reads the
 * current user from the application singleton to set which steps are visible. An avatar upload
 * runs from the picture dialog's chosen path into an upload request. Its callback shows and
 * dismisses a loading dialog, stores the returned Image on the current user and closes the page.
 */
package com.app.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.app.R;
import com.app.YYApplication;
import com.app.api.RequestApiData;
import com.app.model.Image;
import com.app.model.User;
import com.app.model.request.UploadImgRequest;
import com.app.model.response.UploadImgResponse;
import com.app.ui.YYBaseActivity;
import com.app.util.Tools;
import com.wbtech.ums.UmsAgent;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.util.file.FileUtils;
import com.yy.util.net.NewHttpResponeCallBack;
import com.yy.util.string.StringUtils;
import com.yy.widget.InsertPictureDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 身份认证前的准备页面
 *
 */
public class IdtentityAuthBeforeActivity extends YYBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.identity_auth_before_layout);
		ActionBarFragment actionBarFragment = (ActionBarFragment) getSupportFragmentManager().findFragmentById(R.id.action_bar_fragment);
		actionBarFragment.setLeftBtnImage(R.drawable.btn_back_selector, new ActionBarFragment.IActionBarLeftOnClickListener() {

			@Override
			public void onClick(View v) {
				UmsAgent.onCBtn(mContext, "btnBack");
				finish();
			}
		});
		actionBarFragment.setTitleName(R.string.setting_integrity_auth_identity_auth);
		
		LinearLayout informationLayout = (LinearLayout) findViewById(R.id.setting_identity_auth_information_layout);
		informationLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UmsAgent.onCBtn(mContext, "perfectInfoClick");
				// The profile page opens only when a current user exists, and that user is passed
				// as the "userBase" extra. With no user, the tap records the analytics event and
				// does nothing else.
				User user = YYApplication.getInstance_2().getCurrentUser();
				if (user != null) {
					Intent intent = new Intent(mContext, PerfectInformationActivity.class);
					intent.putExtra("userBase", user);
					startActivity(intent);
				}
			}
		});
		
		LinearLayout uploadUerIconLayout = (LinearLayout) findViewById(R.id.setting_identity_auth_upload_user_icon_layout);
		uploadUerIconLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showInsertPictureDialog(new InsertPictureDialog.InsertionPictureOnFinishListener() {

					@Override
					public void onAddImageFinish(String imagePath, Bitmap bitmap) {
						// The event is logged before the path is checked, so it is counted even
						// when the dialog returns an empty path.
						UmsAgent.onCBtn(mContext, "userIconUpLoadClick");
						if (!StringUtils.isEmpty(imagePath)) {
							if (YYApplication.getInstance_2().getCurrentUser() != null) {
								String imageSuffix = FileUtils.getFileName(imagePath);
								try {
									// The stream is opened here and handed to the request. If the
									// file is missing, FileNotFoundException skips the upload and
									// only a stack trace is printed, with no toast shown.
									InputStream is = new FileInputStream(new File(imagePath));
									RequestApiData.getInstance().uploadImg(new UploadImgRequest(1, is, imageSuffix),
											UploadImgResponse.class, new NewHttpResponeCallBack() {

												@Override
												public void onLoading(String apiName, long count, long current) {
												}

												@Override
												public void onFailure(String apiName, Throwable t, int errorNo, String strMsg) {
													// The server's message is preferred, with the
													// generic failure text used when it is empty.
													if (!StringUtils.isEmpty(strMsg)) {
														Tools.showToast(strMsg);
													} else {
														Tools.showToast("加载失败");
													}
													dismissLoadingDialog();
												}

												@Override
												public void onResponeStart(String apiName) {
													// The loading dialog appears when the request
													// starts, and both onFailure and onSuccess dismiss
													// it.
													showLoadingDialog("正在加载中...");
												}

												@Override
												public void onSuccess(String apiName, Object object) {
													// The page closes only when the response carries an
													// Image. Otherwise success just dismisses the dialog
													// and the page stays open.
													if (object != null && object instanceof UploadImgResponse) {
														UploadImgResponse uploadInfo = (UploadImgResponse) object;
														if (uploadInfo != null && uploadInfo.getImage() != null) {
															Image image = uploadInfo.getImage();
															User user = YYApplication.getInstance_2().getCurrentUser();
															if(user != null) {
																// The cached current user gets the new image, so
																// later reads of the current user see the uploaded
																// avatar.
																YYApplication.getInstance_2().getCurrentUser().setImage(image);
															}
															Tools.showToast("上传头像成功");
															finish();
														}
													}
													dismissLoadingDialog();
												}
											});
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}

				});
			}
		});

		LinearLayout checkPhoneNumberLayout = (LinearLayout) findViewById(R.id.setting_identity_auth_check_phone_number_layout);
		checkPhoneNumberLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UmsAgent.onCBtn(mContext, "phoneNumberIdentificationClick");
				// This page finishes after launching phone verification, so going back from there
				// does not return here.
				Intent intent = new Intent(getApplicationContext(), PhoneAuthActivity.class);
				startActivity(intent);
				finish();
			}
		});
		// The user is read once, in onCreate. Step visibility is therefore set only when the page
		// is created and not when the user changes later.
		User user = YYApplication.getInstance_2().getCurrentUser();
		// A value of exactly 1 hides the phone step, and any other value keeps it shown.
		if (user != null && user.getIsVerifyMobile() == 1) {
			checkPhoneNumberLayout.setVisibility(View.GONE);
		}
		// The server's default portrait counts as no avatar.
		if(user != null && user.getImage() != null && Tools.hasPortrait(user.getImage().getThumbnailUrl())) {
			uploadUerIconLayout.setVisibility(View.GONE);
		}
		// An info level of 80 or more hides the profile step. For example, 79 keeps it visible and
		// 80 hides it.
		if(user != null && user.getInfoLevel() >= 80) {
			informationLayout.setVisibility(View.GONE);
		}
	}
}
