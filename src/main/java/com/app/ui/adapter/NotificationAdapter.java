/*
 * Shows system notices in a list and splits each notice's HTML at its first link. The text before
 * the link goes into the main view, and the link text goes into a separate cause view. Tapping the
 * cause view routes by its URL to a web page or an app screen, and tapping delete hands the notice
 * to the NotificationFragment set through setFragment. setData appends to the list,
 * onRefreshUpData replaces it and upDataItem removes one notice by id. None of the three refreshes
 * the list, so changes show only after notifyDataSetChanged.
 */
package com.app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.app.R;
import com.app.model.Notice;
import com.app.ui.YYBaseActivity;
import com.app.ui.activity.AvoidInterferenceActivity;
import com.app.ui.activity.HomeActivity;
import com.app.ui.activity.SoldierAuthActivity;
import com.app.ui.fragment.NotificationFragment;
import com.wbtech.ums.UmsAgent;
import com.yy.util.LogUtils;
import com.yy.util.string.StringUtils;

import java.util.ArrayList;

public class NotificationAdapter extends BaseAdapter {

    /**
     * Used to inflate rows and start screens. Web links cast it to YYBaseActivity, so it must be
     * one for those links to open.
     */
    private Context mContext;
    private ArrayList<Notice> arrayList;
    private Fragment fragment;

    public NotificationAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Creates the list on first use and appends to it, so repeated calls accumulate notices. A
     * null argument only makes sure the list exists.
     */
    public void setData(ArrayList<Notice> notices) {
        if (arrayList == null) {
            arrayList = new ArrayList<Notice>();
        }
        if (notices != null) {
            arrayList.addAll(notices);
        }
    }

    /**
     * Replaces the list with the caller's own object. A null argument makes getCount report 0.
     */
    public void onRefreshUpData(ArrayList<Notice> notices) {
        this.arrayList = notices;
    }

    /**
     * 当删除列表某一项时 更新列表
     */
    public void upDataItem(long id) {
        // Ids of zero or less are ignored. Returning right after remove ends the for-each loop
        // before its iterator advances again, which could otherwise throw
        // ConcurrentModificationException. Only the first matching notice is removed.
        if (id > 0) {
            for (Notice notice : arrayList) {
                if (notice.getId() == id) {
                    arrayList.remove(notice);
                    return;
                }
            }
        }
    }

