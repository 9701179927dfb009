package com.renrevia.app.folk.common.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.adapter.ChooseOptionAdapter;
import com.renrevia.app.folk.common.bean.moment.ItemInfoBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.group.GroupApplyParam;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.utils.interfaces.CostomOnclickListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * The list screens of the home page (capable people, groups, volunteer activities) share a filter
 * bar: region, category, certification and sort. Tapping one of them drops down its options
 * (lv_choose over a shade); picking one updates the bar and reloads the list from the first page.
 * Views and extras are set by the screen's generated subclass.
 */
abstract class FilterListActivity extends BaseActivity {

    /** Region option values: the region's scope (1 the user's town, 0 the county). */
    static final int SCOPE_COUNTY = 0;
    static final int SCOPE_TOWN = 1;

    // extras
    int categroyId;
    String categoryName;
    String regionName;
    int regionId;
    int scope;

    // filter bar
    LinearLayout ll_region;
    RelativeLayout rl_region;
    LinearLayout ll_region_normal;
    TextView tv_region;
    RelativeLayout rl_category;
    LinearLayout ll_category_normal;
    LinearLayout ll_category_pressed;
    TextView tv_category_normal;
    TextView tv_category_pressed;
    RelativeLayout rl_auth;
    LinearLayout ll_auth_normal;
    LinearLayout ll_auth_pressed;
    TextView tv_auth_normal;
    TextView tv_auth_pressed;
    RelativeLayout rl_sort;
    LinearLayout ll_sort_normal;
    LinearLayout ll_sort_pressed;
    TextView tv_sort_normal;
    TextView tv_sort_pressed;
    ListView lv_choose;
    LinearLayout ll_choose_container;
    FrameLayout fl_shadow;
    ImageView mSearchView;
    PtrClassicFrameLayout mPtrFrame;

    /**
     * The four option lists are final because the drop-down code tells them apart by identity
     * (mShownOptions == list), never by content.
     */
    protected final List<ItemInfoBean> mRegionOptions = new ArrayList<>();
    protected final List<ItemInfoBean> mCategoryOptions = new ArrayList<>();
    protected final List<ItemInfoBean> mAuthOptions = new ArrayList<>();
    protected final List<ItemInfoBean> mSortOptions = new ArrayList<>();
    /** Options in the open drop-down, null while it is closed. */
    private List<ItemInfoBean> mShownOptions;

    /**
     * mOffset holds the offset the server returned for the next page, not a row count. mCurrentTs
     * is sent with every page until the next refresh.
     */
    protected int mOffset;
    protected boolean mHasMore = true;
    protected String mCurrentTs;

    /** Fills the category options ("all" first). */
    protected abstract void initCategoryOptions(List<ItemInfoBean> options);

    /** Loads the first page (refresh) or the next one. */
    protected abstract void loadData(boolean refresh);

    /** The view pulled for refresh / load more. */
    protected abstract View getContentView();

