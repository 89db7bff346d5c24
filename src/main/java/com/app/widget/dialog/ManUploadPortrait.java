/*
 * Shows a dialog asking the user to upload a portrait, and on OK starts the host activity's
 * picture picker, then uploads the chosen image file. One instance is shared through a static
 * field until it is destroyed, and show records the host activity in yybase, which later steps
 * (the picker call and all loading, toast and dismiss handling in the upload callback) use. A
 * successful upload sets the returned image on the current user held by the application. The
 * upload can outlive the dialog's dismissal, because the picker and the request callback are
 * attached to the activity.
 */
package com.app.widget.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.app.R;
import com.app.YYApplication;
import com.app.api.RequestApiData;
import com.app.model.Image;
import com.app.model.User;
import com.app.model.request.UploadImgRequest;
import com.app.model.response.UploadImgResponse;
import com.app.ui.YYBaseActivity;
import com.app.util.Tools;
import com.yy.util.file.FileUtils;
import com.yy.util.net.NewHttpResponeCallBack;
import com.yy.util.string.StringUtils;
import com.yy.widget.InsertPictureDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ManUploadPortrait extends DialogFragment implements View.OnClickListener {
	private static ManUploadPortrait dialog;
	private Button btnCancle;
	private Button btnOk;
	private YYBaseActivity yybase;

	public static ManUploadPortrait newInstance() {
		// Reused across calls until destroyed; bound to whichever activity last called show.
		if (dialog == null) {
			dialog = new ManUploadPortrait();
		}
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AgePickerTheme);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The shared reference is cleared only when it points to this instance, so the next
		// newInstance builds a fresh dialog.
		if (dialog == this) {
			dialog = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.man_upload_userportriait_dialog, null);
		initView(rootView);
		return rootView;
	}

	private void initView(View rootView) {
		btnCancle = (Button) rootView.findViewById(R.id.man_upload_userportrait_cancle);
		btnOk = (Button) rootView.findViewById(R.id.man_upload_userportrait_ok);
		btnCancle.setOnClickListener(this);
		btnOk.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (R.id.man_upload_userportrait_cancle == v.getId()) {
			dismiss();
		} else if (R.id.man_upload_userportrait_ok == v.getId()) {
			// The picker is opened through the activity before dismissing, so its callback still
			// runs after this fragment is gone.
			upLoadPortrait();
			dismiss();
		}
	}

	public void show(FragmentManager manager, Context context) {
		// The context must be a YYBaseActivity, or the cast throws; the isAdded check stops a
		// second show while one is already attached.
		yybase = (YYBaseActivity) context;
		if (yybase != null && !yybase.isFinishing() && manager != null && !isAdded()) {
			try {
				show(manager, "dialog");
			} catch (IllegalStateException e) {
				e.printStackTrace();
				// The fallback re-checks isAdded so that a partly successful show does not add the
				// fragment twice.
				if(!isAdded()){
					FragmentTransaction ft = manager.beginTransaction(); // 实现状态丢失的解决方法
					ft.add(this, "dialog");
					ft.commitAllowingStateLoss();
				}
			}
		}
	}

	@Override
	public void dismiss() {
		try {
    		super.dismissAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
			super.dismiss();
		}
	}

	private void upLoadPortrait() {
		if (yybase != null) {
			yybase.showInsertPictureDialog(new InsertPictureDialog.InsertionPictureOnFinishListener() {
				@Override
				public void onAddImageFinish(String imagePath, Bitmap bitmap) {
					// An empty path or no logged-in user ends the flow without a request or any
					// message.
					if (!StringUtils.isEmpty(imagePath)) {
						if (YYApplication.getInstance_2().getCurrentUser() == null) {
							return;
						}
						String imageSuffix = FileUtils.getFileExtName(imagePath);
						try {
							// The open stream is handed to the upload request together with the
							// file extension taken from the path.
							InputStream is = new FileInputStream(new File(imagePath));
							RequestApiData.getInstance().uploadImg(new UploadImgRequest(1, is, imageSuffix), UploadImgResponse.class, httpRespone);

						} catch (IOException e) {
							e.printStackTrace();
						}

					}
				}
			});
		}
	}

	NewHttpResponeCallBack httpRespone = new NewHttpResponeCallBack() {

		@Override
		public void onSuccess(String apiName, Object object) {
			// On a response with an image, the current user's image is replaced and a success
			// toast is shown; in every case the loading dialog is dismissed.
			if (object != null && object instanceof UploadImgResponse) {
				UploadImgResponse uploadInfo = (UploadImgResponse) object;
				if (uploadInfo != null && uploadInfo.getImage() != null) {
					Image image = uploadInfo.getImage();
					User user = YYApplication.getInstance_2().getCurrentUser();
					if (user != null) {
						user.setImage(image);
					}

					Tools.showToast("上传头像成功");
					yybase.dismissLoadingDialog();
					dismiss();
				}
			}
			yybase.dismissLoadingDialog();
		}

		@Override
		public void onResponeStart(String apiName) {
			// The loading dialog opened here is closed on both the success and failure paths.
			yybase.showLoadingDialog("正在上传头像中...");
		}

		@Override
		public void onLoading(String apiName, long count, long current) {

		}

		@Override
		public void onFailure(String apiName, Throwable t, int errorNo, String strMsg) {
			// The server message is shown when it is present, and a generic failure toast
			// otherwise.
			if (!StringUtils.isEmpty(strMsg)) {
				Tools.showToast(strMsg);
			} else {
				Tools.showToast("加载失败");
			}
			yybase.dismissLoadingDialog();
			dismiss();
		}
	};
}