    /**
     * Delete clicks reach only a NotificationFragment set here. With any other fragment, or none,
     * a delete does nothing beyond the logged click.
     */
    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return arrayList != null ? arrayList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for an empty or missing list.
        if (arrayList != null && arrayList.size() > 0) {
            return arrayList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.notification_item_layout, null);
            holder.itemTextView = (TextView) convertView.findViewById(R.id.text_view);
            holder.causeTextView = (TextView) convertView.findViewById(R.id.text_view_cause);
            holder.deleteBtn = (Button) convertView.findViewById(R.id.btn_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (arrayList != null && arrayList.size() > 0) {
            final Notice notice = arrayList.get(position);
            if (notice != null) {
                String content = notice.getContent();
                LogUtils.d("content ==== " + content);
                if (!StringUtils.isEmpty(content)) {
                    // Only content that holds a full link is split; anything else is rendered
                    // whole in the else branch.
                    if (content.contains("<a href=") && content.contains("</a>")) {
                        if (content.contains("<br/><a")) {
                            // Dropping the break before the link keeps a trailing line break out
                            // of the text cut below. For example, Rejected<br/><a href=...> leaves
                            // Rejected as the main text.
                            content = content.replace("<br/><a", "<a");
                        }

                        String newTextContent = content.substring(0, content.indexOf("<a"));
                        Spanned text = Html.fromHtml(newTextContent);
                        holder.itemTextView.setText(text);
                        // Made visible again because a recycled row may have hidden it in the
                        // no-link branch.
                        holder.causeTextView.setVisibility(View.VISIBLE);

                        // Quotes are stripped so that the href value runs straight from "<a href="
                        // to the next ">". For example, <a href='x.html'>Why</a> becomes <a
                        // href=x.html>Why</a>, which gives the url x.html and the text Why.
                        if (content.contains("'")) {
                            content = content.replace("'", "");
                        }
                        if (content.contains("\"")) {
                            content = content.replace("\"", "");
                        }
                        // The check above guarantees that indexOf finds <a href=, so startIndex is
                        // at least 8.
                        int startIndex = content.indexOf("<a href=") + "<a href=".length();
                        // This is the first ">" after the href, so markup before the link, such
                        // as a <br/>, does not end the url early.
                        int endIndex = content.indexOf(">", startIndex);
                        String url = "";
                        // The url is taken only when a > follows the href; otherwise it stays
                        // empty.
                        if (startIndex >= 0
                                && startIndex < content.length()
                                && endIndex > 0
                                && endIndex <= content.length()
                                && startIndex < endIndex) {
                            try {
                                url = content.substring(startIndex, endIndex);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // If the cut fails, the whole content is shown and the cause view
                                // is hidden.
                                Spanned text2 = Html.fromHtml(content);
                                holder.itemTextView.setText(text2);
                                holder.causeTextView.setVisibility(View.GONE);
                            }
                        }
                        LogUtils.d("url ======= " + url);
                        if (!StringUtils.isEmpty(url)) {
                            holder.causeTextView.setOnClickListener(new CauseOnClickListener(url));
                        } else {
                            // Cleared so that a recycled row cannot open the previous notice's
                            // link.
                            holder.causeTextView.setOnClickListener(null);
                        }

                        // The link text runs from just after that ">" to the first "</a>".
                        int startIndexTxt = content.indexOf(">", startIndex) + 1;
                        // This is the first </a> in the whole content, so only the first link's
                        // text is used.
                        int endIndexTxt = content.indexOf("</a>");
                        String txt = "";
                        if (startIndexTxt >= 0
                                && startIndexTxt < content.length()
                                && endIndexTxt > 0
                                && endIndexTxt <= content.length()
                                && startIndexTxt < endIndexTxt) {
                            try {
                                txt = content.substring(startIndexTxt, endIndexTxt);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // When no link text is found, the cause view keeps whatever text it last
                        // had.
                        if (!StringUtils.isEmpty(txt)) {
                            // &gt; entities are removed from the link text, so Why&gt; shows as
                            // Why.
                            if (txt.contains("&gt;")) {
                                txt = txt.replace("&gt;", "");
                            }
                            holder.causeTextView.setText(txt);
                        }
                    } else {
                        Spanned text2 = Html.fromHtml(content);
                        holder.itemTextView.setText(text2);
                        holder.causeTextView.setVisibility(View.GONE);
                    }
                }
                // Set on every row with a notice, including rows with empty content, which keep
                // the recycled view's old text.
                holder.deleteBtn.setOnClickListener(new DeleteClickListener(notice));
            }
        }
        return convertView;
    }


    /**
     * Routes a tapped link. Absolute web addresses open in the web view, and other URLs are
     * matched, ignoring case, against four known paths. A URL that matches none of them does
     * nothing beyond the logged click.
     */
    class CauseOnClickListener implements View.OnClickListener {

        private String mUrl;

        public CauseOnClickListener(String url) {
            mUrl = url;
        }

        @Override
        public void onClick(View v) {
            UmsAgent.onCBtn(mContext, "lookCauseClick");
            if (LogUtils.DEBUG) {
                LogUtils.e("重定向url RedirectURLSpan " + mUrl);
            }
            if (!StringUtils.isEmpty(mUrl)) {
                if (mUrl.startsWith("http://") || mUrl.startsWith("https://") || mUrl.startsWith("www.")) {
                    ((YYBaseActivity) mContext).showWebViewActivity(mUrl, "");
                } else {
                    if (mUrl.toLowerCase().indexOf("prove_upload.jwml") > -1) {
                        // 打开军装认证
                        Intent intent = new Intent(mContext, SoldierAuthActivity.class);
                        mContext.startActivity(intent);
                    } else if (mUrl.toLowerCase().indexOf("my_photo_n.jwml") > -1) {
                        // 打开照片认证
                        Intent intent = new Intent();
                        intent.setClass(mContext, HomeActivity.class);
                        intent.putExtra("from", "mySpace");
                        mContext.startActivity(intent);
                    } else if (mUrl.toLowerCase().indexOf("javascript:window.youyuan.switch2setting()") > -1) {

                        Intent intent = new Intent(mContext, AvoidInterferenceActivity.class);
                        mContext.startActivity(intent);

                    } else if (mUrl.toLowerCase().indexOf("resources/photo-reason.html") > -1) {
                        // Prefixes a slash, so resources/photo-reason.html becomes
                        // /resources/photo-reason.html.
                        String newUrl = "/" + mUrl;
                        ((YYBaseActivity) mContext).showWebViewActivity(newUrl, "");
                    }
                }
            }
        }
    }

    /**
     * Forwards the notice to the fragment; this listener does not change the adapter's list
     * itself.
     */
    class DeleteClickListener implements View.OnClickListener {

        private Notice notice;

        public DeleteClickListener(Notice notice) {
            this.notice = notice;
        }

        @Override
        public void onClick(View v) {
            UmsAgent.onCBtn(mContext, "deleteBtnClick");
            if (notice != null) {
                if (fragment != null && fragment instanceof NotificationFragment) {
                    ((NotificationFragment) fragment).delNotice(notice);
                }
            }
        }
    }

    /**
     * Views found once for each inflated row and reused each time the row is recycled.
     */
    class ViewHolder {
        TextView itemTextView;
        TextView causeTextView;
        Button deleteBtn;
    }
}
