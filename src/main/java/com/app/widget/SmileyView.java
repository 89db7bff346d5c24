/*
 * A five-column grid of face strings from a string array; a tap writes the tapped string into the
 * bound EditText, and taps before bindEditText do nothing.
 */
package com.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;

import com.app.R;

/**
 * 表情面板：default_face_texts 中的表情文字，点一个插入到绑定的输入框光标处
 */
public class SmileyView extends GridView {

    private EditText mEditText;

    public SmileyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(5);
        setAdapter(new ArrayAdapter<String>(context, R.layout.face_pic_item,
                getResources().getStringArray(R.array.default_face_texts)));
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mEditText != null) {
                    String face = (String) parent.getItemAtPosition(position);
                    // Selection ends are -1 without a cursor, so they are clamped to 0; min and
                    // max order a reversed selection, e.g. start 7, end 3 replaces characters 3 to
                    // 7, and an empty selection just inserts.
                    int start = Math.max(mEditText.getSelectionStart(), 0);
                    int end = Math.max(mEditText.getSelectionEnd(), 0);
                    mEditText.getText().replace(Math.min(start, end), Math.max(start, end), face);
                }
            }
        });
    }

    public void bindEditText(EditText editText) {
        mEditText = editText;
    }
}
