/*
 * Shows five switches, each turning one incoming-message filter (types 1 to 5) on or off, with
 * their starting states taken from the app-wide DisturbCfg. Each toggle is sent to the server as a
 * SetDisturbStateRequest(type, isOpen), with this activity as the callback. Turning a switch off
 * goes through showAllCancelDialog, which asks for confirmation when that would leave every switch
 * off. Some toggles are blocked by an identity or photo check that puts the switch back. On a
 * successful reply, onSuccess copies all five switch states into DisturbCfg, filters the unread
 * message box for a type just opened, and sets isSetDisturb so onDestroy can post a refresh event.
 */
package com.app.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.app.R;
import com.app.YYApplication;
import com.app.api.RequestApiData;
import com.app.db.YouYuanDb;
import com.app.event.RefreshMsgBoxAdvertEvent;
import com.app.model.DisturbCfg;
import com.app.model.Image;
import com.app.model.User;
import com.app.model.request.SetDisturbStateRequest;
import com.app.model.request.UploadImgRequest;
import com.app.model.response.SetDisturbStateResponse;
import com.app.model.response.UploadImgResponse;
import com.app.ui.YYBaseActivity;
import com.app.util.EventBusHelper;
import com.app.util.Tools;
import com.app.widget.SwitchView;
import com.app.widget.dialog.CommonDiaLog;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.util.file.FileUtils;
import com.yy.util.net.NewHttpResponeCallBack;
import com.yy.util.string.StringUtils;
import com.yy.widget.InsertPictureDialog;
import com.yy.widget.LoadingDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 去打扰activity
 */
public class AvoidInterferenceActivity extends YYBaseActivity implements NewHttpResponeCallBack {

