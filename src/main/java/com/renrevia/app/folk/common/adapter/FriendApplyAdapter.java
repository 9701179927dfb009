/*
 * Shows two kinds of join requests in one list, friend requests and group join requests, and picks
 * the layout for each row from the item's type. Each row gets a rounded avatar, a name, a content
 * line and a handle label. Status 0 turns the label into an agree button that reports the position
 * through OnActionListener, while statuses 1 to 3 show fixed labels. Row taps reach the base
 * adapter's click listener only when it implements this class's OnClickListener, and avatar taps
 * open the requester's contact page. Group rows also forward long presses to the base adapter's
 * item long-click listener.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.group.GroupApplyListData;
import com.renrevia.app.folk.common.bean.user.FriendApplyBean;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.GlideRoundTransformCenterCrop;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.util.List;

public class FriendApplyAdapter<T> extends MyBaseAdapter<T> {
    private static final String TAG = FriendApplyAdapter.class.getSimpleName();

    public FriendApplyAdapter(Context context, List<T> dataSet) {
        super(context, dataSet);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createView(position, convertView, parent);
    }

    private View createView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.apply_friend_item, null);
            holder = new ViewHolder();
            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvHandle = (TextView) convertView.findViewById(R.id.tv_handle);
            holder.llHandle = convertView.findViewById(R.id.ll_handle);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.contentLayout = (ViewGroup) convertView.findViewById(R.id.content_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Object object = getItem(position);
        // Rows whose item is neither type keep whatever a recycled view last showed.
        if (object instanceof FriendApplyBean) {
            final FriendApplyBean bean = (FriendApplyBean) object;
            setIcon(holder.ivAvatar, bean.getIcon(), R.drawable.ic_group_avatar, R.drawable.ic_group_avatar);
            holder.tvName.setText(bean.getUsername());
            holder.tvContent.setText(bean.getContent());
            // Status 0 means the request is still open. The listener is set again on every bind so
            // it reports this row's position, not the position of the row the view was recycled
            // from.
            if (bean.getStatus() == 0) {
                holder.tvHandle.setSelected(true);
                holder.tvHandle.setText(R.string.agree);
                holder.llHandle.setClickable(true);
                holder.llHandle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnActionListener != null) {
                            mOnActionListener.onAgree(position);
                        }
                    }
                });
            } else {
                holder.tvHandle.setSelected(false);
                holder.llHandle.setClickable(false);
                // Status 1 shows "已添加" (added), 2 shows "已拒绝" (rejected) and 3 shows "已过期"
                // (expired). Any other value sets no text, so the label keeps its previous text.
                switch (bean.getStatus()) {
                    case 1:
                        holder.tvHandle.setText("已添加");
                        break;
                    case 2:
                        holder.tvHandle.setText("已拒绝");
                        break;
                    case 3:
                        holder.tvHandle.setText("已过期");
                        break;
                }
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field comes from the base adapter, so only a listener that
                    // implements this class's OnClickListener is called.
                    if (mOnClickListener != null && mOnClickListener instanceof OnClickListener) {
                        ((OnClickListener) mOnClickListener).onClickContentView(position);
                    }
                }
            });
            holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The context must be a BaseActivity, because it is cast to one to open the
                    // contact page and to read the current user id from its prefs; a poster id of
                    // 0 skips the jump.
                    if (bean != null && bean.getPostUserId() != 0 && mContext != null) {
                        UiUtils.jumpToContactDetail((BaseActivity) mContext, bean.getPostUserId(), ((BaseActivity) mContext).myPrefs.id().get());
                    }
                }
            });
        } else if (object instanceof GroupApplyListData.GroupApplyListBean) {
            final GroupApplyListData.GroupApplyListBean bean = (GroupApplyListData.GroupApplyListBean) object;
            setGroupData(convertView, position, holder, bean);
            // Copied to a final local so the anonymous listener can pass the row view on to the
            // long-click callback.
            final View finalConvertView = convertView;
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemLongClickListener != null) {
                        // The parent is cast to AdapterView, so this adapter has to back an
                        // AdapterView; the position is passed as both the position and the id.
                        mOnItemLongClickListener.onItemLongClick((AdapterView) parent, finalConvertView, position, position);
                    }
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
            holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (bean != null && bean.getUserId() != 0 && mContext != null) {
                        UiUtils.jumpToContactDetail((BaseActivity) mContext, bean.getUserId(), ((BaseActivity) mContext).myPrefs.id().get());
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Fills a group-request row and wires its row tap and agree button; unlike friend rows, the
     * content line is built here from the bean's fields.
     */
    private void setGroupData(View convertView, final int position, ViewHolder holder, GroupApplyListData.GroupApplyListBean bean) {
        setIcon(holder.ivAvatar, bean.getIcon(), R.drawable.ic_group_avatar, R.drawable.ic_group_avatar);
        holder.tvName.setText(bean.getUsername());
        // Produces "<name>申请加入“<group>”", meaning "<name> applied to join <group>".
        holder.tvContent.setText(String.format("%s申请加入“%s”", bean.getUsername(), bean.getGroupName()));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null && mOnClickListener instanceof OnClickListener) {
                    ((OnClickListener) mOnClickListener).onClickContentView(position);
                }
            }
        });
        if (bean.getStatus() == 0) {
            holder.tvHandle.setSelected(true);
            holder.tvHandle.setText(R.string.agree);
            convertView.setClickable(true);
            holder.llHandle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnActionListener != null) {
                        mOnActionListener.onAgree(position);
                    }
                }
            });
        } else {
            switch (bean.getStatus()) {
                case 1:
                    holder.tvHandle.setText("已添加");
                    break;
                case 2:
                    holder.tvHandle.setText("已拒绝");
                    break;
                case 3:
                    holder.tvHandle.setText("已过期");
                    break;
            }
            holder.tvHandle.setSelected(false);
            holder.llHandle.setClickable(false);
            convertView.setClickable(false);
        }
        convertView.setClickable(true);
    }

    /**
     * Listeners registered through the base adapter must implement this interface to receive row
     * taps with the row position.
     */
    public interface OnClickListener extends com.renrevia.app.folk.common.adapter.MyBaseAdapter.OnClickListener {
        void onClickContentView(int position);
    }

    private OnActionListener mOnActionListener;

    /**
     * Passing null turns off the agree callbacks, because each tap checks for null first.
     */
    public void setOnActionListener(OnActionListener l) {
        this.mOnActionListener = l;
    }

    public interface OnActionListener {
        void onAgree(int position);
    }

    /**
     * With a URL, errorId serves as both the loading placeholder and the error image. Without one,
     * the placeholderId drawable itself is loaded with the same rounded crop, so an empty icon
     * still looks rounded.
     */
    private void setIcon(ImageView imageView, String url, int placeholderId, int errorId) {
        if (!TextUtils.isEmpty(url)) {
            Glide.with(mContext)
                    .load(url)
                    .bitmapTransform(new GlideRoundTransformCenterCrop(mContext))
                    .placeholder(errorId)
                    .error(errorId)
                    .into(imageView);
        } else {
            Glide.with(mContext)
                    .load(placeholderId)
                    .bitmapTransform(new GlideRoundTransformCenterCrop(mContext))
                    .into(imageView);
        }
    }

    private class ViewHolder {
        ViewGroup contentLayout;
        ImageView ivAvatar;
        TextView tvName;
        TextView tvHandle;
        public View llHandle;
        TextView tvContent;
    }
}
