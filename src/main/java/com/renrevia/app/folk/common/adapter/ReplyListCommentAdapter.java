/*
 * Lists the replies under a comment in a ListView, one MomentReplyBean per row, showing avatar,
 * shortened poster name, the reply text and a delete button when allowed. getView reuses row views
 * through a tag-held ViewHolder, then fills them with loadItemText, loadItemIcon and
 * hideTotalReplies. Taps on the delete button and the reply area go to the OnCommentActionListener
 * along with the row position and reply id. The data list is replaced by refresh or extended by
 * addData, each followed by notifyDataSetChanged.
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
import com.renrevia.app.folk.common.bean.moment.MomentReplyBean;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.GlideRoundTransform;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReplyListCommentAdapter extends BaseAdapter {



    private final Context mContext;

    /**
     * Starts as an empty list so getCount works when the constructor gets null; otherwise it holds
     * the caller's list itself.
     */
    private List<MomentReplyBean> mDataSet = new ArrayList<>();

    private HashMap<Integer, View> mPlayIconMap = new HashMap<>();
    private OnCommentActionListener mOnActionListener;
    private final LayoutInflater mInflater;

    public ReplyListCommentAdapter(Context context, List<MomentReplyBean> data){

        mContext = context;
        mInflater = LayoutInflater.from(context);
        // Stores the given reference, so addData later appends to the caller's own list.
        if (data != null)
            mDataSet = data;
    }


    @Override
    public int getCount() {
        return mDataSet.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end give null, which getView's instanceof check then skips.
        return (mDataSet != null && mDataSet.size() > position) ? mDataSet.get(position) : null;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // The row is inflated with no parent, and it is tagged with its holder so that later
            // calls can reuse it without repeating the findViewById lookups.
            convertView = mInflater.inflate(R.layout.comment_reply_item_list, null);
            holder = new ViewHolder();
            holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.tv_name = (TextView)convertView.findViewById(R.id.revert_target_user);
            holder.tv_content = (TextView) convertView.findViewById(R.id.revert_item_content);

            holder.revert_delete = (TextView)convertView.findViewById(R.id.revert_delete);

            holder.tv_total_revert = (TextView)convertView.findViewById(R.id.tv_total_revert);
            holder.ll_revert = (LinearLayout)convertView.findViewById(R.id.ll_revert);

            holder.ll_total_revert = (LinearLayout)convertView.findViewById(R.id.ll_total_revert);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Object o = getItem(position);
        // Rows are filled only for MomentReplyBean items; for anything else the reused view keeps
        // its previous content.
        if(o instanceof MomentReplyBean){
            final MomentReplyBean data = (MomentReplyBean) o;
            if (data != null) {
                data.getMomentId();
                final long id = data.getId();
                //发表人
                final String postusername = data.getPostusername();
                //内容
                final String childItemContent = data.getContent();
                //图像
                data.getPosticon();
                //回复
                final String receiveusername = data.getReceiveusername();
                // Text, avatar and the hidden "more" layout are set on every bind because the row
                // view may still hold another reply's state.
                loadItemText(holder, data,  postusername, childItemContent, receiveusername);
                loadItemIcon(holder, data);
                hideTotalReplies(holder);
                holder.revert_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is called without a null check, so
                        // setOnCommentActionListener must run before any tap. The position and id
                        // were captured when the row was bound.
                        mOnActionListener.onDelete(position,id);
                    }
                });

                holder.ll_revert.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The poster's name is passed along as the value, naming the person being
                        // answered.
                        mOnActionListener.onComment(position,id,postusername);
                    }
                });
            }
        }

        return convertView;
    }

    private class ViewHolder {
        private ImageView iv_avatar;
        //每个评论的名称
        private TextView tv_name;
        //每个评论的内容
        private TextView tv_content;
        //每个评论下面的回复个数
        private TextView tv_total_revert;
        //每个评论是可否删除
        private TextView revert_delete;
        //每个评论的回复布局
        private LinearLayout ll_revert;

        //是否显示 更多
        private LinearLayout ll_total_revert;
    }

    private void bindImage(ImageView imageView, String picUrl, int defaultResId, boolean isCircle) {
        if (TextUtils.isEmpty(picUrl))
            Glide.with(mContext).load(defaultResId).into(imageView);
        else {
            if (isCircle)
                Glide.with(mContext).load(picUrl).placeholder(defaultResId)
                        .error(defaultResId)
                        .transform(new GlideRoundTransform(mContext)).into(imageView);
            else
                Glide.with(mContext).load(picUrl).placeholder(defaultResId)
                        .error(defaultResId)
                        .into(imageView);
        }
    }

    /**
     * getCount calls size on this list, so the argument must not be null.
     */
    public void refresh(ArrayList<MomentReplyBean> data) {
        mDataSet = data;
        notifyDataSetChanged();
    }

    public void addData(List<MomentReplyBean> data) {
        // Appends in place to whatever list is held, then redraws all rows.
        mDataSet.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * 显示名称、回复内容和删除按钮
     */
    private void loadItemText(final ViewHolder item, MomentReplyBean d, String name,
                             final String childItemContent, final String receiveusername){
        String colorMain = "#4A90E2";
        // A non-empty name is shortened with UiUtils.subStringWithEnd to a limit of 8; empty or
        // null shows "无名".
        if (!TextUtils.isEmpty(name)) {
            item.tv_name.setText(UiUtils.subStringWithEnd(name, 8));
        } else {
            item.tv_name.setText("无名");
        }

        // 回复
        if (!TextUtils.isEmpty(receiveusername)) {
            // When a receiver is named, the text becomes "回复" plus the receiver name colored
            // #4A90E2 by CommonUtil.getColorText, then ":" and the content, and the whole string
            // is parsed with Html.fromHtml. Without a receiver, the content is set as plain text.
            String finalChildItemContent = "回复";
            finalChildItemContent += CommonUtil.getColorText(receiveusername, colorMain)
                    + ":" + childItemContent;

            item.tv_content.setText(Html.fromHtml(finalChildItemContent));
        } else {
            String finalChildItemContent = childItemContent;
            item.tv_content.setText(finalChildItemContent);
        }

        // Visibility is set both ways because a reused row may still show the previous reply's
        // delete button.
        if(d.isCanDelete()){
            item.revert_delete.setVisibility(View.VISIBLE);
        }else{
            item.revert_delete.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏更多回复的布局
     * @param item
     */
    private void hideTotalReplies(final ViewHolder item) {
        // The "more replies" layout is hidden unconditionally for every reply row.
        item.ll_total_revert.setVisibility(View.GONE);
    }


    //加载Item中的照片，异步加载
    private void loadItemIcon(final ViewHolder item, MomentReplyBean childItemData) {

        if (TextUtils.isEmpty(childItemData.getPosticon())) {
            // Glide is bound to the application context, so these loads follow the application's
            // lifecycle rather than a screen's. Both branches round the image with
            // GlideRoundTransform.
            Glide.with(BesafeApplication.applicationContext).load(R.drawable.ic_avatar)
                    .bitmapTransform(new GlideRoundTransform(mContext))
                    .into(item.iv_avatar);
        } else {
            Glide.with(BesafeApplication.applicationContext).load(childItemData.getPosticon())
                    .error(R.drawable.ic_avatar)
                    .placeholder(R.drawable.ic_avatar)
                    .bitmapTransform(new GlideRoundTransform(mContext))
                    .into(item.iv_avatar);
        }


    }




    public void setOnCommentActionListener(OnCommentActionListener listener){
        mOnActionListener = listener;
    }

    public void refreshUi(List<MomentReplyBean> data){

    }


    /**
     * index is the row position and childId the reply id; onComment also passes the poster's name.
     */
    public interface OnCommentActionListener{
        void onComment(int index, long childId,String value);
        void onDelete(int index, long childId);
    }

}
