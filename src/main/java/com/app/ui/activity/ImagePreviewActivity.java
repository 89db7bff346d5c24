/*
 * Shows a swipeable gallery of a member's photos passed in through the launching Intent. From it
 * the viewer can greet that member, or, when the member is the current user, delete a photo or
 * make it the head image. onCreate reads the extras, may drop one "empty" placeholder, and binds
 * PicPageAdapter. Each page first shows a cached thumbnail, then swaps in the full image from the
 * album loader. Button clicks send requests through RequestApiData with this activity as callback,
 * so onResponeStart, onSuccess and onFailure drive the loading dialog and list edits by API name.
 * listImage is shared by the adapter, the page listener and the response handlers, and mPager's
 * current item is the index they act on.
 */
package com.app.ui.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.app.R;
import com.app.YYApplication;
import com.app.api.RequestApiData;
import com.app.event.ChangeInfoEvent;
import com.app.event.SayHelloEvent;
import com.app.model.Image;
import com.app.model.User;
import com.app.model.request.DeleteImgRequest;
import com.app.model.request.SayHelloRequest;
import com.app.model.request.SetHeadImgRequest;
import com.app.model.response.DeleteImgResponse;
import com.app.model.response.SayHelloResponse;
import com.app.model.response.SetHeadImgResponse;
import com.app.ui.YYBaseActivity;
import com.app.util.BitmapTool;
import com.app.util.EventBusHelper;
import com.app.util.Tools;
import com.app.widget.GalleryViewPager;
import com.wbtech.ums.UmsAgent;
import com.yy.BasePreferences;
import com.yy.core.AsyncTask;
import com.yy.util.LogUtils;
import com.yy.util.image.VolleyUtil;
import com.yy.util.net.NewHttpResponeCallBack;
import com.yy.util.string.StringUtils;
import com.yy.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewActivity extends YYBaseActivity implements NewHttpResponeCallBack {

	/**
	 * Tag attached to every full-image load, so onDestroy can cancel all of this screen's pending
	 * album loads at once.
	 */
	private static final String LOAD_IMG_TAG = "ImagePreviewActivity";
	private PicPageAdapter adapter;
	private GalleryViewPager mPager;
	private TextView title;

	/** 获取会员ID */
	private String memberId;

	/**
	 * True once this member has been greeted, either from the "isSayHello" extra or after a
	 * successful greeting; changeSayHelloButton turns it into a disabled button.
	 */
	private boolean isSayHello =false;
	
	private TextView setUserImg;

	/**
	 * Seeded from the "imagePosition" extra and re-read from mPager before each delete or set-head
	 * action, since swiping alone does not update it.
	 */
	private int currentImagePosition = 0;
	/**
	 * 初始化的图片宽高
	 */
	private int thumbnailImageWidth = 0;
	/**
	 * Thumbnail size from the extras; it is passed with the URL to the cache lookup and used as
	 * the view's minimum size while the thumbnail is shown.
	 */
	private int thumbnailImageHeight = 0;
	// 图片圆角角度
	private int roundAdius = 0;

	/**
	 * Target size for the full image request and the view's minimum size after it arrives; it
	 * starts from dimension resources and is recalculated from the screen width each time a page
	 * loads.
	 */
	private int defaultWidth;
	private int defaultHeight;
	//左右滑动做退出的参数
	private int lengthCurrent=0;

	/** 打招呼动画的TextView控件 */
	private TextView sayHelloView;

	/**
	 * The adapter, page listener and delete handler all index into this same list, so removing an
	 * item must be followed by resetting the adapter.
	 */
	private List<Image> listImage = new ArrayList<Image>();
	/**
	 * Set after a successful delete, so that onDestroy posts one ChangeInfoEvent when the screen
	 * closes.
	 */
	private boolean isDeleteImage = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_space_image_prview_layout);
		onRestoreInstanceState(savedInstanceState);
		title = (TextView) findViewById(R.id.title_name);
		findViewById(R.id.leftButton).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				ImagePreviewActivity.this.onBackPressed();
			}
		});
		// "from" selects which end of the list is checked for the placeholder below.
		String from = getIntent().getStringExtra("from");
		List<Image> images = (List<Image>) getIntent()
				.getSerializableExtra("listImage");
		// A missing extra leaves an empty list and a pager with no pages.
		if (images != null) {
		    listImage.addAll(images);
		}
		currentImagePosition = getIntent().getIntExtra("imagePosition", 0);
		this.memberId = getIntent().getStringExtra("memberId");
		isSayHello = getIntent().getBooleanExtra("isSayHello", false);
		thumbnailImageWidth = getIntent()
				.getIntExtra("imageWidth", 0);
		thumbnailImageHeight = getIntent().getIntExtra(
				"imageHeight", 0);
		
		roundAdius = getIntent().getIntExtra("roundAdius", 0);
		// The greeting button is hidden when showSayHello is false or when the member is the
		// current user; the latter case also reveals the delete and set-head controls.
		boolean isShowSayhello = getIntent().getBooleanExtra("showSayHello", true);
		defaultWidth = (int) getResources().getDimension(R.dimen.image_preview_big_img_width);
		defaultHeight = (int) getResources().getDimension(R.dimen.image_preview_big_img_height);
		sayHelloView = (TextView) this.findViewById(R.id.say_hello_anim_view);
		sayHelloView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The click is recorded with UmsAgent before the greeting is sent; the reply comes
				// back through onSuccess under "/msg/sayHello".
				UmsAgent.onCBtn(ImagePreviewActivity.this.mContext, "sayHello");
				RequestApiData.getInstance()
				.sayHello(new SayHelloRequest(memberId, 3),
						SayHelloResponse.class, ImagePreviewActivity.this);
			}
		});
		if (!isShowSayhello) {
			sayHelloView.setVisibility(View.GONE);
		}
		if (isMe(memberId)) {
			sayHelloView.setVisibility(View.GONE);
			findViewById(R.id.my_imge_manage_layout).setVisibility(View.VISIBLE);
		}
		changeSayHelloButton();
		mPager = (GalleryViewPager) findViewById(R.id.pager);
		if (listImage != null) {
			int size = listImage.size();
			if(size > 0){
				Image imageTemp;
				// When from is "mySpace" the first item is checked, otherwise the last. Only that
				// one item is removed, and only when its thumbnail URL is the literal "empty", so
				// the page count excludes it.
				if ("mySpace".equals(from)) {
					imageTemp = listImage.get(0);
				}else {
					imageTemp = listImage.get(size -1);
				}
				if("empty".equals(imageTemp.getThumbnailUrl())){
					listImage.remove(imageTemp);
				}
			}
		}
		
		adapter = new PicPageAdapter();
		mPager.setAdapter(adapter);
		// 设置跳转的图片下标
		mPager.setCurrentItem(currentImagePosition);
		mPager.setOnPageChangeListener(new PicPageChangeListener());

		TextView deleteImage = (TextView) findViewById(R.id.btn_delete_image);
		deleteImage.setOnClickListener(new View.OnClickListener() {
			/**
			 * 删除图片事件
			 */
			@Override
			public void onClick(View v) {
				// Reads the live page rather than the stored index, because the page listener does
				// not update currentImagePosition.
				currentImagePosition = mPager.getCurrentItem();
				if (listImage != null && listImage.size() > currentImagePosition) {
					Image image = listImage.get(currentImagePosition);
					if(image != null){
						RequestApiData.getInstance()
								.deleteImg(
										new DeleteImgRequest(image.getId()),
										DeleteImgResponse.class,
										ImagePreviewActivity.this);
					}
				}
			}
		});

		setUserImg = (TextView) findViewById(R.id.btn_set_user_image);
		// The title and set-head button are set up for the opening page, for example "3/5" for
		// position 2 of five images. Later pages update them in onPageSelected.
		if (listImage != null && listImage.size() > currentImagePosition) {
			Image image = listImage.get(currentImagePosition);
			title.setText((currentImagePosition + 1) + "/"
					+ adapter.getCount());
			this.setHead(image);
		}

		setUserImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				currentImagePosition = mPager.getCurrentItem();
				if (listImage != null && listImage.size() > currentImagePosition) {
					Image image = listImage.get(currentImagePosition);
					if(image != null){
						// State 3 is the value the setHeadImg handler gives the head image. States
						// 3, 9 and 10 only show a toast. Any other state sends the request, and
						// its reply lands in onSuccess under "/photo/setHeadImg".
						int state = image.getIsMain();
						if (state == 3) {
							Tools.showToast("已设置头像");
						} else if(state == 9){
							Tools.showToast("不允许设置头像");
						} else if(state == 10){
							Tools.showToast("审核中");
						} else {
							RequestApiData
									.getInstance()
									.setHeadImg(
											new SetHeadImgRequest(image
													.getId()),
											SetHeadImgResponse.class,
											ImagePreviewActivity.this);
						}
					}
				}
			}
		});
		
		mPager.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only horizontal position is tracked. The x at ACTION_DOWN is kept in
				// lengthCurrent, and an ACTION_UP less than 8 pixels away counts as a tap and
				// closes the screen. For example, down at 300 and up at 305 gives distance 5 and
				// finishes, while up at 400 gives 100 and counts as a swipe.
				int length=(int)event.getX();
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					lengthCurrent=length;
					break;
				case MotionEvent.ACTION_UP:
					int distance=length-lengthCurrent;
					if(Math.abs(distance) < 8){
						finish();
					}else{
						lengthCurrent=length;
					}
					break;
				}
				// Returning false leaves the event unconsumed, so the pager still performs page
				// swipes.
				return false;
			}
		});
		
	}

	/**
	 * 设置头像显示
	 * @param image
	 */
	private void setHead(Image image) {
		// Enables the button only for states other than 3, 9 and 10, the same three states the
		// click handler refuses with a toast. A null image leaves the button unchanged.
		if(image != null){
			int state = image.getIsMain();
			if (state == 9) {
				setUserImg.setBackgroundResource(R.drawable.button_bj_nor);
				setUserImg.setEnabled(false);
			} else if (state == 3) {
				setUserImg.setEnabled(false);
				setUserImg.setBackgroundResource(R.drawable.button_bj_nor);
			} else if (state == 10) {
				setUserImg.setEnabled(false);
				setUserImg.setBackgroundResource(R.drawable.button_bj_nor);
			} else {
				setUserImg.setEnabled(true);
				setUserImg.setBackgroundResource(R.drawable.button_bj_pre);
			}
		}
	}

	/**
	 * 打招呼 设置显示
	 */
	private void changeSayHelloButton() {
		// Once greeted, the button gets the button_bj_nor background, the hi_nor icon and the
		// member_space_p text colour, and is disabled so the greeting cannot be re-sent from here.
		// Otherwise it gets the button_bj_pre style and accepts clicks.
		boolean sayHello = this.isSayHello;
		int sayHelloRes = sayHello ? R.drawable.button_bj_nor
				 : R.drawable.button_bj_pre;
		int sayHelloLeftRes = sayHello ? R.drawable.hi_nor
				: R.drawable.hi_pre;
		sayHelloView.setCompoundDrawablesWithIntrinsicBounds(sayHelloLeftRes, 0, 0, 0);
		sayHelloView.setTextColor(getResources().getColor(sayHello ? R.color.member_space_p  : R.color.default_btn_text_color));
		sayHelloView.setBackgroundResource(sayHelloRes);
		if (sayHello) {
			sayHelloView.setEnabled(false);
		} else {
			sayHelloView.setEnabled(true);
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * 判斷是否是当前用户 true 是当前用户，false 不是当前用户。
	 * 
	 * @param memberId
	 * @return
	 */
	private boolean isMe(String memberId) {
		// True only when a current user exists and its id equals memberId.
		YYApplication application = YYApplication.getInstance_2();
		User currentMember = application.getCurrentUser();
		if (currentMember != null) {
			return memberId.equals(currentMember.getId());
		}
		return false;
	}
	
	public void onDestroy() {
		super.onDestroy();
		// Other listeners learn that the photo list changed through one event sent on exit, not
		// one per delete.
		if(isDeleteImage){
			EventBusHelper.getDefault().post(new ChangeInfoEvent(true));
			isDeleteImage = false;
		}
		// Outstanding API tasks and this screen's tagged image loads are cancelled before the
		// views are released below.
		RequestApiData.getInstance().cancelAllTask();
		YYApplication.getInstance_2().getPhotoAlbumImgLoader()
		.cancelAlbumImgLoader(LOAD_IMG_TAG);
		setContentView(R.layout.view_null);
		if(mPager != null) {
			mPager.removeAllViews(); // 先移除所以view
			mPager = null;
		}
		adapter = null;
		title = null;
		memberId = null;
		setUserImg = null;
		sayHelloView = null;
	}

	/**
	 * Pages are built directly from listImage. Each page view is inflated fresh and removed in
	 * destroyItem, with no recycling.
	 */
	public class PicPageAdapter extends PagerAdapter {

		public void destroyItem(ViewGroup container, int position, Object object) {
			 ((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(ViewGroup container) {

		}

		@Override
		public int getCount() {
			return listImage != null ? listImage.size() : 0;
		}
		
		@Override
        public int getItemPosition(Object object) {
             // POSITION_NONE makes the pager discard and rebuild every page on
             // notifyDataSetChanged, which the delete handler relies on to drop the removed photo.
             return POSITION_NONE;
        }

		public Image getItem(int position) {
			// Returns null past the end of the list; instantiateItem and onPageSelected treat null
			// as nothing to load or update.
			return listImage != null && position < listImage.size() ? listImage
					.get(position) : null;
		}

		public Object instantiateItem(final ViewGroup container, final int position) {
			View view = View.inflate(mContext, R.layout.image_item, null);
			/** 加载图片 */
			final ImageView imageView = (ImageView) view.findViewById(R.id.image_view);
			final Image image = getItem(position);
			if (imageView != null && image != null) {
				final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView
						.getLayoutParams();
				
				//判断缓存中是否有该图片
					new AsyncTask<Void, Void, Bitmap>() {
							@Override
							protected Bitmap doInBackground(Void... params) {
								// Runs off the main thread. It looks up the thumbnail in the album
								// loader cache, using the rounded-corner variant when roundAdius
								// is positive; onPostExecute treats a null result as a miss.
								Bitmap thumbnail;
								String thumbnailUrl = image.getThumbnailUrl();
								if(roundAdius > 0){
									thumbnail = YYApplication
											.getInstance_2()
											.getPhotoAlbumImgLoader()
											.getBitmapFromCache(
													thumbnailUrl,
													thumbnailImageWidth,
													thumbnailImageHeight,
													roundAdius);
								} else {
									thumbnail = YYApplication
											.getInstance_2()
											.getPhotoAlbumImgLoader()
											.getBitmapFromCache(
													thumbnailUrl,
													thumbnailImageWidth,
													thumbnailImageHeight);
								}
									if(LogUtils.DEBUG){
										LogUtils.e("缓存中是否有该图片："+thumbnail+", thumbnailImageWidth "+thumbnailImageWidth+", thumbnailImageHeight "+thumbnailImageHeight);
									}
								return thumbnail;
							}
	
							@Override
							protected void onPostExecute(Bitmap bitmap) {
								Bitmap defaultBitmap;
								// Shows the cached thumbnail, or the download_image_bg_0
								// placeholder on a miss. Whichever is shown also becomes the
								// default and error image for the full-size load.
								if(bitmap!=null){
									defaultBitmap = bitmap;
									imageView.setImageBitmap(bitmap);
									if (params != null) {
										imageView.setMinimumHeight(thumbnailImageHeight);
										imageView.setMinimumWidth(thumbnailImageWidth);
									}
								} else {
									defaultBitmap = BitmapFactory.decodeResource(mContext.getResources(), 
											 R.drawable.download_image_bg_0);
									imageView.setImageBitmap(defaultBitmap);
									if (params != null) {
										imageView.setMinimumHeight(thumbnailImageHeight);
										imageView.setMinimumWidth(thumbnailImageWidth);
									}
								}
								// The full-image size comes from the screen width minus both side
								// paddings. With width 720 and 20 per side, imageViewWidth is 680,
								// and 680/9 is 75 in integer division, so defaultWidth is 675 and
								// defaultHeight 825, a 9:11 ratio. A non-positive width keeps the
								// previous values.
								int screenWidth = BasePreferences.getInstance().getScreenWidth();
								float padding = ImagePreviewActivity.this.getResources().getDimension(R.dimen.image_preview_left_right_padding) * 2.0F;
								int imageViewWidth = (int) (screenWidth - padding);
								if(LogUtils.DEBUG){
									LogUtils.e("screenWidth === "+screenWidth+", padding "+padding+imageViewWidth);
								}
								if(imageViewWidth>0){
									defaultWidth = imageViewWidth/9*9 ;
									defaultHeight = imageViewWidth/9*11 ;
								}
								if(LogUtils.DEBUG){
									LogUtils.e("imageViewWidth === "+imageView.getWidth() +"defaultWidth ==== "+defaultWidth+", defaultHeight ==== "+defaultHeight);
								}
								String url = image.getImageUrl();
								// The URL tag lets the listener ignore a response whose request
								// URL does not match what this view now expects.
								imageView.setTag(url);
								// A page with an empty image URL keeps its thumbnail or
								// placeholder.
								if(!StringUtils.isEmpty(url)){
									YYApplication.getInstance_2().getPhotoAlbumImgLoader()
									.get(url, LOAD_IMG_TAG,
											getImageListener(imageView, defaultBitmap, defaultBitmap), defaultWidth, defaultHeight);
								}
							}
					}.execute();
			}

			// The page view is added to the container and returned as its own key, which
			// isViewFromObject compares with equals.
			container.addView(view);
			return view;
		}
		
		public boolean isViewFromObject(View view, Object object) {
		    return view.equals(object);
		}
	}

	private class PicPageChangeListener implements
			ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			
			// The title is 1-based, so position 0 of 4 shows "1/4"; the set-head button is
			// refreshed for the newly selected photo.
			title.setText((position + 1) + "/" + adapter.getCount());
			Image image = adapter.getItem(position);
			if(image != null){
				setHead(image);
			}
		}
	}
	
	
	/**
	 * Builds the Volley listener for one page. Errors show errorImage and successes show the
	 * bitmap, and both hide the sibling image_progress view inside the view's FrameLayout parent.
	 */
	public ImageLoader.ImageListener getImageListener(final View view,
            final Bitmap defaultImage, final Bitmap errorImage) {
        return new ImageLoader.ImageListener() {
            public void onErrorResponse(VolleyError error) {
                if (errorImage != null) {
                    setImage(view, errorImage);
                }
                try {
                    FrameLayout viewParent = (FrameLayout)view.getParent();
                    viewParent.findViewById(R.id.image_progress).setVisibility(View.GONE);
                } catch (Exception e) {
                	e.printStackTrace();
                }
            }

            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                Bitmap bitmap = response.getBitmap();
                if(bitmap!=null){
                	BitmapTool.addBitmapCache(bitmap);
                	String imageUrlTag = (String) view.getTag();
                	// When the view carries a URL tag, the bitmap is applied only if
                	// VolleyUtil.isEquals matches the tag against the request URL; an untagged
                	// view always takes it.
                	if(!StringUtils.isEmpty(imageUrlTag)){
	                	if (VolleyUtil.isEquals(imageUrlTag, response.getRequestUrl())) {
	                		setImage(view, bitmap);
	                    }
                	} else {
                		setImage(view, bitmap);
                	}
                	// The progress view is found through the parent cast to FrameLayout. Any
                	// exception along the way, such as a failed cast or a missing view, is caught
                	// and printed instead of crashing.
                	try{
                        FrameLayout viewParent = (FrameLayout)view.getParent();
                        viewParent.findViewById(R.id.image_progress).setVisibility(View.GONE);
                    } catch (Exception e){
                    	e.printStackTrace();
                    }
                	// Reads defaultWidth and defaultHeight at response time, so these are the
                	// values from the most recent onPostExecute of any page.
                	view.setMinimumHeight(defaultHeight);
                	view.setMinimumWidth(defaultWidth);
                } else if (defaultImage != null) {
                	setImage(view, defaultImage);
                }
            }
            
            private void setImage(View view,Bitmap bmp){
            	if (view instanceof ImageView) {
            		((ImageView) view).setImageBitmap(bmp);
                } else {
                    // A view that is not an ImageView gets the bitmap as its background instead.
                    view.setBackgroundDrawable(new BitmapDrawable(bmp));
                }
            }
        };
	}

	@Override
	public void onResponeStart(final String apiName) {
		// Each of the three API names gets its own loading message. Other names show none, but
		// still get the cancel listener if a dialog already exists.
		if ("/msg/sayHello".equals(apiName)) {
			showLoadingDialog("打招呼中...");
		} else if("/photo/deleteImg".equals(apiName)){
			showLoadingDialog("正在删除当前图片...");
		} else if("/photo/setHeadImg".equals(apiName)){
			showLoadingDialog("正设置头像...");
		}
		LoadingDialog loadingDialog = getLoadingDialog();
		if(loadingDialog != null){
			// Backing out of the dialog removes this activity's pending task for the three handled
			// API names from RequestApiData.
			loadingDialog.setOnBackCancelListener(new LoadingDialog.IOnBackCancelListener() {
				@Override
				public void onBackCancel(DialogInterface dialog) {
					if ("/photo/deleteImg".equals(apiName) || "/photo/setHeadImg".equals(apiName)
							|| "/msg/sayHello".equals(apiName)) {
						RequestApiData.getInstance().removeAsyncTask(ImagePreviewActivity.this, apiName);
					}
				}
			});
		}
	}

	@Override
	public void onLoading(String apiName, long count, long current) {
	}

	@Override
	public void onSuccess(String apiName, Object object) {
		if ("/msg/sayHello".equals(apiName)) {
			if (object instanceof SayHelloResponse) {
				SayHelloResponse apiSayHello = (SayHelloResponse) object;
				// Only a reply with isSucceed 1 and a non-empty memberId marks the member greeted
				// and posts SayHelloEvent, carrying the caller's "position" extra or -1. The
				// completion dialog shows either way.
				if (!StringUtils.isEmpty(memberId)
						&& apiSayHello.getIsSucceed() == 1) {
					EventBusHelper.getDefault().post(new SayHelloEvent(true,
							memberId, getIntent().getIntExtra("position", -1)));
					isSayHello = true;
					changeSayHelloButton();
				}
				onCompleteLoadingDialog(getResources().getString(R.string.str_sayed_hello_message),
		        		 mContext.getResources().getDrawable(R.drawable.say_hello_completed));
			}
		} else if("/photo/deleteImg".equals(apiName)){
			if (object instanceof DeleteImgResponse) {
				DeleteImgResponse apiSucceed = (DeleteImgResponse) object;
				Tools.showToast(apiSucceed.getMsg());
				if (apiSucceed.getIsSucceed() == 1 && adapter != null) {
					isDeleteImage = true;
					// Removes the current page's photo from the shared list and copies the list
					// onto the current user. With five photos, deleting index 2 leaves four, shows
					// "2/4" and moves to page 1. Deleting index 0 shows "1/4" on page 0. Deleting
					// index 4 makes the size equal removePosition, so the screen closes, as it
					// does when the list empties.
					int removePosition = mPager.getCurrentItem();
					if (listImage.size() > removePosition) {
						listImage.remove(removePosition);
						YYApplication application = YYApplication
								.getInstance_2();
						User member = application.getCurrentUser();
						if (member != null) {
							member.setListImage(listImage);
							application.setCurrentUser(member);
						}
						
						if (listImage.size() == 0 || listImage.size() == removePosition) {
							finish();
						} else {
							// Re-setting the adapter, together with POSITION_NONE, forces every
							// page to rebuild from the shortened list.
							mPager.setAdapter(adapter);
							adapter.notifyDataSetChanged();
							if (listImage.size() > 1) {
								if (removePosition == 0) {
									title.setText("1/"
											+ listImage.size());
									mPager.setCurrentItem(0);
								} else {
									title.setText(removePosition
											+ "/"
											+ listImage.size());
									mPager.setCurrentItem(removePosition - 1);
								}
							} else {
								title.setText("1/"
										+ listImage.size());
								mPager.setCurrentItem(0);
							}
						}
					}
				}
			}
			dismissLoadingDialog();
		}  else if("/photo/setHeadImg".equals(apiName)){
			if (object instanceof SetHeadImgResponse) {
				SetHeadImgResponse apiSucceed = (SetHeadImgResponse) object;
				Tools.showToast(apiSucceed.getMsg());
				if (apiSucceed.getIsSucceed() == 1){
					int currentIndex = mPager.getCurrentItem();
					if (listImage != null && listImage.size() > currentIndex) {
						Image image = listImage.get(currentIndex);
						YYApplication application = YYApplication
								.getInstance_2();
						User currentMember = application
								.getCurrentUser();
						if (currentMember != null && image != null) {
							// State 3 is cleared to 0 on every photo first, so after marking, the
							// chosen photo is the only one in this list with state 3.
							for (Image other : listImage) {
								if (other.getIsMain() == 3) {
									other.setIsMain(0);
								}
							}
							image.setIsMain(3);
							setHead(image);
							// The chosen image becomes the current user's image, and
							// ChangeInfoEvent lets other screens refresh.
							currentMember.setImage(image);
							application
									.setCurrentUser(currentMember);
							EventBusHelper.getDefault().post(
									new ChangeInfoEvent(true));
						}
					}
				}
			}
			dismissLoadingDialog();
		}
		// Every reply, whatever the API, is removed from RequestApiData's tasks here. The greeting
		// branch ends with onCompleteLoadingDialog rather than dismissLoadingDialog.
		RequestApiData.getInstance().removeAsyncTask(this, apiName);
	}

	@Override
	public void onFailure(String apiName, Throwable t, int errorNo,
			String strMsg) {
		// Failures show the server message if there is one, then drop the task and the dialog the
		// same way for all API names.
		if (!StringUtils.isEmpty(strMsg)) {
			Tools.showToast(strMsg);
		}
		RequestApiData.getInstance().removeAsyncTask(this, apiName);
		dismissLoadingDialog();
	}
}
