/*
 * Shows up to six recommended members' thumbnails on a batch greeting screen and, on a tap, sends
 * one batch say-hello request for their ids, then closes the host activity. onActivityCreated
 * reads the member list from the application object, fills the numbered image views through
 * bindImageView, and keeps the collected ids for the click handler. bindImageView posts its work
 * to each view so sizing can use the measured width, and the default width and height computed
 * there are shared by all later views. The fragment is also the response callback: it shows a
 * loading dialog when the request starts, and on success or failure it dismisses the dialog and
 * removes the task. onDestroy recycles the shared placeholder bitmap.
 */
package com.app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.api.RequestApiData;
import com.app.listener.InterceptWomanInfoListener;
import com.app.model.Image;
import com.app.model.UserBase;
import com.app.model.request.BatchSayHelloRequest;
import com.app.model.response.BatchSayHelloResponse;
import com.app.ui.activity.HomeActivity;
import com.app.ui.activity.InterceptWomanInfoActivity;
import com.app.util.Tools;
import com.wbtech.ums.UmsAgent;
import com.yy.util.LogUtils;
import com.yy.util.image.VolleyUtil;
import com.yy.util.net.NewHttpResponeCallBack;
import com.yy.util.string.StringUtils;

import java.util.ArrayList;

public class Ask4InfoContentSayHellos extends Fragment implements NewHttpResponeCallBack {

	private InterceptWomanInfoActivity mActivity;
	private View mView;
	private RequestApiData requestApiData;
	/**
	 * Target thumbnail size in pixels. Zero means not yet computed; the first posted bind sets
	 * both values for every later image.
	 */
	private int defaultWidth = 0 ;
	private int defaultHeight = 0 ;

	/**
	 * Placeholder shown before and while a thumbnail loads. It is decoded in onActivityCreated and
	 * recycled in onDestroy.
	 */
	private Bitmap defaultBitmap;
	private ArrayList<UserBase> listUser;
	private InterceptWomanInfoListener callBack;

	public static Ask4InfoContentSayHellos newInstance() {
		Ask4InfoContentSayHellos f = new Ask4InfoContentSayHellos();

		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must implement InterceptWomanInfoListener, or this cast throws
		// ClassCastException on attach.
		callBack = (InterceptWomanInfoListener) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (InterceptWomanInfoActivity) getActivity();
		requestApiData = RequestApiData.getInstance();
		UmsAgent.onCBtn(YYApplication.getInstance_2(), "regBatchSayHello");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.ask_4_info_content_sayhello, container, false);
		
