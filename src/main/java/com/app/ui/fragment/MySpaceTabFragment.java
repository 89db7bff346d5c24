/*
 * Shows the signed-in member's own space page: profile header, balance and subscription shortcuts,
 * up to four trait and hobby tags, a horizontal photo album with an add slot, recent visitors and
 * the follow count. The first time the page becomes visible, onVisible binds the views and renders
 * the cached current user through setData. Every time it becomes visible, it also requests fresh
 * profile data, and the shared httpRespone callback re-renders the page from the reply. Head and
 * album uploads go through that same callback, and the isUploadHead flag tells them apart. A
 * ChangeInfoEvent from the event bus re-renders the page from the application's current user once
 * the views exist.
 */
package com.app.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.app.R;
import com.app.YYApplication;
import com.app.api.RequestApiData;
import com.app.business.YYDataPool;
import com.app.event.ChangeInfoEvent;
import com.app.event.UploadUserImageEvent;
import com.app.model.Advert;
import com.app.model.Image;
import com.app.model.PayUrlCfg;
import com.app.model.SeeMe;
import com.app.model.User;
import com.app.model.UserBase;
import com.app.model.request.UploadImgRequest;
import com.app.model.response.GetConfigInfoResponse;
import com.app.model.response.MyInfoResponse;
import com.app.model.response.UploadImgResponse;
import com.app.ui.YYBaseActivity;
import com.app.ui.activity.AttentionMeActivity;
import com.app.ui.activity.HomeActivity;
import com.app.ui.activity.ImagePreviewActivity;
import com.app.ui.activity.IntegrityAuthActivity;
import com.app.ui.activity.MemberSpaceActivity;
import com.app.ui.activity.PerfectInformationActivity;
import com.app.ui.activity.SettingActivity;
import com.app.ui.activity.VisitorMeActivity;
import com.app.ui.adapter.SpaceImageListAdapter;
import com.app.ui.adapter.viewholder.listener.ItemListener;
import com.app.util.EventBusHelper;
import com.app.util.Tools;
import com.app.util.cache.YYPreferences;
import com.wbtech.ums.UmsAgent;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.ui.fragment.MyFragment;
import com.yy.util.LogUtils;
import com.yy.util.date.DateUtils;
import com.yy.util.file.FileUtils;
import com.yy.util.image.VolleyUtil;
import com.yy.util.net.NewHttpResponeCallBack;
import com.yy.util.string.StringUtils;
import com.yy.widget.InsertPictureDialog;
import com.yy.widget.RoundAngleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Tab fragment that also handles clicks for most of its own views; onClick tells them apart by
 * view id.
 */
public class MySpaceTabFragment extends MyFragment implements View.OnClickListener {
	/** 活动标题 */
	private TextView doubiTitle, attentTitle;
	/** 我关注的人 */
	private TextView attentCount;

	/** 斗币 */
	private TextView doubi;

	/** 写信包月 */
	private TextView writeLetters;

	/** VIP会员 */
	private TextView vipUser;

	/** 信息完美级别 */
	private TextView levelInfo;

	/**
	 * User being shown. It is replaced by the current user from YYApplication or by the user in a
	 * fresh profile reply, and every setData call reads it.
	 */
	private User user;
	private LayoutInflater inflater = null;
	private LinearLayout dynamicView;
	private LinearLayout vistMepty;
	private LinearLayout infoView;
	private RecyclerView recyclerView;
	private RecyclerView.Adapter<?> adapter;
	private ImageView userIconView;
	/** 头像阴影区 */
	private ImageView userIconViewShadow;
	private TextView userName, userAge, userArea;
	private RelativeLayout dynamicViewAttent;
	private LinearLayout characterHobbiesView;
	private YYBaseActivity mContext;
	/** 保存 广告 数据 */
	private Advert advert;
	/** 广告位控件 */
	private View mAdverTiseIv;

	/**
	 * randomData holds the tags actually drawn (at most four), and randomList is the full pool of
	 * trait and hobby names they are picked from.
	 */
	private List<String> randomData;
	private List<String> randomList;
	private HorizontalScrollView scrollViewVist;
	private YYDataPool pool;
	/**
	 * Mirrors the last onVisible argument, so the loading dialog in onResponeStart appears only
	 * while the latest visibility was the initializing one.
	 */
	private Boolean isInit = false;
	/**
	 * Album list handed to the adapter; setData keeps an "empty" placeholder Image at index 0 as
	 * the add-picture slot.
	 */
	private List<Image> listImage;
	/**
	 * Visitor strip limit: with more visitors than this, vistMax - 1 faces are shown plus one
	 * "more" tile.
	 */
	private int vistMax = 6;
	private RelativeLayout userInfoPerfect;
	private TextView userInfoProgress;
	// 广告位分割区域
	private View adDividView;

