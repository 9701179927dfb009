/*
 * Shows people sorted into categories, one swipeable tab per category, fetched in pages from
 * userBiz.superiorIndex. onInit starts a refreshing load of the current tab. On success the
 * category list is replaced, tabs and their fragments are rebuilt when the count changed, and the
 * returned items are appended while the next offset is stored. Request parameters are cached per
 * tab position in mParamMap so paging state survives between loads, and fetched items live in
 * mDataMap. A separate path opens a dialog to apply to join a group and posts that request with
 * the session id.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyFragmentPagerAdapter;
import com.renrevia.app.folk.common.bean.moment.CapableCategory;
import com.renrevia.app.folk.common.bean.moment.CapableObject;
import com.renrevia.app.folk.common.bean.moment.SuperiorListData;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.group.GroupApplyParam;
import com.renrevia.app.folk.common.net.param.moment.SuperiorParam;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.net.result.moment.SuperiorListResult;
import com.renrevia.app.folk.common.ui.fragment.superior.SuperiorListFragment;
import com.renrevia.app.folk.common.ui.fragment.superior.SuperiorListFragment_;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity(resName = "activity_capable_list")
public class CapableListActivity extends BaseActivity {
    @ViewById(resName = "root")
    ViewGroup mRoot;
    @ViewById(resName = "contentContainer")
    ViewGroup mContentContainer;
    @ViewById(resName = "iv_right1")
    ImageView mSearchView;
    @ViewById(resName = "tab_layout")
    TabLayout mTabLayout;
    @ViewById(resName = "vp")
    ViewPager mViewPager;

    /**
     * Fetched items per key; loadData and applyGroup use tab positions as keys, while updateData
     * also seeds empty lists under category ids.
     */
    private LinkedHashMap<Integer, List<CapableObject>> mDataMap = new LinkedHashMap<>();
    private List<CapableCategory> mCategories = new ArrayList<>();
    /**
     * One SuperiorParam per tab position, created lazily by getParam; its offset and hasMore carry
     * paging state from one request to the next.
     */
    private HashMap<Integer, SuperiorParam> mParamMap = new HashMap<>();
    private MyFragmentPagerAdapter mFragmentPagerAdapter;
    /**
     * Text box of the most recently opened apply dialog; the confirm handler reads it.
     */
    private EditText etContent;
    /**
     * Tab position that onInit and reloadData load.
     */
    private int mCurrentTabPosition;

    @AfterViews
    void onInit() {
        setTitleText("找能人");
        mSearchView.setVisibility(View.VISIBLE);
        mSearchView.setImageResource(R.drawable.ic_search_white);
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        showLoading("");
        // The first load is a refresh, so the cached param starts at offset 0.
        loadData(mCurrentTabPosition, true);
    }

    /**
     * 初始化Tab
     */
    private void initTab() {
        // Builds one fragment per category and hands each its category as the serializable
        // argument under the key object.
        List<SuperiorListFragment> fragmentList = new ArrayList<>();
        for (int i = 0; i < mCategories.size(); i++) {
            CapableCategory category = mCategories.get(i);
            SuperiorListFragment contentFragment = SuperiorListFragment_.builder().build();
            Bundle bundle = new Bundle();
            bundle.putSerializable("object", category);
            contentFragment.setArguments(bundle);
            fragmentList.add(contentFragment);
        }
        mFragmentPagerAdapter = new MyFragmentPagerAdapter<SuperiorListFragment>(getSupportFragmentManager(), fragmentList);
        mViewPager.setAdapter(mFragmentPagerAdapter);
        // setupWithViewPager creates one tab per adapter page, so the tab count now equals
        // mCategories.size() and updateTab can index categories by tab.
        mTabLayout.setupWithViewPager(mViewPager);
        updateTab();
    }

    private void updateTab() {
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            View view = View.inflate(this, R.layout.base_tab_item, null);
            TextView textView = (TextView) view.findViewById(R.id.title);
            // String.valueOf turns a null name into the text null rather than throwing.
            textView.setText(String.valueOf(mCategories.get(i).getName()));
            tab.setCustomView(view);
        }
    }

    /**
     * 申请加入群
     */
    private void applyGroup(int groupPos, int childPos, int grandsonPos) {
        // Walks three levels (tab list, item, then the item's group), checking each for null and
        // size; if any index is past the end no dialog opens. Example: childPos 3 with only 2
        // items leaves obj null and nothing is shown.
        List<CapableObject> list = null;
        if (mDataMap.containsKey(groupPos)) {
            list = mDataMap.get(groupPos);
        }
        CapableObject obj = null;
        if (list != null && list.size() > childPos) {
            obj = list.get(childPos);
        }
        List<CapableObject.GroupItem> groups = null;
        if (obj != null) {
            groups = obj.getGroups();
        }
        CapableObject.GroupItem group = null;
        if (groups != null && groups.size() > grandsonPos) {
            group = groups.get(grandsonPos);
        }
        if (group != null) {
            showApplyDialog(getHint(), group.getIcon(), String.valueOf(group.getId()), group.getName());
        }
    }

    /**
     * 获取提示信息
     */
    public String getHint() {
        // Builds the greeting from the name saved in preferences; it serves both as the dialog
        // hint and as the text sent when the box is left empty.
        String name = myPrefs.name().get();
        return "您好，我是" + name + "～";
    }

    public void showApplyDialog(final String hint, String icon, final String groupId, String groupName) {
        final CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_apply_friend);
        // The dialog is shown before its window attributes are changed, then shown again at the
        // end once every view is filled.
        dialog.show();
        //改变弹窗的位置和大小
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        //设置弹窗的位置
        dialog.getWindow().setGravity(Gravity.CENTER);
        //设置窗体的大小
        int screenWidth = SystemInfoUtils.getWindowsWidth(this);
        // Width is 70% of the screen, truncated: a 1080 px wide screen gives 756 px; height wraps
        // the content.
        attributes.width = (int) (screenWidth * 0.7);
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(attributes);

        final ImageView ivAvatar = (ImageView) dialog.getCustomView().findViewById(R.id.iv_avatar);
        TextView tvName = (TextView) dialog.getCustomView().findViewById(R.id.tv_name);
        tvName.setText(groupName);
        etContent = (EditText) dialog.getCustomView().findViewById(R.id.et_content);
        TextView tvConfirm = (TextView) dialog.getCustomView().findViewById(R.id.tv_confirm);
        tvConfirm.setSelected(true);
        final TextView tv_cancel = (TextView) dialog.getCustomView().findViewById(R.id.tv_cancel);
        etContent.setHint(hint);

        // Without an icon URL a bundled group avatar is used; otherwise Glide loads the URL
        // cropped to a circle.
        if (TextUtils.isEmpty(icon)) {
            ivAvatar.setImageResource(R.drawable.ic_group_avatar);
        } else {
            Glide.with(this).load(icon)
                    .bitmapTransform(new GlideCircleTransform(this))
                    .into(ivAvatar);
        }

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog first, then sends the typed text, or the hint when isEmptyText
                // reports the box empty.
                dialog.dismiss();
                applyToJoinGroup(groupId, isEmptyText(etContent) ? hint : etContent.getText().toString());
            }
        });
        dialog.show();
    }

    /**
     * 申请加入
     *
     * @param applyContent 验证信息
     */
    private void applyToJoinGroup(String groupId, String applyContent) {
        // A groupId that is not a number is caught and logged, leaving groupIds empty; the request
        // is still sent with that empty list.
        List<Long> groupIds = new ArrayList<>();
        try {
            groupIds.add(Long.parseLong(groupId));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        GroupApplyParam param = new GroupApplyParam(myPrefs.sessionId().get());
        param.setContent(applyContent);
        param.setGroupIds(groupIds);
        Call<StatusResult> call = userBiz.groupApply(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {

            @Override
            public void onSuccessRequest(StatusResult result) {
                // Only a data status of 1 counts as sent; any other result, including null data,
                // shows the server's message instead.
                if (result.getData() != null && result.getData().getStatus() == 1) {
                    MyToastUtils.showToast("成功发送申请");
                    closeLoading();
                } else {
                    MyToastUtils.showToast(result.getMsg());
                }
            }

            @Override
            public void afterRequest() {
                // Loading is closed here and in the failure path, so it ends whichever way the
                // request finishes.
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                closeLoading();
            }
        });
    }

    /**
     * 是否可以加载更多
     */
    private HashMap<Integer, Boolean> getHashMoreMap(HashMap<Integer, SuperiorParam> paramMap) {
        // Copies each tab's hasMore flag into a new map; a null input yields an empty map rather
        // than null.
        HashMap<Integer, Boolean> map = new HashMap<>();
        if (paramMap != null) {
            Set<Map.Entry<Integer, SuperiorParam>> entries = paramMap.entrySet();
            for (Map.Entry<Integer, SuperiorParam> entry : entries) {
                map.put(entry.getKey(), entry.getValue().isHasMore());
            }
        }
        return map;
    }

    @Override
    public void reloadData() {
        loadData(mCurrentTabPosition, true);
    }

    private void loadData(final int position, boolean refresh) {
        // Reuses the tab's cached param, so a non-refresh call continues from the offset stored by
        // the last response.
        SuperiorParam param = getParam(position);
        if (refresh) {
            param.setOffset(0);
            param.setHasMore(true);
            // Clears the items already held, so a refresh replaces them with the first page.
            if (mDataMap.containsKey(position) && mDataMap.get(position).size() > 0) {
                mDataMap.get(position).clear();
            }
        }
        Call<SuperiorListResult> call = userBiz.superiorIndex(param);
        call.enqueue(new MyCallback<SuperiorListResult>(this, call) {

            @Override
            public void onSuccessRequest(SuperiorListResult result) {
                // A successful response first hides any error view left in the content area.
                if (isShowError(mContentContainer)) {
                    hideError(mContentContainer);
                }
                if (result.getStatus() == 1) {
                    SuperiorListData data = result.getData();
                    // Categories are replaced only when the response carries them, so a page
                    // without categories keeps the current tabs.
                    if (data != null && data.getCategories() != null) {
                        if (mCategories.size() > 0) {
                            mCategories.clear();
                        }
                        mCategories.addAll(data.getCategories());
                    }
                    // Tabs are rebuilt only when the count differs, e.g. 0 tabs on first load
                    // against 5 categories; the same count with different names keeps the old
                    // tabs.
                    if (mTabLayout.getTabCount() != mCategories.size()) {
                        initTab();
                    }
                    updateData(position, data, true);
                } else {
                    // Any status other than 1 shows the error view for that status and skips
                    // updateData, so the list and offset stay as they were.
                    showError(mContentContainer, result.getStatus());
                }
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<SuperiorListResult> call, Throwable t) {
                closeLoading();
                Utils.showErrorToast(t);
            }
        });
        // The call is passed to addTask after being queued.
        addTask(call);
    }

    /**
     * 获取参数
     */
    private SuperiorParam getParam(int position) {
        // On first use for a position, a param is made with offset 0 and the category id at that
        // position, or 0 if categories are not loaded yet. It is cached, so a param made before
        // categories arrive keeps category id 0. Example: the first load runs with an empty
        // mCategories, so position 0 is requested with category id 0.
        SuperiorParam param;
        if (mParamMap.containsKey(position)) {
            param = mParamMap.get(position);
        } else {
            int offset = 0;
            param = new SuperiorParam(myPrefs.sessionId().get(), offset);
            int categoryId = 0;
            if (mCategories.size() > position) {
                categoryId = mCategories.get(position).getId();
            }
            param.setCategoryId(categoryId);
            mParamMap.put(position, param);
        }
        return param;
    }

    private LinearLayout.LayoutParams getTabLayoutParams(boolean isFirst, boolean isLast) {
        // The first tab gets only the first-tab left margin, even when it is also the last; other
        // tabs get the normal left margin, and the last of them also gets the last-tab right
        // margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int leftMargin = getResources().getDimensionPixelOffset(R.dimen.base_tab_item_margin_left);
        int firstLeftMargin = getResources().getDimensionPixelOffset(R.dimen.base_tab_item_first_margin_left);
        int lastRightMargin = getResources().getDimensionPixelOffset(R.dimen.base_tab_item_last_margin_right);
        if (isFirst) {
            params.leftMargin = firstLeftMargin;
        } else {
            params.leftMargin = leftMargin;
            if (isLast) {
                params.rightMargin = lastRightMargin;
            }
        }
        return params;
    }

    private void updateData(int position, SuperiorListData data, boolean needRefresh) {
        // Makes sure every category id has a list, without replacing lists already held.
        for (int i = 0; i < mCategories.size(); i++) {
            CapableCategory category = mCategories.get(i);
            if (!mDataMap.containsKey(category.getId())) {
                mDataMap.put(category.getId(), new ArrayList<CapableObject>());
            }
        }
        List<CapableObject> list;
        // The list for the tab position is looked up or created, then the page is appended to it;
        // on refresh loadData cleared it earlier, so it ends holding just this page.
        if (mDataMap.containsKey(position)) {
            list = mDataMap.get(position);
        } else {
            list = new ArrayList<>();
            mDataMap.put(position, list);
        }
        if (data != null) {
            List<CapableObject> serverList = data.getList();
            int offset = data.getOffset();
            // The offset is stored even when the page's list is null.
            updateParam(position, offset);
            if (serverList != null) {
                list.addAll(serverList);
            }
        }
    }

    private void updateParam(int position, int offset) {
        SuperiorParam param;
        if (mParamMap.containsKey(position)) {
            param = mParamMap.get(position);
        } else {
            param = getParam(position);
            mParamMap.put(position, param);
        }
        // A returned offset of 0 marks the end of paging: hasMore turns false and the stored
        // offset is left unchanged. Any other value becomes the offset of the next request; e.g. a
        // response with offset 20 makes the next load start at 20.
        if (offset == 0) {
            param.setHasMore(false);
        } else {
            param.setOffset(offset);
        }
    }

    @Click(resName = "iv_right1")
    void onClick(View view) {
        // Only the search icon id is handled; other ids do nothing.
        int id = view.getId();
        if (id == R.id.iv_right1) {
            search();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void search() {
        CapableSearchActivity_.intent(this).start();
    }

    @Override
    public void back() {
        // Both exits set RESULT_OK before finishing, so a caller that started this screen for a
        // result sees OK when it is left through either one.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void ivBack() {
        setResult(RESULT_OK);
        finish();
    }
}
