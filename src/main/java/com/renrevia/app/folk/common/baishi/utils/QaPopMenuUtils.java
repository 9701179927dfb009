/*
 * Builds and shows a popup menu for one comment item, offering copy-to-clipboard and, when
 * allowed, delete. showItemPopMenu first calls initPopActions to rebuild the shared action list.
 * It then inflates the menu layout, binds that list to a PopMenuAdapter and places the window
 * above the anchor view, or below it when it would sit too close to the top. Every field is
 * static, so each call replaces the list, list view, adapter and window. Item clicks therefore
 * read the latest action list by position and dismiss the latest window.
 */
package com.renrevia.app.folk.common.baishi.utils;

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
import com.renrevia.app.folk.common.utils.PopActionClickListener;
import com.renrevia.app.folk.common.utils.PopMenuAction;
import com.renrevia.app.folk.common.utils.PopMenuAdapter;

import java.util.ArrayList;
import java.util.List;

public class QaPopMenuUtils {
    private static PopMenuAdapter mItemMenuAdapter;
    protected static ListView mItemPopMenuList;
    /**
     * Shared between initPopActions, which replaces it, and the item click handler, which indexes
     * it by row position. The adapter and this list must stay the same object so that rows and
     * actions line up.
     */
    private static List<PopMenuAction> mMessagePopActions = new ArrayList<>();
    private static PopupWindow mPopWindow;

    /**
     * Builds a fresh list and assigns it only at the end. When msg is null nothing is assigned, so
     * the list from the previous call stays in place.
     */
    protected static void initPopActions(final String msg, boolean canDelete, Context mContext, final OnCommentActionListener mOnActionListener) {
        if (msg != null) {
            List<PopMenuAction> actions = new ArrayList<>();
            PopMenuAction action;
            action = new PopMenuAction();
            action.setActionName("复制");
            action.setActionClickListener(new PopActionClickListener() {
                @Override
                public void onActionClick(Object data, int groupPosition, int childPosition, long id) {
                    ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Puts the message text on the primary clip as plain text under the label
                    // "folk".
                    ClipData mClipData = ClipData.newPlainText("folk", msg);
                    cmb.setPrimaryClip(mClipData);
                }
            });
            actions.add(action);
            // The delete entry is appended after copy, so copy is always row 0 and delete, when
            // present, is row 1.
            if (canDelete){
                action = new PopMenuAction();
                action.setActionName("删除");
                action.setActionClickListener(new PopActionClickListener() {
                    @Override
                    public void onActionClick(Object data, int groupPosition, int childPosition, long id) {
                        // Uses the (gid, position, id) overload of onDelete. The values come from
                        // the item click, which passes the group, child and item id given to
                        // showItemPopMenu.
                        mOnActionListener.onDelete(groupPosition, childPosition, id);
                    }
                });
                actions.add(action);
            }
            mMessagePopActions = actions;
        }
    }
    /**
     * Callbacks for comment actions, overloaded with and without a position argument. Within this
     * class only the delete action calls into it.
     */
    public interface OnCommentActionListener{
        void onComment(int gid, long id, String name);
        void onComment(int gid, int position, long id, String name);
        void onDelete(int gid, long id);
        void onDelete(int gid, int position, long id);
        void onGroupAdopt(int gid, long id);
        void onGroupLike(int gid, long id);
    }

    /**
     * Shows the menu beside the given view. The view must already be measured, because its
     * measured height decides the fallback position below it.
     */
    public static void showItemPopMenu(Context mContext, final OnCommentActionListener mOnActionListener, String content, boolean canDelete, View view, final int groupPosition, final int childPosition, final long itemId) {
        initPopActions(content, canDelete, mContext, mOnActionListener);
        int[] location = new int[2];
        // Screen coordinates, so the menu's y position and the threshold below are compared in raw
        // screen pixels.
        view.getLocationOnScreen(location);
        int locationX = location[0];
        int locationY = location[1];

        int parentViewHeight = view.getMeasuredHeight();

        // With an empty action list no window is created, and mPopWindow keeps whatever it held
        // before.
        if (mMessagePopActions.size() != 0) {
            View itemPop = View.inflate(mContext, R.layout.pop_menu_layout, null);
            mItemPopMenuList = itemPop.findViewById(R.id.pop_menu_list);
            mItemPopMenuList.setOnItemClickListener(new ListView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    PopMenuAction action = mMessagePopActions.get(position);
                    if (action.getActionClickListener() != null) {
                        // The data argument is always an empty string here, so listeners get their
                        // context only from the positions and id.
                        action.getActionClickListener().onActionClick("", groupPosition, childPosition, itemId);
                    }
                    // Closes the most recently shown window held in the static field, after the
                    // action has run.
                    mPopWindow.dismiss();
                }
            });
            // Allows 40 dp per row. For example, two actions at density 2 give 2 × 80 = 160 px.
            int viewHeight = UIUtils.getPxByDp(40) * mMessagePopActions.size();

            mItemMenuAdapter = new PopMenuAdapter();
            mItemPopMenuList.setAdapter(mItemMenuAdapter);
            mItemMenuAdapter.setDataSource(mMessagePopActions);

            // Show the menu above the item, or below it when there is no room at the top
            locationY = locationY - viewHeight;
            // Example: an anchor at y = 100 that is 120 px tall, with a 160 px menu. Placing the
            // menu above gives 100 − 160 = −60, which is below 50. So the result becomes −60 + 160
            // + 120 = 220, the anchor's bottom edge.
            if (locationY < 50) {
                locationY = locationY + viewHeight + parentViewHeight;
            }
            // Keeps the returned window so the click handler can dismiss it.
            mPopWindow = PopWindowUtil.popupWindow(itemPop, 0, locationX, locationY);
        }
    }
}
