/*
 * A TextView acting as a list row's greet button, rebound to a member by setUserBase each time the
 * row is reused. A tap on a member not yet greeted sends a sayHello request through
 * RequestApiData, with the host activity's loading dialog shown during the call. On a successful
 * response it marks the member greeted, redraws if still bound to that member, and tells the
 * listener the row position.
 */
package com.app.widget.viewflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.app.R;
import com.app.api.RequestApiData;
import com.app.model.UserBase;
import com.app.model.request.SayHelloRequest;
import com.app.model.response.SayHelloResponse;
import com.app.util.Tools;
import com.yy.ui.BaseActivity;
import com.yy.util.net.NewHttpResponeCallBack;
import com.yy.util.string.StringUtils;

/**
 * A list row's greet button: it sends sayHello for its member and then shows them as greeted.
 */
public class SayHelloView extends TextView implements View.OnClickListener {

    public interface OnCompleteSayHelloListener {
        void onSuccess(int position, UserBase userBase);
    }

    /**
     * These four fields are set together by setUserBase and are replaced whenever the list reuses
     * the row.
     */
    private int position;
    private UserBase userBase;
    private BaseActivity activity;
    private int sayHelloType;
    private OnCompleteSayHelloListener listener;

    public SayHelloView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(getResources().getColor(R.color.white));
        setOnClickListener(this);
    }

    public void setUserBase(int position, UserBase userBase, BaseActivity activity, int sayHelloType) {
        this.position = position;
        this.userBase = userBase;
        this.activity = activity;
        this.sayHelloType = sayHelloType;
        showState();
    }

    public void setOnCompleteListener(OnCompleteSayHelloListener listener) {
        this.listener = listener;
    }

    private void showState() {
        // A null member is drawn as not greeted, though a tap on it does nothing.
        boolean greeted = userBase != null && userBase.isSayHello();
        setText(greeted ? "已打招呼" : getResources().getString(R.string.str_say_hello));
        setBackgroundResource(greeted ? R.drawable.list_item_user_btn_bg_press
                : R.drawable.list_item_user_btn_bg_default);
    }

    @Override
    public void onClick(View v) {
        // A tap before setUserBase has run is ignored.
        if (userBase == null || activity == null) {
            return;
        }
        if (userBase.isSayHello()) {
            Tools.showToast("已打招呼");
            return;
        }
        // The member and position are captured here, so that if the row is rebound during the
        // request, the result still applies to the member that was tapped and is reported with its
        // original position.
        final UserBase member = userBase;
        final int index = position;
        RequestApiData.getInstance().sayHello(new SayHelloRequest(member.getId(), sayHelloType),
                SayHelloResponse.class, new NewHttpResponeCallBack() {
                    @Override
                    public void onResponeStart(String apiName) {
                        activity.showLoadingDialog("打招呼中...");
                    }

                    @Override
                    public void onLoading(String apiName, long count, long current) {
                    }

                    @Override
                    public void onSuccess(String apiName, Object object) {
                        // Success requires a SayHelloResponse whose isSucceed is 1. Any other
                        // result closes the loading dialog without a message, and the member stays
                        // not greeted.
                        if (object instanceof SayHelloResponse
                                && ((SayHelloResponse) object).getIsSucceed() == 1) {
                            member.setSayHello(true);
                            // The button is redrawn only while it still shows the same member
                            // object; a rebound row already shows its new member's state.
                            if (member == userBase) {
                                showState();
                            }
                            if (listener != null) {
                                listener.onSuccess(index, member);
                            }
                            activity.onCompleteLoadingDialog(
                                    getResources().getString(R.string.str_sayed_hello_message),
                                    getResources().getDrawable(R.drawable.say_hello_completed));
                        } else {
                            activity.dismissLoadingDialog();
                        }
                    }

                    @Override
                    public void onFailure(String apiName, Throwable t, int errorNo, String strMsg) {
                        activity.dismissLoadingDialog();
                        // The server's message is shown only when it is non-empty; otherwise a
                        // failure just closes the loading dialog.
                        if (!StringUtils.isEmpty(strMsg)) {
                            Tools.showToast(strMsg);
                        }
                    }
                });
    }
}