	/**
	 * Root view is inflated once and reused, so view fields bound in initView stay valid across
	 * onCreateView calls.
	 */
	private View view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mContext is only assigned in onCreateView, so at this point the pool is fetched with
		// whatever mContext holds.
		pool = YYDataPool.getInstance(mContext);
		// Registration here is paired with the unregister in onDestroy, so onEventMainThread is
		// only delivered between the two.
		EventBusHelper.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		EventBusHelper.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Runs on the main thread for each ChangeInfoEvent; events with getIsChange false are ignored.
	 */
	public void onEventMainThread(ChangeInfoEvent item) {
		if (item != null && item.getIsChange()) {
			YYApplication application = YYApplication.getInstance_2();
			user = application.getCurrentUser();
			// doubiTitle is only assigned in initView, so this check keeps setData from touching
			// unbound views before the first visible call.
			if (doubiTitle != null) {
				setData();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		mContext = (YYBaseActivity) getActivity();
		// Later calls reuse the cached root, and the layout manager is only created when the
		// RecyclerView has none, so the album scrolls horizontally and is never reconfigured.
		if (view == null) {
			view = inflater.inflate(R.layout.my_space, container, false);
		}
		if (recyclerView == null) {
			recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
		}
		RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		if (layoutManager == null) {
			layoutManager = new LinearLayoutManager(
					mContext.getApplicationContext());
			((LinearLayoutManager) layoutManager)
					.setOrientation(LinearLayoutManager.HORIZONTAL);
			recyclerView.setLayoutManager(layoutManager);
		}
		// A cached root may still be attached to the container it was given before, and it must be
		// detached before the fragment manager adds it again.
		ViewGroup p = (ViewGroup) view.getParent();
		if (p != null) {
			p.removeView(view);
		}
		adDividView = view.findViewById(R.id.divid);

		return view;
	}

	@Override
	public boolean isSaveState() {

		return false;
	}

	/**
	 * Called by the base fragment when the tab becomes visible; isInit true means the views still
	 * need binding.
	 */
	@Override
	protected void onVisible(boolean isInit) {
		// Stored for onResponeStart, which decides from it whether to show the loading dialog.
		this.isInit = isInit;
		if (isInit) {
			initView(inflater, view);
			YYApplication application = YYApplication.getInstance_2();
			user = application.getCurrentUser();

			setData();
		}
		// Requested on every visibility, not only the first, so the page refreshes each time the
		// tab is shown; the reply arrives in httpRespone.onSuccess.
		RequestApiData.getInstance().myInfo(MyInfoResponse.class, httpRespone);
	}

	/**
	 * 初始化actionBar视图数据
	 */
	private void initActionBarView() {
		// The action bar is a child fragment declared in the layout, looked up by id; its right
		// button opens settings.
		ActionBarFragment actionBarFragment = (ActionBarFragment) this
				.getChildFragmentManager().findFragmentById(
						R.id.action_bar_fragment);
		actionBarFragment.setRightBtnVisible(View.VISIBLE);
		actionBarFragment.setTitleName(getText(R.string.str_me_space_title)
				.toString());
		actionBarFragment
				.setRightBtnImage(
						R.drawable.setting_btn,
						new ActionBarFragment.IActionBarRightBtnOnClickListener() {

							@Override
							public void onClick(View view) {
								/** 开启设置界面 */
								UmsAgent.onCBtn(mContext, "settingBtnClick");
								Intent intent = new Intent(mContext,
										SettingActivity.class);
								startActivity(intent);
							}
						});
	}

	/**
	 * 初始化视图数据
	 * 
	 * @param inflater
	 * @param view
	 *            父视图
	 */
	private void initView(LayoutInflater inflater, final View view) {
		/** 初始化actionBar */
		initActionBarView();
		YYApplication application = YYApplication.getInstance_2();
		user = application.getCurrentUser();
		/** 超过6个改成HorizontalScrollView */
		scrollViewVist = (HorizontalScrollView) view
				.findViewById(R.id.scrollViewVist);
		vistMepty = (LinearLayout) view.findViewById(R.id.dynamic_view_empty);
		infoView = (LinearLayout) view.findViewById(R.id.info_view);
		attentCount = (TextView) view.findViewById(R.id.attent_count);
		dynamicViewAttent = (RelativeLayout) view
				.findViewById(R.id.dynamic_view_attent);
		attentTitle = (TextView) view.findViewById(R.id.attent_title);
		userIconView = (ImageView) view.findViewById(R.id.member_space_user_image);
		// The avatar and its review overlay share one listener, so tapping either opens the
		// picture dialog for a head upload.
		userIconView.setOnClickListener(this);
		userIconViewShadow = (ImageView) view.findViewById(R.id.member_space_user_head_shadow);
		userIconViewShadow.setOnClickListener(this);
		userName = (TextView) view.findViewById(R.id.member_space_user_name);
		userAge = (TextView) view.findViewById(R.id.member_space_user_age);
		userArea = (TextView) view.findViewById(R.id.member_space_user_area);
		characterHobbiesView = (LinearLayout) view
				.findViewById(R.id.character_dynamic_view);
		dynamicView = (LinearLayout) view.findViewById(R.id.dynamic_view);
		doubi = (TextView) view.findViewById(R.id.member_space_user_diploma);
		writeLetters = (TextView) view
				.findViewById(R.id.member_space_user_write_letters);
		vipUser = (TextView) view.findViewById(R.id.member_space_user_vip);
		levelInfo = (TextView) view.findViewById(R.id.member_space_user_level);
		// 添加购买服务、
		RelativeLayout purchase_services = (RelativeLayout) view
				.findViewById(R.id.purchase_services);
		purchase_services.setOnClickListener(this);
		// 添加购买斗币、
		RelativeLayout purchase_doubi = (RelativeLayout) view
				.findViewById(R.id.purchase_doubi);
		purchase_doubi.setOnClickListener(this);
		doubiTitle = (TextView) view.findViewById(R.id.doubi_title);
		// 设置监听器
		attentCount.setOnClickListener(this);
		infoView.setOnClickListener(this);
		doubi.setOnClickListener(this);
		writeLetters.setOnClickListener(this);
		vipUser.setOnClickListener(this);
		levelInfo.setOnClickListener(this);
		userInfoPerfect = (RelativeLayout) view
				.findViewById(R.id.user_info_perfect);
		userInfoProgress = (TextView) view.findViewById(R.id.user_info_progress);
		// 用户斗币 布局
		RelativeLayout userDiplomaLayout = (RelativeLayout) view.findViewById(R.id.user_diploma_layout);
		userDiplomaLayout.setOnClickListener(this);
		//写信包月布局
		RelativeLayout userWriteLettersLayout = (RelativeLayout) view.findViewById(R.id.user_write_letters_layout);
		userWriteLettersLayout.setOnClickListener(this);
		//vip
		RelativeLayout userVipLayout = (RelativeLayout) view.findViewById(R.id.user_vip_layout);
		userVipLayout.setOnClickListener(this);
		//信息完美度
		RelativeLayout userLevelLayout = (RelativeLayout) view.findViewById(R.id.user_level_layout);
		userLevelLayout.setOnClickListener(this);
		mAdverTiseIv = view.findViewById(R.id.myself_advertise_iv);
		// The ad view is looked up without a guarantee that it exists, so both its click handler
		// and the ad binding in onSuccess depend on it being non-null.
		if (null != mAdverTiseIv) {
			mAdverTiseIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UmsAgent.onCBtn(getActivity(), "advertisementIconClick");
					Advert.Tool.execAdvert(advert,
							(HomeActivity) getActivity());
				}
			});
		}
	}

	/**
	 * 设置显示数据
	 */
	private void setData() {
		// mContext can still be null when an event or reply arrives early, so it is fetched again
		// from the activity before anything is drawn.
		if (mContext == null) {
			this.mContext = (YYBaseActivity) getActivity();
		}
		if (mContext == null || mContext.isFinishing()) {
			return;
		}
		if (user == null) {
			return;
		}

		// These three text views are re-found from the cached root when unset; the other views
		// used below assume initView has already run.
		if (userName == null) {
			userName = (TextView) view
					.findViewById(R.id.member_space_user_name);
		}
		/** 如果有待审核的名字, 名字后加(审核中) */
		if (!TextUtils.isEmpty(user.getNameState())) {
			// A pending name under review takes precedence over the nickname and gets the review
			// suffix.
			userName.setText(user.getNameState() + "(审核中)");
		} else {
			userName.setText(user.getNickName());
		}
		if (userAge == null) {
			userAge = (TextView) view.findViewById(R.id.member_space_user_age);
		}
		userAge.setText(String.valueOf(user.getAge()) + "岁");

		if (user.getArea() != null) {
			if (userArea == null) {
				userArea = (TextView) view
						.findViewById(R.id.member_space_user_area);
			}
			userArea.setText(user.getArea().getProvinceName());
		}
		String beanText = mContext.getString(R.string.str_doubi_title);
		// The string resource is a format pattern filled with the bean currency count.
		doubiTitle.setText(String.format(beanText, user.getBeanCurrencyCount()));
		// 写信包月
		String messageW;
		if (user.getIsMonthly() == 1) {
			messageW = "继续续费";
		} else {
			messageW = "立即订购";
		}
		writeLetters.setText(messageW);
		// vip
		String messageVIP;
		if (user.getIsVipUser() == 1) {
			messageVIP = "继续续费";
		} else {
			messageVIP = "立即订购";
		}
		vipUser.setText(messageVIP);
		// 信息完美度
		String messageCX;
		// The upgrade label treats exactly 5 as the top level; every other value shows the upgrade
		// prompt.
		if (user.getInfoLevel() == 5) {
			messageCX = "已经满级";
		} else {
			messageCX = "立即升级";
		}
		levelInfo.setText(messageCX);

		// The progress row shows the raw level with a percent sign, e.g. 60 shows "60%", and it is
		// hidden for 100 or more.
		if (user.getInfoLevel() < 100) {
			userInfoPerfect.setVisibility(View.VISIBLE);
			userInfoProgress.setText(user.getInfoLevel() + "%");
		} else {
			userInfoPerfect.setVisibility(View.GONE);
		}

		setHead();

		/** 性格爱好 */
		randomData = new ArrayList<String>();
		randomList = new ArrayList<String>();

		// Trait and hobby ids are resolved to display names through the data pool's key-value
		// tables, then merged into one pool of tag candidates.
		List<String> listDisposition = pool.getKvsNames(pool.getCharacter(),
				user.getListDisposition());
		List<String> listHobby = pool.getKvsNames(pool.getInterset(),
				user.getListHobby());
		if (listDisposition != null && listDisposition.size() > 0) {
			randomList.addAll(listDisposition);
		}
		if (listHobby != null && listHobby.size() > 0) {
			randomList.addAll(listHobby);
		}

		if (randomList != null && randomList.size() > 0) {
			characterHobbiesView.setVisibility(View.VISIBLE);
			characterHobbiesView.removeAllViews();
			// With fewer than four names all are shown in order; otherwise getRandomData picks up
			// to four distinct ones at random.
			if (randomList.size() < 4) {
				randomData.addAll(randomList);
			} else {
				getRandomData();
			}

			// The tag's position in randomData, not its count among drawn tags, picks its colour,
			// so skipping an empty name leaves a gap in the colour sequence.
			for (int i = 0; i < randomData.size(); i++) {
				if (!TextUtils.isEmpty(randomData.get(i))) {
					addRandomView(i);
				}
			}
		}
		/** 个人相册 */
		listImage = user.getListImage();
		if (listImage == null) {
			listImage = new ArrayList<Image>();
			Image imageTemp = new Image();
			imageTemp.setThumbnailUrl("empty");
			listImage.add(0, imageTemp);
		}
		if (listImage != null) {
			if (listImage.size() > 0) {
				if (!"empty".equals(listImage.get(0).getThumbnailUrl())) {
					Image imageTemp = new Image();
					imageTemp.setThumbnailUrl("empty");
					listImage.add(0, imageTemp);
				}
			} else {
				Image imageTemp = new Image();
				imageTemp.setThumbnailUrl("empty");
				listImage.add(0, imageTemp);
			}
		}
		// The list always holds at least the placeholder by now, so the album view is always
		// refreshed.
		if (null != listImage && listImage.size() > 0) {
			setImageListView(listImage);
		}

		// 近期访客
		List<SeeMe> seeMeList = user.getListSeeMe();
		// The visitor list may be null or empty, and getVisitMeSpace shows the empty-state view in
		// that case.
		getVisitMeSpace(seeMeList);

		/** 我关注的人 */
		if (user.getFollowNum() > 0) {
			// With zero follows, the follow section keeps whatever visibility it already had.
			attentTitle.setVisibility(View.VISIBLE);
			dynamicViewAttent.setVisibility(View.VISIBLE);
			attentCount.setText(String.valueOf(user.getFollowNum()) + "人");
		}
	}

	/**
	 * 设置头像
	 */
	private void setHead() {
		// The default bitmap is decoded on every call and used both while the image loads and on
		// error; an OutOfMemoryError from decoding is caught and logged rather than crashing the
		// page.
		try {
			Bitmap defaultBitmap = BitmapFactory.decodeResource(
					getResources(), R.drawable.user_icon_default);
			Image image = user.getImage();
			userIconViewShadow.setVisibility(View.GONE);
			if (image != null) {
				String url = image.getThumbnailUrl();
				// The review overlay appears when the main flag equals 10 or the URL is the review
				// placeholder image.
				if (image.getIsMain() == 10 || (url != null && url.contains("headcheck.jpg"))) {
					userIconViewShadow.setVisibility(View.VISIBLE);
					userIconViewShadow.setImageResource(R.drawable.check_head_g);
				} else {
					userIconViewShadow.setVisibility(View.GONE);
				}
				setHeadImage(url, defaultBitmap);
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the avatar through the application's Volley ImageLoader at the view's layout size, or
	 * shows the default bitmap when the URL is empty.
	 */
	private void setHeadImage(String url, Bitmap defaultBitmap) {
		if (!StringUtils.isEmpty(url)) {
			if (LogUtils.DEBUG) {
				LogUtils.e("init =====url===" + url);
			}
			// 判断 如果是 在审核中的的头像 就显示以前的头像
			if (url != null && url.contains("headcheck.jpg")) {
				// While the new head is under review, the last head URL saved on a successful
				// upload is loaded instead of the placeholder.
				url = YYPreferences.getInstance_2().getHeadUrl();
			}
			int width = userIconView.getLayoutParams().width;
			int height = userIconView.getLayoutParams().height;

			// The tag records which URL the view is meant to show.
			userIconView.setTag(url);
			YYApplication
					.getInstance_2()
					.getImageLoader()
					.get(url,
							VolleyUtil.getImageListener(userIconView,
									defaultBitmap, defaultBitmap), width,
							height, true);
		} else {
			userIconView.setImageBitmap(defaultBitmap);
		}
	}

	/**
	 * Album item size in pixels, filled in by setImageListView and passed to the preview screen;
	 * both stay 0 until the album has been rendered once.
	 */
	private int defaultWidth = 0;
	private int defaultHeight = 0;
	private static final int REQUESTCODE_IMAGE_PREVIEW = 300;

	/**
	 * 显示大图
	 * 
	 * @param position 相册列表中的位置, 第0个为添加图片项
	 */
	private void showBigImagePreview(int position) {
		Intent intent = new Intent(getActivity(), ImagePreviewActivity.class);
		intent.putExtra("extra_open_anim_in", R.anim.zoom_enter);
		intent.putExtra("extra_close_anim_out", R.anim.zoom_exit);
		// Adapter position 0 is the add slot, so a tap on position 3 opens real image index 2.
		intent.putExtra("imagePosition", position - 1);
		intent.putExtra("imageWidth", defaultWidth);
		intent.putExtra("imageHeight", defaultHeight);
		if (user != null) {
			ArrayList<Image> listImage = new ArrayList<Image>();
			// The preview gets its own list of the user's images without "empty" placeholders, so
			// its indices line up with position - 1.
			if (user.getListImage() != null) {
				List<Image> list = user.getListImage();
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i) != null
							&& !"empty".equals(list.get(i).getThumbnailUrl())) {
						listImage.add(list.get(i));
					}
				}
			}
			// With no real images the preview is not opened at all. If user is null, the preview
			// starts without an image list.
			if (listImage == null || listImage.size() < 1) {
				LogUtils.d("listImage == null or listImage.size() < 1 ");
				return;
			}
			intent.putExtra("listImage", listImage);
			intent.putExtra("memberId", user.getId());
			intent.putExtra("isSayHello",
					user.isSayHello());
		}
		startActivityForResult(intent, REQUESTCODE_IMAGE_PREVIEW);
	}

	/**
	 * Draws up to four distinct names from randomList into randomData. When a pick is already
	 * taken, that entry is removed from randomList and the draw restarts on the shorter list, so
	 * randomList shrinks as a side effect.
	 */
	private void getRandomData() {
		if (randomList != null) {
			for (int i = 0; i < randomList.size(); i++) {
				// Stops once four tags are collected, i.e. when the size exceeds 3.
				if (randomData.size() > 3) {
					return;
				}
				Random rm = new Random();
				int randomIndex = rm.nextInt(randomList.size());
				// Names repeated across traits and hobbies can cause duplicate picks, and
				// duplicate strings are never added twice.
				if (randomData.contains(randomList.get(randomIndex))) {
					randomList.remove(randomIndex);
					if (randomList != null && randomList.size() > 0) {
						getRandomData();
						return;
					} else {
						return;
					}
				}
				randomData.add(randomList.get(randomIndex));
			}
		}
	}

	/**
	 * Builds one tag label styled by its position; setData only passes indices below randomData's
	 * size, and randomData holds at most four names, so only the four styled cases are reached.
	 */
	private void addRandomView(int randomIndex) {

		if (mContext == null || mContext.isFinishing()) {
			return;
		}

		TextView titleText = new TextView(mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		characterHobbiesView.setGravity(Gravity.CENTER_VERTICAL);
		titleText.setLayoutParams(params);
		int length = (int) mContext.getResources().getDimension(
				R.dimen.my_space_padding);
		int lengthTop = 0;
		params.setMargins(0, lengthTop, length, 0);
		titleText.setTextSize(9);
		// Indices outside randomData add nothing; any index past 3 would be added with no colour
		// or background.
		if (randomData != null && randomData.size() > randomIndex) {
			switch (randomIndex) {
			case 0:
				titleText.setBackgroundResource(R.drawable.space_round_1);
				titleText.setTextColor(mContext.getResources().getColor(
						R.color.member_space_dyname_1));
				break;
			case 1:
				titleText.setBackgroundResource(R.drawable.space_round_2);
				titleText.setTextColor(mContext.getResources().getColor(
						R.color.member_space_dyname_2));
				break;
			case 2:
				titleText.setBackgroundResource(R.drawable.space_round_3);
				titleText.setTextColor(mContext.getResources().getColor(
						R.color.member_space_dyname_3));
				break;
			case 3:
				titleText.setBackgroundResource(R.drawable.space_round_4);
				titleText.setTextColor(mContext.getResources().getColor(
						R.color.member_space_dyname_4));
				break;
			}
			titleText.setText(randomData.get(randomIndex));
			characterHobbiesView.addView(titleText);
		}
	}

	// 显示谁看过我
	private void getVisitMeSpace(List<SeeMe> arrImage) {
		// A non-empty list fills the horizontal strip and hides the empty view, while null or
		// empty does the reverse; the strip is cleared first so repeated calls don't stack tiles.
		if (arrImage != null && arrImage.size() > 0) {
			scrollViewVist.setVisibility(View.VISIBLE);
			vistMepty.setVisibility(View.GONE);
			dynamicView.removeAllViews();
			// Shared by every tile as the loading and fallback image.
			final Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.picture_default);
			// Both sides use the same dimension, so visitor thumbnails are requested square.
			int defaultWidth;
			if (mContext != null) {
				defaultWidth = (int) mContext.getResources().getDimension(
						R.dimen.my_space_list_image_item_width_1);
			} else {
				defaultWidth = Tools.px2dp(48);
			}
			int defaultHeight;
			if (mContext != null) {
				defaultHeight = (int) mContext.getResources().getDimension(
						R.dimen.my_space_list_image_item_width_1);
			} else {
				defaultHeight = Tools.px2dp(48);
			}
			final List<SeeMe> currentArrImage = new ArrayList<SeeMe>();
			// With vistMax 6, ten visitors give five faces plus a "more" tile, for six tiles; six
			// or fewer are all shown.
			if (null != arrImage && arrImage.size() > vistMax) {
				for (int i = 0; i < (vistMax - 1) && i != vistMax; i++) {
					currentArrImage.add(arrImage.get(i));
				}
				// 访客超过vistMax个时, 最后一个位置显示更多
				SeeMe imageTemp = new SeeMe();
				// A SeeMe without a user base marks the "more" tile, and the click handler sends
				// it to the full visitor list.
				imageTemp.setUserBase(null);
				currentArrImage.add(imageTemp);
			} else {
				currentArrImage.addAll(arrImage);
			}

			for (int i = 0; i < currentArrImage.size(); i++) {
				View convertView = inflater.inflate(R.layout.vist_me_space_item,
						null);
				final RoundAngleImageView imageView = (RoundAngleImageView) convertView
						.findViewById(R.id.image_view);
				final TextView timeText = (TextView) convertView
						.findViewById(R.id.title);
				final SeeMe image = currentArrImage.get(i);
				// A visitor with a user base and an image opens that member's space; anything
				// else, including the "more" tile, opens the visitor list for the current user.
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						UmsAgent.onCBtn(mContext, "whoLookMeClick");
						UserBase userbase = image.getUserBase();
						// The same test as the rendering branch below, so a visitor whose user
						// base has no image both looks and acts like the "more" tile.
						if (userbase != null && userbase.getImage() != null) {
							Intent intent = new Intent(getActivity(),
									MemberSpaceActivity.class);
							intent.putExtra("userBase", userbase);
							getActivity().startActivity(intent);
						} else {
							Intent intent = new Intent(getActivity(),
									VisitorMeActivity.class);
							intent.putExtra("currentMember", user);
							getActivity().startActivity(intent);
						}
					}
				});

				imageView.setImageBitmap(defaultBitmap);
				if (image != null) {
					UserBase userbase = image.getUserBase();
					if (userbase != null && userbase.getImage() != null) {
						String url = userbase.getImage().getThumbnailUrl();
						imageView.setTag(userbase);
						// Empty URLs and the two gender placeholder images are replaced by local
						// drawables instead of being fetched, with the boy's drawable used for the
						// man placeholder.
						if (StringUtils.isEmpty(url)
								|| url.contains("girl122.png")
								|| url.contains("man122.png")) {
							if (TextUtils.isEmpty(url)) {
								imageView
										.setImageResource(R.drawable.picture_default);
							} else if (url.contains("girl122.png")) {
								imageView
										.setImageResource(R.drawable.my_space_vist_girl);
							} else {
								imageView
										.setImageResource(R.drawable.my_space_vist_man);
							}
						} else {
							// The listener keeps the default bitmap if the fetch returns no
							// bitmap, and load errors leave the tile unchanged.
							final ImageView tempImg = imageView;
							YYApplication
									.getInstance_2()
									.getPhotoAlbumImgLoader()
									.get(url, new ImageLoader.ImageListener() {

										@Override
										public void onErrorResponse(
												VolleyError error) {

										}

										@Override
										public void onResponse(
												ImageLoader.ImageContainer response,
												boolean isImmediate) {
											Bitmap bitmap = response.getBitmap();
											if (bitmap != null) {
												tempImg.setImageBitmap(bitmap);
												return;
											} else if (defaultBitmap != null) {
												tempImg.setImageBitmap(defaultBitmap);
											}
										}
									}, defaultWidth, defaultHeight);
						}
						// The visit time is formatted for display only when present; otherwise the
						// item layout's own title text stays.
						if (!TextUtils.isEmpty(image.getTime())) {
							String temp = image.getTime();
							if (!StringUtils.isEmpty(temp)) {
								timeText.setText(DateUtils
										.getTimeStringDisplay(temp));
							}
						}
						dynamicView.addView(convertView);
					} else {
						// 更多访客
						timeText.setText("");
						// Tile for the "more" slot or a visitor without an image: blank time,
						// "more" icon.
						imageView.setImageResource(R.drawable.visit_more);
						dynamicView.addView(convertView);
					}
				}
			}
		} else {
			// The empty view is rebuilt on each call. Tapping it asks HomeActivity to change tab,
			// so this fragment must be hosted by HomeActivity.
			scrollViewVist.setVisibility(View.GONE);
			vistMepty.setVisibility(View.VISIBLE);
			vistMepty.removeAllViews();
			View emptyView = inflater
					.inflate(R.layout.empty_myspace_view, null);
			emptyView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UmsAgent.onCBtn(mContext, "whoLookMeClick");
					((HomeActivity) getActivity()).setChangeTab();
				}
			});
			vistMepty.addView(emptyView);
		}
	}

	/**
	 * The layout row and its inner text view are grouped per entry, so a tap on either does the
	 * same thing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_diploma_layout:
		case R.id.member_space_user_diploma:
			// 统计 续费斗币点击
			UmsAgent.onCBtn(mContext, "doubiRechargeClick");
			// 续费斗币按钮
			YYApplication application1 = YYApplication.getInstance_2();
			GetConfigInfoResponse configInfo1 = application1.getConfigInfo();
			// Purchase entries open a web page from the server config. If the config or its pay
			// URLs are missing, the tap only records the statistic.
			if (configInfo1 != null) {
				PayUrlCfg otherConfig = configInfo1.getPayUrlCfg();
				if (otherConfig != null) {
					String url = otherConfig.getBuyBeanUrl();
					mContext.showWebViewActivity(url, "购买豆币");
				}
			}
			break;
		case R.id.user_write_letters_layout:
		case R.id.member_space_user_write_letters:
			// 统计 写信包月点击
			UmsAgent.onCBtn(mContext, "writeLettersRechargeClick");
			// 写信包月按钮
			YYApplication application2 = YYApplication.getInstance_2();
			GetConfigInfoResponse configInfo2 = application2.getConfigInfo();
			if (configInfo2 != null) {
				PayUrlCfg otherConfig = configInfo2.getPayUrlCfg();
				if (otherConfig != null) {
					String url = otherConfig.getBuyMonthlyUrl();
					mContext.showWebViewActivity(url, "写信包月");
				}
			}
			break;
		case R.id.user_vip_layout:
		case R.id.member_space_user_vip:
			// 统计 VIP会员的续费点击
			UmsAgent.onCBtn(mContext, "vipRechargeClick");
			// VIP会员按钮
			YYApplication application3 = YYApplication.getInstance_2();
			GetConfigInfoResponse configInfo3 = application3.getConfigInfo();
			if (configInfo3 != null) {
				PayUrlCfg otherConfig = configInfo3.getPayUrlCfg();
				if (otherConfig != null) {
					String url = otherConfig.getBuyVipUrl();
					mContext.showWebViewActivity(url, "购买vip会员");
				}
			}
			break;
		case R.id.user_level_layout:
		case R.id.member_space_user_level:
			// 统计 信息完美度
			UmsAgent.onCBtn(mContext, "integrityUpgradeClick");
			Intent intent = new Intent(getActivity(),
					IntegrityAuthActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.attent_count:
			// UmsAgent 统计关注我的点击
			UmsAgent.onCBtn(mContext, "attentionClick");
			Intent intent1 = new Intent(getActivity(), AttentionMeActivity.class);
			getActivity().startActivity(intent1);
			break;
		case R.id.info_view:
			// UmsAgent 统计完美页面的点击
			UmsAgent.onCBtn(mContext, "perfectInfoClick");
			Intent intentPerfect = new Intent(getActivity(),
					PerfectInformationActivity.class);
			intentPerfect.putExtra("userBase", this.user);
			getActivity().startActivity(intentPerfect);
			break;
		case R.id.member_space_user_image:
		case R.id.member_space_user_head_shadow:
			// The head upload and the album add slot use the same picture dialog, but this path
			// sends request type 1 and sets isUploadHead, so onSuccess also updates the avatar.
			mContext.showInsertPictureDialog(new InsertPictureDialog.InsertionPictureOnFinishListener() {

				@Override
				public void onAddImageFinish(String imagePath,
						Bitmap cuttedThumBitMap) {
					// UmsAgent 统计头像点击
					UmsAgent.onCBtn(mContext, "userImageClick");
					// A cancelled pick or a missing user sends nothing, and isUploadHead keeps its
					// previous value.
					if (StringUtils.isEmpty(imagePath) || user == null) {
						return;
					}
					String imageSuffix = FileUtils.getFileExtName(imagePath);
					// Set before the request so the shared callback knows this reply is a head
					// upload.
					isUploadHead = true;
					try {
						InputStream is = new FileInputStream(
								new File(imagePath));
						// The opened stream is handed straight to the upload request, and an
						// unreadable path is only logged.
						RequestApiData.getInstance().uploadImg(
								new UploadImgRequest(1, is, imageSuffix),
								UploadImgResponse.class, httpRespone);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
			break;
		case R.id.purchase_services:
			// 购买服务按钮
			UmsAgent.onCBtn(mContext, "buyServiceClick");
			YYApplication application4 = YYApplication.getInstance_2();
			GetConfigInfoResponse configInfo4 = application4.getConfigInfo();
			if (configInfo4 != null) {
				PayUrlCfg otherConfig = configInfo4.getPayUrlCfg();
				if (otherConfig != null) {
					String url = otherConfig.getBuyServiceUrl();
					mContext.showWebViewActivity(url, "购买服务");
				}
			}
			break;
		case R.id.purchase_doubi:
			// 购买斗币按钮
			UmsAgent.onCBtn(mContext, "doubiRechargeClick");
			YYApplication application5 = YYApplication.getInstance_2();
			GetConfigInfoResponse configInfo5 = application5.getConfigInfo();
			if (configInfo5 != null) {
				PayUrlCfg otherConfig = configInfo5.getPayUrlCfg();
				if (otherConfig != null) {
					String url = otherConfig.getBuyBeanUrl();
					mContext.showWebViewActivity(url, "购买豆币");
				}
			}
			break;
		default:
			break;
		}
	}

	/** 保存 是否在上传头像 */
	private boolean isUploadHead = false;

	/**
	 * Shared by the profile request and both upload kinds; onSuccess tells them apart by the
	 * reply's type, and the loading dialog is dismissed after each success or failure.
	 */
	NewHttpResponeCallBack httpRespone = new NewHttpResponeCallBack() {
		@Override
		public void onResponeStart(String tag) {
			// Upload requests also pass through here, so their dialog likewise depends on the last
			// onVisible value.
			if (isInit) {
				mContext.showLoadingDialog("正在加载中...");
			}
		}

		@Override
		public void onSuccess(String tag, final Object object) {
			if (object != null) {
				// A profile reply replaces the user and redraws everything, including the album
				// and visitors.
				if (object instanceof MyInfoResponse) {
					MyInfoResponse info = ((MyInfoResponse) object);
					user = info.getUser();
					setData();
					// 设置广告位数据
					if(null != mAdverTiseIv){
						// The ad height comes from a dimension resource; the divider is shown only
						// once an ad has been bound.
						advert = info.getAdvert();
						Advert.Tool.bindAdView(advert, mAdverTiseIv,(int) mContext.getResources().getDimension(R.dimen.yf_advertise_img_height));
						adDividView.setVisibility(View.VISIBLE);
					}
					
				} else if (object instanceof UploadImgResponse) {
					UploadImgResponse uploadInfo = (UploadImgResponse) object;
					if (uploadInfo != null && uploadInfo.getImage() != null) {
						Image image = uploadInfo.getImage();
						if (image != null) {
							// Only head uploads update the avatar, save the new URL for
							// setHeadImage's review fallback, update the application's current
							// user and post UploadUserImageEvent for other screens.
							if (isUploadHead) {
								user.setImage(image);
								setHead();
								YYPreferences.getInstance_2().setHeadUrl(
										image.getThumbnailUrl());
								Tools.showToast("上传头像成功");

								YYApplication application = YYApplication
										.getInstance_2();
								User user = application.getCurrentUser();
								if (null != user) {
									user.setImage(image);
								}
								EventBusHelper.getDefault().post(
										new UploadUserImageEvent(true));
							}
							// For both upload kinds the new image goes in at index 1, just after
							// the add slot, and only when the placeholder is at index 0.
							if (listImage != null && listImage.size() > 0) {
								Image img = listImage.get(0);
								if(img != null && "empty".equals(img.getThumbnailUrl())){
									listImage.add(1, image);
									if (null != listImage && listImage.size() > 0) {
										setImageListView(listImage);
									}
								}
							}
						}
					}
					// Reset after every upload reply, so a later album upload is not taken for a
					// head upload.
					isUploadHead = false;
				}
			}
			// Dismissed for every reply type.
			mContext.dismissLoadingDialog();
		}

		@Override
		public void onFailure(String tag, Throwable error, int code, String msg) {
			if (!StringUtils.isEmpty(msg)) {
				Tools.showToast(msg);
			} else {
				Tools.showToast("加载失败");
			}
			// The tag carries the request path; only a failed profile load hides the ad, and any
			// failure shows the server message or a generic one.
			if ("/space/myInfo".equals(tag)) {
				// 我的资料加载失败时隐藏广告位
				if (null != mAdverTiseIv) {
					mAdverTiseIv.setVisibility(View.GONE);
				}
			}

			mContext.dismissLoadingDialog();
		}

		@Override
		public void onLoading(String tag, long count, long current) {
		}
	};

	/** 操作图片列表 */
	private void setImageListView(final List<Image> listImage2) {
		// Uses mContext for dimensions and the adapter, so it does nothing once the activity is
		// gone.
		if (mContext == null || mContext.isFinishing()) {
			return;
		}
		// Stored in fields for showBigImagePreview, which passes them to the preview screen.
		defaultWidth = (int) mContext.getResources().getDimension(
				R.dimen.member_space_list_image_item_width);
		defaultHeight = (int) mContext.getResources().getDimension(
				R.dimen.member_space_list_image_item_height);
		if (recyclerView != null) {
			recyclerView.setVisibility(View.VISIBLE);
		}
		// The adapter and its click listener are created once. Later calls clear and refill the
		// same adapter and scroll back to the add slot.
		if (adapter == null) {
			adapter = new SpaceImageListAdapter(listImage2,
					mContext.getApplicationContext(), true);
			((SpaceImageListAdapter) adapter)
					.setOnItemListener(new ItemListener() {

						@Override
						public void onItemClick(View view, int position) {
							LogUtils.d("onItemClick() ==============>>>>>>>>>> " + position);
							// Position 0 is the add-picture placeholder; any other position opens
							// the preview.
							if (position == 0) {
								mContext.showInsertPictureDialog(new InsertPictureDialog.InsertionPictureOnFinishListener() {

									@Override
									public void onAddImageFinish(
											String imagePath,
											Bitmap cuttedThumBitMap) {
										if (StringUtils.isEmpty(imagePath) || user == null) {
											return;
										}
										String imageSuffix = FileUtils
												.getFileName(imagePath);
										// Album uploads send request type 2 with the file name and
										// clear isUploadHead, so the reply only adds the image to
										// the album.
										isUploadHead = false;
										try {
											InputStream is = new FileInputStream(
													new File(imagePath));
											RequestApiData
													.getInstance()
													.uploadImg(
															new UploadImgRequest(2,is, imageSuffix),
															UploadImgResponse.class,
															httpRespone);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
							} else {
								// showBigImagePreview converts the adapter position into an index
								// in the real-image list.
								showBigImagePreview(position);
							}

						}
					});
			recyclerView.setAdapter(adapter);
		} else {
			((SpaceImageListAdapter) adapter).clearData();
			((SpaceImageListAdapter) adapter).addListImage(listImage2);
			((SpaceImageListAdapter) adapter).notifyDataSetChanged();
			// Brings the add slot and a newly inserted image back into view after the refresh.
			recyclerView.scrollToPosition(0);
		}
	}
}