		return mView ;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (Ask4InfoContentSayHellos.this.isAdded()) {

			TextView titleView = (TextView) mView.findViewById(R.id.batch_sayhello_title_tv);
			titleView.setText(Html.fromHtml(mActivity.getResources().getString(R.string.str_batch_say_hello_title)));

			TextView backTv = (TextView) mView.findViewById(R.id.back_say_hello_tv);
			backTv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					UmsAgent.onCBtn(mActivity, "btnBack");
					mActivity.finish();
				}
			});
			YYApplication application = YYApplication.getInstance_2();
			listUser = application.getListRecommendMember();
			
			// With no recommended list the screen is closed. If finishing throws, an empty list is
			// used instead, so the loop below binds nothing and the click sends no request.
			if (listUser == null) {
				try {
					if (LogUtils.DEBUG) {
						Tools.showToast("listUser为空，页面关闭");
					}
					getActivity().finish();
					return;
				} catch (Exception e) {
					listUser = new ArrayList<UserBase>();
				}

			}

			final ArrayList<String> listUid = new ArrayList<String>();
			int size = listUser.size();
			// Caps the bound members at six, the number of image slots. For example, a list of
			// four binds sayhello_item_0 to sayhello_item_3 and leaves the other slots as laid
			// out.
			int length = 6;
			if(length > size){
				length = size;
			}
			for (int i = 0; i < length; i++) {
				UserBase userBase = listUser.get(i);
				// A null entry is skipped, so its slot stays unbound and no id is sent for it.
				if (userBase != null) {
					// The view id is resolved by name, so the layout must declare sayhello_item_0
					// through sayhello_item_5 for these lookups to succeed.
					int imageViewid = Ask4InfoContentSayHellos.this.getResources().getIdentifier("sayhello_item_" + i
									, "id"
									, mActivity.getPackageName());
					ImageView imageView = (ImageView) mView.findViewById(imageViewid);
					bindImageView(imageView, userBase.getImage());
					listUid.add(userBase.getId());
				}
			}
			// Decoded after the loop, so bindImageView's immediate placeholder step is skipped for
			// these calls. The posted loads read this field later and use it as both placeholder
			// and error image.
			defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.batch_say_hello_default);
			LinearLayout sayHelloLayout = (LinearLayout) getActivity().findViewById(R.id.say_hello_layout);
			sayHelloLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UmsAgent.onCBtn(mActivity,"sayHello");
					if(LogUtils.DEBUG && listUid != null ){
						for(String memberId : listUid){
							LogUtils.d("memberId----->" + memberId);
						}
					}
					// The request is sent only when at least one id was collected, but the
					// activity is finished either way.
					if (listUid != null && listUid.size() > 0) {
						if (requestApiData == null) {
							requestApiData = RequestApiData.getInstance();
						}
						BatchSayHelloRequest request = new BatchSayHelloRequest(1, listUid);
						requestApiData.batchSayHello(request, BatchSayHelloResponse.class, Ask4InfoContentSayHellos.this);
					}
					mActivity.finish();
				}
			});
		
		} else {
			return;
		}
	}

	/**
	 * Shows the placeholder and stores the thumbnail URL as the view's tag. For a non-empty URL,
	 * it hands sizing and loading to a runnable posted on the view.
	 */
	private void bindImageView(final ImageView imageView, Image image) {
		if (defaultBitmap != null) {
			imageView.setImageBitmap(defaultBitmap);
		}
		if (image != null) {
			final String imageUrl = image.getThumbnailUrl();
			imageView.setTag(imageUrl);
			if (!StringUtils.isEmpty(imageUrl)) {
				// Posting lets the view be laid out first, so getWidth can return its measured
				// width.
				imageView.post(new Runnable() {
					public void run() {
						if (LogUtils.DEBUG) {
							LogUtils.e("image width " + imageView.getWidth()
									+ ", height " + imageView.getHeight());
						}
						// Computed only once; every later view reuses the values of the first view
						// that ran here.
						if (defaultWidth == 0 || defaultHeight == 0) {
							int w = imageView.getWidth();
							if (w > 0) {
								// Integer division rounds the width down to a multiple of nine and
								// keeps a 9:11 shape. For example, a width of 100 gives 99 by 121.
								defaultWidth = (w / 9)*9;
								defaultHeight = (w / 9)*11;
							} else {
								// If the view is not yet measured, the width is a third of the
								// screen width minus twice the left padding and minus the total
								// right margin. For example, a result of 300 gives a height of 300
								// / 9 * 11 = 363.
								defaultWidth = (int) ((mActivity
										.getWindowManager().getDefaultDisplay()
										.getWidth()
										- getResources()
												.getDimension(
														R.dimen.yf_ask_info_padding_left)
										* 2 - getResources()
										.getDimension(
												R.dimen.yf_ask_info_margin_right_total)) / 3);
								defaultHeight = defaultWidth / 9 * 11;
							}
							
							LogUtils.e("aaaaaaaaaaa","defaultHeight = "+defaultHeight);
						}
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView
								.getLayoutParams();
						// The view is resized only when both sizes are positive, so a zero
						// fallback leaves its layout size unchanged.
						if (params != null && defaultWidth > 0
								&& defaultHeight > 0) {
							params.width = defaultWidth;
							params.height = defaultHeight;
							imageView.setLayoutParams(params);
						}
						if (LogUtils.DEBUG) {
							LogUtils.d("defaultWidth " + defaultWidth + ", defaultHeight " + defaultHeight + ", params.width " + params.width + ", params.height " + params.height);
						}
						// Loads the thumbnail at the computed size through the application's image
						// loader, using the placeholder for both the loading and the error image.
						YYApplication.getInstance_2().getImageLoader()
								.get(imageUrl,
										VolleyUtil.getImageListener(imageView,
												defaultBitmap, defaultBitmap),
										defaultWidth,
										defaultHeight,
										15.0F);
					}
				});
			}
		}
	}
	 

	private void go2HomeActivity() {
		Intent intent = new Intent(mActivity.mContext,HomeActivity.class);
		startActivity(intent);
		mActivity.finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Recycles the placeholder only if it is not already recycled, then clears the field
			// so nothing reuses it.
			if (defaultBitmap != null) {
				if (!defaultBitmap.isRecycled()) {
					defaultBitmap.recycle();
				}
				defaultBitmap = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResponeStart(String apiName) {
		// Only the batch greeting shows a loading dialog; other API names are ignored here.
		if ("/msg/batchSayHello".equals(apiName)) {
			mActivity.showLoadingDialog("群打招呼中...");
		}
	}

	@Override
	public void onLoading(String apiName, long count, long current) {

	}

	@Override
	public void onSuccess(String apiName, Object object) {
		if ("/msg/batchSayHello".equals(apiName)) {
			BatchSayHelloResponse response = (BatchSayHelloResponse) object;
			Tools.showToast(response.getMsg());
		}
		// Runs for every API name: closes the dialog and unregisters this callback's task.
		mActivity.dismissLoadingDialog();
		RequestApiData.getInstance().removeAsyncTask(this, apiName);
	}

	@Override
	public void onFailure(String apiName, Throwable t, int errorNo,
			String strMsg) {
		if ("/msg/batchSayHello".equals(apiName)) {
			Tools.showToast(strMsg);
		}
		// Same cleanup as onSuccess, after showing the failure message for the batch call.
		mActivity.dismissLoadingDialog();
		RequestApiData.getInstance().removeAsyncTask(this, apiName);
	}
}
