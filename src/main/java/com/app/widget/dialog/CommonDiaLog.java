/*
 * Builds a reusable confirm, notice or quick-reply dialog whose layout is chosen by the int "type"
 * argument, and whose texts come from the "objs" argument, which is either a string array or a
 * single string. The newInstance factories store the callback and title icon in static fields, so
 * the last factory call decides what any showing dialog reports to. onCreate captures the current
 * static listener and icon into instance fields, and onDestroy compares against them so that it
 * clears only its own values. Views are built in onCreateView through getFragmentView, which
 * dispatches to one builder per type.
 */
package com.app.widget.dialog;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.R;
import com.yy.util.string.StringUtils;

public class CommonDiaLog extends DialogFragment{
	/**
	 * Shared by every instance; the button handlers read this field at click time, not the value
	 * captured in onCreate.
	 */
	private static DialogListener listener;
	/**
	 * Item callback for the quick-reply layout, read by ItemViewClick when an item is clicked;
	 * onDestroy never clears it.
	 */
	private static DialogItemListener itemListener;
	/**
	 * Overwritten by each getFragmentView call, so it holds the type of the most recently built
	 * dialog.
	 */
	private static int type = 0;
	
	/** 标题前的图片 */
	private static Drawable mDrawable;
	
	/**
	 * Snapshot of the static listener taken in onCreate, used only by onDestroy to decide whether
	 * the static still belongs to this dialog.
	 */
	private DialogListener mOwnListener;
	private Drawable mOwnDrawable;
	
    /**
     * Every factory stores its texts in the arguments Bundle, which is kept across recreation, but
     * it assigns callbacks and the icon to statics, which are not.
     */
    public static CommonDiaLog newInstance(int type,String[] objs,DialogListener listene) {
    	CommonDiaLog dialog = new CommonDiaLog();
    	Bundle args = new Bundle();
    	args.putInt("type", type);
    	args.putStringArray("objs", objs);
    	dialog.setArguments(args);
    	listener = listene;
    	return dialog;
    }
    
    public static CommonDiaLog newInstance(int type,String[] objs,Drawable drawable,DialogListener listene) {
    	CommonDiaLog dialog = new CommonDiaLog();
    	Bundle args = new Bundle();
    	args.putInt("type", type);
    	args.putStringArray("objs", objs);
    	dialog.setArguments(args);
    	listener = listene;
    	mDrawable = drawable;
    	return dialog;
    }
    
    public static CommonDiaLog newInstance(int type,String[] objs,DialogItemListener listene) {
    	CommonDiaLog dialog = new CommonDiaLog();
    	Bundle args = new Bundle();
    	args.putInt("type", type);
    	args.putStringArray("objs", objs);
    	dialog.setArguments(args);
    	itemListener = listene;
    	return dialog;
    }

    public static CommonDiaLog newInstance(int type,String[] objs,Drawable drawable,DialogItemListener listene) {
    	CommonDiaLog dialog = new CommonDiaLog();
    	Bundle args = new Bundle();
    	args.putInt("type", type);
    	args.putStringArray("objs", objs);
    	dialog.setArguments(args);
    	itemListener = listene;
    	mDrawable = drawable;
    	return dialog;
    }
    
