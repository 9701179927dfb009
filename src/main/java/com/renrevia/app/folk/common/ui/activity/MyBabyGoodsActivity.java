/*
 * Lists the current user's products page by page in a pull-to-refresh list. Pull-down reloads from
 * offset 0, and pull-up loads from the offset the server last returned. onInit builds the adapter,
 * wires its edit and delete actions, installs the pull handler through initRefresh, and runs the
 * first loadData(true) behind a loading dialog. loadData and deleteProduct share mAdapter, while
 * mOffset and mHasMore carry paging state between loads. The create screen returning RESULT_OK, or
 * any return on the detail request code, triggers a reload from the first page.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.renrevia.app.folk.common.adapter.MyGoodsListAdapter;
import com.renrevia.app.folk.common.bean.bussiness.ProductData;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.bussiness.ProductDeleteParam;
import com.renrevia.app.folk.common.net.param.bussiness.ProductListParam;
import com.renrevia.app.folk.common.net.result.BaseResult;
import com.renrevia.app.folk.common.net.result.business.ProductListResult;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.utils.interfaces.ActionListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * 我的宝贝：my own products (productList with my user id), pull to refresh / load more; a row
 * opens the product page, edit opens ProductCreateActivity with the product, delete asks and
 * removes it; the title-bar text publishes a new product.
 */
@EActivity(resName = "activity_my_baby_goods")
public class MyBabyGoodsActivity extends BaseActivity {

    /**
     * Used for both publishing and editing, so onPublished reloads after either one returns
     * RESULT_OK.
     */
    private static final int REQUEST_CODE_PUBLISH = 1008;
    private static final int REQUEST_CODE_DETAIL = 1009;

    @ViewById(resName = "refresh")
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "lv_goods")
    ListView mListView;
    @ViewById(resName = "v_empty")
    View mEmptyView;

    private MyGoodsListAdapter<ProductData.ListBean> mAdapter;
    /**
     * Offset sent by the next load-more. Only a successful response that carries data replaces it;
     * a refresh sends 0 without resetting it first.
     */
    private int mOffset = 0;
    /**
     * Becomes false once the server answers with offset 0. After that, pull-up only ends the
     * animation and sends no request.
     */
    private boolean mHasMore = true;

    @AfterViews
    void onInit() {
        setTitleText("我的宝贝");
        setRightText("发布");
        // The adapter starts empty; loadData fills it.
        mAdapter = new MyGoodsListAdapter<>(this, new ArrayList<ProductData.ListBean>());
        // Positions are adapter indexes. Edit passes that row's item to the create screen in edit
        // mode, and its result comes back through onPublished.
        mAdapter.setOnActionListener(new ActionListener() {
            @Override
            public void onDelete(int position) {
                deleteProduct(position);
            }

            @Override
            public void onEdite(int position) {
                ProductCreateActivity_.intent(MyBabyGoodsActivity.this).isEdit(true)
                        .goodsData((ProductData.ListBean) mAdapter.getItem(position))
                        .startForResult(REQUEST_CODE_PUBLISH);
            }
        });
        mListView.setAdapter(mAdapter);
        mListView.setEmptyView(mEmptyView);
        initRefresh();
        // The dialog opened here is closed by loadComplete once the first load answers or fails.
        showLoading("");
        loadData(true);
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // The list view is passed instead of the given content view, so the check follows
                // the list's scroll position.
                return super.checkCanDoLoadMore(frame, mListView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // With no more pages, loadComplete must still run, or the footer would stay in its
                // loading state.
                if (mHasMore) {
                    loadData(false);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true);
            }
        });
    }

    private void loadData(final boolean refresh) {
        // A refresh asks for offset 0; a load-more asks for the offset returned by the previous
        // page.
        ProductListParam param = new ProductListParam(myPrefs.sessionId().get(), refresh ? 0 : mOffset);
        // The user id limits the list to the logged-in user's own products.
        param.setUserId(myPrefs.id().get());
        Call<ProductListResult> call = userBiz.productList(param);
        call.enqueue(new MyCallback<ProductListResult>(this, call) {
            @Override
            public void onSuccessRequest(ProductListResult result) {
                // Status 1 counts as success. Any other status toasts the server message and
                // leaves the list unchanged; a null result does nothing.
                if (result != null && result.getStatus() == 1) {
                    if (refresh) {
                        // Rows are cleared only after a successful answer, so a failed refresh
                        // keeps the old rows on screen.
                        mAdapter.clear();
                    }
                    ProductData data = result.getData();
                    if (data != null) {
                        mOffset = data.getOffset();
                        // For example, if the server returns offset 20, the next pull-up sends 20;
                        // if it returns 0, paging stops. When data is null, both fields keep their
                        // previous values.
                        mHasMore = mOffset != 0;
                        if (data.getList() != null) {
                            mAdapter.add(data.getList());
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                } else if (result != null) {
                    MyToastUtils.showToast(result.getMsg());
                }
            }

            @Override
            public void afterRequest() {
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<ProductListResult> call, Throwable t) {
                Utils.showErrorToast(t);
                loadComplete();
            }
        });
    }

    private void deleteProduct(final int position) {
        // The item is captured before the request, so on success the same object is removed even
        // if the list has changed in the meantime.
        final ProductData.ListBean item = (ProductData.ListBean) mAdapter.getItem(position);
        ProductDeleteParam param = new ProductDeleteParam(myPrefs.sessionId().get());
        param.setProductId(item.getId());
        Call<BaseResult> call = userBiz.productDelete(param);
        call.enqueue(new MyCallback<BaseResult>(this, call) {
            @Override
            public void onSuccessRequest(BaseResult result) {
                if (result != null && result.getStatus() == 1) {
                    // The row is removed locally without a reload; mOffset is left as it was.
                    mAdapter.remove(item);
                    MyToastUtils.showToast("删除成功");
                } else if (result != null) {
                    MyToastUtils.showToast(result.getMsg());
                }
            }

            // Left empty because deleting uses neither the loading dialog nor the pull animation,
            // so there is nothing to close.
            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<BaseResult> call, Throwable t) {
                Utils.showErrorToast(t);
            }
        });
    }

    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

    @Click(resName = "tv_right_title")
    void onPublish() {
        // Uncertified users only get a toast. Utils.getApp() == 1 selects the first wording, and
        // any other value selects the second.
        if (Utils.isCertified()) {
            ProductCreateActivity_.intent(this).startForResult(REQUEST_CODE_PUBLISH);
        } else if (Utils.getApp() == 1) {
            MyToastUtils.showToast("您非认证志愿者不可发布宝贝");
        } else {
            MyToastUtils.showToast("您非认证能人不可发布宝贝");
        }
    }

    @OnActivityResult(REQUEST_CODE_PUBLISH)
    void onPublished(int resultCode) {
        // A cancelled create or edit leaves the list as it is.
        if (resultCode == RESULT_OK) {
            loadData(true);
        }
    }

    /**
     * Unlike onPublished, this reloads whatever the result code is.
     */
    @OnActivityResult(REQUEST_CODE_DETAIL)
    void onDetailClosed(int resultCode, Intent data) {
        // The product page may have deleted or changed the product.
        loadData(true);
    }
}
