/*
 * Shows conflict mediation records in tabbed lists, with pull-to-refresh and paged load-more
 * backed by network calls. Each tab index owns one slot in mDataList, mOffsets and mHasMoreArr,
 * all sized from the tab layout's child count in initData, so those must exist before any load
 * runs. On start a principal check sets isCharge, picks the tab to show and triggers the first
 * load. Each list response fills that index's list, stores the next offset, and rebinds the
 * adapter only if the index is still current. Event bus messages either reload the current tab or
 * patch one record's status across every tab.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ConflictListAdapter;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.bean.conflict.ConflictBean;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanConflictChanged;
import com.renrevia.app.folk.common.bean.moment.ItemInfoBean;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.ConflictListParam;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.result.PricipalResult;
import com.renrevia.app.folk.common.net.result.conflict.ConflictResult;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;

/**
 * 调解列表
 */
@EActivity(resName = "activity_confilts_list_4dot1")
public class ConflictsList4dot1Activity extends BaseDetailsActivity {
	/** *带调解调解请求码 */
	private final static int REQUEST_PENDING_CONFLICT = 5000;

	/**
	 * Cleared to zero by showPendingConflicts together with hiding the red dot.
	 */
	@Extra
	int unreadCount;
	@ViewById(resName = "emptyView")
	View mEmptyView;
	@ViewById(resName = "listView")
	ListView mListView;
	@ViewById(resName = "refreshView")
	PtrClassicFrameLayout mPtrFrame;
	@ViewById(resName = "tabLayout")
	LinearLayout mTabLayout;
	@ViewById(resName = "tv_answer_count")
	TextView mReceivedCount; // 收到调解
	@ViewById(resName = "tv_question_count")
	TextView mReplyCount; // 我申请的纠纷
	@ViewById(resName = "tv_red_dot")
	TextView mTvUnread; // 未读数量
	@ViewById(resName = "submitView")
	View mSubmitView;
	@ViewById(resName = "tv_submit")
	TextView mSubmitText;
	@ViewById(resName = "searchContainer")
	LinearLayout searchContainer;


	/**
	 * Set by the principal check and then overwritten by each list response's responsible flag;
	 * passed on to the detail and search screens.
	 */
	private boolean isCharge;//是否是负责人

    /**
     * Index of the shown tab; it keys every per-tab array and list, and is changed by tab clicks,
     * the principal check and the category dialog.
     */
    int mCurrentIndex;
	/**
	 * Next server offset per tab, reset to 0 on refresh and replaced by the offset each response
	 * returns.
	 */
	private int[] mOffsets;
	/**
	 * Whether load-more should send a request for that tab; becomes false once a response reports
	 * offset 0.
	 */
	private boolean[] mHasMoreArr;

	private ConflictListAdapter mAdapter;
	/**
	 * One list per tab; the same list objects are cleared and filled in place and handed to the
	 * adapter.
	 */
	private List<List<ConflictBean>> mDataList = new ArrayList<List<ConflictBean>>();

	/**
	 * Entries for the option dialog, where each id equals its position and the first starts
	 * selected.
	 */
	private List<ItemInfoBean> mCategories = new ArrayList<ItemInfoBean>();


	@AfterViews
	void init() {
		EventBus.getDefault().register(this);
		setTitleText(R.string.resolve_conflicts);

		mSubmitText.setText("申请调解");
		mListView.setEmptyView(mEmptyView);
		// Must run before initRefresh and any load, since the refresh handlers and loadData index
		// the per-tab arrays.
		initData();
		initRefresh();
		// Closed by loadComplete from either the principal check or the list load callbacks.
		showLoading("");
		registerAudioService();
		// Its success callback makes the first list request.
		getIsCharge();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		release();
		unregisterAudioService();
		// closeLoading runs only when ActivityIsDistory returns false for this activity.
		if(!ActivityIsDistory(this)){
            closeLoading();
        }

	}

