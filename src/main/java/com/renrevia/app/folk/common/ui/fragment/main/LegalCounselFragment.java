/*
 * Shows a paged list of advisers in a RecyclerView inside a pull-to-refresh frame, requesting
 * either the psychologist list or the legal-adviser list depending on the "type" argument. onInit
 * wires the adapter and the pull handler, then starts a first refresh fetch. Pull-down resets the
 * cursor and refetches, and pull-up requests the next page only while mHasMore is true. Each
 * successful reply goes through updateData, which replaces or appends rows, moves mOffset to the
 * server's returned offset and toggles the empty view. Every reply path ends in loadComplete. Call
 * and message taps act only when the row's user id differs from the signed-in user's id.
 */
package com.renrevia.app.folk.common.ui.fragment.main;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.recycleradapter.LegalCounselAdapter;
import com.renrevia.app.folk.common.bean.village.LegalAdvisersData;
import com.renrevia.app.folk.common.common.ChatUtils;
import com.renrevia.app.folk.common.common.Constants;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.OffsetParam;
import com.renrevia.app.folk.common.net.param.village.LegalAdvisersResult;
import com.renrevia.app.folk.common.ui.fragment.BaseFragment;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.MyToastUtils;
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

@EFragment(resName = "fragment_legal_counse")
public class LegalCounselFragment extends BaseFragment {

	/**
	 * Values for the "type" argument; fetch asks for psychologists only on 1, and any other value
	 * gets legal advisers.
	 */
	public static final int REQUEST_TYPE_LEGAL_ADVISER = 0;
	public static final int REQUEST_TYPE_PSYCHOLOGISTS = 1;

	/**
	 * Rows given to the adapter at creation; updateData clears or appends to this same list, then
	 * calls notifyDataSetChanged.
	 */
	private List<LegalAdvisersData.LegalAdviser> mDataSet = new ArrayList<>();
	LegalCounselAdapter mAdapter;

	@ViewById(resName = "recyclerView")
	RecyclerView mRecyclerView;

	@ViewById(resName = "ptrFrame")
	PtrClassicFrameLayout mPtrFrame;

	@ViewById(resName = "emptyView")
	View mEmptyView;

	/**
	 * Latest request, overwritten on every fetch and handed to MyCallback along with its callback.
	 */
	private Call<LegalAdvisersResult> mRequestCall;

	private int mRequestType = REQUEST_TYPE_LEGAL_ADVISER;
	/**
	 * Paging cursor: mOffset holds the offset the server sent with the last page and is sent with
	 * the next load-more. mHasMore turns false once a reply carries offset 0.
	 */
	private boolean mHasMore = true;
	private int mOffset = 0;

