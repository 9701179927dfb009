/* Stand-in for Tencent TUIKit (com.tencent.qcloud.uikit, not served): the session (conversation) list panel, built in code over SessionManager. */
package com.tencent.qcloud.uikit.business.session.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.uikit.api.session.ISessionAdapter;
import com.tencent.qcloud.uikit.business.session.model.SessionInfo;
import com.tencent.qcloud.uikit.business.session.model.SessionManager;
import com.tencent.qcloud.uikit.business.session.view.wedgit.SessionClickListener;
import com.tencent.qcloud.uikit.common.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class SessionPanel extends LinearLayout {
    private final SessionListView mSessionList;
    private ISessionAdapter mAdapter;
    private SessionClickListener mSessionClick;

    public SessionPanel(Context context) {
        this(context, null);
    }

    public SessionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mSessionList = new SessionListView(context);
        addView(mSessionList, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Sets up the list and loads the sessions. */
    public void initDefault() {
        mAdapter = new SessionAdapter();
        mSessionList.setAdapter(mAdapter);
        mSessionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header views the host adds come first, so the item is looked up through the list.
                Object item = parent.getItemAtPosition(position);
                if (item instanceof SessionInfo && mSessionClick != null) {
                    mSessionClick.onSessionClick((SessionInfo) item);
                }
            }
        });
        SessionManager.getInstance().setAdapter(mAdapter);
        loadDataAndrefresh();
    }

    public void setSessionClick(SessionClickListener listener) {
        mSessionClick = listener;
    }

    public SessionListView getmSessionList() {
        return mSessionList;
    }

    public ISessionAdapter getSessionAdapter() {
        return mAdapter;
    }

    public void loadDataAndrefresh() {
        if (mAdapter != null) {
            SessionManager.getInstance().setAdapter(mAdapter);
        }
        SessionManager.getInstance().loadSession(null);
    }

    public void deleteSession(SessionInfo session) {
        SessionManager.getInstance().deleteSession(session);
    }

    private static final class SessionAdapter extends ISessionAdapter {
        private List<SessionInfo> sessions = new ArrayList<>();

        @Override
        public void setDataSource(List<SessionInfo> data) {
            sessions = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return sessions.size();
        }

        @Override
        public SessionInfo getItem(int position) {
            return sessions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemView item = convertView instanceof ItemView ? (ItemView) convertView : new ItemView(parent.getContext());
            item.bind(getItem(position));
            return item;
        }
    }

    /** Title and time on the first line, last message and unread count on the second. */
    private static final class ItemView extends LinearLayout {
        final TextView title;
        final TextView time;
        final TextView message;
        final TextView unread;

        ItemView(Context context) {
            super(context);
            setOrientation(VERTICAL);
            int pad = UIUtils.getPxByDp(12);
            setPadding(pad, pad, pad, pad);
            LinearLayout top = new LinearLayout(context);
            title = text(context, 16, Color.BLACK);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            time = text(context, 12, Color.GRAY);
            top.addView(title, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            top.addView(time);
            LinearLayout bottom = new LinearLayout(context);
            message = text(context, 14, Color.DKGRAY);
            unread = text(context, 12, Color.WHITE);
            unread.setBackgroundColor(Color.RED);
            unread.setGravity(Gravity.CENTER);
            bottom.addView(message, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            bottom.addView(unread);
            addView(top);
            addView(bottom);
        }

        void bind(SessionInfo info) {
            title.setText(info.getTitle());
            time.setText(DateFormat.format("MM-dd HH:mm", info.getLastMessageTime()));
            message.setText(info.getLastMessage());
            long n = info.getUnRead();
            unread.setVisibility(n > 0 ? VISIBLE : GONE);
            unread.setText(n > 99 ? "99+" : String.valueOf(n));
        }

        private static TextView text(Context context, int sp, int color) {
            TextView v = new TextView(context);
            v.setTextSize(sp);
            v.setTextColor(color);
            v.setSingleLine(true);
            v.setEllipsize(TextUtils.TruncateAt.END);
            return v;
        }
    }
}
