/*
 * Feeds a ListView of QaBean sub-replies, one row per bean from comment_reply_item_list, and
 * reuses rows through a ViewHolder kept in the row's tag. getView fills the author name, reply
 * text and avatar, hides the total-replies row, and wires the taps. The delete text and a row tap
 * go to the OnCommentActionListener, the avatar opens the poster's contact page, and a long press
 * opens a popup menu. initPopActions builds that menu's actions for the pressed bean, and
 * showItemPopMenu places the popup above or below the row. refresh replaces the list and addData
 * appends to it.
 */
package com.renrevia.app.folk.common.baishi.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.qcloud.uikit.common.utils.PopWindowUtil;
import com.tencent.qcloud.uikit.common.utils.UIUtils;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.baishi.bean.QaBean;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;
import com.renrevia.app.folk.common.utils.PopActionClickListener;
import com.renrevia.app.folk.common.utils.PopMenuAction;
import com.renrevia.app.folk.common.utils.PopMenuAdapter;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QaSubReplyListAdapter extends BaseAdapter {

    /**
     * Starts empty so getCount works when the constructor receives null; a non-null list replaces
     * it by reference.
     */
    private List<QaBean> mDataSet = new ArrayList<>();
    private final Context mContext;
    private final LayoutInflater mInflater;
    private HashMap<Integer, View> mPlayIconMap = new HashMap<>();
    /**
     * Holds the popup last shown so a menu item click can dismiss it.
     */
    private PopupWindow mPopWindow;
    protected ListView mItemPopMenuList;
    private PopMenuAdapter mItemMenuAdapter;
    /**
     * Actions of the menu being shown; initPopActions replaces the whole list before each popup,
     * and the menu click handler indexes into it by row position.
     */
    private List<PopMenuAction> mMessagePopActions = new ArrayList<>();
    /**
     * Must be set before any tap on a row, its delete text or the delete menu action, as those
     * handlers call it without a null check.
     */
    private OnCommentActionListener mOnActionListener;

    public QaSubReplyListAdapter(Context context, List<QaBean> dataSet) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        if (dataSet != null) {
            mDataSet = dataSet;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Row views are looked up once, when the row is inflated, and kept in the tag so recycled
        // rows reuse them.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.comment_reply_item_list, null);
            holder = new ViewHolder();
            holder.ll_main = ((LinearLayout) convertView.findViewById(R.id.ll_main));
            holder.iv_avatar = ((ImageView) convertView.findViewById(R.id.iv_avatar));
            holder.tv_name = ((TextView) convertView.findViewById(R.id.revert_target_user));
            holder.tv_content = ((TextView) convertView.findViewById(R.id.revert_item_content));
            holder.revert_delete = ((TextView) convertView.findViewById(R.id.revert_delete));
            holder.tv_total_revert = ((TextView) convertView.findViewById(R.id.tv_total_revert));
            holder.ll_revert = ((LinearLayout) convertView.findViewById(R.id.ll_revert));
            holder.ll_total_revert = ((LinearLayout) convertView.findViewById(R.id.ll_total_revert));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getItem returns null past the list end, so such a position leaves a recycled row's old
        // contents and listeners in place.
        Object entryObj = getItem(position);
        if (entryObj instanceof QaBean) {
            final QaBean data = (QaBean) entryObj;
            if (data != null) {
                // Copied into finals so the click handlers below keep this row's id and author
                // name.
                final long id1 = data.id;
                final String postusername = data.postUserName;
                final String childItemContent = data.content;
                final String receiveusername = data.receiveUserName;
                loadItemText(holder, data, postusername, childItemContent, receiveusername);
                loadItemIcon(holder, data);
                hideTotalReplies(holder);
                // The handlers capture the position of this getView call and are set again on
                // every call, so a recycled row reports the position it was last bound to.
                holder.revert_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mOnActionListener.onDelete(position, id1);
                    }
                });
                holder.ll_main.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // Passes -1 as childPosition; the menu's delete action forwards
                        // groupPosition, which is this row's position, together with the bean id.
                        showItemPopMenu(data, view, position, -1, id1);
                        return true;
                    }
                });

                holder.ll_main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mOnActionListener.onComment(position, id1, postusername);
                    }
                });
                holder.iv_avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UiUtils.jumpToContactDetail(mContext, data.getPostUserId());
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
        // Returns null instead of throwing when position is at or past the end.
        return mDataSet != null && mDataSet.size() > position ? mDataSet.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Keeps the given list itself, so a later addData appends into that same list.
     */
    public void refresh(ArrayList<QaBean> beans) {
        mDataSet = beans;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list and redraws every row.
     */
    public void addData(List<QaBean> beans) {
        mDataSet.addAll(beans);
        notifyDataSetChanged();
    }

    private void loadItemText(ViewHolder holder, QaBean data, String postusername, String childItemContent, String receiveusername) {
        if (!TextUtils.isEmpty(postusername)) {
            // A non-empty name is shortened with UiUtils.subStringWithEnd to a limit of 8; a null
            // or empty name shows a fixed fallback label.
            postusername = UiUtils.subStringWithEnd(postusername, 8);
            holder.tv_name.setText(postusername);
        } else {
            holder.tv_name.setText("无名");
        }

        String color = "#4A90E2";
        // Without a receiver the content is shown as plain text; with one, a reply prefix, the
        // receiver's name coloured through CommonUtil.getColorText, a colon and the content are
        // joined and parsed as HTML.
        if (TextUtils.isEmpty(receiveusername)) {
            String finalChildItemContent = childItemContent;
            holder.tv_content.setText(finalChildItemContent);
        } else {
            String childItemContentBuffer = "回复" + CommonUtil.getColorText(receiveusername, color) + ":" + childItemContent;
            holder.tv_content.setText(Html.fromHtml(childItemContentBuffer));
        }
        // The delete text is shown only for beans whose canDelete flag is true.
        holder.revert_delete.setVisibility(data.canDelete ? View.VISIBLE : View.GONE);
    }

    private void loadItemIcon(ViewHolder holder, QaBean childItemData) {
        if (TextUtils.isEmpty(childItemData.postUserIcon)) {
            // Loads through the application context; an empty icon URL loads the bundled avatar,
            // and otherwise that avatar is the placeholder and error image, with every result
            // cropped round.
            Glide.with(BesafeApplication.applicationContext)
                    .load(R.drawable.ic_avatar)
                    .bitmapTransform(new GlideCircleTransform(mContext))
                    .into(holder.iv_avatar);
        } else {
            Glide.with(BesafeApplication.applicationContext)
                    .load(childItemData.postUserIcon)
                    .error(R.drawable.ic_avatar)
                    .placeholder(R.drawable.ic_avatar)
                    .bitmapTransform(new GlideCircleTransform(mContext))
                    .into(holder.iv_avatar);
        }
    }

    /**
     * The total-replies row is always hidden in this list.
     */
    private void hideTotalReplies(ViewHolder holder) {
        holder.ll_total_revert.setVisibility(View.GONE);
    }

    private class ViewHolder {
        private TextView tv_name;
        private TextView tv_content;
        private TextView tv_total_revert;
        private TextView revert_delete;
        private ImageView iv_avatar;
        private LinearLayout ll_main;
        private LinearLayout ll_revert;
        private LinearLayout ll_total_revert;
    }

    public interface OnCommentActionListener {
        /**
         * Called when a reply is clicked to comment on it.
         *
         * @param position   position
         * @param commendId  id of the reply
         * @param targetName name of the reply's author
         */
        void onComment(int position, long commendId, String targetName);

        /**
         * Called when a reply is to be deleted.
         *
         * @param position  position
         * @param commentId id of the reply
         */
        void onDelete(int position, long commentId);
    }

    public void setOnCommentActionListener(OnCommentActionListener mOnActionListener) {
        this.mOnActionListener = mOnActionListener;
    }

    /**
     * 显示消息长按菜单
     *
     * @param messageInfo
     * @param view
     */
    private void showItemPopMenu(final QaBean messageInfo, View view,
                                 final int groupPosition, final int childPosition, final long itemId) {
        // Rebuilds the actions for this bean first; a null bean leaves the previous actions in
        // place.
        initPopActions(messageInfo);
        int[] location = new int[2];
        // Screen position of the pressed row, which the popup is placed against.
        view.getLocationOnScreen(location);
        int locationX = location[0];
        int locationY = location[1];
        int parentViewHeight = view.getMeasuredHeight();
        if (mMessagePopActions.size() != 0) {
            View itemPop = View.inflate(mContext, R.layout.pop_menu_layout, null);
            mItemPopMenuList = (ListView) itemPop.findViewById(R.id.pop_menu_list);
            mItemPopMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Runs the tapped action with the bean, positions and id captured when the
                    // menu opened, then closes the popup.
                    PopMenuAction action = mMessagePopActions.get(position);
                    if (action.getActionClickListener() != null) {
                        action.getActionClickListener().onActionClick(messageInfo, groupPosition, childPosition, itemId);
                    }
                    mPopWindow.dismiss();
                }
            });

            // Menu height is 40 dp per action, and the menu goes above the row unless its top
            // would fall under 50 px. Then it moves below: with a 200 px menu and a row at y 180,
            // y becomes -20, so it is reset to -20 + 200 + row height, the row's bottom edge.
            int viewHeight = UIUtils.getPxByDp(40) * mMessagePopActions.size();
            mItemMenuAdapter = new PopMenuAdapter();
            mItemPopMenuList.setAdapter(mItemMenuAdapter);
            mItemMenuAdapter.setDataSource(mMessagePopActions);
            locationY -= viewHeight;
            if (locationY < 50) {
                locationY = locationY + viewHeight + parentViewHeight;
            }
            mPopWindow = PopWindowUtil.popupWindow(itemPop, 0, locationX, locationY);

        }


    }

    /**
     * Copy is added for every non-null bean and delete only when canDelete is true, so the menu
     * holds one or two entries.
     */
    protected void initPopActions(final QaBean msg) {
        if (msg == null) {
            return;
        }
        List<PopMenuAction> actions = new ArrayList<>();

        PopMenuAction action = new PopMenuAction();
        action.setActionName("复制");
        action.setActionClickListener(new PopActionClickListener() {
            @Override
            public void onActionClick(Object data, int groupPosition, int childPosition, long id1) {
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context
                        .CLIPBOARD_SERVICE);
                // Puts the bean's content on the system clipboard as plain text with the label
                // folk.
                ClipData mClipData = ClipData.newPlainText("folk", msg.content);
                cmb.setPrimaryClip(mClipData);

            }
        });
        actions.add(action);

        if (msg.canDelete == true) {
            PopMenuAction action1 = new PopMenuAction();
            action1.setActionName("删除");
            action1.setActionClickListener(new PopActionClickListener() {
                @Override
                public void onActionClick(Object data, int groupPosition, int childPosition, long id1) {
                    // groupPosition and id1 are the row position and bean id passed in by
                    // showItemPopMenu.
                    mOnActionListener.onDelete(groupPosition, id1);
                }
            });
            actions.add(action1);
        }

        mMessagePopActions = actions;
    }
}