    /**
     * Builds the filter bar from the extras and the user's regions, and the pull refresh.
     */
    protected void initFilters() {
        // Region options are always town at index 0 and county at index 1. The index picks below
        // rely on this order.
        addOption(mRegionOptions, SCOPE_TOWN, getMyPrefsText(myPrefs.regionFather().get(), "本镇"));
        addOption(mRegionOptions, SCOPE_COUNTY, getMyPrefsText(myPrefs.regionCounty().get(), "本县"));
        // Any scope other than SCOPE_COUNTY selects the town option.
        select(mRegionOptions, scope == SCOPE_COUNTY ? 1 : 0);
        // A caller-given region name relabels only the option of the caller's scope; the other
        // option keeps the user's own region.
        if (regionName != null && regionName.length() > 0) {
            mRegionOptions.get(scope == SCOPE_COUNTY ? 1 : 0).setName(regionName);
        }

        addOption(mCategoryOptions, 0, "全部类别");
        initCategoryOptions(mCategoryOptions);
        // Index 0 is "all" with id 0, so a nonzero categroyId never matches it. Still 0 after the
        // loop means no listed category matched.
        int categoryIndex = 0;
        for (int i = 0; i < mCategoryOptions.size(); i++) {
            if (categroyId != 0 && mCategoryOptions.get(i).getId() == categroyId) {
                categoryIndex = i;
            }
        }
        // For example, categroyId 7 missing from five options is appended as the sixth and
        // selected. Without a name the tab stays on "all".
        if (categroyId != 0 && categoryIndex == 0 && categoryName != null) {
            // A category the options do not list (e.g. passed from a home-page strip).
            addOption(mCategoryOptions, categroyId, categoryName);
            categoryIndex = mCategoryOptions.size() - 1;
        }
        select(mCategoryOptions, categoryIndex);

        initAuthOptions(mAuthOptions);
        select(mAuthOptions, 0);

        addOption(mSortOptions, 0, "默认排序");
        addOption(mSortOptions, 1, "最新");
        addOption(mSortOptions, 2, "最热");
        select(mSortOptions, 0);

        updateFilterBar();
        if (fl_shadow != null) {
            fl_shadow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideOptions();
                }
            });
        }
        initRefresh();
    }

    /**
     * Certification filter: all (0), certified (1), not certified (2).
     */
    protected void initAuthOptions(List<ItemInfoBean> options) {
        addOption(options, 0, "全部");
        addOption(options, 1, "已认证");
        addOption(options, 2, "未认证");
    }

    /**
     * Empty or unset preference texts fall back to the fixed label, so the region tab never shows
     * a blank name.
     */
    private String getMyPrefsText(String text, String fallback) {
        return text == null || text.length() == 0 ? fallback : text;
    }

    protected static void addOption(List<ItemInfoBean> options, int id, String name) {
        ItemInfoBean bean = new ItemInfoBean();
        bean.setId(id);
        bean.setName(name);
        options.add(bean);
    }

    /**
     * Marks exactly one option. An index outside the list clears them all.
     */
    private static void select(List<ItemInfoBean> options, int index) {
        for (int i = 0; i < options.size(); i++) {
            options.get(i).setSelected(i == index);
        }
    }

    /**
     * With nothing marked, the first option counts. An empty list gives null, which
     * getSelectedValue turns into 0.
     */
    private static ItemInfoBean selected(List<ItemInfoBean> options) {
        for (ItemInfoBean bean : options) {
            if (bean.isSelected()) {
                return bean;
            }
        }
        return options.isEmpty() ? null : options.get(0);
    }

    protected int getSelectedValue(List<ItemInfoBean> options) {
        ItemInfoBean bean = selected(options);
        return bean == null ? 0 : bean.getId();
    }

    /** The region filter gives the scope; the region id follows it. */
    protected int getSelectedScope() {
        return getSelectedValue(mRegionOptions);
    }

    protected int getSelectedRegionId() {
        // The caller's region, while its scope is the chosen one; else the user's own.
        if (getSelectedScope() == scope && regionId != 0) {
            return regionId;
        }
        return getSelectedScope() == SCOPE_COUNTY ? myPrefs.regionCountyId().get() : myPrefs.regionFatherId().get();
    }

    private void updateFilterBar() {
        ItemInfoBean region = selected(mRegionOptions);
        if (tv_region != null && region != null) {
            tv_region.setText(region.getName());
        }
        setTabText(tv_category_normal, tv_category_pressed, selected(mCategoryOptions));
        setTabText(tv_auth_normal, tv_auth_pressed, selected(mAuthOptions));
        setTabText(tv_sort_normal, tv_sort_pressed, selected(mSortOptions));
    }

    private static void setTabText(TextView normal, TextView pressed, ItemInfoBean bean) {
        if (bean == null) {
            return;
        }
        if (normal != null) {
            normal.setText(bean.getName());
        }
        if (pressed != null) {
            pressed.setText(bean.getName());
        }
    }

    /** Pressed look for the tab whose options are open, normal look for the others. */
    private void setPressed(LinearLayout normal, LinearLayout pressed, boolean isPressed) {
        if (normal != null) {
            normal.setVisibility(isPressed ? View.GONE : View.VISIBLE);
        }
        if (pressed != null) {
            pressed.setVisibility(isPressed ? View.VISIBLE : View.GONE);
        }
    }

    private void updatePressed() {
        // With mShownOptions null every tab gets its normal look.
        setPressed(ll_category_normal, ll_category_pressed, mShownOptions == mCategoryOptions);
        setPressed(ll_auth_normal, ll_auth_pressed, mShownOptions == mAuthOptions);
        setPressed(ll_sort_normal, ll_sort_pressed, mShownOptions == mSortOptions);
        if (ll_region_normal != null) {
            // The region tab has no pressed layout; its selected state marks it instead.
            ll_region_normal.setSelected(mShownOptions == mRegionOptions);
        }
    }

    /**
     * Opens the drop-down of the options (tapping the open tab again closes it).
     */
    protected void showOptions(final List<ItemInfoBean> options) {
        // Tapping the open tab again only closes it. Tapping another tab switches the drop-down
        // straight to that tab's options.
        if (mShownOptions == options) {
            hideOptions();
            return;
        }
        mShownOptions = options;
        ChooseOptionAdapter<ItemInfoBean> adapter = new ChooseOptionAdapter<>(this, options);
        adapter.setOnCostomOnclickListener(new CostomOnclickListener() {
            @Override
            public void onClick(int position) {
                // hideOptions clears mShownOptions, so the next tap opens again. loadData(true)
                // restarts from the first page with the new choice.
                select(options, position);
                hideOptions();
                updateFilterBar();
                showLoading("");
                loadData(true);
            }
        });
        // A new adapter is built on every opening, so the marks reflect the current selection.
        lv_choose.setAdapter(adapter);
        ll_choose_container.setVisibility(View.VISIBLE);
        if (fl_shadow != null) {
            fl_shadow.setVisibility(View.VISIBLE);
        }
        updatePressed();
    }

    protected void hideOptions() {
        mShownOptions = null;
        if (ll_choose_container != null) {
            ll_choose_container.setVisibility(View.GONE);
        }
        if (fl_shadow != null) {
            fl_shadow.setVisibility(View.GONE);
        }
        updatePressed();
    }

    /**
     * Taps of the filter tabs; the screens handle their own views and pass the rest here.
     */
    void onClick(View view) {
        if (view == rl_region) {
            showOptions(mRegionOptions);
        } else if (view == rl_category) {
            showOptions(mCategoryOptions);
        } else if (view == rl_auth) {
            showOptions(mAuthOptions);
        } else if (view == rl_sort) {
            showOptions(mSortOptions);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drop-down first and leaves the screen only when none is open.
        if (mShownOptions != null) {
            hideOptions();
        } else {
            super.onBackPressed();
        }
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // The list from getContentView, not the frame's own content view, decides whether
                // the footer can be pulled. The refresh check below does the same for the header.
                return super.checkCanDoLoadMore(frame, getContentView(), footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Without more pages loadComplete still runs, so the footer closes without a
                // request.
                if (mHasMore) {
                    loadData(false);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, getContentView(), header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true);
            }
        });
    }

    /**
     * Paging after a reply: offset 0 is the last page, any other value starts the next one.
     */
    protected void updatePaging(int offset, String ts) {
        // A null ts keeps the snapshot time set by resetPaging.
        if (ts != null) {
            mCurrentTs = ts;
        }
        // On the last page mOffset keeps its old value. mHasMore false stops further load-more
        // requests until the next reset.
        if (offset == 0) {
            mHasMore = false;
        } else {
            mOffset = offset;
        }
    }

    /** Starts a fresh listing: first page, new snapshot time. */
    protected void resetPaging() {
        mOffset = 0;
        mHasMore = true;
        // The current time, formatted by DateUtils, becomes the snapshot time sent with each page
        // of this listing.
        mCurrentTs = DateUtils.getDottedDateTimeStr(System.currentTimeMillis());
    }

    protected void loadComplete() {
        // Closes the pull header or footer (when there is a frame) and the loading view.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

    /**
     * Asks to join the group with the user's greeting; onSent runs when the request was taken.
     * Also used by the other group screens.
     */
    static void applyToJoinGroup(BaseActivity activity, long groupId, final Runnable onSent) {
        // The request takes a list of group ids; here it always holds one.
        List<Long> groupIds = new ArrayList<>();
        groupIds.add(groupId);
        GroupApplyParam param = new GroupApplyParam(activity.myPrefs.sessionId().get());
        param.setContent(String.format("您好，我是%s~", activity.myPrefs.name().get()));
        param.setGroupIds(groupIds);
        Call<StatusResult> call = activity.userBiz.groupApply(param);
        call.enqueue(new MyCallback<StatusResult>(activity, call) {
            @Override
            public void afterRequest() {
            }

            @Override
            public void onSuccessRequest(StatusResult result) {
                // Success needs data.status 1. Otherwise the server message is shown and onSent
                // does not run. A null onSent is allowed.
                if (result.getData() != null && result.getData().getStatus() == 1) {
                    MyToastUtils.showToast("成功发送申请");
                    if (onSent != null) {
                        onSent.run();
                    }
                } else {
                    MyToastUtils.showToast(result.getMsg());
                }
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                Utils.showErrorToast(t);
            }
        });
    }

    /**
     * Reply of a list page: onPage takes the rows (after a refresh the list starts over); the
     * pull header / footer and the loading view close when it ends.
     */
    protected abstract class PageCallback<R> extends MyCallback<R> {
        /**
         * The refresh flag is fixed per request, so onPage knows whether to clear the rows even if
         * another load starts meanwhile.
         */
        private final boolean mRefresh;

        protected PageCallback(Call<R> call, boolean refresh) {
            super(FilterListActivity.this, call);
            mRefresh = refresh;
        }

        protected abstract void onPage(R result, boolean refresh);

        @Override
        public void onSuccessRequest(R result) {
            onPage(result, mRefresh);
        }

        @Override
        public void afterRequest() {
            loadComplete();
        }

        @Override
        public void onFailureRequest(Call<R> call, Throwable t) {
            // On failure the header, footer and loading view are closed here too, before the error
            // toast.
            loadComplete();
            Utils.showErrorToast(t);
        }
    }
}
