/*
 * Hosts the list of received greetings: it sets the layout, wires the action bar's back button and
 * title, and leaves the list itself to the ReceiveSayHelloListFragment declared in the layout and
 * found by id.
 */
package com.app.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.app.R;
import com.app.ui.YYBaseActivity;
import com.app.ui.fragment.ReceiveSayHelloListFragment;
import com.wbtech.ums.UmsAgent;
import com.yy.ui.fragment.ActionBarFragment;

/**
 * 收到的招呼列表
 *
 */
public class ReceiveSayHelloListActivity extends YYBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activcity_receive_say_hello_list_layout);
        ActionBarFragment actionBarFragment = (ActionBarFragment) getSupportFragmentManager()
                .findFragmentById(R.id.transcribevoice_action_bar_fragment);
        // Back logs a btnBack click before finishing the screen.
        actionBarFragment.setLeftBtnImage(R.drawable.btn_back_selector,
                new ActionBarFragment.IActionBarLeftOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UmsAgent.onCBtn(mContext, "btnBack");
                        finish();
                    }
                });
        actionBarFragment.setTitleName(R.string.str_receive_say_hello_tips2);
        ReceiveSayHelloListFragment receiveSayHelloListFragment = (ReceiveSayHelloListFragment) getSupportFragmentManager()
                .findFragmentById(R.id.say_hello_list_fragment);
    }
}
