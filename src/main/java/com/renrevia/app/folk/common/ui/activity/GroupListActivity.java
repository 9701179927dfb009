/*
 * Shows groups split into category tabs. Once the views are bound, it requests the available
 * groups on a background thread using the session id from myPrefs, the stored offset and a
 * category id. A successful response is handled on the UI thread: the returned offset, rows and
 * categories are stored, and the ViewPager is rebuilt with one GroupListFragment per category,
 * each tab labelled with its category name. Title-bar buttons open the search screen or
 * GroupList1dot4Activity_ in its recommend or mine mode, and both back paths finish with
 * RESULT_OK.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyFragmentPagerAdapter;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.bean.moment.GroupCategoryBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.group.GroupAvailableParam;
import com.renrevia.app.folk.common.net.result.GroupListResult;
import com.renrevia.app.folk.common.ui.fragment.group.GroupListFragment;
import com.renrevia.app.folk.common.ui.fragment.group.GroupListFragment_;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity(resName = "activity_group_list")
public class GroupListActivity extends BaseActivity {

    /**
     * 推荐
     */
    public static int TYPE_GROUP_RECOMMEND = 0;
    /**
     * 我的
     */
    public static int TYPE_GROUP_MINE = 1;
    /**
     * 选择
     */
    public static int TYPE_GROUP_SELECT = 2;

    @Extra
    String title;

    /**
     * Stays TYPE_GROUP_RECOMMEND unless the launching intent carries a groupType extra.
     */
    @Extra
    int groupType = TYPE_GROUP_RECOMMEND;

    @ViewById(resName = "tab_layout")
    TabLayout mTabLayout;
    @ViewById(resName = "vp")
    ViewPager mViewPager;
    @ViewById(resName = "contentContainer")
    ViewGroup mContentContainer;

    @ViewById(resName = "iv_right1")
    ImageView mRightImageTitle;
    @ViewById(resName = "iv_right2")
    ImageView mIvRight2;

    @ViewById(resName = "iv_clear")
    ImageView mIvClear;
    @ViewById(resName = "searchEditText")
    EditText mSearchEdit;
    @ViewById(resName = "searchLayout")
    View mSearchLayout;


    /**
     * Replaced by a new adapter each time initTab runs.
     */
    private MyFragmentPagerAdapter mFragmentPagerAdapter;

    /**
     * Paging offset: it is 0 for the first request and is overwritten by the offset the server
     * returns in setData.
     */
    private int mOffset;
    /**
     * Accumulated group rows: a refresh empties it before appending, while a non-refresh load adds
     * the new rows to the end.
     */
    private List<GroupListBean.ListBean> mDataList = new ArrayList<>();
    /**
     * Categories from the latest response; entry i becomes tab i and fragment i.
     */
    private List<GroupCategoryBean> mCategories = new ArrayList<>();
    /**
     * Category id sent with the request; it is 0 in the code shown.
     */
    private int mGroupCategory=0;
    @AfterViews
    void onInit() {
        setTitleText(R.string.find_groups);
        setRight1SRC(0);
        setRight2src(R.drawable.ic_my_groups);
        mRightImageTitle.setImageResource(R.drawable.ic_search_white);
        mRightImageTitle.setVisibility(View.VISIBLE);
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        loadData(mOffset, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadData(int offset, boolean isRefresh) {
        loadGroups(offset, isRefresh);
    }

    @Background
    void loadGroups(final int offset, final boolean isRefresh) {
        GroupAvailableParam param = new GroupAvailableParam(myPrefs.sessionId().get(), offset);
        param.setCategoryId(mGroupCategory);

        Call<GroupListResult> call = userBiz.groupAvailable(param);
        call.enqueue(new MyCallback<GroupListResult>(GroupListActivity.this, call) {
            @Override
            public void onSuccessRequest(GroupListResult result) {
                if (result.getStatus() == 1 && result.getData() != null) {
                    setData(isRefresh, result);
                }
            }

            @Override
            public void afterRequest() {
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<GroupListResult> call, Throwable t) {
                // The failure path also closes the loading indicator and shows a toast built from
                // the throwable.
                loadComplete();
                Utils.showErrorToast(t);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Hides the keyboard while the window still exists, before the base teardown.
        hideSoftKeyboard();
        super.onDestroy();
    }

    @UiThread
    void setData(boolean isRefresh, GroupListResult result) {
        if (isRefresh) {
            mDataList.clear();
        }

        List<GroupListBean.ListBean> list = null;
        GroupListBean listBean = result.getData();
        if (listBean != null) {
            mOffset = listBean.getOffset();
            list = listBean.getList();
        }
        if (list != null) {
            mDataList.addAll(list);
        }
        // Categories are replaced rather than merged, and each response rebuilds every tab from
        // them.
        mCategories.clear();
        mCategories.addAll(listBean.getCategories());
        initTab();
    }

    private void loadComplete() {
        closeLoading();
    }

    // One fragment per category, each receiving its category under "object"
    private void initTab() {
        // Fragment i is built from mCategories.get(i), and updateTab relies on that order when
        // labelling tab i.
        List<GroupListFragment> fragmentList = new ArrayList<>();
        for (int i = 0; i < mCategories.size(); i++) {
            GroupCategoryBean  menu=mCategories.get(i);
            GroupListFragment contentFragment = GroupListFragment_.builder().build();
            Bundle bundle=new Bundle();
            bundle.putSerializable("object",menu);
            contentFragment.setArguments(bundle);
            fragmentList.add(contentFragment);
        }
        mFragmentPagerAdapter = new MyFragmentPagerAdapter<>(getSupportFragmentManager(), fragmentList);
        mViewPager.setAdapter(mFragmentPagerAdapter);
        // Keeps up to four pages on each side of the current one alive, so nearby category pages
        // are not recreated while swiping.
        mViewPager.setOffscreenPageLimit(4);
        // Creates one tab per adapter page, so it must follow setAdapter and precede updateTab,
        // which walks those tabs.
        mTabLayout.setupWithViewPager(mViewPager);
        updateTab();
    }

    private void updateTab() {
        // Replaces each tab's default view with base_tab_item showing the category name; the
        // string concatenation turns a null name into the text "null".
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            View view = View.inflate(this, R.layout.base_tab_item, null);
            TextView textView = (TextView) view.findViewById(R.id.title);
            textView.setText(mCategories.get(i).getName()+"");
            tab.setCustomView(view);
        }
    }

    @Override
    public void ivBack() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void back() {
        setResult(RESULT_OK);
        finish();
    }

    @Click(resName = {"searchLayout", "iv_right1", "emptyJoinText", "iv_right2", "iv_clear"})
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.iv_right1) {
            GroupSearchListActivity_.intent(GroupListActivity.this).start();
        } else if (id == R.id.emptyJoinText) {
            GroupList1dot4Activity_.intent(GroupListActivity.this).groupType(GroupList1dot4Activity_.TYPE_GROUP_RECOMMEND).start();
        } else if (id == R.id.iv_right2) {
            GroupList1dot4Activity_.intent(GroupListActivity.this).groupType(GroupList1dot4Activity_.TYPE_GROUP_MINE).start();
        } else if (id == R.id.iv_clear) {
            mSearchEdit.setText("");
        }
    }
}
