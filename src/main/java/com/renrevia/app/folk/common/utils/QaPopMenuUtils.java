/*
 * Shows a floating copy/delete menu over a tapped list item. showItemPopMenu first has
 * initPopActions rebuild the shared action list, then inflates a ListView, positions it above or
 * below the item and opens it through PopWindowUtil. A row tap runs that action's listener and
 * closes the window. All state is static, so only one menu's actions and window are tracked at a
 * time.
 */
package com.renrevia.app.folk.common.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.tencent.qcloud.uikit.common.utils.PopWindowUtil;
import com.tencent.qcloud.uikit.common.utils.UIUtils;
import com.renrevia.app.folk.common.R;

import java.util.ArrayList;
import java.util.List;

public class QaPopMenuUtils {
    protected static  ListView mItemPopMenuList;
    private static PopMenuAdapter mItemMenuAdapter;
    /**
     * Replaced on every call to initPopActions with content that is not null; the item-click
     * handler and the adapter both read this same list, so row positions match action indices.
     */
    private static List<PopMenuAction> mMessagePopActions = new ArrayList<>();
    private static PopupWindow mPopWindow;

    protected static void initPopActions(final String msg, boolean canDelete, final Context mContext, final OnCommentActionListener mOnActionListener) {

        // A null msg keeps the previous menu's actions in place.
        if (msg == null)
            return;
        List<PopMenuAction> actions = new ArrayList<>();

        PopMenuAction action = new PopMenuAction();
        action.setActionName("复制");
        action.setActionClickListener(new PopActionClickListener() {
            @Override
            public void onActionClick(Object data, int groupPosition, int childPosition, long id) {
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the item's text to the clipboard under the label "folk".
                ClipData mClipData = ClipData.newPlainText("folk", msg);
                cmb.setPrimaryClip(mClipData);
            }
        });
        actions.add(action);

        if (canDelete) {
            action = new PopMenuAction();
            action.setActionName("删除");
            action.setActionClickListener(new PopActionClickListener() {
                @Override
                public void onActionClick(Object data, int groupPosition, int childPosition, long id) {
                    // Only the three-argument onDelete of the listener is called from this class.
                    mOnActionListener.onDelete( groupPosition,childPosition,id);
                }
            });
            actions.add(action);
        }

        mMessagePopActions = actions;
    }
    public static void showItemPopMenu(Context mContext, OnCommentActionListener mOnActionListener,String content,boolean canDelete, View view, final int groupPosition, final int childPosition, final long itemId) {
        initPopActions(content, canDelete,mContext, mOnActionListener);
        int [] location = new int[2];
        view.getLocationOnScreen(location);
        int locationX = location[0];
        int locationY = location[1];
        int parentViewHeight = view.getMeasuredHeight();
        // The list can only be empty when the content is null on a first call, since any other
        // call adds at least the copy action.
        if (mMessagePopActions.size()==0)
            return;
        View itemPop = View.inflate(mContext, R.layout.pop_menu_layout, null);
        mItemPopMenuList = (ListView) itemPop.findViewById(R.id.pop_menu_list);
        mItemPopMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PopMenuAction action = mMessagePopActions.get(position);
                    if (action.getActionClickListener() != null) {
                        // data is always passed as an empty string.
                        action.getActionClickListener().onActionClick("", groupPosition, childPosition, itemId);
                }
                mPopWindow.dismiss();
            }
        });
        // Each row is assumed to be 40dp high; two actions at 3x density give 240px.
        int viewHeight = UIUtils.getPxByDp(40) * mMessagePopActions.size();
        mItemMenuAdapter = new PopMenuAdapter();
        mItemPopMenuList.setAdapter(mItemMenuAdapter);
        mItemMenuAdapter.setDataSource(mMessagePopActions);
        locationY = locationY - viewHeight;
        // Not enough room above the item: show the menu below it instead
        if (locationY <50) {
            locationY = locationY + viewHeight + parentViewHeight;
        }
        // Kept in a static field so that the row-click handler can dismiss it.
        mPopWindow = PopWindowUtil.popupWindow(itemPop, 0, locationX, locationY);
    }

    public interface OnCommentActionListener{
        void onDelete(int groupPosition, int childPosition, long id);

        void onDelete(int groupPosition, long id);

        void onGroupLike(int groupPosition,long id);

        void onGroupAdopt(int groupPosition,long id);
        void onComment(int groupPositionv, int childPosition, long id,String content);

        void onComment(int groupPositionv, long id,String content);
    }
}