	/**
	 * Filter type 1; a cached config value of 1, 2 or 3 shows as on, and the fields below map to
	 * types 2 to 5 in order.
	 */
	private SwitchView helloLetter; //不感兴趣
	/**
	 * Filter type 2; turning it on also needs at least three images in the user's list.
	 */
	private SwitchView noHeadImg; //无头像照片
	private SwitchView diffProvinces; //不同省份
	private SwitchView noConformAge; //不符合年龄
	private SwitchView noVerifyIdentity; //未实名认证
	/**
	 * Set after any successful state change; read only in onDestroy, and only when the intent
	 * extra "from" equals "advert".
	 */
	private boolean isSetDisturb = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.avoid_interference_layout);
		
		ActionBarFragment actionBar = (ActionBarFragment) getSupportFragmentManager().findFragmentById(R.id.action_bar_fragment);
		actionBar.setLeftBtnImage(R.drawable.btn_back_selector, new ActionBarFragment.IActionBarLeftOnClickListener() {
			public void onClick(View view) {
				AvoidInterferenceActivity.this.finish();
			}
		});
		
		actionBar.setTitleName(R.string.setting_avodi_interference);
		// init must follow setContentView because it looks the switches up in that layout.
		init();
	}
	
	private void init() {
		
		helloLetter = (SwitchView) findViewById(R.id.avoid_interference_sv_1);
		noHeadImg = (SwitchView) findViewById(R.id.avoid_interference_sv_2);
		diffProvinces = (SwitchView) findViewById(R.id.avoid_interference_sv_3);
		noConformAge = (SwitchView) findViewById(R.id.avoid_interference_sv_4);
		noVerifyIdentity = (SwitchView) findViewById(R.id.avoid_interference_sv_5);
		
		// When no DisturbCfg is cached, the switches keep the state the layout gives them.
		DisturbCfg obj = YYApplication.getInstance_2().getConfigInfo().getDisturbCfg();
		if(obj != null){
			int helloLetterStatus = obj.getHelloLetter();
			// Any of three values counts as on, e.g. 2 turns the switch on while 0 or 4 leave it
			// off; onSuccess writes back only 1 or 0, so a stored 2 or 3 becomes 1 after the next
			// successful change.
			if(helloLetterStatus == 1 || helloLetterStatus == 2 || helloLetterStatus == 3){ 
				helloLetter.setSwitchStatus(true);
			}else{
				helloLetter.setSwitchStatus(false);
			}
			
			// The other four filters are on only for exactly 1.
			noHeadImg.setSwitchStatus(obj.getNoHeadImg() == 1 ? true : false);
			diffProvinces.setSwitchStatus(obj.getDiffProvinces() == 1 ? true : false);
			noConformAge.setSwitchStatus(obj.getNoConformAge() == 1 ? true : false);
			noVerifyIdentity.setSwitchStatus(obj.getNoVerifyIdentity() == 1 ? true : false);
		} 
		
		helloLetter.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
			public void onSwitchChanged(boolean open) {
				// Turning type 1 off is refused while the user's identity is unverified
				// (getIsVerifyIdentity() == 0): the auth dialog opens and the switch is set back
				// on without sending anything.
				if(!open){ //关闭开关
					User user = YYApplication.getInstance_2().getCurrentUser();
					if(user != null && user.getIsVerifyIdentity() == 0){ //未实名认证
						showIdentityAuthDialog(user);
						helloLetter.setSwitchStatus(true);
					}else{
					
						// showAllCancelDialog returns true when all five switches are now off and
						// it has taken over sending after confirmation; only a false result sends
						// the request here.
						if(!showAllCancelDialog(helloLetter)){
							// Arguments are the filter type and the open flag, 1 for on and 0 for
							// off.
							RequestApiData.getInstance().setDisturbState(new SetDisturbStateRequest(1, 0), SetDisturbStateResponse.class, AvoidInterferenceActivity.this);
						}
						
					}
				}else{
					RequestApiData.getInstance().setDisturbState(new SetDisturbStateRequest(1, 1), SetDisturbStateResponse.class, AvoidInterferenceActivity.this);
				}
			}
		});
		
		noHeadImg.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
			public void onSwitchChanged(boolean open) {
				if(!open){ //关闭开关
					if(!showAllCancelDialog(noHeadImg)){
						RequestApiData.getInstance().setDisturbState(new SetDisturbStateRequest(2, 0), SetDisturbStateResponse.class, AvoidInterferenceActivity.this);
					}
				}else{
					final User user = YYApplication.getInstance_2().getCurrentUser();
					if(user != null){
						// Turning type 2 on needs at least three images; with a null list or, say,
						// two images, the upload prompt opens and the switch is reset to off. With
						// a null user nothing is sent and the switch stays on.
						if(user.getListImage() == null || (user.getListImage() != null && user.getListImage().size() < 3)){
							readLocationImageDialog(user);
							noHeadImg.setSwitchStatus(false);
						}else{
							RequestApiData.getInstance().setDisturbState(new SetDisturbStateRequest(2, 1), SetDisturbStateResponse.class, AvoidInterferenceActivity.this);
						}
					}
				}
			}
		});
		
		diffProvinces.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
			public void onSwitchChanged(boolean open) {
				if(!open){ //关闭开关
					// Same off/on pattern as the other switches, for type 3.
					if(!showAllCancelDialog(diffProvinces)){
						RequestApiData.getInstance().setDisturbState(new SetDisturbStateRequest(3, 0), SetDisturbStateResponse.class, AvoidInterferenceActivity.this);
					}
				}else{
					RequestApiData.getInstance().setDisturbState(new SetDisturbStateRequest(3, 1), SetDisturbStateResponse.class, AvoidInterferenceActivity.this);
				}
			}
		});
		
		noConformAge.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
			public void onSwitchChanged(boolean open) {
				if(!open){ //关闭开关
					// Type 4, with no precondition for turning it on.
					if(!showAllCancelDialog(noConformAge)){
						RequestApiData.getInstance().setDisturbState(new SetDisturbStateRequest(4, 0), SetDisturbStateResponse.class, AvoidInterferenceActivity.this);
					}
				}else{
					RequestApiData.getInstance().setDisturbState(new SetDisturbStateRequest(4, 1), SetDisturbStateResponse.class, AvoidInterferenceActivity.this);
				}
			}
		});
		
		noVerifyIdentity.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
			public void onSwitchChanged(boolean open) {
				if(!open){ //关闭开关
					if(!showAllCancelDialog(noVerifyIdentity)){
						RequestApiData.getInstance().setDisturbState(new SetDisturbStateRequest(5, 0), SetDisturbStateResponse.class, AvoidInterferenceActivity.this);
					}
				}else{
					final User user = YYApplication.getInstance_2().getCurrentUser();
					// Turning type 5 on needs a verified identity; a null user skips the check and
					// sends the request.
					if(user != null && user.getIsVerifyIdentity() == 0){
						showIdentityAuthDialog(user);
						noVerifyIdentity.setSwitchStatus(false);
					}else{
						RequestApiData.getInstance().setDisturbState(new SetDisturbStateRequest(5, 1), SetDisturbStateResponse.class, AvoidInterferenceActivity.this);
					}
				}
			}
		});
		
	}
	
	/**
	 * 显示无头像照片警告框
	 */
	private void readLocationImageDialog(final User user){
		// Confirming opens the picture picker; cancelling does nothing more, and the switch stays
		// off because the caller already reset it.
		CommonDiaLog.newInstance(1, new String[]{getResources().getString(R.string.str_youyuan_dialog_title), getResources().getString(R.string.avoid_interference_item_2_dialog_text),"",getResources().getString(R.string.avoid_interference_upload_image_yes), getResources().getString(R.string.avoid_interference_upload_image_no)}, new CommonDiaLog.DialogListener(){

			public void onClickOk() {
				showInsertPictureDialog(new InsertPictureDialog.InsertionPictureOnFinishListener(){

					public void onAddImageFinish(String imageSelectedPath,
							Bitmap image) { 
						// Uploads only when a path was chosen; the file name from that path is
						// passed to the request as its suffix argument.
						if (!StringUtils.isEmpty(imageSelectedPath) && user != null) { 
							final String imageSuffix = FileUtils.getFileName(imageSelectedPath); 
							try {
								InputStream is= new FileInputStream(new File(imageSelectedPath));
								// Upload type 2 with its own callback, so these replies never
								// reach this activity's onSuccess and change no switch or
								// DisturbCfg.
								RequestApiData.getInstance().uploadImg(new UploadImgRequest(2, is, imageSuffix), UploadImgResponse.class, new NewHttpResponeCallBack() {
									
									@Override
									public void onSuccess(String apiName, Object object) { 
										if(object != null && object instanceof UploadImgResponse){
											UploadImgResponse uploadImageResult = (UploadImgResponse) object;
											if(uploadImageResult != null && uploadImageResult.getImage() != null){
												Image image = uploadImageResult.getImage(); 
												User currentUser = YYApplication.getInstance_2().getCurrentUser();
												if (currentUser != null) { 
													List<Image> lstPic = currentUser.getListImage();
													if (lstPic != null) { 
														// The new image goes to index 0 so it heads the list
														// and the count grows by one; the type 2 filter is
														// neither switched on nor sent, so the user must
														// toggle it again.
														lstPic.add(0, image);
														YYApplication.getInstance_2().getCurrentUser().setListImage(lstPic);
													}else{
														// A user with no image list gets a new list holding
														// just this image.
														ArrayList<Image> listImage = new ArrayList<Image>();
														listImage.add(0, image);
														YYApplication.getInstance_2().getCurrentUser().setListImage(listImage);
													}
												}
											}
										}
										// Dismissed whether or not the reply carried an image.
										dismissLoadingDialog();
									}
									
									@Override
									public void onResponeStart(String apiName) {
										showLoadingDialog("正在加载中...");
									}
									
									@Override
									public void onLoading(String apiName, long total, long current) { 
										
									}
									
									@Override
									public void onFailure(String apiName, Throwable error, int errorNo, String strMsg) { 
										// Prefers the server's message and falls back to a generic
										// toast.
										if(!StringUtils.isEmpty(strMsg)){
											Tools.showToast(strMsg);
										}else{
											Tools.showToast("加载失败");
										}
										
										dismissLoadingDialog();
									}
								});
							} catch (FileNotFoundException e) { 
								// If the file can't be opened, the error is only printed: no
								// request and no toast.
								e.printStackTrace();
							} catch (IOException e) { 
								e.printStackTrace();
							} 
						} 
					}
					
				});
			}

			public void onClickCancal() {

			}
			
		}).show(getSupportFragmentManager(), "dialog");
		
	}
	
	/**
	 * Runs after a switch was turned off, so it sees the new state. If all five are off, it shows
	 * a confirm dialog and returns true at once: confirming sends the off request for the given
	 * switch, while cancelling turns that switch back on without a request. If any switch is still
	 * on, it returns false and leaves sending to the caller.
	 */
	private boolean showAllCancelDialog(final SwitchView currectSwitchView){
		
		if(helloLetter.getSwitchStatus() == false && noHeadImg.getSwitchStatus() == false && diffProvinces.getSwitchStatus() == false 
				&& noConformAge.getSwitchStatus() == false && noVerifyIdentity.getSwitchStatus() == false){
		
			CommonDiaLog.newInstance(2, new String[]{getResources().getString(R.string.str_youyuan_dialog_title), getResources().getString(R.string.avoid_interference_all_cancel_dialog_text)}, new CommonDiaLog.DialogListener(){
	
				public void onClickOk() {
					// Maps the switch back to its filter type by identity, using the same numbers
					// as the listeners.
					if(currectSwitchView == noConformAge){
						RequestApiData.getInstance().setDisturbState(new SetDisturbStateRequest(4, 0), SetDisturbStateResponse.class, AvoidInterferenceActivity.this);
					}else if(currectSwitchView == diffProvinces){
						RequestApiData.getInstance().setDisturbState(new SetDisturbStateRequest(3, 0), SetDisturbStateResponse.class, AvoidInterferenceActivity.this);
					}else if(currectSwitchView == noVerifyIdentity){
						RequestApiData.getInstance().setDisturbState(new SetDisturbStateRequest(5, 0), SetDisturbStateResponse.class, AvoidInterferenceActivity.this);
					}else if(currectSwitchView == helloLetter){
						RequestApiData.getInstance().setDisturbState(new SetDisturbStateRequest(1, 0), SetDisturbStateResponse.class, AvoidInterferenceActivity.this);
					}else if(currectSwitchView == noHeadImg){
						RequestApiData.getInstance().setDisturbState(new SetDisturbStateRequest(2, 0), SetDisturbStateResponse.class, AvoidInterferenceActivity.this);
					}
				}
	
				public void onClickCancal() {
					currectSwitchView.setSwitchStatus(true);
				}
				
			}).show(getSupportFragmentManager(), "dialog");
			
			return true;
		}else{
			return false;
		}
	}
	
	private void showIdentityAuthDialog(final User user){
		CommonDiaLog.newInstance(1, new String[]{getResources().getString(R.string.str_youyuan_dialog_title), getResources().getString(R.string.avoid_interference_item_1_dialog_text),"",getResources().getString(R.string.avoid_interference_verification_dialog_yes), getResources().getString(R.string.str_cancel)}, new CommonDiaLog.DialogListener(){

			public void onClickOk() {
				// Goes to IdentityAuthActivity only with a non-empty mobile number, a non-empty
				// thumbnail URL and an info level of at least 80; e.g. a level of 79 goes to
				// IdtentityAuthBeforeActivity instead.
				if(user != null && user.getMobile() != null && !user.getMobile().equals("") && user.getImage() != null && user.getImage().getThumbnailUrl() != null && !"".equals(user.getImage().getThumbnailUrl()) && user.getInfoLevel() >= 80){
					Intent intent=new Intent(getApplicationContext(), IdentityAuthActivity.class);
					startActivity(intent);
				}else{
					Intent intent=new Intent(getApplicationContext(), IdtentityAuthBeforeActivity.class);
					startActivity(intent);
				}
			}

			public void onClickCancal() {
				
			}
			
		}).show(getSupportFragmentManager(), "dialog");
		
		
	}
	
	@Override
	protected boolean canShowHeadMenu() { 
		return true;
	}

	/**
	 * Handles disturb-state replies: it dismisses the loading dialog first and shows the server
	 * message whether or not the change succeeded.
	 */
	public void onSuccess(String apiName, Object object) {
		dismissLoadingDialog();
		if(object instanceof SetDisturbStateResponse){
			SetDisturbStateResponse response = (SetDisturbStateResponse) object;
			Tools.showToast(response.getMsg());
			if(response.getIsSucceed() == 1){
				// On success, all five settings are rewritten from the current switches rather
				// than just the one changed, and a DisturbCfg is created if none is cached.
				DisturbCfg obj = YYApplication.getInstance_2().getConfigInfo().getDisturbCfg();
				if(obj == null){
					obj = new DisturbCfg();
				}
				obj.setHelloLetter(helloLetter.getSwitchStatus() ? 1 : 0);
				obj.setNoHeadImg(noHeadImg.getSwitchStatus() ? 1 : 0);
				obj.setDiffProvinces(diffProvinces.getSwitchStatus() ? 1 : 0);
				obj.setNoConformAge(noConformAge.getSwitchStatus() ? 1 : 0);
				obj.setNoVerifyIdentity(noVerifyIdentity.getSwitchStatus() ? 1 : 0);
				YYApplication.getInstance_2().getConfigInfo().setDisturbCfg(obj);
				// Only an opening request filters stored unread messages, by that request's type,
				// e.g. (3, 1) calls filterUnreadMsgBox(3, null); turning a filter off filters
				// nothing.
				if(response.getRequest().getType() == 1 && response.getRequest().getIsOpen() == 1){
					//过滤
					YouYuanDb.getInstance().filterUnreadMsgBox(1, null);
				}else if(response.getRequest().getType() == 2 && response.getRequest().getIsOpen() == 1){
					//过滤
					YouYuanDb.getInstance().filterUnreadMsgBox(2, null);
				}else if(response.getRequest().getType() == 3 && response.getRequest().getIsOpen() == 1){
					//过滤
					YouYuanDb.getInstance().filterUnreadMsgBox(3, null);
				}else if(response.getRequest().getType() == 4 && response.getRequest().getIsOpen() == 1){
					//过滤
					YouYuanDb.getInstance().filterUnreadMsgBox(4, null);
				}else if(response.getRequest().getType() == 5 && response.getRequest().getIsOpen() == 1){
					//过滤
					YouYuanDb.getInstance().filterUnreadMsgBox(5, null);
				}
				isSetDisturb = true;
			}
		}
	}

	/**
	 * On failure the switch keeps the state the user set, so it can differ from the cached
	 * DisturbCfg until the next success.
	 */
	public void onFailure(String apiName, Throwable error, int errorNo, String strMsg) {
		dismissLoadingDialog();
		Tools.showToast(strMsg);
	}

	public void onResponeStart(final String apiName) {
		// Only the disturb-state API shows this dialog; the upload path shows its own through its
		// separate callback.
		if("/setting/setDisturbState".equals(apiName)){
			showLoadingDialog("请稍后");
		}
		
		LoadingDialog loadingDialog = getLoadingDialog();
		if(loadingDialog != null){
			// The back-cancel listener goes on whatever loading dialog exists, but only removes a
			// pending disturb-state request.
			loadingDialog.setOnBackCancelListener(new LoadingDialog.IOnBackCancelListener() {
				
				public void onBackCancel(DialogInterface dialog) {
					if("/setting/setDisturbState".equals(apiName)){
						RequestApiData.getInstance().removeAsyncTask(AvoidInterferenceActivity.this, apiName);
					}
				}
			});
		}
		
	}

	public void onLoading(String apiName, long total, long current) {
		
	}
	
	@Override
	protected void onDestroy() { 
		super.onDestroy();
		// Checked after super.onDestroy(); posts the refresh only when opened from an advert and
		// at least one change succeeded.
		String from = getIntent().getStringExtra("from");
		if("advert".equals(from)){
			if(isSetDisturb){
				EventBusHelper.getDefault().post(new RefreshMsgBoxAdvertEvent());
			}
		}
	}

}
