/*
 * Keeps its own copy of the replies, so changes to the caller's list show only after refresh. At
 * most one row has its follow-up input open, tracked by mOpenPosition, and getView shows the input
 * only on that row. Tapping the respond text toggles that row and calls invaliScrollView on the
 * listener. Sending trims the text, refuses empty text with a toast, clears and closes the input,
 * then passes the reply id, report id and text to onRespond.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.clue.FeedbackDetailBean;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Replies to a feedback report (who, what, when). Under a reply the reporter can add a follow-up
 * ("追加"): the row opens an input, and sending hands the reply id, the report id and the text to
 * the RespondClickListener.
 */
public class RespondAdapter extends BaseAdapter {
    protected final Context mContext;
    /**
     * The adapter's own copy, never null, so getCount needs no null check.
     */
    protected final List<FeedbackDetailBean.ReplyListBean> mData = new ArrayList<>();
    private RespondClickListener mListener;
    /** Row whose follow-up input is open, -1 for none. */
    private int mOpenPosition = -1;

    public RespondAdapter(Context context, List<FeedbackDetailBean.ReplyListBean> data) {
        this.mContext = context;
        // A null list leaves the copy empty.
        if (data != null) {
            mData.addAll(data);
        }
    }

    public void refresh(List<FeedbackDetailBean.ReplyListBean> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        // Closed on refresh because the old position may now hold a different reply.
        mOpenPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * May be null; taps still open, close and clear the input, but nothing is reported.
     */
    public void setResponListener(RespondClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // final so the send listener can read this row's input field.
        final ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_respond, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.respond = (TextView) convertView.findViewById(R.id.tv_respond);
            holder.inputLayout = convertView.findViewById(R.id.ll_input);
            holder.input = (EditText) convertView.findViewById(R.id.et_respond);
            holder.send = convertView.findViewById(R.id.tv_send);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final FeedbackDetailBean.ReplyListBean reply = mData.get(position);
        holder.name.setText(reply.getName());
        holder.content.setText(reply.getContent());
        holder.time.setText(DateUtils.getFormatTime(reply.getCreatedAt()));
        // With mOpenPosition 2, only row 2 shows the input; -1 hides it on all rows.
        holder.inputLayout.setVisibility(position == mOpenPosition ? View.VISIBLE : View.GONE);
        holder.respond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the open row closes it, and tapping another row moves the input there.
                // With row 2 open, a tap on row 5 gives 5.
                mOpenPosition = mOpenPosition == position ? -1 : position;
                // Redrawn so the previously open row hides its input.
                notifyDataSetChanged();
                if (mListener != null) {
                    mListener.invaliScrollView();
                }
            }
        });
        holder.send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "  ok " is sent as "ok", while all-space text becomes empty and is refused.
                String text = holder.input.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    MyToastUtils.showToast(R.string.please_enter_comment_content);
                    return;
                }
                // Cleared because this EditText is recycled into other rows and would otherwise
                // carry the text along.
                holder.input.setText("");
                mOpenPosition = -1;
                notifyDataSetChanged();
                if (mListener != null) {
                    // Uses the reply captured at bind time, so the ids are those of the row that
                    // was tapped.
                    mListener.onRespond(reply.getId(), reply.getFeedbackId(), text);
                }
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        TextView name;
        TextView content;
        TextView time;
        TextView respond;
        View inputLayout;
        EditText input;
        View send;
    }

    public interface RespondClickListener {
        /** A follow-up to the reply with id replyId of the report with id feedbackId. */
        void onRespond(int replyId, int feedbackId, String content);

        /** The follow-up input opened or closed; the host may adjust its scrolling. */
        void invaliScrollView();
    }
}