    /**
     * The single-string variants put "objs" as a String, which getWomanPersonalView reads; the
     * array readers then get null for "objs" and set no texts.
     */
    public static CommonDiaLog newInstance(int type,String objs,DialogListener listene) {
    	CommonDiaLog dialog = new CommonDiaLog();
    	Bundle args = new Bundle();
    	args.putInt("type", type);
    	args.putString("objs", objs);
    	dialog.setArguments(args);
    	listener = listene;
    	return dialog;
    }
    
    
    public static CommonDiaLog newInstance(int type,int dialogType,String objs,DialogListener listene) {
    	CommonDiaLog dialog = new CommonDiaLog();
    	Bundle args = new Bundle();
    	args.putInt("type", type);
    	args.putString("objs", objs);
    	args.putInt("dialogType", dialogType);
    	dialog.setArguments(args);
    	listener = listene;
    	return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style must be set before super.onCreate, which creates the dialog with it.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AgePickerTheme);
        super.onCreate(savedInstanceState);
        mOwnListener = listener;
        mOwnDrawable = mDrawable;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	return getFragmentView();
    }

	private View getFragmentView() {
		View view = null;
		// Any type not listed below, such as 0 or 12, leaves the view null, and the dialog shows
		// no content.
		type = getArguments().getInt("type");
		int dialogType = getArguments().getInt("dialogType");
		if(type==1||type==2||type==4||type==5||type==6||type==8||type==9||type==11){
    		//两选一对话框
			view = getCommonView();
        }else if(type==3){
        	//用于联系客服的对话框
        	view = getCustomerServiceView();
        }else if(type==7){
        	//快速回复对话框
        	view = getQuickReplyView();
        }else if(type==10){
        	view = getWomanPersonalView(dialogType);
        }
		// Types 9 and 10 get no outside-touch listener, so touching around their content does not
		// close them.
		if(view!=null&&type!=10&&type!=9){
			// 点击内容区域以外时关闭对话框
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// The touch reaches the root view, and the root's first child is treated as
					// the visible panel; for example, with a child spanning 40..680 by 300..900, a
					// touch at (20, 500) falls outside it and dismisses.
					if(v instanceof ViewGroup){
						ViewGroup viewGroup = (ViewGroup)v;
						View layoutView = viewGroup.getChildAt(0);
						if(layoutView!=null){
							float y = event.getY();
							float x = event.getX();
							Rect rect = new Rect(layoutView.getLeft(), layoutView.getTop(), layoutView.getRight(), layoutView.getBottom());
							if(!rect.contains((int)x, (int)y)){
								dismiss();
							}
							rect.setEmpty();
						}
					}
					// Returning false leaves the event unconsumed so normal touch handling
					// continues.
					return false;
				}
			});
		}
		return view;
	}

	/** 获取对话框
	 * @param dialogType 
	 * @return 
	 */
	private View getWomanPersonalView(int dialogType) {
		View dialogView = null;
		// dialogType 1 and any unlisted value use the plain layout; values 2 to 5 all use the
		// filter layout.
		switch (dialogType) {
		case 1:
			dialogView = View.inflate(getActivity(), R.layout.personal_letter_dialog_layout, null);
			break;
		case 2:
			dialogView = View.inflate(getActivity(), R.layout.personal_letter_filter_dialog_layout, null);
			break;
		case 3:
			dialogView = View.inflate(getActivity(), R.layout.personal_letter_filter_dialog_layout, null);
			break;
		case 4:
			dialogView = View.inflate(getActivity(), R.layout.personal_letter_filter_dialog_layout, null);
			break;
		case 5:
			dialogView = View.inflate(getActivity(), R.layout.personal_letter_filter_dialog_layout, null);
			break;
		default:
			dialogView = View.inflate(getActivity(), R.layout.personal_letter_dialog_layout, null);
			break;
		}
		Button btnCancel = (Button) dialogView.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonDiaLog.this.dismiss();
				if (listener!=null) {
					listener.onClickCancal();
				}
			}
		});
		Button btnOK = (Button) dialogView.findViewById(R.id.btn_ok);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonDiaLog.this.dismiss();
				if (listener!=null) {
					listener.onClickOk();
				}
			}
		});
		
		TextView dialogMessageView = (TextView)dialogView.findViewById(R.id.dialog_message);
		// This is read as a single String, so only the String-valued factories fill it; HTML
		// markup is rendered, and a null or empty message hides the view.
		String message = getArguments().getString("objs");
		if (!StringUtils.isEmpty(message)) {
			dialogMessageView.setText(Html.fromHtml(message));
			dialogMessageView.setVisibility(View.VISIBLE);
		}else {
			dialogMessageView.setVisibility(View.GONE);
		}
		return dialogView;
	}
	
	/**
	 * 两选一对话框(例:拉黑、加入黑名单)
	 * 
	 * @see #setMessageToView(View)
	 * R.layout.member_sapce_pull_black_dialog:age_dialog_title,dialog_body_up,dialog_body_bottom
	 * @return
	 */
	private View getCommonView() {
		View dialogView = View.inflate(getActivity(), R.layout.member_sapce_pull_black_dialog, null);
		Button btnCancel = (Button) dialogView.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonDiaLog.this.dismiss();
				if (listener!=null) {
					listener.onClickCancal();
				}
			}
		});
		Button btnOK = (Button) dialogView.findViewById(R.id.btn_ok);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonDiaLog.this.dismiss();
				if (listener!=null) {
					listener.onClickOk();
				}
			}
		});
		setMessageToView(dialogView);
		return dialogView;
	}
    
	/**
	 * 联系客服(确定单个按钮对话框)
	 * 
	 * @see #setMessageToView(View)
	 * R.layout.customer_service:age_dialog_title,dialog_body_up,dialog_body_bottom
	 * @return
	 */
	private View getCustomerServiceView() {
		View dialogView = View.inflate(getActivity(), R.layout.customer_service, null);
		TextView btnOK = (TextView) dialogView.findViewById(R.id.btn_ok);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonDiaLog.this.dismiss();
				if (listener!=null) {
					listener.onClickOk();
				}
			}
		});
		setMessageToView(dialogView);
		return dialogView;
	}
	
	/**
	 * Array slots map by index: 0 is the title, 1 the upper body, 2 the lower body (both rendered
	 * as HTML), 3 the OK label and 4 the cancel label. A null array leaves the layout's defaults
	 * untouched.
	 */
	private void setMessageToView(final View dialogView){
		final TextView dialogTitle = (TextView)dialogView.findViewById(R.id.age_dialog_title);
		final TextView dialogBodyUp = (TextView)dialogView.findViewById(R.id.dialog_body_up);
		final TextView dialogBodyBottom = (TextView)dialogView.findViewById(R.id.dialog_body_bottom);
		if (mDrawable!=null) {
			dialogTitle.setCompoundDrawablesWithIntrinsicBounds(mDrawable, null, null, null);
			dialogTitle.setCompoundDrawablePadding((int)getResources().getDimension(R.dimen.dialog_title_icon_padding));
		}
		
		String[] stringArray = getArguments().getStringArray("objs");
		if(stringArray!=null){
			// An empty title keeps the layout's default text rather than clearing it.
			if(stringArray.length>0&&!StringUtils.isEmpty(stringArray[0])){
				String title = stringArray[0];
				if (!StringUtils.isEmpty(title)) {
					dialogTitle.setText(title);
				}
			}
			
			if(stringArray.length>1&&!StringUtils.isEmpty(stringArray[1])){
				String dialogBodyUpText = stringArray[1];
				if (!StringUtils.isEmpty(dialogBodyUpText)) {
					dialogBodyUp.setText(Html.fromHtml(dialogBodyUpText));
				}
			}else {
				// A missing upper body collapses with GONE, while a missing lower body below uses
				// INVISIBLE and keeps its space.
				dialogBodyUp.setVisibility(View.GONE);
			}
			
			if(stringArray.length>2&&!StringUtils.isEmpty(stringArray[2])){
				String dialogBodyBottomText = stringArray[2];
				if (!StringUtils.isEmpty(dialogBodyBottomText)) {
					dialogBodyBottom.setText(Html.fromHtml(dialogBodyBottomText));
					dialogBodyBottom.setVisibility(View.VISIBLE);
				}
			}else {
				dialogBodyBottom.setVisibility(View.INVISIBLE);
			}
			
			if(stringArray.length>3&&!StringUtils.isEmpty(stringArray[3])){
				String dialogBtnOkText = stringArray[3];
				if (!StringUtils.isEmpty(dialogBtnOkText)) {
					TextView dialogBtnOk = (TextView)dialogView.findViewById(R.id.btn_ok);
					dialogBtnOk.setText(dialogBtnOkText);
				}
			}
			
			if(stringArray.length>4&&!StringUtils.isEmpty(stringArray[4])){
				String dialogBtnCancelText = stringArray[4];
				if (!StringUtils.isEmpty(dialogBtnCancelText)) {
					TextView dialogBtnCancel = (TextView)dialogView.findViewById(R.id.btn_cancel);
					dialogBtnCancel.setText(dialogBtnCancelText);
				}
			}
			
			// 正文多行时调整内容区域的最小高度
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								int lineCount = dialogBodyUp.getLineCount();
								// The minimum height is set only for multi-line bodies; for
								// example, a height of 110 gives 110*2*10/11 = 200 with a visible
								// lower body, or 110*2*6/11 = 120 without one.
								if (lineCount>1) {
									int tvHeight = dialogBodyUp.getHeight();
									LinearLayout layout = (LinearLayout)dialogView.findViewById(R.id.layout_content);
									if (layout!=null) {
										if(dialogBodyBottom.isShown()){
											layout.setMinimumHeight(tvHeight*2*10/11);
										}else {
											layout.setMinimumHeight(tvHeight*2*6/11);
										}
									}
									dialogView.invalidate();
									dialogView.requestLayout();
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
			
		}
	}

    /**
     * Callbacks for the two-button and single-button layouts; each one runs after the dialog has
     * already been dismissed.
     */
    public interface DialogListener {
    	public void onClickOk();
    	public void onClickCancal();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // super.show commits normally and throws IllegalStateException once the host's state is
        // saved; the fallback adds the fragment with a commit that allows state loss.
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            FragmentTransaction ft = manager.beginTransaction(); // 实现状态丢失的解决方法
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        }
    }
    
    public void show(FragmentManager manager) {
    	try {
    		// This call goes to the overridden show, which already handles IllegalStateException,
    		// so this catch covers only exceptions thrown outside that path.
    		show(manager, "dialog");
    	} catch (IllegalStateException e) {
    		e.printStackTrace();
    		FragmentTransaction ft = manager.beginTransaction(); // 实现状态丢失的解决方法
    		ft.add(this, "dialog");
    		ft.commitAllowingStateLoss();
    	}
    }
    
    @Override
    public void dismiss() {
    	// Clearing the shared icon here means that a dialog built afterwards, without a drawable
    	// factory, shows no stale icon.
    	if (mDrawable!=null) {
    		mDrawable = null;
		}
    	try {
    		// dismissAllowingStateLoss avoids a crash when a click arrives after the state is
    		// saved; plain dismiss is the fallback.
    		super.dismissAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
			super.dismiss();
		}
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Only the two-button listener this dialog was created with is cleared; the item listener
    	// stays set until a later newInstance replaces it.
    	if (listener!=null && listener==mOwnListener) {
			listener = null;
		}
    	// The static icon is cleared only if it is still the object captured in onCreate, so that
    	// an icon set by a newer factory call survives.
    	if (mDrawable!=null && mDrawable==mOwnDrawable) {
    		mDrawable = null;
    	}
    }
    
	private View getQuickReplyView() {
		View dialogView = View.inflate(getActivity(), R.layout.quick_reply_layout, null);
		setTitleAndContent(dialogView);
		return dialogView;
	}
	
	/** 设置标题及各选项文字 */
	private void setTitleAndContent(View dialogView) {
		final TextView dialogTitle = (TextView)dialogView.findViewById(R.id.age_dialog_title);
		if (mDrawable!=null) {
			dialogTitle.setCompoundDrawablesWithIntrinsicBounds(mDrawable, null, null, null);
			dialogTitle.setCompoundDrawablePadding((int)getResources().getDimension(R.dimen.dialog_title_icon_padding));
		}
		
		String[] stringArray = getArguments().getStringArray("objs");
		if(stringArray == null || stringArray.length <= 0){
			return;
		}
		
		if(stringArray.length>0&&!StringUtils.isEmpty(stringArray[0])){
			String title = stringArray[0];
			if (!StringUtils.isEmpty(title)) {
				dialogTitle.setText(title);
			}
		}
		
		LinearLayout contentLayout = (LinearLayout)dialogView.findViewById(R.id.content_layout);
		for (int i = 1; i < stringArray.length; i++) {
			final TextView itemView = (TextView)contentLayout.getChildAt(i-1);
			// Entries beyond the layout's children are skipped, and empty entries leave their
			// child's text unchanged with no click listener.
			if(itemView == null){
				continue;
			}
			String itemString = stringArray[i];
			if(StringUtils.isEmpty(itemString)){
				continue;
			}
			itemView.setText(itemString);
			
			itemView.setOnClickListener(new ItemViewClick(i, itemString));
			itemView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// The text turns white on press and is restored on release or cancel;
					// returning false still lets the click listener fire.
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						itemView.setTextColor(getResources().getColor(R.color.white));
					}else if(MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()){
						itemView.setTextColor(getResources().getColor(R.color.rednquestions_q2_answer_text_color));
					}
					return false;
				}
			});
		}
	}
	
	public interface DialogItemListener {
    	public void onItemClickListener(int position, String itemString);
    }
	
	/**
	 * The position it passes is the index in the "objs" array, so the first item reports 1, not 0.
	 */
	class ItemViewClick implements View.OnClickListener{
		private int position;
		private String text;
		public ItemViewClick(int position, String text) {
			this.position = position;
			this.text = text;
		}
		@Override
		public void onClick(View v) {
			// With no item listener set, a click neither dismisses nor reports anything.
			if(itemListener != null){
				CommonDiaLog.this.dismiss();
				itemListener.onItemClickListener(position, text);
			}
		}
	}

}
