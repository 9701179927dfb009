/*
 * Feeds an ExpandableListView with a two-level comment thread: each top-level QaBean is a group
 * row, and the first entries of its children list (at most five) become child rows. Each row
 * caches its views in a holder stored in the recycled view's tag, loads a circular avatar through
 * Glide, and forwards taps on the row and the delete button to an OnCommentActionListener. Avatar
 * taps open a contact screen, and the last child row can open a reply-detail screen. A long press
 * builds a per-item action list (copy, plus delete when canDelete is set) and shows it in a popup
 * above the row, or below it when that would sit too high. The listener must be set through
 * setOnCommentActionListener before rows are tapped or a popup delete is chosen. The list given to
 * the constructor is held as-is and changed in place by addTheCommentData and refresh.
 */
package com.renrevia.app.folk.common.baishi.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tencent.qcloud.uikit.common.utils.PopWindowUtil;
import com.tencent.qcloud.uikit.common.utils.UIUtils;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.baishi.activity.BaishiReplyChildDetailActivity_;
import com.renrevia.app.folk.common.baishi.bean.QaBean;
import com.renrevia.app.folk.common.bean.common.ReplyDetailBean;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;
import com.renrevia.app.folk.common.utils.PopActionClickListener;
import com.renrevia.app.folk.common.utils.PopMenuAction;
import com.renrevia.app.folk.common.utils.PopMenuAdapter;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表适配器
 */

public class QaReplyExpandAdapter extends BaseExpandableListAdapter {
    /**
     * Passed unchanged to the reply-detail screen opened from the "view more" row.
     */
    private final long momentId;
    private OnCommentActionListener mOnActionListener;
    private Context mContext;
    /**
     * The caller's own list object, not a copy; group positions are indexes into it.
     */
    private List<QaBean> commentBeanList;//一级评论
    private List<ReplyDetailBean> replyBeanList;//二级评论
    private int pageIndex = 1;
    boolean isLike = false;
    /**
     * Assigned only when the constructor's context is an Activity; avatar taps check it for null
     * before opening a contact screen.
     */
    Activity mActivity;
    protected ListView mItemPopMenuList;
    private PopupWindow mPopWindow;
    private PopMenuAdapter mItemMenuAdapter;
    /**
     * Replaced on each long press by initPopActions; popup item clicks look up their action here
     * by list position.
     */
    private List<PopMenuAction> mMessagePopActions = new ArrayList<>();

    public QaReplyExpandAdapter(Context context, List<QaBean> commentBeanList, long momentId) {
        this.mContext = context;
        this.commentBeanList = commentBeanList;
        this.momentId = momentId;
        if (mContext instanceof Activity) {
            mActivity = (Activity) mContext;
        }
    }

    @Override
    public int getGroupCount() {
        return commentBeanList.size();
    }

