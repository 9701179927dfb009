/*
 * Lists the user's favourites in a CustomUltimateRecyclerview backed by one SwipeAdapter, and
 * offers a category filter from the title-bar icon. Each resume and each filter choice fetches the
 * first page from userBiz.userFavourates with the session id, offset and mCategory. A successful
 * reply turns load-more on or off based on its returned offset, then replaces or appends rows
 * through updateData. The filter dialog lists mCategoryLabels, and the tapped position indexes
 * mCategories, so the two arrays must keep the same length and order.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.marshalchen.ultimaterecyclerview.CustomUltimateRecyclerview;
import com.marshalchen.ultimaterecyclerview.RecyclerItemClickListener;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.layoutmanagers.ScrollSmoothLineaerLayoutManager;
import com.marshalchen.ultimaterecyclerview.swipe.SwipeItemManagerInterface;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.AddCategoriesAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.SwipeAdapter;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.bean.user.PublishInfoData;
import com.renrevia.app.folk.common.bean.user.PublishInfoItem;
import com.renrevia.app.folk.common.common.InfoItem;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.mine.CategoryParam;
import com.renrevia.app.folk.common.net.result.user.InfoPublishResult;
import com.renrevia.app.folk.common.ui.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity(resName = "activity_my_favourite")
public class MyFavouriteActivity extends BaseActivity {

    @ViewById(resName = "recyclerView")
    CustomUltimateRecyclerview mRecyclerView;
    @ViewById(resName = "iv_right1")
    ImageView mIvTitle;
    private ScrollSmoothLineaerLayoutManager mLayoutManager;
    private SwipeAdapter mAdapter;
    /**
     * Starts at -1, meaning no reply yet; after that it holds the offset from the last reply with
     * data, and a positive value keeps the load-more footer on.
     */
    private int mCallbackOffset = -1;
    /**
     * Reset to 0 by every refresh; here no reply writes to it.
     */
    private int mOffset;
    private boolean mHasMore = true;

    private ArrayList<ArticlesBean> mDataSet = new ArrayList<>();

    /**
     * Display labels for the filter menu; entry i pairs with mCategories[i].
     */
    private String[] mCategoryLabels = {
            "全部",
            "动态",
            "活动",
            "投票",
            "资讯"
    };
    /**
     * Category values sent with the request, in the same order as mCategoryLabels; index 0 is the
     * default before any filter is chosen.
     */
    private String[] mCategories = {
            "",
            "Moment",
            "Activity",
            "Vote",
            "Info"
    };

    /**
     * Sent with every request until a filter row is tapped.
     */
    private String mCategory = mCategories[0];

    // 筛选
    private AddCategoriesAdapter mFilterAdapter;
    private List<InfoItem> mFilterList = new ArrayList<>();

    @AfterViews
    void onInit() {
        setTitleText(R.string.my_favourites);
        mIvTitle.setVisibility(View.VISIBLE);
        mIvTitle.setImageResource(R.drawable.ic_mine_filter);
        enableEmptyViewPolicy();
        enableRefresh();
        enableLoadMore();
        initCategories();
        // initData builds the layout manager and adapter here in the view-binding step, which runs
        // before onResume, so mAdapter exists when the first reply calls updateData.
        initData();

        // One InfoItem per label, so filter row positions line up with mCategories.
        for (int i = 0; i < mCategoryLabels.length; ++i) {
            InfoItem item = new InfoItem();
            item.label = mCategoryLabels[i];
            mFilterList.add(item);
        }
        mFilterAdapter = new AddCategoriesAdapter(this, mFilterList);
        mFilterAdapter.setIconVisible(false);
    }

    private void initCategories() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData(true, mOffset);
    }

    private void enableRefresh() {
        mRecyclerView.setCustomSwipeToRefresh();
    }

    private void enableLoadMore() {
        mRecyclerView.setLoadMoreView(R.layout.custom_bottom_progressbar);
        mRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {

            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
            }
        });
    }

    private void disableLoadMore() {
        mRecyclerView.disableLoadmore();
    }

    protected void enableEmptyViewPolicy() {
        // The shared empty layout is kept alongside the header and load-more footer.
        mRecyclerView.setEmptyView(R.layout.list_empty_common, UltimateRecyclerView.EMPTY_KEEP_HEADER_AND_LOARMORE);
    }

    private void loadComplete() {
    }

    private void loadData(final boolean refresh, int offset) {
        // On refresh, the rows are cleared only in updateData, once a non-null list arrives.
        if (refresh) {
            mOffset = 0;
            offset = 0;
        }
        // The category is set on the param separately from the session id and offset given to the
        // constructor.
        CategoryParam param = new CategoryParam(myPrefs.sessionId().get(), offset);
        param.setCategory(mCategory);
        Call<InfoPublishResult> call = userBiz.userFavourates(param);
        call.enqueue(new MyCallback<InfoPublishResult>(this, call) {
            @Override
            public void afterRequest() {
                loadComplete();
            }

            @Override
            public void onSuccessRequest(InfoPublishResult result) {
                if (result.getData() != null) {
                    int offset = result.getData().getOffset();
                    mCallbackOffset = offset;
                    // Example: a reply offset of 20 reinstalls the load-more view and listener; an
                    // offset of 0 or below removes the footer.
                    if (mCallbackOffset > 0) {
                        enableLoadMore();
                    } else {
                        disableLoadMore();
                    }
                    mHasMore = !(offset == 0);
                    List<PublishInfoItem> list = result.getData().getList();
                    if (list != null) {
                        // A null list leaves the rows untouched, even on a refresh.
                        updateData(list, refresh);
                    }
                }
            }

            @Override
            public void onFailureRequest(Call<InfoPublishResult> call, Throwable t) {
                loadComplete();
            }
        });
    }

    private void unfavourite() {
    }

    private void initData() {

        // Set Decoration
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every row gets only a bottom gap of divider_height_2, which acts as the divider;
                // the other sides stay 0.
                outRect.set(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.divider_height_2));
            }
        });

        // Set LayoutManager
        mLayoutManager = new ScrollSmoothLineaerLayoutManager(this, 1, false, 500);
        // False because the row count changes with each reply.
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Set click
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped position indexes mDataSet, the list the SwipeAdapter was built with.
                showArticleDetails(mDataSet.get(position));
            }
        }));

        // set Adapter
        if (mAdapter == null) {
            mAdapter = new SwipeAdapter(mDataSet);
            mAdapter.setMode(SwipeItemManagerInterface.Mode.Single);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    private void updateData(List<PublishInfoItem> list, boolean isRefresh) {
        // A refresh empties the adapter before inserting, so the first page replaces the old rows;
        // otherwise the page is appended.
        if (isRefresh) {
            mAdapter.removeAll();
        }
        mAdapter.insert(list);
    }

    private void showArticleDetails(ArticlesBean item) {
        // Opens the article screen as a news article and passes both the bean and its id.
        WebViewArticleActivity_.intent(this)
                .articleType(WebViewArticleActivity_.ARTICLE_TYPE_NEWS)
                .articlesBean(item)
                .id(item.getId())
                .start();
    }


    /**
     * 过滤Menu
     */
    private void showMenuDialog() {
        final CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_add);
        dialog.show();

        int height = getResources().getDimensionPixelOffset(R.dimen.add_list_item_height);
        int width = getResources().getDimensionPixelOffset(R.dimen.add_list_item_width);

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // The dialog is pinned to the top-right corner and sized from the add-list dimens.
        dialog.getWindow().setGravity(Gravity.RIGHT | Gravity.TOP);
        // 设置宽高
        layoutParams.width = width;
        layoutParams.height = height;

        int[] iconLoc = new int[2];
        mIvTitle.getLocationOnScreen(iconLoc);
        // With top gravity, y is measured from the screen top, so the dialog starts halfway down
        // the filter icon; e.g. an icon at y 60 and 48 px tall gives y 84.
        layoutParams.y = iconLoc[1] + mIvTitle.getHeight() / 2;

        // The changed attributes take effect only when set back on the window, which exists once
        // show() has run.
        dialog.getWindow().setAttributes(layoutParams);

        // 设置点击事件
        ListView lv = (ListView) dialog.findViewById(R.id.lv_add);
        lv.setAdapter(mFilterAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // The row position picks the value at the same index in mCategories.
                mCategory = mCategories[position];
                // refresh is true, so the passed mOffset is ignored and the new category's first
                // page replaces the rows.
                loadData(true, mOffset);
            }
        });
    }


    @Click(resName = "iv_right1")
    void onClickView(View v) {
        int i = v.getId();
        if (i == R.id.iv_right1) {
            showMenuDialog();
        }
    }

}
