/*
 * Lists vote options in a ListView as editable rows, each with a label, an EditText for the option
 * text, a clear icon and a delete icon. Text edits go to OnTextChangeListener as the position and
 * the new text, and taps on delete go to mOnClickListener, which this class inherits from
 * MyBaseAdapter. Rows are recycled through a ViewHolder kept in the view's tag, and each bind
 * swaps the EditText's watcher so that edits are reported for the position the row currently
 * shows.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.group.vote.VoteOption;

import java.util.List;

public class SurveyListAdapter extends MyBaseAdapter {
    /**
     * May be null; edits are then not reported, but the clear icon is still updated.
     */
    private OnTextChangeListener mOnTextChangeListener;

    public SurveyListAdapter(Context context, List dataSet) {
        super(context, dataSet);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holderRef;
        // With no recycled view, the vote_option_item layout is inflated and its views are stored
        // in a new holder.
        if (convertView == null) {
            holderRef = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.vote_option_item, null);
            holderRef.tvLabel = (TextView) convertView.findViewById(R.id.tv_label);
            holderRef.etTitle = (EditText) convertView.findViewById(R.id.et_title);
            holderRef.ivDelText = (ImageView) convertView.findViewById(R.id.iv_del_text);
            holderRef.ivDelItem = (ImageView) convertView.findViewById(R.id.iv_del_item);
            convertView.setTag(holderRef);
        } else {
            holderRef = (ViewHolder) convertView.getTag();
        }

        Object o = getItem(position);
        // Items that are not VoteOption leave a recycled row showing what it had before.
        if (o instanceof VoteOption) {
            VoteOption option = (VoteOption) o;
            holderRef.tvLabel.setText(option.getLabel());
            // The watcher from an earlier bind is removed first, so setText does not report the
            // new text for the old position.
            if (holderRef.watcher != null) {
                holderRef.etTitle.removeTextChangedListener(holderRef.watcher);
            }
            holderRef.etTitle.setText(option.getContent());
            // Set by hand because no watcher is attached when setText runs; for example, content
            // "abc" shows the clear icon, and "" hides it.
            holderRef.ivDelText.setVisibility(holderRef.etTitle.length() > 0 ? View.VISIBLE : View.GONE);
            holderRef.ivDelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing goes through the watcher attached below, so it hides the icon and
                    // reports "" for this row's position.
                    holderRef.etTitle.setText("");
                }
            });
            // A new watcher is added on every bind and kept in the holder, so only the watcher
            // for the current position is attached.
            holderRef.watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() > 0) {
                        holderRef.ivDelText.setVisibility(View.VISIBLE);
                    } else {
                        holderRef.ivDelText.setVisibility(View.GONE);
                    }

                    if (mOnTextChangeListener != null) {
                        // position is the one captured at this bind, so a reused row reports edits
                        // for the item it now shows.
                        mOnTextChangeListener.onChanged(position, s.toString());
                    }
                }
            };
            holderRef.etTitle.addTextChangedListener(holderRef.watcher);
            holderRef.ivDelItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only reports the position; removing the item and refreshing the list are
                    // left to the listener.
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(position);
                    }
                }
            });
        }
        return convertView;
    }

    public void setOnTextChangeListener(OnTextChangeListener l) {
        mOnTextChangeListener = l;
    }

    private class ViewHolder {
        public TextView tvLabel;
        public EditText etTitle;
        public ImageView ivDelText;
        public ImageView ivDelItem;
        /**
         * Kept so that the next bind of this row can remove it before changing the text.
         */
        public TextWatcher watcher;
    }

    /**
     * Receives the list position and the full current text of an option after each change.
     */
    public interface OnTextChangeListener {
        void onChanged(int position, String s);
    }
}
