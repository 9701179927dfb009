/*
 * Shows articles for one module, chosen by the "moduleId" argument, in a two-column staggered grid
 * under a pull-to-refresh frame, paged by an offset the server returns. onInit sets up the grid,
 * item spacing and pull handler but loads nothing. Each onResume starts a refresh, so the list
 * reloads every time the fragment returns to the foreground. Pull-down refreshes, and pull-up
 * fetches the next page while mHasMore holds. A successful reply resets state for a refresh,
 * advances the cursor, appends rows, then updateData redraws and toggles the empty view. Both
 * success and failure close the indicator.
 */
package com.renrevia.app.folk.common.ui.fragment.main;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.recycleradapter.MoralModelAdapter;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.bean.news.InfoListData;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.info.InfoParam;
import com.renrevia.app.folk.common.net.result.news.InfoListResult;
import com.renrevia.app.folk.common.ui.fragment.BaseFragment;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EFragment(resName = "fragment_laws_regulations")
public class MoralModelFragment extends BaseFragment {

	@ViewById(resName = "recyclerView")
	RecyclerView mRecyclerView;
	@ViewById(resName = "emptyView")
	View mEmptyView;
	@ViewById(resName = "ptrFrame")
	PtrClassicFrameLayout mPtrFrame;
	private MoralModelAdapter mAdapter;

	/**
	 * Paging state: mOffset is the next offset to request, and mHasMore turns false when a reply
	 * returns offset 0.
	 */
	private boolean mHasMore = true;
	private int mOffset = 0;
	private List<ArticlesBean> mDataSet = new ArrayList<>();

	/**
	 * Stays 0 when the argument is absent, and is sent with every request.
	 */
	private long mModuleId;

	@AfterViews
	void onInit(){
		if(getArguments() != null && getArguments().containsKey("moduleId")){
			mModuleId = getArguments().getLong("moduleId");
		}
		// Two columns, laid out top to bottom.
		StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(layoutManager);

		mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				super.getItemOffsets(outRect, view, parent, state);
				// Every item gets right and bottom spacing from dimension resources and none on
				// the left or top.
				outRect.set(0, 0, getResources().getDimensionPixelOffset(R.dimen.moral_model_item_margin_right),
						getResources().getDimensionPixelOffset(R.dimen.simple_info_item_margin_bottom));
			}
		});
		mAdapter = new MoralModelAdapter(getActivity(), mDataSet);
		mRecyclerView.setAdapter(mAdapter);
		initRefresh();
	}

	private void initRefresh(){
		Utils.initPtrFrame(mPtrFrame);
		mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
			@Override
			public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
				// Load-more starts only when mRecyclerView itself is scrolled to its end, not the
				// handler's content view.
				return super.checkCanDoLoadMore(frame, mRecyclerView, footer);
			}

			@Override
			public void onLoadMoreBegin(PtrFrameLayout frame) {
				if(mHasMore){
					fetch(false);
				}else {
					// With no pages left the footer is closed at once, so the indicator doesn't
					// hang.
					loadComplete();
				}
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Unlike load-more, a refresh ignores mHasMore and always requests.
				fetch(true);
			}
		});
		// Same pull tuning as the other list screens: resistance 1.7, refresh at 1.2 times header
		// height, refresh on release.
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);
	}

	private void loadComplete() {
		if (mPtrFrame != null) {
			mPtrFrame.refreshComplete();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the first, which is the screen's only initial load.
		fetch(true);
	}

	private void fetch(final boolean refresh){
		// A refresh sends offset 0 whatever page was loaded before; the cursor is reset once
		// its reply arrives.
		InfoParam param = new InfoParam(myPrefs.sessionId().get(), refresh ? 0 : mOffset);
		param.setModuleId(mModuleId);
		Call<InfoListResult> call = userBiz.infoEntry(param);
		call.enqueue(new MyCallback<InfoListResult>(this, call) {
			@Override
			public void onSuccessRequest(InfoListResult result) {
				// Refresh state is reset only on success, so a failed refresh keeps the old rows
				// and cursor.
				if(refresh){
					mDataSet.clear();
					mOffset = 0;
					mHasMore = true;
				}
				InfoListData data = result.getData();
				if(data != null){
					int offset = data.getOffset();
					// Example: offset 40 in the reply makes the next load-more ask for 40. Offset
					// 0 ends paging, and mOffset keeps its last value until the next refresh.
					if(offset== 0){
						mHasMore = false;
					}else {
						mOffset = offset;
					}
					List<ArticlesBean> list = data.getList();
					if(list != null){
						mDataSet.addAll(list);
					}
				}
				updateData();
				loadComplete();
			}

			@Override
			public void afterRequest() {

			}

			@Override
			public void onFailureRequest(Call<InfoListResult> call, Throwable t) {
				// On failure the indicator closes and the data is untouched.
				loadComplete();
			}
		});
	}

	private void updateData(){
		mAdapter.notifyDataSetChanged();
		// The empty view follows the merged list, shown only when no rows remain.
		mEmptyView.setVisibility(mDataSet.isEmpty()? View.VISIBLE : View.GONE);
	}
}
