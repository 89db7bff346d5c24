package com.app.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.api.RequestApiData;
import com.app.business.YYDataPool;
import com.app.event.ChangeInfoEvent;
import com.app.event.ChangeMatcherEvent;
import com.app.model.Area;
import com.app.model.IdNamePair;
import com.app.model.MatcherInfo;
import com.app.model.User;
import com.app.model.request.UploadMyInfoRequest;
import com.app.model.response.UploadMyInfoResponse;
import com.app.ui.YYBaseActivity;
import com.app.util.EventBusHelper;
import com.app.util.Tools;
import com.app.widget.dialog.BirthdayDialog;
import com.app.widget.dialog.ChangeInfomationDialog;
import com.app.widget.dialog.ChangeResidenceDialog;
import com.app.widget.dialog.CharacterDialog;
import com.app.widget.dialog.MatcherDialog;
import com.app.widget.viewflow.BaseInfoView;
import com.app.widget.viewflow.DetaileInfomationView;
import com.app.widget.viewflow.MatcherInfoView;
import com.wbtech.ums.UmsAgent;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.util.BaseTools;
import com.yy.util.net.NewHttpResponeCallBack;
import com.yy.util.string.StringUtils;

import java.util.ArrayList;

/**
 * 完善资料
 */
public class PerfectInformationActivity extends YYBaseActivity implements NewHttpResponeCallBack{

	/**
	 * Profile passed in under the "userBase" extra; may be null, which most branches check. It
	 * supplies dialog defaults and the baseline used to tell whether the monologue or nickname
	 * changed.
	 */
	private User user;

	/**
	 * Supplies the disposition and hobby option lists and is handed to the three info views.
	 */
	private YYDataPool pool;

	private ActionBarFragment actionBarFragment;

	/**
	 * Its length is capped at maxSize by the text watcher and checked against a 15-character
	 * minimum on save.
	 */
	private EditText monologueEt;

	private LinearLayout dispositionGridView; // 性情
	private LinearLayout hobbyGridView; // 爱好
	private TextView textNumTv;//独白字数数字
	private Button saveButton;//保存信息按钮
	private ProgressBar loadProgressBar;//进度条
	private TextView progressTitle;
	/**
	 * Bounds for the monologue; the watcher reads maxSize, while the save check uses the literal
	 * 15.
	 */
	private int minSize = 15; // 可输入长度下限
	private int maxSize = 120; // 可输入长度上限

	/**
	 * Recomputed from the whole text on every change, not accumulated.
	 */
	private int mInputCount;// 输入的字数
	/**
	 * Fetched in onCreate; onTouchEvent uses it to hide the soft keyboard.
	 */
	private InputMethodManager manager = null;
	private int flag = 0;
	/**
	 * Last accepted monologue text; the watcher restores it when an edit pushes the length over
	 * maxSize a second time.
	 */
	private String tempContent = ""; // 临时记录内容

	/**
	 * Holds the most recently shown single-value dialog; every such dialog reports back through
	 * the shared onComplete listener.
	 */
	private ChangeInfomationDialog changeInfomation; // 修改个人信息
	/**
	 * Holds the most recently shown range dialog; results arrive through onCompletMatcher.
	 */
	private MatcherDialog matchDialog; // 修改身高,年龄

	private BaseInfoView baseInfoView;
	private DetaileInfomationView detaileInfoView;
	private MatcherInfoView matcherInfoView;
	//性情、爱好
	private ImageButton dispositionMore,hobbyMore;
	//个人信息存储的变量
	private String valueHeight ;
	/**
	 * valueHeight and valueWeight are assigned when their dialog opens, from the user or a
	 * default, and again when a value is picked. Any non-empty value sets isUpload and is sent on
	 * save.
	 */
	private String valueWeight ;
	/**
	 * Each of these pairs stays null until its dialog returns an IdNamePair. Null means the field
	 * is sent as null; non-null sets isUpload and sends the parsed id.
	 */
	private IdNamePair mIdNamePairBlood;
	private IdNamePair mIdNamePairXL;
	private IdNamePair mIdNamePairWork;
	private IdNamePair mIdNamePairIncome;
	private IdNamePair mIdNamePairCharm;
	/**
	 * initProvince and initCity create these three pairs before any dialog opens, and the dialog
	 * callback replaces them only with non-null picks. So after onCreate they are never null and a
	 * residence Area is always built on save.
	 */
	private IdNamePair cityIdPair, areaIdPair, provinceIdPair;
	private IdNamePair mIdNamePairMarriage;
	private IdNamePair mIdNamePairHousing;
	private IdNamePair mIdNamePairOtherLove;
	private IdNamePair mIdNamePairOpposite;
	private IdNamePair mIdNamePairSex;
	private IdNamePair mIdNamePairFather;
	private IdNamePair mIdNamePairChild;
	//籍贯
	private IdNamePair cityOldHomeIdPair, provinceOldHomeIdPair;
	/**
	 * Set only by the nickname dialog; on save, a value equal to the user's current nickname is
	 * sent as null.
	 */
	private String nick;
	/**
	 * Built as "year-month-day" by the birthday dialog. Any non-empty value is sent and sets
	 * isUpload.
	 */
	private String birthday;

	/**
	 * Set when anything may have changed: by the tag and location callbacks and by
	 * uploadMyInfoRequest itself. Every assignment sets it to true, so once set it stays set for
	 * the life of the activity. A save with it still false only shows a toast.
	 */
	private boolean isUpload = false;

	//我想找的人
	private IdNamePair matcherProvincePair;
	/**
	 * matcherAge and matcherHeight hold "min~max" strings from onCompletMatcher; the save splits
	 * them back into integers.
	 */
	private String matcherAge;
	private String matcherHeight;
	/**
	 * Matcher education and income picks; null means the user's saved matcher values are copied
	 * into the request instead.
	 */
	private IdNamePair mMatcherPairXL;
	private IdNamePair mMatcherIncome;
	

	/**
	 * Both option lists double as the current selection: an entry counts as chosen when isCheck()
	 * is true.
	 */
	private ArrayList<IdNamePair> hobbyNature;//爱好
	private ArrayList<IdNamePair> originalArrayNature;//性情
	private int currentSize;

