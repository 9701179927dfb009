/*
 * Lets the user pick who may see a moment: the first top-level option means everyone (access limit
 * 0), and any other option means a restricted audience (limit 1), whose child rows open a group
 * selector or a friend selector. Rows are built from string arrays in initData and shown by
 * MomentPermissionAdapter. The selectors answer through onActivityResult under request codes 1010
 * and 1011, which refresh the working selection lists and the child rows' text. Confirming writes
 * the limit and, for limit 1, both lists into the launching intent and returns it as the result.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.recycleradapter.MomentPermissionAdapter;
import com.renrevia.app.folk.common.bean.FrindListBean;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.bean.moment.MomentPermissionOption;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "activity_moment_permission")
public class MomentPermissionPickerActivity extends BaseActivity {

    private static final String TAG = MomentPermissionPickerActivity.class.getSimpleName();

    /**
     * Top-level rows; only the last one gets children, and the update methods reach them at index
     * 1, so the title array is expected to hold exactly two entries.
     */
    private List<MomentPermissionOption> mDataSet = new ArrayList<>();
    /**
     * Working copies of the selections, seeded from the extras and replaced by selector results;
     * these, not the extras, are what gets returned.
     */
    private ArrayList<GroupListBean.BaseListBean> mSelectedGroups = new ArrayList<>();
    private ArrayList<FrindListBean.ListBean> mSelectedFriends = new ArrayList<>();

    @ViewById(resName = "tv_right_title")
    TextView mTvRightTitle;

    @ViewById(resName = "rv")
    RecyclerView mRecyclerView;

    private MomentPermissionAdapter mAdapter;
    /**
     * 0 for everyone, 1 for a restricted audience; seeded from accessLimit and changed by
     * parent-row clicks.
     */
    private int mAccessLimit;

    /**
     * Both start true and are overwritten from selector results, falling back to false when the
     * extra is absent; callback refuses an empty restricted selection only while both are true.
     */
    private boolean mHasFriend = true;
    private boolean mHasGroups = true;

    @Extra
    ArrayList<GroupListBean.BaseListBean> selectedGroups;
    @Extra
    ArrayList<FrindListBean.ListBean> selectedFriends;
    @Extra
    int accessLimit;

    @AfterViews
    void initView() {
        setTitleText("谁可以看");
        setRightText(R.string.confirm);

        initData();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Leaves a gap of divider_height_2 below every row and none on the other sides.
                int dividerHeight = getResources().getDimensionPixelOffset(R.dimen.divider_height_2);
                outRect.set(0, 0, 0, dividerHeight);
            }
        });
        mAdapter = new MomentPermissionAdapter(this, mDataSet);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new MomentPermissionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) { // parent item click
                //父条目不可直接点击执行动作
                for (int i = 0; i < mDataSet.size(); i++) {
                    MomentPermissionOption o = mDataSet.get(i);
                    if (position == i) {
                        if (!o.isSelected()) {
                            o.setSelected(true);
                        }
                        if (!o.isExpanded()) {
                            o.setExpanded(true);
                        }
                    } else {
                        o.setSelected(false);
                        o.setExpanded(false);
                    }
                }

                mAdapter.notifyDataSetChanged();
                if (position == 0) { // 全部
                    mAccessLimit = 0;
                } else {
                    mAccessLimit = 1;
                }
            }

            @Override
            public void onItemClick(int position, int childPosition) {
                //子条目点击才能执行动作
                Log.e(TAG, position + "/" + childPosition);
                // Child 0 opens the group selector; any other child index opens the friend
                // selector.
                if (childPosition == 0) { // group
                    selectGroups();
                } else { // friends
                    selectFriends();
                }
            }
        });

        // Limit 1 selects and expands row 1 and fills its child rows from any preset selections;
        // any other value selects only row 0. With a single row nothing here runs.
        if (mDataSet.size() > 1) {
            if (mAccessLimit == 1) {  // 部分
                for (int i = 0; i < mDataSet.size(); i++) {
                    if (i == 1) {
                        mDataSet.get(i).setSelected(true);
                        mDataSet.get(i).setExpanded(true);
                    } else {
                        mDataSet.get(i).setSelected(false);
                    }
                }

                if (!mSelectedGroups.isEmpty()) {
                    updateGroups();
                }
                if (!mSelectedFriends.isEmpty()) {
                    updateFriends();
                }
            } else { // 全部
                for (int i = 0; i < mDataSet.size(); i++) {
                    if (i == 0) {
                        mDataSet.get(i).setSelected(true);  // 选中第一条parent节点
                    } else {
                        mDataSet.get(i).setSelected(false);
                    }
                }
            }
        }
    }

    private void initData() {
        // Null or empty extras leave the working lists empty.
        if (selectedGroups != null && selectedGroups.size() > 0) {
            mSelectedGroups.addAll(selectedGroups);
        }

        if (selectedFriends != null && selectedFriends.size() > 0) {
            mSelectedFriends.addAll(selectedFriends);
        }

        mAccessLimit = accessLimit;
        String[] parentTitles = getResources().getStringArray(R.array.moment_permission_title);
        String[] parentSubtitles = getResources().getStringArray(R.array.moment_permission_subtitle);
        String[] childTitles = getResources().getStringArray(R.array.moment_permission_options);
        String[] childSubTitles = getResources().getStringArray(R.array.moment_permission_sub_options);

        // Row 0 starts selected; subtitles are read at the title's index, so each subtitle array
        // must be at least as long as its title array.
        for (int i = 0; i < parentTitles.length; i++) {
            MomentPermissionOption parent = new MomentPermissionOption();
            if (i == 0) {
                parent.setSelected(true); // 默认显示全部，默认选中parent节点
            }
            parent.setTitle(parentTitles[i]);
            parent.setSubtitle(parentSubtitles[i]);

            if (i == parentTitles.length - 1) {
                parent.setChildren(getItems(childTitles, childSubTitles, parent));
            }
            mDataSet.add(parent);
        }
    }

    /**
     * Builds one child per title, pairing it with the subtitle at the same index and linking it
     * back to the parent row.
     */
    public ArrayList<MomentPermissionOption> getItems(String[] childTitles, String[] childSubTitles, MomentPermissionOption parent) {
        ArrayList<MomentPermissionOption> list = new ArrayList<>();

        for (int i = 0; i < childTitles.length; i++) {
            MomentPermissionOption option = new MomentPermissionOption();
            option.setTitle(childTitles[i]);
            option.setSubtitle(childSubTitles[i]);
            option.setParent(parent);

            list.add(option);
        }

        return list;
    }

    private void selectGroups() {
        MomentTargetGroupSelectorActivity_
                .intent(this)
                .selectedItems(mSelectedGroups)
                .startForResult(1010);
    }

    private void selectFriends() {
        MomentTargetFriendSelectorActivity_
                .intent(this)
                .selectedItems(mSelectedFriends)
                .startForResult(1011);
    }

    private void updateFriends(Intent intent) {
        // The friend list is cleared before reading, so a result without the OBJECT extra leaves
        // no friends selected.
        mSelectedFriends.clear();
        if (intent.hasExtra("OBJECT")) {
            ArrayList<FrindListBean.ListBean> selectedItems = (ArrayList<FrindListBean.ListBean>) intent.getSerializableExtra("OBJECT");

            if (selectedItems != null) {
                mSelectedFriends.addAll(selectedItems);
            }
        }
        mHasFriend = intent.getBooleanExtra("k_has_friends", false);
        mDataSet.get(1).getChildren().get(1).setContent(getFriendsNames());
        mDataSet.get(1).getChildren().get(1).setSelected(!mSelectedFriends.isEmpty());
        mAdapter.notifyDataSetChanged();
    }

    private void updateFriends() {
        mDataSet.get(1).getChildren().get(1).setContent(getFriendsNames());
        mDataSet.get(1).getChildren().get(1).setSelected(!mSelectedFriends.isEmpty());
        mAdapter.notifyDataSetChanged();
    }

    private void updateGroups(Intent intent) {
        // Unlike updateFriends, the group list is replaced only when a non-null OBJECT list
        // arrives; otherwise the earlier groups stay.
        if (intent.hasExtra("OBJECT")) {
            ArrayList<GroupListBean.ListBean> selectedItems = (ArrayList<GroupListBean.ListBean>) intent.getSerializableExtra("OBJECT");

            if (selectedItems != null) {
                mSelectedGroups.clear();
                mSelectedGroups.addAll(selectedItems);
            }
        }
        mHasGroups = intent.getBooleanExtra("k_has_groups", false);
        // Child 0 of row 1 shows the joined group names and is marked selected only when at least
        // one group is chosen.
        mDataSet.get(1).getChildren().get(0).setContent(getGroupNames());
        mDataSet.get(1).getChildren().get(0).setSelected(!mSelectedGroups.isEmpty());
        mAdapter.notifyDataSetChanged();
    }

    private void updateGroups() {
        // Same refresh without a result intent, used by initView for preset selections.
        mDataSet.get(1).getChildren().get(0).setContent(getGroupNames());
        mDataSet.get(1).getChildren().get(0).setSelected(!mSelectedGroups.isEmpty());
        mAdapter.notifyDataSetChanged();
    }

    private String getGroupNames() {
        // Joins names with commas and no trailing separator: names A, B and C give "A,B,C".
        StringBuilder groupNames = new StringBuilder();
        for (int i=0; i<mSelectedGroups.size(); i++) {
            groupNames.append(mSelectedGroups.get(i).getName());
            if (i < mSelectedGroups.size()-1) {
                groupNames.append(",");
            }
        }
        return groupNames.toString();
    }

    private String getFriendsNames() {
        StringBuilder friendsNames = new StringBuilder();
        for (int i=0; i<mSelectedFriends.size(); i++) {
            friendsNames.append(mSelectedFriends.get(i).getName());
            if (i < mSelectedFriends.size()-1) {
                friendsNames.append(",");
            }
        }
        return friendsNames.toString();
    }

    private void callback() {
        // Blocks confirming only for limit 1 with both lists empty while both flags are true,
        // which includes never having opened either selector. With limit 1, no selections and
        // mHasFriend false after a friend result, the result is sent with empty lists.
        if (mAccessLimit == 1 && mHasGroups && mSelectedGroups.isEmpty() && mHasFriend && mSelectedFriends.isEmpty()) {
            MyToastUtils.showToast("请选择群或联系人");
        } else {
            // The launching intent is reused as the result, so its original extras go back
            // alongside the new ones; the lists are added only for limit 1.
            Intent intent = getIntent();
            intent.putExtra("k_access_limit", mAccessLimit);
            if (mAccessLimit == 1) {
                intent.putExtra("k_groups", mSelectedGroups);
                intent.putExtra("k_friends", mSelectedFriends);
            }
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Click(resName = "tv_right_title")
    void onClickView(View view) {
        if (view.getId() == R.id.tv_right_title) {
            callback();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, and only for the two selector request codes; cancelled or
        // unknown results leave the state unchanged, and the superclass is always called.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 1010:
                        updateGroups(data);
                        break;
                    case 1011:
                        updateFriends(data);
                        break;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
