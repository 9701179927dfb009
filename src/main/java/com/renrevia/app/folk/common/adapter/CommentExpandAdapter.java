/*
 * Binds a moment's comments and their replies into an ExpandableListView, with each top-level
 * comment as a group row and its replies as child rows. The adapter holds the caller's list of
 * MomentReplyBean comments, and each comment carries its own reply list. getGroupView and
 * getChildView inflate or recycle rows through holder objects, fill in names, times, text and
 * avatars, and attach click handlers. Those handlers hand replies and deletions to the
 * OnCommentActionListener, open profiles or the reply-detail screen, or show a pop menu on long
 * press. The add and refresh methods change the shared list in place and then call
 * notifyDataSetChanged so the list view rebinds.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.common.ReplyDetailBean;
import com.renrevia.app.folk.common.bean.moment.MomentReplyBean;
import com.renrevia.app.folk.common.ui.activity.MomentDetailsActivity;
import com.renrevia.app.folk.common.ui.activity.ReplyDetailActivity_;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.GlideRoundTransform;
import com.renrevia.app.folk.common.utils.QaPopMenuUtils;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentExpandAdapter extends BaseExpandableListAdapter {

    /**
     * Used for inflating rows, building the pop menu and creating GlideRoundTransform instances.
     */
    private Context mContext;
    private static final String TAG="CommentExpandAdapter";

    /**
     * The constructor stores the caller's list itself, not a copy, so refresh and the add methods
     * also change the list the caller holds.
     */
    private List<MomentReplyBean> commentBeanList;//评论bean集合
    private  List<ReplyDetailBean> replyBeanList;//回复bean集合
    /**
     * Only setOnCommentActionListener assigns this, and the reply and delete click handlers call
     * it without a null check.
     */
    private OnCommentActionListener mOnActionListener;
    private final long momentId;//动态id
    private int pageIndex=1;

    /**
     * Set only when the context passed in is a MomentDetailsActivity; otherwise it stays null and
     * avatar taps do nothing.
     */
    MomentDetailsActivity mActivity;
    boolean isLike=false;

    public CommentExpandAdapter(Context context, List<MomentReplyBean> mData, long momentId){
        this.mContext = context;
        this.commentBeanList = mData;
        this.momentId=momentId;
        if(mContext instanceof MomentDetailsActivity){
            mActivity= (MomentDetailsActivity)mContext;
        }
    }

    @Override
    // 返回组中元素的个数
    public int getGroupCount() {
        // Unlike the other methods, this does not check commentBeanList for null, so the
        // constructor must receive a non-null list.
        return commentBeanList.size();
    }

    @Override
    // 返回指定组中子元素的个数（内容为回复）
    public int getChildrenCount(int groupPosition) {
        // Shows at most five replies per comment. For example, 8 replies give 5, 3 give 3, and a
        // null reply list or an empty comment list gives 0. The inner "> 0 ? size : 0" branch
        // always comes out equal to size.
        return (commentBeanList!=null&& commentBeanList.size()>0&& commentBeanList.get(groupPosition).getReplyComments() !=null)? (( commentBeanList.get(groupPosition).getReplyComments().size()>5 )?5:(( commentBeanList.get(groupPosition).getReplyComments().size()>0 )? commentBeanList.get(groupPosition).getReplyComments().size():0)) :0;
    }

    @Override
    // 返回指定的组数据
    public Object getGroup(int groupPosition) {
        return commentBeanList.get(groupPosition);
    }

    @Override
    // 返回指定组的子元素数据
    public Object getChild(int groupPosition, int childPosition) {
        // Reads the full reply list, but the list view only asks for positions below
        // getChildrenCount, so the index stays within the first five.
        return commentBeanList.get(groupPosition).getReplyComments().get(childPosition);
    }

    @Override
    // 返回指定组的ID（group position）
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Packs the group and child positions into one long using BaseExpandableListAdapter's
        // combined-id helper.
        return getCombinedChildId(groupPosition, childPosition);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    //获取指定group view
    public View getGroupView(final int groupPosition, boolean isExpanded, View
            convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        // A recycled row keeps its holder in the view tag, so findViewById runs only once per
        // inflated row.
        if(convertView==null){
            convertView= LayoutInflater.from(mContext).inflate(R.layout.comment_item_layout, parent, false);
            groupHolder=new GroupHolder(convertView);
            convertView.setTag(groupHolder);
        }else{
            groupHolder = (GroupHolder) convertView.getTag();
        }

        // These defaults, 0 and an empty name, are what the reply and delete handlers receive when
        // the list is empty.
        long id=0;
        String postusername="";
        if(commentBeanList!=null&& commentBeanList.size()>0 ){
            final MomentReplyBean itemGroupData = commentBeanList.get(groupPosition);
            itemGroupData.getMomentId();
            id = itemGroupData.getId();
            postusername = commentBeanList.get(groupPosition).getPostusername();
            // The poster's name is passed through UiUtils.subStringWithEnd with a limit of 8.
            groupHolder.tv_name.setText(UiUtils.subStringWithEnd(postusername,8));
            groupHolder.tv_time.setText(DateUtils.getFormatTime(commentBeanList.get(groupPosition).getCreatedAt()));
            groupHolder.tv_content.setText(commentBeanList.get(groupPosition).getContent());


            // The delete control appears only for comments the bean marks as deletable. Both
            // branches are set because the row may be reused from a comment that had a different
            // flag.
            groupHolder.tv_replay_delete.setVisibility(itemGroupData.isCanDelete()?View.VISIBLE:View.GONE);
            loadGroupItemIcon(groupPosition, groupHolder, itemGroupData);



        }

        // Final copies let the anonymous listeners capture the values. The listeners are
        // reattached on every bind, so a recycled row never keeps the handlers of a different
        // comment.
        final long finalId=id;
        final String finalPostusername=postusername;
        groupHolder.tv_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final MomentReplyBean itemGroupData = commentBeanList.get(groupPosition);
                // Passes -1 as the child position, where the reply long-press handler passes the
                // reply's index, so the menu receives a group-level item.
                QaPopMenuUtils.showItemPopMenu(mContext,null,itemGroupData.getContent(),false,v,groupPosition,-1,itemGroupData.getId());
                return true;
            }
        });

        groupHolder.ll_replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a reply to the top-level comment, using the id and poster name captured
                // when the row was bound.
                mOnActionListener.onComment(groupPosition, finalId,finalPostusername);
            }
        });
        groupHolder.tv_replay_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnActionListener.onDelete(groupPosition, finalId);
            }
        });

        groupHolder.logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the bean again at tap time and opens the poster's contact page together
                // with the current user's id from the activity's preferences.
                MomentReplyBean momentReplyBean = commentBeanList.get(groupPosition);
                if(momentReplyBean!=null && mActivity!=null)
                {
                    UiUtils.jumpToContactDetail(mActivity,momentReplyBean.getPostUserId(),mActivity.myPrefs.id().get());
                }
            }
        });

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean
            isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.comment_reply_item_layout, parent, false);
            childHolder=new ChildHolder(convertView);
            convertView.setTag(childHolder);
        }else{
            childHolder= (ChildHolder) convertView.getTag();
        }

        if(commentBeanList!=null&& commentBeanList.size()>0 ){
            final MomentReplyBean groupItemData = commentBeanList.get(groupPosition);
            if(groupItemData!=null){
                // The reply at this index is the one also returned by getChild for the same
                // positions.
                final MomentReplyBean childItemData=groupItemData.getReplyComments().get(childPosition);
                // This local momentId is read from the reply and hides the field of the same name.
                // The reply-detail launch below uses this local value.
                final long momentId = childItemData.getMomentId();
                final long id = childItemData.getId();
                String postusername = childItemData.getPostusername();
                String childItemContent=childItemData.getContent();
                childItemData.getPosticon();
                String receiveusername=childItemData.getReceiveusername();

                // The group's replyCount, not the number of loaded replies, feeds the "共N条回复"
                // label. So a comment can show, for example, 12 as the total while only 5 rows are
                // displayed.
                loadChildItemText(childHolder, childItemData, postusername, childItemContent, receiveusername,groupItemData.getReplyCount());
                loadChildItemIcon(childHolder, childItemData);
                // Decides whether this row shows the "view all replies" strip. See
                // showChildItemMore for the rule.
                showChildItemMore(groupPosition, childPosition, childHolder);

                childHolder.revert_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This overload includes the child position, so the listener can tell a
                        // deleted reply apart from a deleted top-level comment.
                        mOnActionListener.onDelete(groupPosition,childPosition,id);
                    }
                });

                childHolder.tv_content.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        MomentReplyBean replyGroupData = commentBeanList.get(groupPosition);
                        if(replyGroupData!=null){
                            MomentReplyBean replyItemChildData=replyGroupData.getReplyComments().get(childPosition);
                            QaPopMenuUtils.showItemPopMenu(mContext,null,replyItemChildData.getContent(),false,v,groupPosition,childPosition,replyItemChildData.getId());
                        }
                        return true;
                    }
                });

                childHolder.ll_revert.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Replies to a reply, passing that reply's poster name so the listener can
                        // address the new reply to them.
                        mOnActionListener.onComment(groupPosition,childPosition,id,postusername);
                    }
                });

                childHolder.ll_total_revert.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the reply-detail screen with the whole parent comment bean and
                        // starts it for a result with request code 1000. It depends on mActivity
                        // being set.
                        ReplyDetailActivity_.intent(mActivity).momentId(momentId).momentReplyBean(commentBeanList.get(groupPosition)).startForResult(1000);
                    }
                });


                childHolder.iv_avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MomentReplyBean momentReplyBean = commentBeanList.get(groupPosition);
                        if(momentReplyBean!=null){
                                // Looks up the tapped reply again at tap time and opens its
                                // poster's contact page when the activity is available.
                                MomentReplyBean childItem=momentReplyBean.getReplyComments().get(childPosition);
                                if(momentReplyBean!=null && mActivity!=null)
                            {
                                UiUtils.jumpToContactDetail(mActivity,childItem.getPostUserId(),mActivity.myPrefs.id().get());
                            }
                        }

                    }
                });
            }
        }

        return convertView;
    }

    /**
     * Rejects null with IllegalArgumentException and appends the new comment as the last group.
     */
    public void addTheCommentData(MomentReplyBean commentDetailBean){
        if(commentDetailBean==null){
            throw new IllegalArgumentException("评论数据为空!");
        }
        commentBeanList.add(commentDetailBean);
        notifyDataSetChanged();
    }

    /**
     * Appends a reply to the comment at groupPosition, creating the reply list if the comment has
     * none. Because getChildrenCount caps at five, a sixth reply is stored but not shown as a row.
     * This method does not change replyCount, which controls the "view all" strip.
     */
    public void addTheReplyData(MomentReplyBean replyDetailBean,int groupPosition){
        if(replyDetailBean==null){
            throw new IllegalArgumentException("回复数据为空!");
        }
        Log.e(TAG, "addTheReplyData: >>>>该刷新回复列表了:"+replyDetailBean.toString() );
        if(commentBeanList.get(groupPosition).getReplyComments()!=null){
            commentBeanList.get(groupPosition).getReplyComments().add(replyDetailBean);
        }else{
            List<MomentReplyBean> replyList=new ArrayList<>();
            replyList.add(replyDetailBean);
            commentBeanList.get(groupPosition).setReplyComments(replyList);
        }
        notifyDataSetChanged();
    }

    /**
     * When the comment already has a reply list, it is cleared and refilled, so the same list
     * object is kept. Otherwise the passed list itself becomes the comment's reply list.
     */
    private void addReplyList(List<MomentReplyBean> replyBeanList,int groupPosition){
        if(commentBeanList.get(groupPosition).getReplyComments()!=null){
            commentBeanList.get(groupPosition).getReplyComments().clear();
            commentBeanList.get(groupPosition).getReplyComments().addAll(replyBeanList);
        }else{
            commentBeanList.get(groupPosition).setReplyComments(replyBeanList);
        }
        notifyDataSetChanged();
    }

    /**
     * 刷新
     */
    public void refresh(List<MomentReplyBean> list) {
        // Clears and then copies, so passing the adapter's own list object would leave the adapter
        // empty, because addAll would read the list that was just cleared.
        commentBeanList.clear();
        commentBeanList.addAll(list);
        notifyDataSetChanged();
    }


    private void showDeleteView(View v, String traceId) {
    }

    private void showChildItemMore(int groupPosition,int childPosition,ChildHolder childHolder){
        if(commentBeanList!=null){
            // Shows the "view all" strip only on the last visible reply, and only when the total
            // count is above five. Example: replyCount 12 with 5 rows shown puts it on child 4
            // only, since 4 >= 5-1. A replyCount of 5 hides it everywhere. The hide branch clears
            // the strip from recycled rows.
            if(childPosition>=(getChildrenCount(groupPosition)-1)&&commentBeanList.get(groupPosition).getReplyCount()>5){
                childHolder.ll_total_revert.setVisibility(View.VISIBLE);
            }else{
                childHolder.ll_total_revert.setVisibility(View.GONE);
            }
        }
    }

    private void loadGroupItemIcon(int groupPosition, GroupHolder groupHolder, final MomentReplyBean itemGroupData) {
        String logUrl;
        // A missing or empty icon loads the bundled default avatar. Otherwise the URL is loaded
        // with that same drawable as placeholder and error image, full disk caching and no fade.
        // Glide is bound to the application context rather than the activity.
        if(TextUtils.isEmpty(commentBeanList.get(groupPosition).getPosticon())){
            Glide.with(BesafeApplication.applicationContext)
                    .load(R.drawable.ic_avatar)
                    .bitmapTransform(new GlideRoundTransform(mContext))
                    .into(groupHolder.logo);
        }else{
            logUrl = itemGroupData.getPosticon();
            Glide.with(BesafeApplication.applicationContext)
                    .load(logUrl)
                    .error(R.drawable.ic_avatar)
                    .placeholder(R.drawable.ic_avatar)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .bitmapTransform(new GlideRoundTransform(mContext))
                    .into(groupHolder.logo);
        }
    }

    private void loadChildItemIcon(ChildHolder childHolder, MomentReplyBean childItemData) {
        String logUrl;
        // Same rule as the group avatar, except this call leaves Glide's disk caching and
        // animation at their defaults.
        if(TextUtils.isEmpty(childItemData.getPosticon())){
            Glide.with(BesafeApplication.applicationContext)
                    .load(R.drawable.ic_avatar)
                    .bitmapTransform(new GlideRoundTransform(mContext))
                    .into(childHolder.iv_avatar);
        }else{
            logUrl=childItemData.getPosticon();
            Glide.with(BesafeApplication.applicationContext)
                    .load(logUrl)
                    .error(R.drawable.ic_avatar)
                    .placeholder(R.drawable.ic_avatar)
                    .bitmapTransform(new GlideRoundTransform(mContext))
                    .into(childHolder.iv_avatar);
        }
    }

    private void loadChildItemText(ChildHolder childHolder, MomentReplyBean childItemData, String postusername, String childItemContent, String receiveusername, long childItemCounts) {
        // The total-replies label is written only when the count is non-zero.
        if(childItemCounts!=0){
            childHolder.tv_total_revert.setText("共"+childItemCounts+"条回复");
        }
        if(!TextUtils.isEmpty(postusername)){
            childHolder.tv_name.setText(UiUtils.subStringWithEnd(postusername,8));
        }else{
            // Posters without a name are shown as "无名".
            childHolder.tv_name.setText("无名");
        }
        final  String DEFAULT_COLOR="#4A90E2";
        // Without a receiver, the text is set as-is. With one, it is built as "回复" followed by the
        // receiver's name, marked up by CommonUtil.getColorText in DEFAULT_COLOR, then ":" and the
        // content, and rendered through Html.fromHtml.
        if(TextUtils.isEmpty(receiveusername)){
            childHolder.tv_content.setText(childItemContent);
        }else{
            // the reply text is user input, so it is escaped before being parsed as HTML
            String escapedContent = childItemContent == null ? null : TextUtils.htmlEncode(childItemContent);
            final String finalChildItemContent="回复"+ CommonUtil.getColorText(receiveusername,DEFAULT_COLOR)+":"+escapedContent;
            Spanned htmlSpanned = Html.fromHtml(finalChildItemContent);
            childHolder.tv_content.setText(htmlSpanned);
        }

        // The per-reply delete control follows the reply's own canDelete flag, set in both
        // directions for recycled rows.
        childHolder.revert_delete.setVisibility(childItemData.isCanDelete()?View.VISIBLE:View.GONE);
    }

    /**
     * Caches the views of one comment row so that rebinding a recycled row skips the view lookups.
     */
    private class GroupHolder{
        private ImageView logo;
        private ImageView iv_like;
        private TextView tv_name;
        private TextView tv_time;
        private TextView tv_content;
        private TextView tv_replay_delete;
        private LinearLayout ll_replay;

        public GroupHolder(View view){
            logo = (ImageView) view.findViewById(R.id.comment_item_logo);
            tv_content = (TextView) view.findViewById(R.id.comment_item_content);
            tv_name= (TextView) view.findViewById(R.id.comment_item_userName);
            tv_time = (TextView) view.findViewById(R.id.comment_item_time);
            tv_replay_delete = (TextView) view.findViewById(R.id.tv_replay_delete);
            ll_replay = (LinearLayout)view.findViewById(R.id.ll_replay);
        }


    }
    /**
     * Caches the views of one reply row, including the "view all" strip that showChildItemMore
     * toggles.
     */
    private class ChildHolder{
        private ImageView iv_avatar;
        private TextView tv_name;
        private TextView tv_content;
        private TextView revert_delete;
        private TextView tv_total_revert;
        private LinearLayout ll_revert;
        private LinearLayout ll_total_revert;

        public ChildHolder(View view){
            iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            tv_name = (TextView) view.findViewById(R.id.revert_target_user);
            tv_content = (TextView) view.findViewById(R.id.revert_item_content);
            revert_delete = (TextView) view.findViewById(R.id.revert_delete);
            tv_total_revert = (TextView) view.findViewById(R.id.tv_total_revert);
            ll_revert = (LinearLayout)view.findViewById(R.id.ll_revert);
            ll_total_revert = (LinearLayout)view.findViewById(R.id.ll_total_revert);
        }
    }

    /**
     * Must be called before the user can tap a reply or delete control, since those handlers call
     * the listener directly.
     */
    public void setOnCommentActionListener(OnCommentActionListener listener) {
        this.mOnActionListener = listener;
    }

    /**
     * Each action has two overloads: the shorter one is for top-level comments, and the one with a
     * child position is for replies within a comment.
     */
    public interface OnCommentActionListener {
        void onDelete(int groupPosition, long id);

        void onDelete(int groupPosition, int childPosition, long id);

        void onComment(int groupPosition, long id, String postName);

        void onComment(int groupPosition, int childPosition, long id, String postname);
    }
}