	@AfterViews
	void onInit() {
		// The argument is optional; without it the legal-adviser default stays.
		if(getArguments() != null && getArguments().containsKey("type")){
			mRequestType = getArguments().getInt("type");
		}
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
		mRecyclerView.setLayoutManager(layoutManager);
		mAdapter = new LegalCounselAdapter(getActivity(), mDataSet);
		mAdapter.setOnActionListener(new LegalCounselAdapter.OnActionListener<LegalAdvisersData.LegalAdviser>() {
			@Override
			public void onCall(int position, LegalAdvisersData.LegalAdviser data) {
				// A row whose user id equals the signed-in id gets a toast instead of a call, and
				// no analytics event is sent.
				if(myPrefs.id().get()!= data.getUserId()){
					MobclickAgent.onEventValue(BesafeApplication.applicationContext,
							Constants.ZXWW_LEGAL_SERVICE_PHONECALL, null, 0);
					CommonUtil.dial(getActivity(), data.getCellPhone());
				}else {
					MyToastUtils.showToast(getResources().getString(R.string.cannot_call_myself),Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onSendMsg(int position, LegalAdvisersData.LegalAdviser data) {
				// Same own-entry check as for calls, but it opens chat with the row's third-party
				// id and name.
				if(myPrefs.id().get()!= data.getUserId()){
					MobclickAgent.onEventValue(BesafeApplication.applicationContext,
							Constants.ZXWW_LEGAL_SEVICE_MESSAGE, null, 0);
					ChatUtils.toChat(getActivity(), data.getThirdParty(), data.getName());
				}else{
					MyToastUtils.showToast(getResources().getString(R.string.cannot_chat_myself),Toast.LENGTH_SHORT);
				}
			}
		});
		mRecyclerView.setAdapter(mAdapter);
		initRefresh();
		// The first load is a refresh, so it starts from offset 0 and clears the list on success.
		fetch(true, mOffset);
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	private void initRefresh() {
		Utils.initPtrFrame(mPtrFrame);
		mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
			@Override
			public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
				// mRecyclerView is checked instead of the handler's content view, so load-more
				// starts only when the list itself is scrolled to its end.
				return super.checkCanDoLoadMore(frame, mRecyclerView, footer);
			}

			@Override
			public void onLoadMoreBegin(PtrFrameLayout frame) {
				if(mHasMore){
					fetch(false, mOffset);
				}else {
					// With no pages left, the footer still has to be closed, or the load-more
					// indicator stays open.
					loadComplete();
				}
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Refresh is allowed only when the list can't scroll further up.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// The cursor is reset before the request; fetch also forces offset 0 for any
				// refresh.
				mOffset = 0;
				mHasMore = true;
				fetch(true, mOffset);
			}
		});
		// Pull tuning: resistance 1.7, refresh at 1.2 times the header height, 200 ms close, 1000
		// ms header close, refresh on release, header kept visible while loading.
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);
	}

	private void loadComplete() {
		// Null-guarded because it runs from asynchronous reply callbacks.
		if (mPtrFrame != null) {
			mPtrFrame.refreshComplete();
		}
	}

	private void fetch(final boolean isRefresh, int offset){
		if(isRefresh){
			// A refresh always asks for the first page, whatever offset the caller passed.
			offset = 0;
		}
		OffsetParam offsetParam = new OffsetParam(myPrefs.sessionId().get(), offset);
		if(mRequestType== REQUEST_TYPE_PSYCHOLOGISTS){
			mRequestCall = userBiz.psychologists(offsetParam);
		}else {
			mRequestCall = userBiz.legalAdvisers(offsetParam);
		}

		mRequestCall.enqueue(new MyCallback<LegalAdvisersResult>(this, mRequestCall) {
			@Override
			public void onSuccessRequest(LegalAdvisersResult result) {
				updateData(isRefresh, result);
				loadComplete();
			}

			@Override
			public void afterRequest() {

			}

			@Override
			public void onFailureRequest(Call<LegalAdvisersResult> call, Throwable t) {
				// A failed request leaves the rows and cursor unchanged and only closes the
				// indicator.
				loadComplete();
			}
		});
	}

	private void updateData(boolean isRefresh, LegalAdvisersResult result){
		// Rows are cleared only once a refresh reply arrives, so old rows stay visible during the
		// request.
		if(isRefresh){
			mDataSet.clear();
		}
		LegalAdvisersData data = result.getData();
		if(data != null){
			List<LegalAdvisersData.LegalAdviser> list = data.getList();
			if(list!= null){
				mDataSet.addAll(list);
			}
			// Example: a reply with offset 20 sets mOffset to 20 for the next load-more. A reply
			// with offset 0 stops paging and keeps the old mOffset. With null data the cursor does
			// not change.
			int offset = data.getOffset();
			if(offset == 0){
				mHasMore = false;
			}else {
				mOffset = offset;
			}
		}
		mAdapter.notifyDataSetChanged();
		// The empty view tracks the whole list after the merge, not just this page.
		if(mEmptyView != null){
			if(mDataSet.isEmpty()){
				mEmptyView.setVisibility(View.VISIBLE);
			}else {
				mEmptyView.setVisibility(View.GONE);
			}
		}
	}

}