    private void initData() {
		// One slot per child of mTabLayout; the string array must hold at least this many entries
		// or strings[i] throws ArrayIndexOutOfBoundsException.
		int count = mTabLayout.getChildCount();
		mOffsets = new int[count];
		mHasMoreArr = new boolean[count];
        for (int i = 0; i < count; i++) {
            mOffsets[i] = 0;
            mHasMoreArr[i] = true;
            mDataList.add(new ArrayList<ConflictBean>());
            initTabChild(i);
        }

		String [] strings = getResources().getStringArray(R.array.conflict_list_options);

		for (int i = 0; i < count; i++) {
			ItemInfoBean itemInfoBean = new ItemInfoBean();
			// toggleCategoryOptions switches on this id, not on the dialog position.
			itemInfoBean.setId(i);
			itemInfoBean.setName(strings[i]);

			if(i == 0) {
				itemInfoBean.setSelected(true);
			}
			mCategories.add(itemInfoBean);

		}

	}

	private void initRefresh() {
		Utils.initPtrFrame(mPtrFrame);
		mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {

			@Override
			public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
				// Passes mListView instead of the content view so load-more is judged by the
				// list's own scroll position.
				return super.checkCanDoLoadMore(frame, mListView, footer);
			}

			@Override
			public void onLoadMoreBegin(PtrFrameLayout frame) {
				// With no further page, loadComplete just ends the footer animation without a
				// request.
				if (mHasMoreArr[mCurrentIndex]) {
					loadData(mCurrentIndex, false);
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
				initParam(mCurrentIndex);
				loadData(mCurrentIndex, true);
			}
		});
	}

	private void initParam(int index) {
        mHasMoreArr[index] = true;
        mOffsets[index] = 0;
        mDataList.get(index).clear();
    }

	private void initTabChild(final int index) {
		View view = mTabLayout.getChildAt(index);
		// The first child starts selected, matching the first category entry.
		if (index == 0) {
			view.setSelected(true);
		}
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the tapped child stays selected; its cached list is shown at once and then
				// refreshed from the server.
				int count = mTabLayout.getChildCount();
				for (int i = 0; i < count; i++) {
					View child = mTabLayout.getChildAt(i);
					if (index == i) {
                        mCurrentIndex = i;
						switchContent(mCurrentIndex);
						loadData(index, true);
						child.setSelected(true);
					} else {
						child.setSelected(false);
					}
				}
			}
		});
	}

	private void switchContent(int index) {
		setData(mDataList.get(index));
	}

	private void setData(List<ConflictBean> list) {
		// The adapter is created once; later calls hand it the new list through refresh.
		if (mAdapter == null) {
			mAdapter = new ConflictListAdapter(this, list);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.refresh(list);
		}

		// The listener reads mCurrentIndex at click time, so position indexes into whichever list
		// is shown when tapped.
		mAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
			@Override
			public void onClick(int position) {
				ConflictBean conflictBean = mDataList.get(mCurrentIndex).get(position);
				// Tab 1 opens details with isParty false; every other tab opens them with isParty
				// true.
				if(mCurrentIndex == 1) {
					ConflictDetailsActivity4dot0_.intent(ConflictsList4dot1Activity.this).id(conflictBean.getId()).isParty(false).isCharge(isCharge).start();
				} else {
					ConflictDetailsActivity4dot0_.intent(ConflictsList4dot1Activity.this).id(conflictBean.getId()).isParty(true).isCharge(isCharge).start();
				}

			}
		});
    }

	private void getIsCharge() {
		SessionParam param = new SessionParam(myPrefs.sessionId().get());
		Call<PricipalResult> call = userBiz.conflictPrincipal(param);
		call.enqueue(new MyCallback<PricipalResult>(this, call) {

			@Override
			public void onSuccessRequest(PricipalResult result) {
				if (result.getStatus() == 1) {
					// For example a conflictPrincipal of 2 sets isCharge and loads index 1, while
					// 0 loads index 0.
					if(result.getData().getConflictPrincipal() > 0) {
						isCharge = true;
						mCurrentIndex = 1;
					} else {
						isCharge = false;
						mCurrentIndex = 0;
					}
					// On a status other than 1 no list is loaded and loadComplete closes the
					// loading indicator from init.
					loadData(mCurrentIndex, true);
				} else {
					MyToastUtils.showToast(result.getMsg());
					loadComplete();
				}
			}

			@Override
			public void onFailureRequest(Call<PricipalResult> call, Throwable t) {
				loadComplete();
				Utils.showErrorToast(t);
			}

			@Override
			public void afterRequest() {

			}
		});
		addTask(call);
	}

	private void loadData(final int index, final boolean refresh) {
		// A refresh restarts at offset 0; load-more sends the offset stored from the last
		// response.
		if (refresh) {
			mOffsets[index] = 0;
		}
		ConflictListParam param = new ConflictListParam(myPrefs.sessionId().get());
		param.setOffset(mOffsets[index]);
		param.setSize(10);
		// Index 0 requests type 0 and every other index requests type 1.
		if(index == 0) {
			param.setType(0);
		} else {
			param.setType(1);
		}

		Call<ConflictResult> call = userBiz.conflictList(param);
		call.enqueue(new MyCallback<ConflictResult>(this, call) {

			@Override
			public void onSuccessRequest(ConflictResult result) {
				// Items are dropped here only after a response arrives, so a failed refresh
				// started by a tab click leaves the cached items shown.
				List<ConflictBean> dataList = mDataList.get(index);
				if (refresh) {
					dataList.clear();
				}
				List<ConflictBean> list = null; //调解列表
				if(result.getData() != null) {
					// The submit view is hidden for index 1 and shown for any other index, but
					// only when data is present.
					if(index == 0 ) {
						showApplySubmit();
					} else if(index == 1) {
						closeApplySubmit();
					} else {
						showApplySubmit();
					}
					int offset = result.getData().getOffset();//是否有下一页

					// Values other than 0 or 1 leave isCharge unchanged.
					int responsible = result.getData().getResponsible();//是否是负责人

					if(responsible == 0) {//不是负责人的时候是0，是负责人的时候是1。
						isCharge = false;
					} else if(responsible == 1) {
						isCharge = true;
						setRight1SRC(R.drawable.icon_role_change);
					}

					// For example a returned offset of 10 makes the next load-more send 10; offset
					// 0 stops paging and keeps the previous stored offset.
					if(offset == 0 ) {//没有下一页的时候offset为0,有下一页，offset为大于0的正整数
						mHasMoreArr[index] = false;
					} else {
						mOffsets[index] = offset;
						mHasMoreArr[index] = true;
					}
					list = result.getData().getList();

				}


				if (list != null) {
					dataList.addAll(list);
				}
				// setData runs, even with a null list, only while this index is still the current
				// tab, so a late response for another tab does not rebind the adapter.
				if (index == mCurrentIndex) {
					setData(dataList);
				}
				// Runs even when the response had no data, so the refresh header and loading
				// indicator always close on success.
				loadComplete();
			}

			@Override
			public void onFailureRequest(Call<ConflictResult> call, Throwable t) {
				loadComplete();
				Utils.showErrorToast(t);
			}

			@Override
			public void afterRequest() {
			}
		});
		addTask(call);
	}

	private void loadComplete() {
		// The null check guards the refresh frame; closeLoading runs either way.
		if (mPtrFrame != null) {
			mPtrFrame.refreshComplete();
		}
		closeLoading();

    }

	@Click(resName = { "iv_back", "tv_submit", "iv_right1", "searchContainer"})
	void onClickView(View view) {
		int id = view.getId();
		if (id == R.id.iv_back) {
			// RESULT_OK is returned whenever the back button closes this screen.
			setResult(RESULT_OK);
			finish();
		} else if (id == R.id.tv_submit) {
			sendConflict();
		} else if (id == R.id.iv_right1) {
			toggleCategoryOptions();
		} else if (id == R.id.searchContainer) {
			// The search screen receives the current tab index as its type, under request code
			// 1116.
			ConfilictListSearchActivity_.intent(ConflictsList4dot1Activity.this).isCharge(isCharge).type(mCurrentIndex).startForResult(1116);
		}
	}


    //发起一次调解
    private void sendConflict(){
		ConflictCreateActivity4dot1_.intent(ConflictsList4dot1Activity.this).createType(6).start();
    }

	/**
	 * 展开类别选项
	 */
	private void toggleCategoryOptions() {
		DialogService dialogService = new DialogService();
		dialogService.showOptionDialog(this, mCategories, new DialogService.OptionCallback() {
			@Override
			public void onCallback(int position) {
				// Category id 0 maps to list index 1 and id 1 to list index 0; other ids do
				// nothing.
				if(mCategories != null) {
					ItemInfoBean itemInfoBean = mCategories.get(position);
					switch (itemInfoBean.getId()) {
						case 0: // 我收到的调解
							mCurrentIndex = 1;
							switchContent(mCurrentIndex);
							loadData(mCurrentIndex, true);
							// The submit view is shown at once; when the index 1 response arrives
							// with data, loadData hides it again.
							showApplySubmit();
							break;
						case 1: // 我提交的调解
							mCurrentIndex = 0;
							switchContent(mCurrentIndex);
							loadData(mCurrentIndex, true);
							break;
					}
			}

			}
		});
		dialogService.setOnActionListener(new DialogService.OnActionListener() {
			@Override
			public void onClick(int pos) {
				// Leaves exactly one entry of mCategories marked selected, the tapped one.
				for (int i = 0; i < mCategories.size(); i++) {
					if (i == pos) {
						mCategories.get(i).setSelected(true);
					} else {
						mCategories.get(i).setSelected(false);
					}
				}
			}
		});
	}

	/**
	 * Delivered on the main thread; a refresh flag reloads the current tab from offset 0,
	 * otherwise the status is patched locally.
	 */
	@Subscribe(priority = 90, sticky = false, threadMode = ThreadMode.MAIN)
	public void onConflictChanged(DataBeanConflictChanged dataBean) {
		long id = dataBean.getId();
		int status = dataBean.getStatus();
		String statusDes = dataBean.getStatusDes();
		boolean refresh = dataBean.isRefresh();
		if(refresh) {
			loadData(mCurrentIndex, true);
		} else {
			upDateList(id, status, statusDes);
		}
	}

	/**
	 * 更新列表中纠纷的状态
	 * @param backId
	 *            服务端返回的id
	 * @param status
	 *            状态
	 * @param statusDesc
	 *            修改的状态描述
	 */
	public void upDateList(long backId, int status, String statusDesc) {

		if (listIsEmpty(mDataList)) {
			return;
		}
		// Every entry with a matching id in every tab is updated, so a record present in two lists
		// changes in both.
		for(int i=0;i<mDataList.size();i++){
			List<ConflictBean> momentsBeans = mDataList.get(i);
			if(!listIsEmpty(momentsBeans)) {
				for (int j = 0; j < momentsBeans.size(); j++) {
					ConflictBean momentsBean = momentsBeans.get(j);
					long id = momentsBean.getId();
					if (id == backId) {
						mDataList.get(i).get(j).setStatus(status);
						mDataList.get(i).get(j).setStatusDesc(statusDesc);
					}

				}
			}
		}

		// Only the current tab's list is pushed to the adapter; other tabs show the change when
		// switched to, since they hold the same objects.
		if (mAdapter != null) {
			mAdapter.refresh(mDataList.get(mCurrentIndex));
		}

	}

	private void showApplySubmit() {
		mSubmitView.setVisibility(View.VISIBLE);
	}

	private void closeApplySubmit() {
		mSubmitView.setVisibility(View.GONE);
	}

	private void showPendingConflicts() {
		PendingDisputesActivity_.intent(this).start();
		// Clearing the count and hiding the red dot happen right after starting the pending
		// screen.
		unreadCount = 0;
		mTvUnread.setVisibility(View.GONE);
	}


	private void release() {
		if (mAdapter != null) {
			// Runs only if an adapter was ever created, stopping playback before its listener is
			// released.
			mAdapter.stopAllPlayAnim();
			mAdapter.stopPlay();
			mAdapter.releaseListener();
		}
	}

	@Subscriber(tag = "object_delete_refresh")
	private void object_delete_refresh(String message){
		loadData(mCurrentIndex, true);
	}
}
