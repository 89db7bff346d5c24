/*
 * Copies the IdNamePair list argument in onCreate and shows each copy as a CheckBox in a grid
 * whose taps write straight into the copy. OK passes that list to the listener and dismisses; the
 * flag only sets the title.
 */
package com.app.widget.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import com.app.R;
import com.app.model.IdNamePair;

import java.util.ArrayList;

/**
 * Ticks any number of items (characters or hobbies) on a copy of the given list; OK reports the
 * copy, closing otherwise leaves the list as it was.
 */
public class CharacterDialog extends DialogFragment {

    private ArrayList<IdNamePair> items;
    private OnCompleteListener onCompleteListener;

    public static CharacterDialog newInstance(String flag, ArrayList<IdNamePair> list) {
        CharacterDialog dialog = new CharacterDialog();
        Bundle bundle = new Bundle();
        bundle.putString("flag", flag);
        bundle.putSerializable("list", list);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.AgePickerTheme);
        // Copying id, name and check into new objects keeps ticks off the caller's items; a null
        // list gives an empty grid.
        items = new ArrayList<IdNamePair>();
        ArrayList<?> list = (ArrayList<?>) getArguments().getSerializable("list");
        if (list != null) {
            for (Object o : list) {
                // Each element must be an IdNamePair, or the cast throws.
                IdNamePair src = (IdNamePair) o;
                IdNamePair copy = new IdNamePair();
                copy.setId(src.getId());
                copy.setName(src.getName());
                // The check state is carried over, so boxes open ticked as they were.
                copy.setCheck(src.isCheck());
                items.add(copy);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.character_dialog, container, false);
        TextView title = (TextView) v.findViewById(R.id.age_dialog_title);
        // Only the hobby flag shows 兴趣爱好; any other value, including null, shows 性格.
        title.setText("change_hobby_flag_range".equals(getArguments().getString("flag")) ? "兴趣爱好" : "性格");
        GridView gridView = (GridView) v.findViewById(R.id.gridview);
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // Rows map one to one onto the copied items by position.
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled CheckBox; otherwise a new one is made.
                CheckBox box = convertView instanceof CheckBox ? (CheckBox) convertView
                        : new CheckBox(parent.getContext());
                final IdNamePair item = items.get(position);
                // Clearing the old listener before setChecked stops a recycled box from writing
                // this row's state into the item it showed before.
                box.setOnCheckedChangeListener(null);
                box.setTextColor(getResources().getColor(R.color.text_dark));
                box.setText(item.getName());
                box.setChecked(item.isCheck());
                // Attached after the state is set, so only user ticks reach this row's item.
                box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        item.setCheck(isChecked);
                    }
                });
                return box;
            }
        });
        v.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onCompleteListener != null) {
                    // Passes the same list the grid edited, not another copy.
                    onCompleteListener.onComplete(items);
                }
                // Dismisses even with no listener set, so the ticks go nowhere.
                dismissAllowingStateLoss();
            }
        });
        return v;
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    public interface OnCompleteListener {
        void onComplete(ArrayList<IdNamePair> list);
    }
}
