/*
 * Shows comments, likes or related-activity records in one RecyclerView, and picks how to fill a
 * row from the runtime class of its item, so one generic list can hold any mix of the three. When
 * the list is empty, the adapter reports a single item of the empty type, so a placeholder layout
 * fills the list. Otherwise every row uses the comment_item layout, and one updateView overload
 * per item class fills the avatar, name, title, time and either a text brief or an image. Row taps
 * go to OnItemClickListener with the position at bind time. For related records, an avatar tap
 * opens the contact page and a long press reports the item to OnSystemMessageActionListener.
 */
package com.renrevia.app.folk.common.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.comments.CommentData;
import com.renrevia.app.folk.common.bean.like.LikeData;
import com.renrevia.app.folk.common.bean.moment.RelatedData;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class MyCommentListAdapter<T> extends RecyclerView.Adapter {
    /**
     * Every position gets the same type. ITEM_VIEW_EMPTY is returned only when there are no items.
     */
    private static final int ITEM_VIEW_NROMAL = 0;
    private static final int ITEM_VIEW_EMPTY = 1;
    /**
     * Filled by copying from the constructor and refresh, so changes to a caller's list do not
     * show here until refresh is called.
     */
    private List<T> mList = new ArrayList<>();
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private OnSystemMessageActionListener<T> mOnActionListener;

    public MyCommentListAdapter(Context context, List<T> list) {
        mContext = context;
        if (list != null) {
            mList.addAll(list);
        }
    }

    public void setOnActionListener(OnSystemMessageActionListener<T> listener) {
        mOnActionListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        // EmptyViewHolder runs the ViewHolder constructor, so it also looks up the comment row ids
        // in the empty layout. Ids missing there come back null, but onBindViewHolder never
        // touches an empty row.
        if (viewType == ITEM_VIEW_EMPTY) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_empty_common, parent, false);
            holder = new EmptyViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.comment_item, parent, false);
            holder = new ViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        // The empty placeholder needs no binding. Its type comes from the list size, so nothing
        // below runs while the list is empty.
        if (getItemViewType(h.getLayoutPosition()) != ITEM_VIEW_EMPTY) {
            final T t = mList.get(h.getLayoutPosition());
            if (h instanceof ViewHolder) {
                final ViewHolder holder = (ViewHolder) h;
                // The row is filled according to the item's runtime class.
                if (t instanceof CommentData.CommentItem) {
                    CommentData.CommentItem item = (CommentData.CommentItem) t;
                    updateView(holder, item, position);
                } else if (t instanceof LikeData.LikeItem) {
                    LikeData.LikeItem item = (LikeData.LikeItem) t;
                    updateView(holder, item, position);
                } else if (t instanceof RelatedData.Related) {
                    RelatedData.Related item = (RelatedData.Related) t;
                    updateView(holder, item, position);
                    final RelatedData.RelatedRecord record = item.getRecord();
                    holder.avatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // mContext is cast to BaseActivity, so the adapter must be built with
                            // a BaseActivity context for this tap. It acts only when a record
                            // exists with a nonzero user id.
                            if (record != null && record.getUserId() != 0 && mContext != null) {
                                UiUtils.jumpToContactDetail((BaseActivity) mContext, record.getUserId(), ((BaseActivity) mContext).myPrefs.id().get());
                            }
                        }
                    });
                    holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            if (mOnActionListener != null) {
                                // Reads the holder's layout position at press time rather than the
                                // bound position, so the index matches the row even after items
                                // above it have moved.
                                mOnActionListener.onDelete(holder.getLayoutPosition(), t);
                            }
                            // Returning false marks the long press as not consumed.
                            return false;
                        }
                    });
                }
            }
        }
    }

    /**
     * A null record or target gives empty strings and time 0 instead of throwing. With a non-empty
     * brief the text shows and the image is hidden. Otherwise the image shows.
     */
    private void updateView(final ViewHolder holder, RelatedData.Related item, final int position) {
        RelatedData.RelatedRecord r = item.getRecord();
        RelatedData.RelatedTarget t = item.getTarget();
        bindImage(r != null ? r.getIcon() : "", holder.avatar, R.drawable.ic_avatar);
        holder.name.setText(r != null ? r.getUsername() : "");
        holder.title.setText(r != null ? r.getContent() : "");
        if (t != null && !TextUtils.isEmpty(t.getBrief())) {
            holder.desc.setVisibility(View.VISIBLE);
            holder.desc.setText(t.getBrief());
            holder.image.setVisibility(View.GONE);
        } else {
            holder.desc.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);
        }
        // The target icon is bound even when the image view is hidden.
        bindImage(t != null ? t.getIcon() : "", holder.image, R.drawable.ic_placeholder_1);
        holder.time.setText(DateUtils.getFormatTime(r != null ? r.getCreatedAt() : 0L));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }

    /**
     * Comment rows use the reply text as title. The moment appears as its brief, cut to three
     * lines, or as its icon when the brief is empty.
     */
    private void updateView(final ViewHolder holder, CommentData.CommentItem item, final int position) {
        bindImage(item.getIcon(), holder.avatar, R.drawable.ic_avatar);
        holder.name.setText(item.getUsername());
        holder.title.setText(item.getReplyContent());
        if (TextUtils.isEmpty(item.getMomentBrief())) {
            holder.desc.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);
            bindImage(item.getMomentIcon(), holder.image, R.drawable.ic_list_item_default);
        } else {
            holder.desc.setVisibility(View.VISIBLE);
            setMaxEcplise(holder.desc, 3, item.getMomentBrief());
            holder.image.setVisibility(View.GONE);
        }
        holder.time.setText(DateUtils.getFormatTime(item.getCreatedAt()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }

    /**
     * Like rows differ from comment rows only in the title, which is a fixed localized string
     * instead of the reply text.
     */
    private void updateView(final ViewHolder holder, LikeData.LikeItem item, final int position) {
        bindImage(item.getIcon(), holder.avatar, R.drawable.ic_avatar);
        holder.name.setText(item.getUsername());
        holder.title.setText(mContext.getResources().getString(R.string.liked_this_comment));
        if (TextUtils.isEmpty(item.getMomentBrief())) {
            holder.desc.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);
            bindImage(item.getMomentIcon(), holder.image, R.drawable.ic_list_item_default);
        } else {
            holder.desc.setVisibility(View.VISIBLE);
            setMaxEcplise(holder.desc, 3, item.getMomentBrief());
            holder.image.setVisibility(View.GONE);
        }
        holder.time.setText(DateUtils.getFormatTime(item.getCreatedAt()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return mList == null || mList.size() < 1 ? ITEM_VIEW_EMPTY : ITEM_VIEW_NROMAL;
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one row, so the placeholder shows. For example, 0 items
        // gives 1 and 5 items gives 5.
        return mList == null || mList.size() < 1 ? 1 : mList.size();
    }

    /**
     * Replaces all items and notifies a full change. A null list empties the adapter and brings
     * back the placeholder.
     */
    public void refresh(ArrayList<T> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * A null or empty URL loads the placeholder resource directly. The error image is always
     * ic_list_item_default, so a failed avatar shows that drawable, not ic_avatar.
     */
    private void bindImage(String icon, ImageView imageView, int placeholder) {
        if (TextUtils.isEmpty(icon)) {
            Glide.with(mContext).load(placeholder).into(imageView);
        } else {
            Glide.with(mContext).load(icon).placeholder(placeholder).error(R.drawable.ic_list_item_default)
                    .into(imageView);
        }
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    /**
     * Text longer than maxLines is cut one character before the end of line maxLines, and three
     * dots are appended. For example, with maxLines 3 and the third line ending at offset 90, the
     * first 89 characters plus the dots remain. getLineCount is 0 while the TextView has no
     * layout, so then the full text stays.
     */
    public void setMaxEcplise(TextView mTextView, int maxLines, String content) {
        //首先对字符串进行检查，是否需要显示为省略号
        mTextView.setText(content);
        if (mTextView.getLineCount() > maxLines) {
            //如果mTextView的lineCount大于0，说明被layout过，可以直接使用。
            int lineEndIndex = mTextView.getLayout().getLineEnd(maxLines - 1);
            String text = content.subSequence(0, lineEndIndex - 1) + "...";
            mTextView.setText(text);
        }
    }

    @SuppressLint("NewApi")
    private void removeGlobalOnLayoutListener(ViewTreeObserver obs, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (obs != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                obs.removeGlobalOnLayoutListener(listener);
            } else {
                obs.removeOnGlobalLayoutListener(listener);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnSystemMessageActionListener<T> {
        /**
         * Receives the row's position at the time of the press and the item itself.
         */
        void onDelete(int position, T t);
    }

    /**
     * Looks up the row's child views once per holder. Empty rows reuse this constructor through
     * EmptyViewHolder.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView name;
        TextView title;
        TextView time;
        ImageView image;
        TextView desc;

        public ViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.avatar);
            name = (TextView) itemView.findViewById(R.id.name);
            title = (TextView) itemView.findViewById(R.id.title);
            time = (TextView) itemView.findViewById(R.id.time);
            image = (ImageView) itemView.findViewById(R.id.image);
            desc = (TextView) itemView.findViewById(R.id.desc);
        }
    }

    private class EmptyViewHolder extends ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
