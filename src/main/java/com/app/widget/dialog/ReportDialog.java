/*
 * Shows a frameless report dialog. The title is formatted with the reported user's name, and six
 * reason views act as a single-choice group. Each tap on a reason stores that reason's fixed code
 * in check and restyles the group. Confirming requires a choice, hands the code and the typed
 * message to the host activity when it is a MemberSpaceActivity, then dismisses.
 */
package com.app.widget.dialog;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.app.R;
import com.app.ui.activity.MemberSpaceActivity;
import com.app.util.Tools;

/**
 * 举报界面
 *
 */
public class ReportDialog extends DialogFragment implements View.OnClickListener {
  /**
   * The six reason views act as a single-choice group styled by setCheckLeftButtonBg.
   */
  private TextView loveTransaction, eatTube, headNoTrue, kite, harass,other;
  private EditText reportEdit;
  private String name;//举报的人的名字
  /**
   * check holds the code of the selected reason, or -1 when none is chosen. The code goes to the
   * host unchanged.
   */
  int check;

  public static ReportDialog newInstance() {
    return new ReportDialog();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(STYLE_NO_FRAME, R.style.AgePickerTheme);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.report_dialog, container, false);
    initView(v);
    // A touch outside the bounds of the root's first child closes the dialog. Returning false
    // leaves the event unconsumed.
    v.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (v instanceof ViewGroup) {
          View layoutView = ((ViewGroup) v).getChildAt(0);
          if (layoutView != null) {
            float y = event.getY();
            float x = event.getX();
            Rect rect = new Rect(layoutView.getLeft(), layoutView.getTop(), layoutView.getRight(), layoutView.getBottom());
            if (!rect.contains((int) x, (int) y)) {
              dismiss();
            }
            rect.setEmpty();
          }
        }
        return false;
      }
    });
    return v;
  }

  /**
   * Must be called before the dialog's view is created, since the name is formatted into the title
   * only once in initView.
   */
  public void setReportValue(String name) {
    this.name = name;
  }

  //设置选中按钮的背景
  private void setCheckLeftButtonBg(int check) {
    loveTransaction.setBackgroundResource(R.drawable.button_nor);
    loveTransaction.setTextColor(getResources().getColor(R.color.report_dialog_text_n));
    eatTube.setBackgroundResource(R.drawable.button_nor);
    eatTube.setTextColor(getResources().getColor(R.color.report_dialog_text_n));
    headNoTrue.setBackgroundResource(R.drawable.button_nor);
    headNoTrue.setTextColor(getResources().getColor(R.color.report_dialog_text_n));
    kite.setBackgroundResource(R.drawable.button_nor);
    kite.setTextColor(getResources().getColor(R.color.report_dialog_text_n));
    harass.setBackgroundResource(R.drawable.button_nor);
    harass.setTextColor(getResources().getColor(R.color.report_dialog_text_n));
    other.setBackgroundResource(R.drawable.button_nor);
    other.setTextColor(getResources().getColor(R.color.report_dialog_text_n));
    if (check == R.id.love_transaction) {
      loveTransaction.setBackgroundResource(R.drawable.button_pre);
      loveTransaction.setTextColor(getResources().getColor(R.color.white));
    } else if (check == R.id.eat_tube) {
      eatTube.setBackgroundResource(R.drawable.button_pre);
      eatTube.setTextColor(getResources().getColor(R.color.white));
    } else if (check == R.id.head_no_true) {
      headNoTrue.setBackgroundResource(R.drawable.button_pre);
      headNoTrue.setTextColor(getResources().getColor(R.color.white));
    } else if (check == R.id.kite) {
      kite.setBackgroundResource(R.drawable.button_pre);
      kite.setTextColor(getResources().getColor(R.color.white));
    } else if (check == R.id.harass) {
      harass.setBackgroundResource(R.drawable.button_pre);
      harass.setTextColor(getResources().getColor(R.color.white));
    } else if (check == R.id.other) {
      other.setBackgroundResource(R.drawable.button_pre);
      other.setTextColor(getResources().getColor(R.color.white));
    }
  }

  private void initView(View view) {
    loveTransaction = (TextView) view.findViewById(R.id.love_transaction);
    eatTube = (TextView) view.findViewById(R.id.eat_tube);
    headNoTrue = (TextView) view.findViewById(R.id.head_no_true);
    kite = (TextView) view.findViewById(R.id.kite);
    harass = (TextView) view.findViewById(R.id.harass);
    other = (TextView) view.findViewById(R.id.other);
    reportEdit=(EditText)view.findViewById(R.id.reportEdit);
    TextView reportName=(TextView)view.findViewById(R.id.report_name);

    String format = getString(R.string.str_report_name);
    String text = String.format(format, name);
    reportName.setText(text);
    Button sure=(Button)view.findViewById(R.id.sure);
    // Reset each time the view is built, so a recreated dialog starts with no reason chosen.
    check=-1;

    // Each reason sets its own fixed code (love_transaction 2, eat_tube 1, kite 3, harass 4,
    // head_no_true 5, other 6) and the last tap wins. Styling is keyed by the view id, not by the
    // code.
    loveTransaction.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        check=2;
        setCheckLeftButtonBg(v.getId());
      }
    });
    eatTube.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        check=1;
        setCheckLeftButtonBg(v.getId());
      }
    });
    headNoTrue.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        check=5;
        setCheckLeftButtonBg(v.getId());
      }
    });
    kite.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        check=3;
        setCheckLeftButtonBg(v.getId());
      }
    });
    harass.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        check=4;
        setCheckLeftButtonBg(v.getId());
      }
    });
    other.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        check=6;
        setCheckLeftButtonBg(v.getId());
      }
    });
    sure.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Confirming with no reason only shows a toast and keeps the dialog open.
        if(check==-1){
          Tools.showToast("您还没选择举报内容");
        }else{
          // The report goes out only when the host is a MemberSpaceActivity; otherwise the dialog
          // just closes. The message may be empty and is passed as typed.
          if(getActivity() instanceof MemberSpaceActivity){
            String messageReport=reportEdit.getText().toString();
            ((MemberSpaceActivity)getActivity()).getReport(check, messageReport);
          }
          dismiss();
        }
      }
    });
  }

  @Override
  public void onActivityCreated(Bundle arg0) {
    super.onActivityCreated(arg0);
  }

  /**
   * This dialog is not registered as a listener anywhere in this class, so taps here do nothing.
   */
  @Override
  public void onClick(View v) {

  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Nothing extra is saved, so the chosen reason does not survive recreation.
    super.onSaveInstanceState(outState);
  }

  @Override
  public void dismiss() {
    try {
      // Allowing state loss lets a report confirmed late in the host's lifecycle still close the
      // dialog. Plain dismiss is the fallback if it throws.
      super.dismissAllowingStateLoss();
    } catch (Exception e) {
      e.printStackTrace();
      super.dismiss();
    }
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);
  }

  @Override
  public void show(FragmentManager manager, String tag) {
    try {
      // If the host's state is already saved, super.show throws IllegalStateException. The
      // fragment is then added through a transaction that allows state loss.
      super.show(manager, tag);
    } catch (IllegalStateException e) {
      e.printStackTrace();
      FragmentTransaction ft = manager.beginTransaction();
      ft.add(this, tag);
      ft.commitAllowingStateLoss();
    }
  }
}