    //获取二级评论的数量，最多5条
    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count is the size of the children list capped at five: 8 children give 5, 3
        // give 3, and an empty or null list gives 0.
        if (commentBeanList != null && commentBeanList.size() > 0) {
            if(commentBeanList.get(groupPosition).children != null)
                return commentBeanList.get(groupPosition).children.size()>5?5:
                        commentBeanList.get(groupPosition).children.size()>0?commentBeanList.get(groupPosition).children.size():0;
        } else return 0;
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return commentBeanList.get(groupPosition);
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return commentBeanList.get(groupPosition).children.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // getCombinedChildId packs the group and child positions into one long, so child ids
        // depend only on position.
        return getCombinedChildId(groupPosition, childPosition);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpand, View convertView, ViewGroup viewGroup) {
        final GroupHolder groupHolder;
        // Inflates and builds a holder only for a fresh view; a recycled view reuses the holder
        // from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.comment_item_layout, viewGroup, false);
            groupHolder = new GroupHolder(convertView);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        // The bean, its id and the poster name are captured as finals, so each bind replaces the
        // listeners with ones for the current position.
        final QaBean itemGroupData = commentBeanList.get(groupPosition);
        //第一条显示标识
        if (groupPosition == 0)
            groupHolder.tip_logo.setVisibility(View.VISIBLE);
        else groupHolder.tip_logo.setVisibility(View.INVISIBLE);
        final long id = itemGroupData.id;
        final String postusername = commentBeanList.get(groupPosition).postUserName;//用户名
        groupHolder.tv_name.setText(UiUtils.subStringWithEnd(postusername,8));
        groupHolder.tv_time.setText(DateUtils.getFormatTime(commentBeanList.get(groupPosition).createdAt));//显示时间
        groupHolder.tv_content.setText(commentBeanList.get(groupPosition).content);//评论内容
        // The delete button is shown only for comments whose canDelete flag is set.
        groupHolder.tv_replay_delete.setVisibility(itemGroupData.canDelete?View.VISIBLE:View.GONE);
        loadGroupItemIcon(groupPosition, groupHolder, itemGroupData);
        groupHolder.ll_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the comment id in the parameter named momentId and the poster name in the
                // one named replyId.
                mOnActionListener.onComment(groupPosition, id, postusername);
            }
        });
        groupHolder.tv_replay_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnActionListener.onDelete(groupPosition, id);
            }
        });
        groupHolder.ll_main.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A child position of -1 tells the popup actions that a group row was pressed.
                showItemPopMenu(itemGroupData, v, groupPosition, -1, id);
                return true;
            }
        });
        groupHolder.logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads the bean from the list at click time rather than using the captured
                // one.
                QaBean itemGroupData = commentBeanList.get(groupPosition);
                if (itemGroupData != null) {
                    if (itemGroupData != null && mActivity != null)
                        UiUtils.jumpToContactDetail(mActivity, itemGroupData.postUserId);
                }
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean b, View convertView, ViewGroup viewGroup) {
        final ChildHolder childHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.comment_reply_item_moment, viewGroup, false);
            childHolder = new ChildHolder(convertView);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        // With no groups or a null group bean, the view is returned with whatever content it had
        // before.
        if (commentBeanList == null || commentBeanList.size() <= 0) {
            return convertView;
        } else {
            QaBean groupItemData = commentBeanList.get(groupPosition);//当前的一级item
            if (groupItemData == null) {
                return convertView;
            } else {
                // Indexes the full children list; getChildrenCount keeps childPosition below five.
                final QaBean childItemData = groupItemData.children.get(childPosition);//当前的二级item
                final long id = childItemData.id;
                final String postusername = childItemData.postUserName;//昵称
                final String childItemContent = childItemData.content;//内容
                final String receiveusername = childItemData.receiveUserName;//回复的人
                childHolder.revert_target_time.setText(DateUtils.getFormatTime(childItemData.createdAt));//评论时间
                // childTotal, the group's total reply count, feeds the "共N条回复" label rather than
                // the number of loaded children.
                loadChildItemText(childHolder, childItemData, postusername, childItemContent, receiveusername,groupItemData.childTotal);
                loadChildItemIcon(childHolder, childItemData);
                // Must run on every bind so a recycled view hides the "view more" row when it is
                // not the last child.
                showChildItemMore(groupPosition, childPosition, childHolder);
                childHolder.revert_delete.setOnClickListener(new View.OnClickListener() {
                    //删除二级评论
                    @Override
                    public void onClick(View view) {
                        mOnActionListener.onDelete(groupPosition,childPosition, id);
                    }
                });
                childHolder.ll_main.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        mOnActionListener.onComment(groupPosition,childPosition, id, postusername);
                    }
                });

                childHolder.ll_main.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showItemPopMenu(childItemData, v, groupPosition, childPosition, id);
                        return true;
                    }
                });
                childHolder.ll_total_revert.setOnClickListener(new View.OnClickListener() {
                    //点击查看更多，跳至二级明细页面
                    @Override
                    public void onClick(View view) {
                        // Starts the detail screen for the whole group with request code 1000, so
                        // the result comes back to the hosting activity's onActivityResult.
                        BaishiReplyChildDetailActivity_.intent(mActivity).momentId(momentId).momentReplyBean(commentBeanList.get(groupPosition)).groupItemSelectPosition(groupPosition).startForResult(1000);
                    }
                });
                childHolder.iv_avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        QaBean itemGroupData = commentBeanList.get(groupPosition);
                        if (itemGroupData != null) {
                            // Reads the child at click time from the current list, by the captured
                            // positions.
                            QaBean childItemData = itemGroupData.children.get(childPosition);
                            if (itemGroupData != null && mActivity != null)
                                UiUtils.jumpToContactDetail(mActivity, childItemData.postUserId);
                        }
                    }
                });

            }
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    /**
     * Holds the views of one group row so findViewById runs only when the row is first inflated.
     */
    private class GroupHolder {
        private ImageView tip_logo;
        private TextView tv_name;
        private TextView tv_time;
        private LinearLayout ll_main;
        private TextView tv_content;
        private ImageView logo;
        private TextView tv_replay_delete;
        private LinearLayout ll_replay;
        private ImageView iv_like;

        public GroupHolder(View convertView) {
            ll_main = (LinearLayout) convertView.findViewById(R.id.ll_main);
            tip_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            logo = (ImageView) convertView.findViewById(R.id.comment_item_logo);
            tv_content = (TextView) convertView.findViewById(R.id.comment_item_content);
            tv_name = (TextView) convertView.findViewById(R.id.comment_item_userName);
            tv_time = (TextView) convertView.findViewById(R.id.comment_item_time);
            tv_replay_delete = (TextView) convertView.findViewById(R.id.tv_replay_delete);
            ll_replay = (LinearLayout) convertView.findViewById(R.id.ll_replay);
        }
    }

    /**
     * Holds the views of one child row, including the "view more" container and its total label.
     */
    private class ChildHolder {
        private TextView tv_total_revert;
        private ImageView iv_avatar;
        private LinearLayout ll_main;
        private TextView tv_name;
        private TextView tv_content;
        private TextView revert_delete;
        private LinearLayout ll_revert;
        private LinearLayout ll_total_revert;
        private TextView revert_target_time;

        public ChildHolder(View convertView) {
            ll_main = (LinearLayout) convertView.findViewById(R.id.ll_main);
            iv_avatar = (ImageView) convertView
                    .findViewById(R.id.iv_avatar);
            tv_name = (TextView) convertView
                    .findViewById(R.id.revert_target_user);
            tv_content = (TextView) convertView
                    .findViewById(R.id.revert_item_content);
            revert_delete = (TextView) convertView
                    .findViewById(R.id.revert_delete);
            tv_total_revert = (TextView) convertView
                    .findViewById(R.id.tv_total_revert);
            ll_revert = (LinearLayout) convertView
                    .findViewById(R.id.ll_revert);
            ll_total_revert = (LinearLayout) convertView
                    .findViewById(R.id.ll_total_revert);
            revert_target_time = convertView.findViewById(R.id.revert_target_time);
        }
    }

    /**
     * A null bean is rejected with IllegalArgumentException; otherwise it is appended, so the new
     * comment becomes the last group.
     */
    public void addTheCommentData(QaBean commentDetailBean) {
        if (commentDetailBean == null) {
            throw new IllegalArgumentException("评论数据为空!");
        }
        commentBeanList.add(commentDetailBean);
        notifyDataSetChanged();
    }

    public void refresh(List<QaBean> list) {
        // Clears the held list in place, which also empties the caller's list object; the list
        // passed here must be a different object, or clearing it first leaves nothing to add.
        commentBeanList.clear();
        commentBeanList.addAll(list);
        notifyDataSetChanged();
    }

    private void loadGroupItemIcon(int groupPosition, GroupHolder groupHolder, QaBean itemGroupData) {
        // An empty or null icon loads the bundled default avatar. Otherwise the URL is loaded with
        // that avatar as placeholder and error image, full disk caching and no animation. The
        // application context ties the request to the app's lifecycle rather than the activity's.
        if (TextUtils.isEmpty(commentBeanList.get(groupPosition).postUserIcon))
            Glide.with(BesafeApplication.applicationContext)
                    .load(R.drawable.ic_avatar)
                    .bitmapTransform(new GlideCircleTransform(mContext))
                    .into(groupHolder.logo);
        else
            Glide.with(BesafeApplication.applicationContext)
                    .load(itemGroupData.postUserIcon)
                    .error(R.drawable.ic_avatar)
                    .placeholder(R.drawable.ic_avatar)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .bitmapTransform(new GlideCircleTransform(mContext))
                    .into(groupHolder.logo);
    }

    private void loadChildItemIcon(ChildHolder childHolder, QaBean childItemData) {
        // Same as the group icon, but without the disk cache strategy or dontAnimate, so Glide's
        // defaults apply.
        if (TextUtils.isEmpty(childItemData.postUserIcon))
            Glide.with(BesafeApplication.applicationContext)
                    .load(R.drawable.ic_avatar)
                    .bitmapTransform(new GlideCircleTransform(mContext))
                    .into(childHolder.iv_avatar);
        else
            Glide.with(BesafeApplication.applicationContext)
                    .load(childItemData.postUserIcon)
                    .error(R.drawable.ic_avatar)
                    .placeholder(R.drawable.ic_avatar)
                    .bitmapTransform(new GlideCircleTransform(mContext))
                    .into(childHolder.iv_avatar);
    }

    private void loadChildItemText(ChildHolder childHolder, QaBean childItemData, String postusername, String childItemContent, String receiveusername, long childItemCounts) {
        // A childTotal of 12 gives "共12条回复"; at 0 the label is not set, so a recycled view keeps
        // its earlier text.
        if (childItemCounts != 0) {
            childHolder.tv_total_revert.setText("共" + childItemCounts + "条回复");
        }
        // An empty or null poster name shows "无名" instead.
        if (!TextUtils.isEmpty(postusername)) {
            childHolder.tv_name.setText(UiUtils.subStringWithEnd(postusername,8));
        } else {
            childHolder.tv_name.setText("无名");
        }
        // Colour applied to the replied-to user's name when one is present.
        String color = "#4A90E2";
        String revert;
        //判断回复
        if (TextUtils.isEmpty(receiveusername)) {
            revert = childItemContent;//没有回复人就直接填写内容
            childHolder.tv_content.setText(revert);
        } else {
            // With receiver "Ann" and content "hi", the text is "回复" plus Ann coloured by
            // CommonUtil.getColorText, then ":hi", and the whole string is parsed by
            // Html.fromHtml.
            revert = "回复"
                    + CommonUtil.getColorText(receiveusername, color) + ":"
                    + childItemContent;
            childHolder.tv_content.setText(Html.fromHtml(revert));
        }
        // The child delete button follows the same canDelete rule as group rows.
        childHolder.revert_delete.setVisibility( childItemData.canDelete?View.VISIBLE:View.GONE);
    }

    private void showChildItemMore(int groupPosition, int childPosition, ChildHolder childHolder) {
        //在最后一个二级条目上，回复总数大于5时显示查看更多
        if (commentBeanList != null) {
            // Shows "view more" only on the last shown child and only when childTotal is over
            // five. With 8 loaded children and childTotal 8, the count is 5, so only position 4
            // shows it. With childTotal 3, it is hidden on every row.
            if (childPosition >= getChildrenCount(groupPosition) - 1 && commentBeanList.get(groupPosition).childTotal > 5) {
                 childHolder.ll_total_revert.setVisibility(View.VISIBLE);
            }else{
                 childHolder.ll_total_revert.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a fresh action list each time: copy is always first, and delete is added second only
     * when canDelete is set. A null bean leaves the previous list in place.
     */
    protected void initPopActions(final QaBean msg) {
        if (msg != null) {
            List<PopMenuAction> actions = new ArrayList<>();
            PopMenuAction action = new PopMenuAction();
            action.setActionName("复制");
            action.setActionClickListener(new PopActionClickListener() {
                @Override
                public void onActionClick(Object data, int groupPosition,int childPosition, long id) {
                    // Copies the captured bean's content, labelled "folk", ignoring the data
                    // argument passed to the callback.
                    ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    //创建一个新的文本clip对象
                    ClipData mClipData = ClipData.newPlainText("folk", msg.content);
                    //把clip对象放在剪贴板中
                    cmb.setPrimaryClip(mClipData);
                }
            });
            actions.add(action);
            if(msg.canDelete) {
                PopMenuAction action1 = new PopMenuAction();
                action1.setActionName("删除");
                action1.setActionClickListener(new PopActionClickListener() {
                    @Override
                    public void onActionClick(Object data,int groupPosition,int childPosition, long id) {
                        // Always calls the four-argument onDelete, so a delete chosen on a group
                        // row arrives with child position -1.
                        mOnActionListener.onDelete(groupPosition,childPosition, id);
                    }
                });
                actions.add(action1);
            }
            mMessagePopActions = actions;
        }
    }

    /**
     * Places the menu relative to the pressed row's position on screen, using the row's measured
     * height to flip it below when needed.
     */
    private void showItemPopMenu(final QaBean messageInfo, View view, final int groupPosition,final int childPosition,final long itemId) {
        initPopActions(messageInfo);
        //get location of on screen
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int locationX = location[0];
        int locationY = location[1];
        int parentViewHeight = view.getMeasuredHeight();
        // No popup is shown when the action list is empty.
        if (mMessagePopActions.size() != 0) {
            View itemPop = View.inflate(mContext, R.layout.pop_menu_layout, null);
            mItemPopMenuList = (ListView) itemPop.findViewById(R.id.pop_menu_list);
            mItemPopMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position of the clicked menu row is the index into mMessagePopActions,
                    // matching the order the adapter was given.
                    PopMenuAction action = mMessagePopActions.get(position);
                    if (action.getActionClickListener() != null) {
                        action.getActionClickListener().onActionClick(messageInfo,groupPosition, childPosition, itemId);
                    }
                    // The popup is closed after any item click, whether or not that action had a
                    // listener.
                    mPopWindow.dismiss();
                }
            });
            // Estimates the menu height at 40dp per action; two actions need 80dp, converted to
            // pixels by UIUtils.getPxByDp.
            int viewHeight = UIUtils.getPxByDp(40) * mMessagePopActions.size();//item高度需要 根据textView 高度设置
            mItemMenuAdapter = new PopMenuAdapter();
            mItemPopMenuList.setAdapter(mItemMenuAdapter);
            mItemMenuAdapter.setDataSource(mMessagePopActions);
            // show above the item
            locationY -= viewHeight;
            // If the raised top is under 50 px, the menu moves to just below the row. With the row
            // top at 100, row height 120 and a menu of 240 px, y becomes -140, then -140 + 240 +
            // 120 = 220, which is the row's bottom edge.
            if (locationY < 50) {
                // in case pop window is invisible, move it to bottom of layout
                locationY += viewHeight + parentViewHeight;
            }
            // Kept in mPopWindow so the item click handler can dismiss it.
            mPopWindow = PopWindowUtil.popupWindow(itemPop, 0, locationX, locationY);
        }
    }

    public void setOnCommentActionListener(OnCommentActionListener listener) {
        this.mOnActionListener = listener;
    }

    /**
     * The two-argument onDelete and three-argument onComment are used for group rows. The
     * four-argument onComment and the three-argument onDelete are used for child rows and for
     * every popup delete.
     */
    public interface OnCommentActionListener {
        void onComment(int pos,long momentId, String replyId);
        void onComment(int pos,int cPos,long momentId, String replyId);
        void onDelete(int pos, long messageId);
        void onDelete(int pos,int cPos,long messageId);
    }
}
