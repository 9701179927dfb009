/*
 * Lists a question's reply comments as rows with avatar, author name, content and a delete button.
 * Delete and reply clicks go to an OnCommentActionListener set by the caller. getView fills each
 * row through loadItemText and loadItemIcon, hides the total-replies block, and wires the delete
 * button, the reply area and a long press on the content. The data set is the list the caller
 * hands to the constructor or refresh, and addData appends to that same list. The listener must be
 * set before any delete or reply click, since those handlers call it without a null check.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.group.question.QuestionBeanDetail;
import com.renrevia.app.folk.common.bean.moment.MomentReplyBean;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.GlideRoundTransform;
import com.renrevia.app.folk.common.utils.QaPopMenuUtils;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
评论adapter
*/
public class QuestionCommentListAdapter extends BaseAdapter {
    private final Context mContext;
    private final LayoutInflater mInflater;
    private List<QuestionBeanDetail.ReplyBean.ChildrenBean> mDataSet = new ArrayList<>();

    public QuestionCommentListAdapter(Context context, List<QuestionBeanDetail.ReplyBean.ChildrenBean> list) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        // A null argument keeps the empty default list so getCount returns 0; any other list is
        // used as given, not copied.
        if(list != null){
            mDataSet = list;
        }
    }
    private HashMap<Integer, View> mPlayIconMap = new HashMap<>();
    private class ViewHolder {

        private ImageView iv_avatar;
        private TextView tv_name;
        private TextView tv_content;
        private TextView revert_delete;

        private LinearLayout ll_total_revert;
        private TextView tv_total_revert;
        private LinearLayout ll_revert;
    }
    private OnCommentActionListener mOnActionListener;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null) {
            convertView = mInflater.inflate(R.layout.comment_reply_item_list, null);
            holder = new ViewHolder();
            holder.iv_avatar = convertView.findViewById(R.id.iv_avatar);
            holder.tv_name = convertView.findViewById(R.id.revert_target_user);
            holder.tv_content = convertView.findViewById(R.id.revert_item_content);
            holder.revert_delete = convertView.findViewById(R.id.revert_delete);
            holder.tv_total_revert = convertView.findViewById(R.id.tv_total_revert);
            holder.ll_revert = convertView.findViewById(R.id.ll_revert);
            holder.ll_total_revert = convertView.findViewById(R.id.ll_total_revert);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        Object item = getItem(position);
        // getItem returns null past the end of the list, which fails this check, so the row is
        // returned without being rebound.
        if(item instanceof QuestionBeanDetail.ReplyBean.ChildrenBean) {
            final QuestionBeanDetail.ReplyBean.ChildrenBean data = (QuestionBeanDetail.ReplyBean.ChildrenBean) item;
            if(data != null){
                final long questionId = data.getQuestionId();
                final long replyId = data.getId(); // 评论id
                final String postusername = data.getPostUserName();
                String childItemContent = data.getContent(); // 评论内容
                String postusericon = data.getPostUserIcon();
                final String receiveusername = data.getReceiveUserName(); // 回复对象

                loadItemText(holder, data, postusername, childItemContent, receiveusername);
                loadItemIcon(holder, data);


                // The total-replies block is hidden on every row of this adapter.
                hideTotalReplies(holder);

                holder.revert_delete.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        // Passes the row position and the reply's id; removing the reply is left
                        // to the listener.
                        mOnActionListener.onDelete(position, replyId);
                    }
                });

                holder.ll_revert.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 回复
                        mOnActionListener.onComment(position, replyId, postusername);
                    }
                });

                holder.tv_content.setOnLongClickListener(new View.OnLongClickListener(){

                    @Override
                    public boolean onLongClick(View v) {
                        // Opens the pop menu for this reply's content and id; returning true
                        // consumes the long press, so no click follows.
                        QaPopMenuUtils.showItemPopMenu(mContext, null, data.getContent(),false, v, position, -1, data.getId());
                        return true;
                    }

                });
            }
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return mDataSet.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for positions at or past the end; for example, position 3 in a 3-item list
        // gives null.
        return mDataSet !=null && mDataSet.size() > position ? mDataSet.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id.
        return position;
    }

    /**
     * An empty icon loads resId itself; otherwise the URL is loaded with resId as placeholder and
     * error image, rounded by GlideRoundTransform only when needTransForm is true.
     */
    private void bindImage(ImageView imageView, String icon, int resId, boolean needTransForm) {
        if(TextUtils.isEmpty(icon)) {
            Glide.with(mContext)
                    .load(resId)
                    .into(imageView);
            return;
        }

        if(needTransForm) {
            Glide.with(mContext)
                    .load(icon)
                    .placeholder(resId)
                    .error(resId)
                    .transform(new GlideRoundTransform(mContext))
                    .into(imageView);
        } else {
            Glide.with(mContext)
                    .load(icon)
                    .placeholder(resId)
                    .error(resId)
                    .into(imageView);
        }

    }

    public void refresh(ArrayList<QuestionBeanDetail.ReplyBean.ChildrenBean> list) {
        // Keeps the caller's list reference, so later changes the caller makes to that list appear
        // on the next redraw.
        this.mDataSet = list;
        notifyDataSetChanged();
    }
    public void addData(List<QuestionBeanDetail.ReplyBean.ChildrenBean> list) {
        // Appends into the held list, which is the caller's own list from the constructor or
        // refresh, so that list grows too.
        this.mDataSet.addAll(list);
        notifyDataSetChanged();
    }

    public interface OnCommentActionListener {
        /**
         * 删除评论
         * @param position
         * @param replyId
         */
        void onDelete(int position, long replyId);

        /**
         * 回复评论
         * @param position
         * @param replyId
         * @param replyToUserName
         */
        void onComment(int position, long replyId, String replyToUserName);
    }

    public void setOnCommentActionListener(OnCommentActionListener onActionListener) {
        this.mOnActionListener = onActionListener;
    }

    /**
     * The author name is passed through UiUtils.subStringWithEnd with 8, and an empty name shows
     * the fixed text "无名". Without a receiver the content is plain text. With one it becomes "回复"
     * + the colored receiver name + ":" + content, parsed as HTML so that the color shows; any
     * markup inside the content is parsed as well.
     */
    private void loadItemText(ViewHolder holder, QuestionBeanDetail.ReplyBean.ChildrenBean data, String postusername, String childItemContent, String receiveusername) {
        if(!TextUtils.isEmpty(postusername)) {
            holder.tv_name.setText(UiUtils.subStringWithEnd(postusername,8));
        } else {
            holder.tv_name.setText("无名");
        }
        String finalChildItemContent;
        // Colour handed to CommonUtil.getColorText for the receiver name.
        String color = "#4A90E2";
        if(TextUtils.isEmpty(receiveusername)) {
            finalChildItemContent = childItemContent;
            holder.tv_content.setText(finalChildItemContent);
        } else {
            finalChildItemContent = "回复"+CommonUtil.getColorText(receiveusername, color)+":"+childItemContent;
            holder.tv_content.setText(Html.fromHtml(finalChildItemContent));
        }

        // 本条评论是否可删除
        if(data.isCanDelete()) {
            holder.revert_delete.setVisibility(View.VISIBLE);
        } else {
            holder.revert_delete.setVisibility(View.GONE);
        }


    }
    /**
     * 加载评论头像
     * @param holder
     * @param childItemData
     */
    private void loadItemIcon(ViewHolder holder, final QuestionBeanDetail.ReplyBean.ChildrenBean childItemData) {
        // Requests go through the application context, so Glide ties them to the application
        // lifecycle rather than to mContext. An empty icon URL loads the default avatar directly;
        // otherwise the default avatar serves as placeholder and error image. Both paths round the
        // image.
        if(TextUtils.isEmpty(childItemData.getPostUserIcon())) {
            Glide.with(BesafeApplication.applicationContext).load(R.drawable.ic_avatar).bitmapTransform(new GlideRoundTransform(mContext)).into(holder.iv_avatar);
        } else {
            Glide.with(BesafeApplication.applicationContext)
                    .load(childItemData.getPostUserIcon())
                    .error(R.drawable.ic_avatar)
                    .placeholder(R.drawable.ic_avatar)
                    .bitmapTransform(new GlideRoundTransform(mContext))
                    .into(holder.iv_avatar);
        }
    }

    /**
     * 是否显示总的评论数
     * @param holder
     */
    private void hideTotalReplies(ViewHolder holder) {
        holder.ll_total_revert.setVisibility(View.GONE);
    }
    public void refreshUi(List<MomentReplyBean> momentRevert) {

    }
}