	/**
	 * Set-up order matters: pool and user are needed before the option lists and location pairs
	 * are seeded. The text watcher is attached only after the monologue is pre-filled, so the
	 * pre-fill does not trigger the length checks.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pool = YYDataPool.getInstance(this);
		setContentView(R.layout.perfect_information_activity);
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Read before initProvince/initCity, which seed the residence and native-place pairs from
		// this object.
		user = (User) getIntent().getSerializableExtra("userBase");
		initProvince();
		initCity();
		// These lists are marked in place below with the user's saved ids, and the same instances
		// are handed to the tag dialogs.
		originalArrayNature =pool.getCharacter();
		hobbyNature = pool.getInterset();
		actionBarFragment = (ActionBarFragment) getSupportFragmentManager().findFragmentById(R.id.action_bar_fragment);
		actionBarFragment.setLeftBtnImage(R.drawable.btn_back_selector, new ActionBarFragment.IActionBarLeftOnClickListener() {
			@Override
			public void onClick(View v) {
				UmsAgent.onCBtn(mContext,"btnBack");
				finish();
			}
		});
		// The title bar save button and the bottom save button both funnel into
		// uploadMyInfoRequest.
		actionBarFragment.setRightBtnName(R.string.str_save, new ActionBarFragment.IActionBarRightBtnOnClickListener() {
			@Override
			public void onClick(View v) {
				uploadMyInfoRequest();
			}
		});
		actionBarFragment.setRightBtnStyle(R.style.title_bar_right_btn_style);
		actionBarFragment.setRightBtnMarginRight(Tools.dp2px(13.33f));
		actionBarFragment.setRightBtnVisible(View.VISIBLE);
		actionBarFragment.setTitleName("完善信息");

		textNumTv = (TextView) findViewById(R.id.size);
		monologueEt = (EditText) findViewById(R.id.member_space_edit);
		
		// Pre-fill happens before the watcher is attached, so the character counter is set
		// explicitly on the next lines instead of by the watcher.
		if(user!=null&&!TextUtils.isEmpty(user.getMonologue())){
			monologueEt.setText(user.getMonologue());
		}
		if(!TextUtils.isEmpty(monologueEt.getText().toString())){
			setTitleBg(String.valueOf(monologueEt.getText().toString().length()));
		}
		loadProgressBar = (ProgressBar) findViewById(R.id.loadProgressBar);

		LinearLayout loadProgressBarLin = (LinearLayout) findViewById(R.id.progressLinear);
		progressTitle = (TextView) findViewById(R.id.progress_title);
		if(user!=null){
			// Progress uses infoLevel as a percentage; the marker below is sized to the same
			// fraction of the screen width.
			loadProgressBar.setProgress(user.getInfoLevel());
			String progressText = "资料已完成  "+ user.getInfoLevel()+"%";

			// Multiplying before dividing keeps precision in integer math: a 1080 px wide display
			// at level 60 gives 1080*60/100 = 648 px.
			int width = getWindowManager().getDefaultDisplay().getWidth()*user.getInfoLevel()/100;
			setProgressBottom(loadProgressBarLin,width);
			SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(progressText);
			// The first six characters of the label get one color and the remainder, which carries
			// the percentage, another.
			mSpannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.notification_list_item_text_color)), 0, 6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			if(progressText.length()>6){
				mSpannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.user_info_text_size)), 6, progressText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			progressTitle.setText(mSpannableStringBuilder);
		}
		//性情
		dispositionGridView = (LinearLayout) findViewById(R.id.member_space_user_disposition);
		dispositionMore = (ImageButton) findViewById(R.id.member_space_user_disposition_more);
		// Opens the tag picker on the current disposition list. A non-null result replaces the
		// list, marks the profile as edited and redraws the tag row.
		dispositionMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				CharacterDialog fragment = CharacterDialog.newInstance("change_nature_flag_range", originalArrayNature);
				fragment.show(getSupportFragmentManager(), "dialog");
				fragment.setOnCompleteListener(new CharacterDialog.OnCompleteListener() {
					@Override
					public void onComplete(final ArrayList<IdNamePair> arr) {
						if (arr != null) {
							isUpload = true;
							originalArrayNature = arr;
							setView(dispositionGridView,originalArrayNature);
						}
					}
				});
			}
		});
		// Marks every option whose id appears in the user's saved disposition ids, comparing each
		// option against each saved id. Without saved ids the row stays empty until the dialog
		// returns a selection.
		if(user!=null&&user.getListDisposition()!= null&&user.getListDisposition().size()>0){
			for (int i = 0;i<originalArrayNature.size();i++){
				IdNamePair pair = originalArrayNature.get(i);
				for (int j = 0;j<user.getListDisposition().size();j++){
					String savedId = user.getListDisposition().get(j);
					if(savedId.equals(pair.getId())){
						originalArrayNature.get(i).setCheck(true);
					}
				}
			}
			setView(dispositionGridView,originalArrayNature);
		}
		//爱好
		hobbyGridView = (LinearLayout) findViewById(R.id.member_space_user_hobby);
		hobbyMore = (ImageButton) findViewById(R.id.member_space_user_hobby_more);
		// Same flow as the disposition picker, applied to the hobby list and row.
		hobbyMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				CharacterDialog fragment = CharacterDialog.newInstance("change_hobby_flag_range", hobbyNature);
				fragment.show(getSupportFragmentManager(), "dialog");
				fragment.setOnCompleteListener(new CharacterDialog.OnCompleteListener() {
					@Override
					public void onComplete(final ArrayList<IdNamePair> arr) {
						if (arr != null) {
							isUpload = true;
							hobbyNature = arr;
							setView(hobbyGridView,hobbyNature);
						}
					}
				});
			}
		});
		// Same id matching as for dispositions, using the user's saved hobby ids.
		if(user!=null&&user.getListHobby()!= null&&user.getListHobby().size()>0){
			for (int i = 0;i<hobbyNature.size();i++){
				IdNamePair pair = hobbyNature.get(i);
				for (int j = 0;j<user.getListHobby().size();j++){
					String savedId = user.getListHobby().get(j);
					if(savedId.equals(pair.getId())){
						hobbyNature.get(i).setCheck(true);
					}
				}
			}
			setView(hobbyGridView,hobbyNature);
		}
		baseInfoView = (BaseInfoView) findViewById(R.id.base_info_view);
		baseInfoView.setUserInfo(user, this, pool);
		// One listener serves every row of the base info view and dispatches on the clicked row
		// id. The flag string passed to each dialog must match a branch in onComplete, or the pick
		// is dropped.
		baseInfoView.setOnCompleteListener(new BaseInfoView.OnCompleteListener() {
			@Override
			public void onComplete(int viewId) {
				if (viewId == R.id.myspace_info_birthday_rel) {//生日
					// Seeds the birthday dialog with the previously picked birthday, else the
					// user's birthday, else an empty string.
					BirthdayDialog fragment = BirthdayDialog.newInstance(StringUtils.isEmpty(birthday) ? user != null ? user.getBirthday() : "" : birthday);
					fragment.show(getSupportFragmentManager(), "dialog");

					fragment.setOnCompleteListener(new BirthdayDialog.OnCompleteListener() {
						@Override
						public void onComplete(final String year, final String month, final String day) {
							// For example, year "1990", month "05" and day "03" become
							// "1990-05-03"; the padding depends on what the dialog passes.
							birthday = year + "-" + month + "-" + day;
							baseInfoView.setBirthday(birthday);
						}
					});

				} else if (viewId == R.id.myspace_info_nick_rel) {
					changeInfomation = ChangeInfomationDialog.newInstance("change_nick_flag");
					changeInfomation.show(getSupportFragmentManager(), "dialog");
					changeInfomation.setOnCompleteListener(onComplete);
				} else if (viewId == R.id.myspace_info_current_home_rel) {

					// Seeds the residence dialog with the current province, city and area pairs,
					// so it opens on the saved or last picked location.
					ChangeResidenceDialog fragmentChange = ChangeResidenceDialog
							.newInstance("change_home_range", provinceIdPair,       cityIdPair, areaIdPair);
					fragmentChange.show(getSupportFragmentManager(), "dialog");
					fragmentChange.setOnCompleteListener(new ChangeResidenceDialog.OnCompleteListener() {
						@Override
						public void onComplete(final Object object, final Object objectCity,
								final Object objectArea) {
							isUpload = true;
							// Each level is replaced only when the dialog returned an IdNamePair
							// for it; otherwise the earlier pick is kept.
							if (object != null && object instanceof IdNamePair) {
								provinceIdPair = ((IdNamePair) object);
							}

							if (objectCity != null && objectCity instanceof IdNamePair) {
								cityIdPair = ((IdNamePair) objectCity);
							}
							if (objectArea != null && objectArea instanceof IdNamePair) {
								areaIdPair = ((IdNamePair) objectArea);
							}
							if (provinceIdPair != null && cityIdPair != null) {
								// Names are joined without separators, for example province, city
								// and district names run together into one label.
								String home = provinceIdPair.getName() + cityIdPair.getName() + areaIdPair.getName();
								baseInfoView.setCurrentHomeValue(home);
							}
						}
					});
				} else if (viewId == R.id.myspace_info_old_home_rel) {
					// Native place only has province and city levels, so no area pair is passed or
					// updated.
					ChangeResidenceDialog fragmentChange = ChangeResidenceDialog.newInstance(
							"change_old_home_range", provinceOldHomeIdPair, cityOldHomeIdPair);
					fragmentChange.show(getSupportFragmentManager(), "dialog");
					fragmentChange.setOnCompleteListener(new ChangeResidenceDialog.OnCompleteListener() {
						@Override
						public void onComplete(final Object object, final Object objectCity,
								final Object objectArea) {
							isUpload = true;
							if (object != null && object instanceof IdNamePair) {
								provinceOldHomeIdPair = ((IdNamePair) object);
							}

							if (objectCity != null && objectCity instanceof IdNamePair) {
								cityOldHomeIdPair = ((IdNamePair) objectCity);
							}

							if (provinceOldHomeIdPair != null && cityOldHomeIdPair != null) {
								String home = provinceOldHomeIdPair.getName() + cityOldHomeIdPair.getName();
								baseInfoView.setOldHomeValue(home);
							}
						}
					});

				} else if (viewId == R.id.myspace_info_height_rel) {
					// Assigned when the dialog opens, so after opening it the save sends a height,
					// either the user's or the default "160" when there is no user.
					valueHeight = user != null ? user.getHeight() : "160";
					changeInfomation = ChangeInfomationDialog.newInstance("change_height_flag", null,
							valueHeight);
					changeInfomation.show(getSupportFragmentManager(), "dialog");
					changeInfomation.setOnCompleteListener(onComplete);

				} else if (viewId == R.id.myspace_info_weight_rel) {
					// Same as height, with "45" as the default when there is no user.
					valueWeight = user != null ? user.getWeight() : "45";
					changeInfomation = ChangeInfomationDialog.newInstance("change_weight_flag", null,
							valueWeight);
					changeInfomation.show(getSupportFragmentManager(), "dialog");
					changeInfomation.setOnCompleteListener(onComplete);
				} else if (viewId == R.id.myspace_info_blood_rel) {
					changeInfomation = ChangeInfomationDialog.newInstance("change_blood_flag",
							mIdNamePairBlood, user != null ? String.valueOf(user.getBloodType()) : "");
					changeInfomation.show(getSupportFragmentManager(), "dialog");
					changeInfomation.setOnCompleteListener(onComplete);
				}
			}
		});
		//详细信息
		detaileInfoView = (DetaileInfomationView) findViewById(R.id.detail_info_view);
		detaileInfoView.setUserInfo(user, this, pool);
		detaileInfoView.setOnCompleteListener(new DetaileInfomationView.OnCompleteListener() {
			@Override
			public void onComplete(int viewId) {
				// Every detail row opens the same dialog class with its own flag and current pair.
				// The shared onComplete listener routes the result to the matching field and view.
				if (viewId == R.id.myspace_info_education_view_rel) {
					changeInfomation = ChangeInfomationDialog.newInstance("change_xl_flag",
							mIdNamePairXL, user != null ? user.getDiploma() : "");
					changeInfomation.show(getSupportFragmentManager(), "dialog");
					changeInfomation.setOnCompleteListener(onComplete);
				} else if (viewId == R.id.myspace_info_work_view_rel) {
					changeInfomation = ChangeInfomationDialog.newInstance("change_work_flag",
							mIdNamePairWork, user != null ? user.getWork() : "");
					changeInfomation.show(getSupportFragmentManager(), "dialog");
					changeInfomation.setOnCompleteListener(onComplete);
				} else if (viewId == R.id.myspace_info_income_view_rel) {
					changeInfomation = ChangeInfomationDialog.newInstance("change_income_flag",
							mIdNamePairIncome, user != null ? user.getIncome() : "");
					changeInfomation.show(getSupportFragmentManager(), "dialog");
					changeInfomation.setOnCompleteListener(onComplete);
				} else if (viewId == R.id.myspace_info_marriage_view_rel) {
					changeInfomation = ChangeInfomationDialog.newInstance("change_marr_flag",
							mIdNamePairMarriage, user != null ? user.getMaritalStatus() : "");
					changeInfomation.show(getSupportFragmentManager(), "dialog");
					changeInfomation.setOnCompleteListener(onComplete);
				} else if (viewId == R.id.myspace_info_charm_view_rel) {
					changeInfomation = ChangeInfomationDialog.newInstance("change_charm_flag",
							mIdNamePairCharm, user != null ? user.getCharm() : "");
					changeInfomation.show(getSupportFragmentManager(), "dialog");
					changeInfomation.setOnCompleteListener(onComplete);
				} else if (viewId == R.id.myspace_info_housing_situation_view_rel) {
					changeInfomation = ChangeInfomationDialog.newInstance(
							"change_housing_situation_flag", mIdNamePairHousing,
							user != null ? user.getHouseStatus() : "");
					changeInfomation.show(getSupportFragmentManager(), "dialog");
					changeInfomation.setOnCompleteListener(onComplete);
				} else if (viewId == R.id.myspace_info_place_other_love_view_rel) {
					changeInfomation = ChangeInfomationDialog.newInstance(
							"change_other_love_flag", mIdNamePairOtherLove, user != null ? user.getYiDiLian() : "");
					changeInfomation.show(getSupportFragmentManager(), "dialog");
					changeInfomation.setOnCompleteListener(onComplete);
				} else if (viewId == R.id.myspace_info_love_opposite_view_rel) {
					changeInfomation = ChangeInfomationDialog.newInstance(
							"change_love_opposite_flag", mIdNamePairOpposite, user != null ? user.getiLikeType() : "");
					changeInfomation.show(getSupportFragmentManager(), "dialog");
					changeInfomation.setOnCompleteListener(onComplete);
				} else if (viewId == R.id.myspace_info_sex_viewrel) {
					changeInfomation = ChangeInfomationDialog.newInstance("change_sex_flag",
							mIdNamePairSex, user != null ? user.getPremaritalSex() : "");
					changeInfomation.show(getSupportFragmentManager(), "dialog");
					changeInfomation.setOnCompleteListener(onComplete);
				} else if (viewId == R.id.myspace_info_with_parents_liverel) {
					changeInfomation = ChangeInfomationDialog.newInstance("change_liverel_flag",
							mIdNamePairFather, user != null ? user.getParentsLiveWith() : "");
					changeInfomation.show(getSupportFragmentManager(), "dialog");
					changeInfomation.setOnCompleteListener(onComplete);
				} else if (viewId == R.id.myspace_info_child_live_rel) {
					changeInfomation = ChangeInfomationDialog.newInstance("change_ch_flag",
							mIdNamePairChild, user != null ? user.getChildStatus() : "");
					changeInfomation.show(getSupportFragmentManager(), "dialog");
					changeInfomation.setOnCompleteListener(onComplete);
				}
			}
		});
		//我想遇见的人
		matcherInfoView = (MatcherInfoView) findViewById(R.id.matcher_info_view);
		// The matcher view is filled only when a user was passed in. Its click handler below reads
		// the application's current user instead.
		if(user!=null){
			matcherInfoView.setUserInfo(user.getMatcherInfo(), this, pool);
		}

		matcherInfoView.setOnCompleteListener(new MatcherInfoView.OnCompleteListener() {
			@Override
			public void onComplete(int viewId) {
				// This local user shadows the field and comes from the application, not the
				// intent. When the application has no current user, taps on matcher rows do
				// nothing.
				User user = YYApplication.getInstance_2().getCurrentUser();
				if(user!=null){
					MatcherInfo matcher = user.getMatcherInfo();
					if (viewId == R.id.myspace_location_view_rel) {
						// 地区
						if (matcherProvincePair == null) {
							// Built lazily on the first open from the saved matcher area, so later
							// opens start from the last picked province.
							matcherProvincePair = new IdNamePair();
							if(matcher != null){
								Area matcherNative = matcher.getArea();
								if (matcherNative != null) {
									matcherProvincePair.setName(matcherNative.getProvinceName());
									matcherProvincePair.setId(String.valueOf(matcherNative.getProvinceId()));
								}
							}
						}
						// Matcher location is province only, so the city argument is null and only
						// the first callback object is used.
						ChangeResidenceDialog fragmentChange = ChangeResidenceDialog.newInstance("change_matcher_home_range", matcherProvincePair, null);
						fragmentChange.show(getSupportFragmentManager(), "dialog");
						fragmentChange.setOnCompleteListener(new ChangeResidenceDialog.OnCompleteListener() {
							@Override
							public void onComplete(final Object object, final Object objectCity, final Object objectArea) {
								if (object != null && object instanceof IdNamePair) {
									matcherProvincePair = ((IdNamePair) object);
								}

								if (matcherProvincePair != null) {
									String home = matcherProvincePair.getName();
									matcherInfoView.setOldHomeValue(home);
								}
							}
						});
					}else if (viewId == R.id.myspace_he_age_view_rel) {
						// Seeds the range dialog with the saved min and max; without a matcher
						// both start as empty strings.
						matchDialog = MatcherDialog.newInstance("change_age_range",
								matcher != null ? String.valueOf(matcher.getMinAge()) : "",
								matcher != null ? String.valueOf(matcher.getMaxAge()) : "");
						matchDialog.show(getSupportFragmentManager(), "dialog");
						matchDialog.setOnCompleteListener(onCompletMatcher);
					} else if (viewId == R.id.myspace_info_height_view_rel) {
						matchDialog = MatcherDialog.newInstance("change_height_range",
								matcher != null ? String.valueOf(matcher.getMinHeight()) : "",
								matcher != null ? String.valueOf(matcher.getMaxHeight()) : "");
						matchDialog.show(getSupportFragmentManager(), "dialog");
						matchDialog.setOnCompleteListener(onCompletMatcher);
					} else if (viewId == R.id.myspace_he_education_view_rel) {
						// String concatenation turns the saved numeric value into the text the
						// dialog expects.
						changeInfomation = ChangeInfomationDialog.newInstance("change_matcher_xl_flag",
								mMatcherPairXL, matcher != null  ? ""+matcher.getMinimumDiploma(): "");
						changeInfomation.show(getSupportFragmentManager(), "dialog");
						changeInfomation.setOnCompleteListener(onComplete);
					} else if (viewId == R.id.myspace_he_income_view_rel) {
						changeInfomation = ChangeInfomationDialog.newInstance("change_matcher_income_flag",
								mMatcherIncome, matcher != null  ? ""+matcher.getIncome(): "");
						changeInfomation.show(getSupportFragmentManager(), "dialog");
						changeInfomation.setOnCompleteListener(onComplete);
					}
				}
			}
		});
		monologueEt.addTextChangedListener(new TextWatcher() {
			// Keeps the monologue within maxSize characters and refreshes the counter on every
			// change.
			@Override
			public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
				String content = monologueEt.getText().toString();
				mInputCount = content.length();

				// For example, with 119 characters and an 11-character paste the text reaches 130.
				// It is cut to its first 120 and stored in tempContent. If another insert later
				// pushes past 120 while tempContent already holds 120 characters, the field is
				// reset to that stored text, so the new input is discarded.
				if (mInputCount > maxSize) { // 当输入内容大于120时,直接将内容截取到120

					content = content.substring(0, maxSize);
					if (tempContent.length() == maxSize) {
						content = tempContent;
					} else {
						tempContent = content;
					}

					// setText re-enters this watcher with exactly maxSize characters, which takes
					// the equal branch and moves the cursor to the end.
					monologueEt.setText(content);
					monologueEt.setSelection(maxSize);
					BaseTools.showToast("您输入的字数过长");
				} else if (mInputCount < maxSize) {
					tempContent = content; // 记录内容
				} else {
					monologueEt.setSelection(maxSize); // 输入内容与上限相同时,选择器光标放到末尾
				}
				// An empty field clears the counter; otherwise it shows the current length.
				if (mInputCount <= 0) {
					textNumTv.setText("");
				}else{
					setTitleBg(String.valueOf(mInputCount));
				}
			}

			@Override
			public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
			}

			@Override
			public void afterTextChanged(final Editable s) {
			}
		});

		saveButton = (Button) findViewById(R.id.save);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				uploadMyInfoRequest();
			}
		});

	}

	/**
	 * Replaces the layout's children with a single left-aligned marker image of the given pixel
	 * width. Clearing first keeps repeated calls from stacking markers.
	 */
	private void setProgressBottom(LinearLayout lin, int width){
		lin.removeAllViews();
		ImageView titleText = new ImageView (this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		titleText.setBackgroundResource(R.drawable.progrss_hor_top);
		lin.setGravity(Gravity.LEFT);
		titleText.setLayoutParams(params);
		lin.addView(titleText);
	}

	/**
	 * 修改我的资料接口
	 */
	private void uploadMyInfoRequest(){
		// Builds one UploadMyInfoRequest from the monologue, the pending picks and the saved
		// matcher data, then sends it only if isUpload is set. The monologue check can return
		// before anything is sent and without touching isUpload.
		UmsAgent.onCBtn(mContext,"sureSaveClick");
		UploadMyInfoRequest uploadInfo = new UploadMyInfoRequest();
		String monologue = monologueEt.getText().toString();
		if (!TextUtils.isEmpty(monologue)) {
			// The 15-character minimum applies only to a non-empty monologue; an empty one is sent
			// as null.
			if(monologue.length()<15){
				Tools.showToast("内心独白字数不得小于15个字");
				return;
			}
			// The monologue is always sent when present, but it counts as an edit only when it
			// differs from the user's saved text or there is no user.
			if (user == null || !monologue.equals(user.getMonologue())) {
				isUpload = true;
			}
			uploadInfo.setMonologue(monologue);
		} else {
			uploadInfo.setMonologue(null);
		}

		// An unchanged nickname is sent as null, so only a real change reaches the request.
		if (!TextUtils.isEmpty(nick)) {
			if(user != null && nick.equals(user.getNickName())){
				uploadInfo.setNickName(null);
			}else{
				isUpload = true;
				uploadInfo.setNickName(nick);
			}
		} else {
			uploadInfo.setNickName(null);
		}

		ArrayList<Integer> arr;
		// Collects the ids of the checked entries as integers; for example, checked options with
		// ids "3" and "7" give [3, 7]. The list is sent whenever options exist, even if nothing
		// was changed.
		if (originalArrayNature != null) {
			if (originalArrayNature.size() > 0) {
				arr = new ArrayList<Integer>();
				for(int i =0;i<originalArrayNature.size();i++){
					if(originalArrayNature.get(i).isCheck()){
						arr.add(Integer.valueOf(originalArrayNature.get(i).getId()));
					}
				}
				uploadInfo.setListDisposition(arr);
			}
		}
		if (hobbyNature != null) {
			if (hobbyNature.size() > 0) {
				arr = new ArrayList<Integer>();
				for(int i =0;i<hobbyNature.size();i++){
					if(hobbyNature.get(i).isCheck()){
						arr.add(Integer.valueOf(hobbyNature.get(i).getId()));
					}
				}
				uploadInfo.setListHobby(arr);
			}
		}
		// Any picked birthday is sent and counts as an edit, even if it matches the saved one.
		if (!TextUtils.isEmpty(birthday)) {
			isUpload = true;
			uploadInfo.setBirthday(birthday);
		} else {
			uploadInfo.setBirthday(null);
		}
		// Ids that do not parse as integers become 0 in the area, while the names are copied as
		// they are.
		if (provinceIdPair != null && cityIdPair != null) {

			Area area = new Area();
			area.setProvinceName(provinceIdPair.getName());
			try {
				area.setProvinceId(Integer.valueOf(provinceIdPair.getId()));
			} catch (java.lang.NumberFormatException e) {
				area.setProvinceId(0);
			}
			try {
				area.setCityId(Integer.valueOf(cityIdPair.getId()));
			} catch (java.lang.NumberFormatException e) {
				area.setCityId(0);
			}
			area.setCityName(cityIdPair.getName());
			try {
				area.setAreaId(Integer.valueOf(areaIdPair.getId()));
			} catch (java.lang.NumberFormatException e) {
				area.setAreaId(0);
			}
			area.setAreaName(areaIdPair.getName());
			uploadInfo.setArea(area);
		}

		// Native place carries only province and city, so the area level is fixed at id 0 and an
		// empty name.
		if (provinceOldHomeIdPair != null && cityOldHomeIdPair != null) {

			Area area = new Area();
			area.setProvinceName(provinceOldHomeIdPair.getName());
			try {
				area.setProvinceId(Integer.valueOf(provinceOldHomeIdPair.getId()));
			} catch (java.lang.NumberFormatException e) {
				area.setProvinceId(0);
			}
			try {
				area.setCityId(Integer.valueOf(cityOldHomeIdPair.getId()));
			} catch (java.lang.NumberFormatException e) {
				area.setCityId(0);
			}
			area.setCityName(cityOldHomeIdPair.getName());
			area.setAreaId(0);
			area.setAreaName("");
			uploadInfo.setNativePlace(area);
		}

		if (!TextUtils.isEmpty(valueHeight)) {
			isUpload = true;
			uploadInfo.setHeight(valueHeight);
		} else {
			uploadInfo.setHeight(null);
		}
		if (!TextUtils.isEmpty(valueWeight)) {
			isUpload = true;
			uploadInfo.setWeight(valueWeight);
		} else {
			uploadInfo.setWeight(null);
		}
		// Blood type falls back to 0 when its id does not parse. The fields below leave their
		// value unset instead, because their catch blocks are empty.
		if (mIdNamePairBlood != null) {
			isUpload = true;
			try {
				uploadInfo.setBloodType(Integer.valueOf(mIdNamePairBlood.getId()));
			} catch (java.lang.NumberFormatException e) {
				uploadInfo.setBloodType(0);
			}
		} else {
			uploadInfo.setBloodType(null);
		}
		if (mIdNamePairXL != null) {
			isUpload = true;
			try {
				uploadInfo.setDiploma(Integer.valueOf(mIdNamePairXL.getId()));
			} catch (java.lang.NumberFormatException e) {
			}
		} else {
			uploadInfo.setDiploma(null);
		}
		if (mIdNamePairWork != null) {
			isUpload = true;
			try {
				uploadInfo.setWork(Integer.valueOf(mIdNamePairWork.getId()));
			} catch (java.lang.NumberFormatException e) {
			}
		} else {
			uploadInfo.setWork(null);
		}
		if (mIdNamePairIncome != null) {
			isUpload = true;
			try {
				uploadInfo.setIncome(Integer.valueOf(mIdNamePairIncome.getId()));
			} catch (java.lang.NumberFormatException e) {
			}
		} else {
			uploadInfo.setIncome(null);
		}

		if (mIdNamePairCharm != null) {
			isUpload = true;
			try {
				uploadInfo.setCharm(Integer.valueOf(mIdNamePairCharm.getId()));
			} catch (java.lang.NumberFormatException e) {
			}
		} else {
			uploadInfo.setCharm(null);
		}

		if (mIdNamePairMarriage != null) {
			isUpload = true;
			try {
				uploadInfo.setMaritalStatus(Integer.valueOf(mIdNamePairMarriage.getId()));
			} catch (java.lang.NumberFormatException e) {
			}
		} else {
			uploadInfo.setMaritalStatus(null);
		}

		if (mIdNamePairHousing != null) {
			isUpload = true;
			try {
				uploadInfo.setHouseStatus(Integer.valueOf(mIdNamePairHousing.getId()));
			} catch (java.lang.NumberFormatException e) {
			}
		} else {
			uploadInfo.setHouseStatus(null);
		}

		if (mIdNamePairOtherLove != null) {
			isUpload = true;
			try {
				uploadInfo.setYiDiLian(Integer.valueOf(mIdNamePairOtherLove.getId()));
			} catch (java.lang.NumberFormatException e) {
			}
		} else {
			uploadInfo.setYiDiLian(null);
		}

		if (mIdNamePairOpposite != null) {
			isUpload = true;
			try {
				uploadInfo.setiLikeType(Integer.valueOf(mIdNamePairOpposite.getId()));
			} catch (java.lang.NumberFormatException e) {
			}
		} else {
			uploadInfo.setiLikeType(null);
		}

		if (mIdNamePairSex != null) {
			isUpload = true;
			try {
				uploadInfo.setPremaritalSex(Integer.valueOf(mIdNamePairSex.getId()));
			} catch (java.lang.NumberFormatException e) {
			}
		} else {
			uploadInfo.setPremaritalSex(null);
		}

		if (mIdNamePairFather != null) {
			isUpload = true;
			try {
				uploadInfo.setParentsLiveWith(Integer.valueOf(mIdNamePairFather.getId()));
			} catch (java.lang.NumberFormatException e) {
			}
		} else {
			uploadInfo.setParentsLiveWith(null);
		}

		if (mIdNamePairChild != null) {
			isUpload = true;
			try {
				uploadInfo.setChildStatus(Integer.valueOf(mIdNamePairChild.getId()));
			} catch (java.lang.NumberFormatException e) {
			}
		} else {
			uploadInfo.setChildStatus(null);
		}
		// A fresh matcher object is always sent. Each part takes the newly picked value if there
		// is one, else the value from the intent user's saved matcher, else stays at the object's
		// defaults.
		MatcherInfo matcherInfo = new MatcherInfo();
		MatcherInfo userMatcher = user != null ? user.getMatcherInfo() : null;
		//地区
		if (matcherProvincePair != null ) {
			// The matcher area is province only; city and area are fixed at 0 and an empty string.
			isUpload = true;
			Area area = new Area();
			area.setProvinceName(matcherProvincePair.getName());
			try {
				area.setProvinceId(Integer.valueOf(matcherProvincePair.getId()));
			} catch (java.lang.NumberFormatException e) {
				area.setProvinceId(0);
			}
			area.setCityId(0);
			area.setCityName("");
			area.setAreaId(0);
			area.setAreaName("");
			matcherInfo.setArea(area);
		} else {
			if(userMatcher != null){
				matcherInfo.setArea(userMatcher.getArea());
			}
		}
		//身高
		if (!TextUtils.isEmpty(matcherHeight)) {
			// "150~180" splits into min 150 and max 180. Any other shape falls back to the saved
			// range.
			isUpload = true;
			String[] range = matcherHeight.split("~");
			if(range.length == 2){
				matcherInfo.setMinHeight(Integer.valueOf(range[0]));
				matcherInfo.setMaxHeight(Integer.valueOf(range[1]));
			}else{
				if(userMatcher != null){
					matcherInfo.setMinHeight(userMatcher.getMinHeight());
					matcherInfo.setMaxHeight(userMatcher.getMaxHeight());
				}
			}
		} else {
			if(userMatcher != null){
				matcherInfo.setMinHeight(userMatcher.getMinHeight());
				matcherInfo.setMaxHeight(userMatcher.getMaxHeight());
			}
		}
		//年龄
		if(!TextUtils.isEmpty(matcherAge)){
			// Parsed the same way as the height range, for example "20~30" gives ages 20 to 30.
			isUpload = true;
			String[] range = matcherAge.split("~");
			if(range.length == 2){
				matcherInfo.setMinAge(Integer.valueOf(range[0]));
				matcherInfo.setMaxAge(Integer.valueOf(range[1]));
			}else{
				if(userMatcher != null){
					matcherInfo.setMinAge(userMatcher.getMinAge());
					matcherInfo.setMaxAge(userMatcher.getMaxAge());
				}
			}
		} else {
			if(userMatcher != null){
				matcherInfo.setMinAge(userMatcher.getMinAge());
				matcherInfo.setMaxAge(userMatcher.getMaxAge());
			}
		}
		//学历
		if(mMatcherPairXL !=null){
			// Unlike the personal fields, the matcher ids are parsed without a
			// NumberFormatException fallback.
			isUpload = true;
			matcherInfo.setMinimumDiploma(Integer.valueOf(mMatcherPairXL.getId()));
		}else{
			if(userMatcher != null){
				matcherInfo.setMinimumDiploma(userMatcher.getMinimumDiploma());
			}
		}
		//收入
		if(mMatcherIncome != null){
			isUpload = true;
			matcherInfo.setIncome(Integer.valueOf(mMatcherIncome.getId()));
		}else{
			if(userMatcher != null){
				matcherInfo.setIncome(userMatcher.getIncome());
			}
		}

		// With no edit recorded, nothing is sent and the user only sees a toast. Otherwise the
		// result arrives through this activity's NewHttpResponeCallBack methods.
		if (!isUpload) {
			BaseTools.showToast("没有编辑任何资料");
		} else {
			uploadInfo.setMatcherInfo(matcherInfo);
			RequestApiData.getInstance().uploadMyInfo(uploadInfo, UploadMyInfoResponse.class, this);
		}
	}
	/**
	 * Seeds the residence and native-place province pairs from the user's saved areas. Both pairs
	 * are created even without a user, so they are never null afterwards.
	 */
	private void initProvince(){

		provinceIdPair = new IdNamePair();
		provinceOldHomeIdPair = new IdNamePair();
		if (user != null) {
			Area area = user.getArea();
			if (area != null) {
				provinceIdPair.setName(area.getProvinceName());
				provinceIdPair.setId(String.valueOf(area
						.getProvinceId()));
			}
			if(user.getNativePlace()!=null){
				Area areaNative = user.getNativePlace();
				provinceOldHomeIdPair.setName(areaNative.getProvinceName());
				provinceOldHomeIdPair.setId(String.valueOf(areaNative
						.getProvinceId()));
			}
		}
	}
	/**
	 * Seeds the residence city and area pairs and the native-place city pair the same way,
	 * creating all three even when the user or an area is missing.
	 */
	private void initCity(){

		cityIdPair = new IdNamePair();
		cityOldHomeIdPair = new IdNamePair();
		areaIdPair = new IdNamePair();
		if (user != null) {
			Area area = user.getArea();
			if (area != null) {
				cityIdPair.setName(area.getCityName());
				cityIdPair.setId(String.valueOf(area.getCityId()));
				areaIdPair.setId(String.valueOf(area.getAreaId()));
				areaIdPair.setName(area.getAreaName());
			}
			Area areaNature = user.getNativePlace();
			if(areaNature != null){
				cityOldHomeIdPair.setName(areaNature.getCityName());
				cityOldHomeIdPair.setId(String.valueOf(areaNature
						.getCityId()));
			}

		}
	}
	/**
	 * Redraws a tag row from the checked entries of the list. Each tag is added while it fits the
	 * remaining width; the first one that does not fit becomes a "more" icon and drawing stops. A
	 * null list leaves the row as it was.
	 */
	private void setView(LinearLayout characterHobbiesView,ArrayList<IdNamePair> randomData){
		if(randomData != null){
			characterHobbiesView.removeAllViews();
			// Both values come from dimension resources converted to pixels.
			int maxWidth = (int)getResources().getDimension(R.dimen.line_with);
			int length = (int)getResources().getDimension(R.dimen.my_space_padding);
			int currentWidth = 0;
			for (int index =0;index<randomData.size();index++){
				IdNamePair info = randomData.get(index);
				TextView titleText = null;
				if(info.isCheck()){
					titleText = new TextView(this);

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					characterHobbiesView.setGravity(Gravity.CENTER_VERTICAL);
					titleText.setLayoutParams(params);
					titleText.setSingleLine();
					params.setMargins(length,0,length,0);
					titleText.setTextSize(9);
					if(randomData != null && randomData.size()>index){
						// Colors cycle through four styles by the entry's index in the full list,
						// not its position among checked entries, so the first and fifth option
						// share a style.
						int id = index % 4;
						switch(id){
						case 0:
							titleText.setBackgroundResource(R.drawable.space_round_1);
							titleText.setTextColor(getResources().getColor(R.color.member_space_dyname_1));
							break;
						case 1:
							titleText.setBackgroundResource(R.drawable.space_round_2);
							titleText.setTextColor(getResources().getColor(R.color.member_space_dyname_2));
							break;
						case 2:
							titleText.setBackgroundResource(R.drawable.space_round_3);
							titleText.setTextColor(getResources().getColor(R.color.member_space_dyname_3));
							break;
						case 3:
							titleText.setBackgroundResource(R.drawable.space_round_4);
							titleText.setTextColor(getResources().getColor(R.color.member_space_dyname_4));
							break;
						default:
							break;
						}
						titleText.setText(randomData.get(index).getName());
						int width =getTextViewLength(titleText, "");
						// The room left shrinks by 6 px for each list index. With a width of 300,
						// 200 used and index 5, it is 300 - 200 - 30 = 70, so a 80 px tag does not
						// fit.
						int changeLength = maxWidth- currentWidth - index*6;
						if(changeLength > width){
							currentWidth +=width;
							characterHobbiesView.addView(titleText);
						}else{
							// The overflowing tag view is reused as the "more" marker: its text is
							// cleared, an icon is drawn and its background becomes transparent.
							titleText.setText("");
							titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.more_black, 0, 0, 0);
							titleText.setBackgroundColor(getResources().getColor(R.color.transparent));
							characterHobbiesView.addView(titleText);
							return;
						}
					}
				}
			}
		}
	}
	/**
	 * Measures the view with UNSPECIFIED width and height, so the result is the natural width of
	 * its current text and padding, ignoring any parent limits.
	 */
	public static int getTextViewLength(TextView textView, String text) {
		int lenth = 0;
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		textView.measure(widthMeasureSpec, heightMeasureSpec);
		lenth = textView.getMeasuredWidth();
		return lenth;
	}
	/**
	 * A touch-down that reaches the activity, one no child view consumed, hides the soft keyboard
	 * before normal handling continues.
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			//隐藏软键盘
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				// The window token of the focused view is needed to hide the keyboard, hence the
				// null checks first.
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}
	@Override
	protected boolean canShowHeadMenu() {
		return true;
	}
	/**
	 * Fills the counter format with the given count and colors the first changeSize.length()
	 * characters, so only the count is colored when the format begins with its placeholder. For
	 * example, "87" colors two characters.
	 */
	private void setTitleBg(String changeSize){
		String sizeFormat = getString(R.string.str_modify_my_info_dubai_num);
		String text = String.format(sizeFormat, changeSize);
		SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(text);
		mSpannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.user_info_text_size)), 0, changeSize.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		textNumTv.setText(mSpannableStringBuilder);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	//匹配最佳朋友年龄或者身高的接口回调
	private MatcherDialog.OnCompleteListener onCompletMatcher = new MatcherDialog.OnCompleteListener() {
		// Stores the range as "min~max"; min 20 and max 30 give "20~30", which the save splits
		// back into two integers.
		@Override
		public void onComplete(final String flag, final Object min, final Object max) {
			if ("change_height_range".equals(flag)) {
				matcherHeight = min+"~"+max;
				matcherInfoView.setHeightView(matcherHeight);
			} else if ("change_age_range".equals(flag)) {
				matcherAge = min+"~"+max;
				matcherInfoView.setAgeView(matcherAge);
			}
		}
	};
	//修改个人信息接口回调
	private ChangeInfomationDialog.OnCompleteListener onComplete = new ChangeInfomationDialog.OnCompleteListener() {
		// Routes each dialog result by its flag to a field and its view. Text results are cast to
		// String, and the other results are kept only when they are an IdNamePair. It does not set
		// isUpload; the save marks an edit from the non-null fields instead.
		@Override
		public void onComplete(final String flag, final Object object) {
			if ("change_nick_flag".equals(flag)) {// 昵称
				if(object != null){
					nick = (String) object;
					baseInfoView.setNick(nick);
				}
			} else if ("change_height_flag".equals(flag)) {// 身高
				if(object != null){
					valueHeight = (String) object;
					if (valueHeight != null) {
						baseInfoView.setCurrentHeightValue(valueHeight);
					}
				}
			} else if ("change_weight_flag".equals(flag)) {// 体重
				if(object != null){
					valueWeight = (String) object;
					if (valueWeight != null) {
						baseInfoView.setCurrentWeightValue(valueWeight);
					}
				}
			} else if ("change_blood_flag".equals(flag)) {// 血型
				if(object != null){
					if(object instanceof IdNamePair){
						mIdNamePairBlood = (IdNamePair) object;
						if (mIdNamePairBlood != null) {
							baseInfoView.setCurrentBloodValue(mIdNamePairBlood.getName());
						}
					}
				}
			} else if ("change_xl_flag".equals(flag)) {//学历
				if(object != null){
					if(object instanceof IdNamePair){
						mIdNamePairXL = (IdNamePair) object;
						if (mIdNamePairXL != null) {
							detaileInfoView.setEducationViewValue(mIdNamePairXL.getName());
						}
					}
				}
			} else if ("change_matcher_xl_flag".equals(flag)) {//我要找的人--学历
				if(object != null){
					if(object instanceof IdNamePair){
						mMatcherPairXL = (IdNamePair) object;
						if (mMatcherPairXL != null) {
							matcherInfoView.setEducationViewValue(mMatcherPairXL.getName());
						}
					}
				}
			} else if ("change_work_flag".equals(flag)) {//职业
				if(object != null){
					if(object instanceof IdNamePair){
						mIdNamePairWork = (IdNamePair) object;
						if (mIdNamePairWork != null) {
							detaileInfoView.setWorkViewValue(mIdNamePairWork.getName());
						}
					}
				}
			}else if ("change_income_flag".equals(flag)) {//收入
				if(object != null){
					if(object instanceof IdNamePair){
						mIdNamePairIncome = (IdNamePair) object;
						if (mIdNamePairIncome != null) {
							detaileInfoView.setIncomeViewValue(mIdNamePairIncome.getName());
						}
					}
				}
			} else if ("change_matcher_income_flag".equals(flag)) {//我要找的人 收入
				if(object != null){
					if(object instanceof IdNamePair){
						mMatcherIncome = (IdNamePair) object;
						if (mMatcherIncome != null) {
							matcherInfoView.setIncomeViewValue(mMatcherIncome.getName());
						}
					}
				}
			}  else if ("change_marr_flag".equals(flag)) {//婚姻
				if(object != null){
					if(object instanceof IdNamePair){
						mIdNamePairMarriage = (IdNamePair) object;
						if (mIdNamePairMarriage != null) {
							detaileInfoView.setMarriageViewViewValue(mIdNamePairMarriage.getName());
						}
					}
				}
			} else if ("change_charm_flag".equals(flag)) {//魅力
				if(object != null){
					if(object instanceof IdNamePair){
						mIdNamePairCharm = (IdNamePair) object;
						if (mIdNamePairCharm != null) {
							detaileInfoView.setCharmViewValue(mIdNamePairCharm.getName());
						}
					}
				}
			} else if ("change_housing_situation_flag".equals(flag)) {//住房
				if(object != null){
					if(object instanceof IdNamePair){
						mIdNamePairHousing = (IdNamePair) object;
						if (mIdNamePairHousing != null) {
							detaileInfoView.setHousingViewValue(mIdNamePairHousing.getName());
						}
					}
				}
			} else if ("change_love_opposite_flag".equals(flag)) {//异性交往
				if(object != null){
					if(object instanceof IdNamePair){
						mIdNamePairOpposite = (IdNamePair) object;
						if (mIdNamePairOpposite != null) {
							detaileInfoView.setOppositeViewValue(mIdNamePairOpposite.getName());
						}
					}
				}
			} else if ("change_sex_flag".equals(flag)) {//性观念
				if(object != null){
					if(object instanceof IdNamePair){
						mIdNamePairSex = (IdNamePair) object;
						if (mIdNamePairSex != null) {
							detaileInfoView.setSexViewValue(mIdNamePairSex.getName());
						}
					}
				}
			} else if ("change_liverel_flag".equals(flag)) {//与父母同住
				if(object != null){
					if(object instanceof IdNamePair){
						mIdNamePairFather = (IdNamePair) object;
						if (mIdNamePairFather != null) {
							detaileInfoView.setParentsValue(mIdNamePairFather.getName());
						}
					}
				}
			} else if ("change_ch_flag".equals(flag)) {//子女
				if(object != null){
					if(object instanceof IdNamePair){
						mIdNamePairChild = (IdNamePair) object;
						if (mIdNamePairChild != null) {
							detaileInfoView.setChildValue(mIdNamePairChild.getName());
						}
					}
				}
			}else if ("change_other_love_flag".equals(flag)) {//异地恋
				if(object != null){
					if(object instanceof IdNamePair){
						mIdNamePairOtherLove = (IdNamePair) object;
						if (mIdNamePairOtherLove != null) {
							detaileInfoView.setPlaceOtherLoveValue(mIdNamePairOtherLove.getName());
						}
					}
				}
			}
		}
	};
	/**
	 * Only the profile upload call shows the loading dialog; other api names are ignored.
	 */
	@Override
	public void onResponeStart(String apiName) {
		if("/setting/uploadMyInfo".equals(apiName)){
			showLoadingDialog("正在修改资料");
		}
	}

	@Override
	public void onLoading(String apiName, long count, long current) {
		
	}

	/**
	 * On a returned user: store it as the application's current user, post a matcher event only
	 * when a matcher field was picked, always post an info event, then set result code 2 and
	 * finish. An isSucceed of 0 also shows the server message, whether or not a user came back.
	 */
	@Override
	public void onSuccess(String apiName, Object object) {
		if(object != null && object instanceof UploadMyInfoResponse){
			UploadMyInfoResponse info = (UploadMyInfoResponse) object;
			User user = info.getUser();
			dismissLoadingDialog();
			if(user != null){
				YYApplication.getInstance_2().setCurrentUser(user);
				Tools.showToast("修改资料成功");
				if(matcherProvincePair!=null ||
						!TextUtils.isEmpty(matcherHeight) || !TextUtils.isEmpty(matcherAge) || 
						mMatcherPairXL!=null || 	mMatcherIncome != null	){
					EventBusHelper.getDefault().post(new ChangeMatcherEvent(true));
				}
				EventBusHelper.getDefault().post(new ChangeInfoEvent(true));
				setResult(2);
				finish();
			}
			if(info.getIsSucceed() == 0){
				Tools.showToast(info.getMsg());
			}
		}
	}

	/**
	 * Shows the server message when there is one, else a generic failure text, and always closes
	 * the loading dialog.
	 */
	@Override
	public void onFailure(String apiName, Throwable t, int errorNo, String strMsg) {
		if (!StringUtils.isEmpty(strMsg)) {
			Tools.showToast(strMsg);
		} else {
			Tools.showToast("修改资料失败");
		}
		dismissLoadingDialog();
	}
}
