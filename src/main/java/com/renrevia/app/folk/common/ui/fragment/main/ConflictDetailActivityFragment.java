/*
 * Shows a paged list of conflict assistant entries for one conflict id in a RecyclerView, with an
 * optional search bar. Arguments set the type, the conflict id and the search options. Loading
 * goes through fetch, which either restarts from offset 0 or continues from the stored offset,
 * appends the server's page to mDataSet and reports the new offset to an
 * OnFramentOffsetBackListener. Loads can also be triggered from outside through an EventBus event
 * or reFresh. The fragment registers with EventBus in onCreate and unregisters in onDestroy, and
 * setPager must be called before onCreateView, which uses the pager.
 */
package com.renrevia.app.folk.common.ui.fragment.main;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ConflicAssistantFragmentListAdapter;
import com.renrevia.app.folk.common.bean.conflict.ConflictAssistantData;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanLoadConflictActivities;
import com.renrevia.app.folk.common.bean.policy.PolicyAdviceBean;
import com.renrevia.app.folk.common.common.OnFramentOffsetBackListener;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.conflict.ConflictAssistantListParam;
import com.renrevia.app.folk.common.net.result.conflict.ConflictAssistantListResult;
import com.renrevia.app.folk.common.ui.activity.PolicyAdviceDetailsActivity_;
import com.renrevia.app.folk.common.ui.activity.PolicyAdviceSearchActivity_;
import com.renrevia.app.folk.common.ui.fragment.BaseFragment;
import com.renrevia.app.folk.common.ui.view.ViewPagerForScrollView02;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

@EFragment(resName = "fragment_conflict_detail_item")
public class ConflictDetailActivityFragment extends BaseFragment {

	/**
	 * Type values read from the "type" argument; onActivityResult branches only on TYPE_POSE and
	 * TYPE_JOINED.
	 */
	public static final int TYPE_ALL = 0;
	public static final int TYPE_POSE = 1;
	public static final int TYPE_JOINED = 2;

	private static final String TAG = ConflictDetailActivityFragment.class.getSimpleName();

	@ViewById(resName = "recyclerView")
	RecyclerView mRecyclerView;

	@ViewById(resName = "emptyView")
	View mEmptyView;
	/**
	 * Stays TYPE_POSE when the arguments carry no "type".
	 */
	private int mType = TYPE_POSE;
	/**
	 * Cleared when a page reports offset 0 and reset to true by any refresh. While it is false,
	 * fetch skips the network and only reports the current offset.
	 */
	private boolean mHasMore = true;
	private ConflicAssistantFragmentListAdapter mAdapter;
	/**
	 * Backing list given to the adapter; a refresh clears it and each page appends to it.
	 */
	private List<ConflictAssistantData.ListBean> mDataSet = new ArrayList<>();
	private Callback mCallback;

	@ViewById(resName = "search_text")
	View mSearchView;
	@ViewById(resName = "search_edit")
	View mSearchEdit;
	@ViewById(resName = "et_search")
	EditText mEtSearch;
	@ViewById(resName = "iv_clear_search")
	ImageView mIvClearSearch;
	/**
	 * Both flags come from the arguments. They decide which search view is shown and whether the
	 * first load runs.
	 */
	private boolean mSearchEditFocus = false;
	private boolean mShowSearch = false;
	/**
	 * Last text submitted with the keyboard search action, or the text left after clearing.
	 */
	private String mKeyword;


	/**
	 * Created on the first fetch with the session id of that moment, then reused for every later
	 * page.
	 */
	private ConflictAssistantListParam parm;
	private View view;
	private boolean isInited = false;
	/**
	 * Offset of the next page to request. It is replaced by the offset each response returns and
	 * by the value in each load event.
	 */
	private int mCurrentOffset;
	private ViewPagerForScrollView02 viewpager;
	private OnFramentOffsetBackListener fragmentBackListenner;
	/**
	 * Conflict id taken from the "moduleId" argument and sent with every request; it stays 0 if
	 * the argument is absent.
	 */
	private long id_2;

	public void setPager(ViewPagerForScrollView02 pager) {
		this.viewpager = pager;
	}

	public int getmCurrentOffset() {
		return mCurrentOffset;
	}

	public void setmCurrentOffset(int mCurrentOffset) {
		this.mCurrentOffset = mCurrentOffset;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		// Pairs with the unregister in onDestroy.
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Hands the inflated view to the pager as the object for position 0, so viewpager must
		// already be set or this throws a NullPointerException.
		view = inflater.inflate(R.layout.fragment_policy_advice02,container,false);
		viewpager.setObjectForPosition(view, 0);
		return view;
	}

	@AfterViews
	void onInit() {
		// Each argument is read only when present, so a missing key keeps that field's default.
		if (getArguments() != null) {
			if (getArguments().containsKey("type")) {
				mType = getArguments().getInt("type");
			}
			if (getArguments().containsKey("moduleId")) {
				id_2 = getArguments().getLong("moduleId");

			}
			if (getArguments().containsKey("k_show_search_view")) {
				mShowSearch = getArguments().getBoolean("k_show_search_view", false);
			}

			if (getArguments().containsKey("k_search_edit_focus")) {
				mSearchEditFocus = getArguments().getBoolean("k_search_edit_focus");
			}

		}

		mAdapter = new ConflicAssistantFragmentListAdapter<>(getActivity(), mDataSet);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				super.getItemOffsets(outRect, view, parent, state);
				// Adds a bottom gap of simple_info_item_margin_bottom under every item and no
				// other spacing.
				outRect.set(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.simple_info_item_margin_bottom));
			}
		});
		mAdapter.setOnActionListener(new ConflicAssistantFragmentListAdapter.OnActionListener() {
			@Override
			public void onClick(int position) {
			}

			@Override
			public void onClick(int position, int id) {

			}

			@Override
			public void onExpandableClick(int id) {

			}
		});
		mRecyclerView.setAdapter(mAdapter);

		// With search enabled, the focus flag chooses between the editable box and the tappable
		// search entry. Both cases install the edit listeners.
		if (mShowSearch) {
			if (mSearchEditFocus) {
				mSearchEdit.setVisibility(View.VISIBLE);
				mSearchView.setVisibility(View.GONE);
				initSearchEdit();
			} else {
				mSearchView.setVisibility(View.VISIBLE);
				mSearchEdit.setVisibility(View.GONE);
				initSearchEdit();
			}
		} else {
			mSearchView.setVisibility(View.GONE);
			mSearchEdit.setVisibility(View.GONE);
		}

		// When the arguments ask for focus on the search box, no list loads until the user submits
		// a keyword.
		if (!mSearchEditFocus) {
			fetch(true);
		}
	}

	@Subscribe(priority = 90, sticky = false, threadMode = ThreadMode.MAIN)
	public void onLoadConflictActivities(DataBeanLoadConflictActivities dataBean) {

		int offset = dataBean.getmCurrentOffset();
		boolean refresh = dataBean.isRefresh();
		// The offset stored here only matters for non-refresh events, because a refresh makes
		// fetch reset it to 0.
		mCurrentOffset = offset;
		fetch(refresh);         //按传来的偏移量重新拉取列表
	}


	private void showDetails(PolicyAdviceBean dataBean) {
		PolicyAdviceDetailsActivity_.intent(this)
				.id(dataBean.getId())
				.startForResult(1100);
	}

	// 初始化搜索输入框的各种监听
	private void initSearchEdit() {
		// 搜索框的键盘回车监听
		mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean ret = false;
				// Only the search action is consumed; other actions return false so default
				// handling goes on. Whitespace-only text such as "  " counts as empty and only
				// shows a toast.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					mKeyword = mEtSearch.getText().toString();
					if (TextUtils.isEmpty(mKeyword) || TextUtils.isEmpty(mKeyword.trim())) {
						MyToastUtils.showToast(R.string.please_enter_keyword);
					} else {
						fetch(true);
					}
					ret = true;
				}
				return ret;
			}
		});
		// 监听搜索输入框的内容
		mEtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(final Editable s) {
				// The clear icon is visible only while the box holds at least one character.
				if (s == null || s.length() < 1) {
					mIvClearSearch.setVisibility(View.GONE);
				} else {
					mIvClearSearch.setVisibility(View.VISIBLE);
				}
			}

		});

	}

	private void loadComplete() {
		closeLoading();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	private void fetch(final boolean refresh) {
		// loadComplete closes this indicator on every path: no more pages, success and failure.
		showLoading("");
		if (parm == null) {
			parm = new ConflictAssistantListParam(myPrefs.sessionId().get());
		}
		parm.setConflictId(id_2);
		parm.setSize(10);

		if (refresh) {
			mCurrentOffset = 0;
			mHasMore = true;
		}

		// Once the last page is reached, no request is sent. The listener gets code 1 with the
		// unchanged offset, while code 0 is used after a successful load.
		if (!mHasMore) {
			loadComplete();
			if (fragmentBackListenner != null) {
				fragmentBackListenner.onOffsetBack(1, mCurrentOffset);
			}
		} else {
			parm.setOffset(mCurrentOffset);
			Call<ConflictAssistantListResult> call = userBiz.getConflictAssistantList(parm);
			call.enqueue(new MyCallback<ConflictAssistantListResult>(this, call) {
				@Override
				public void onSuccessRequest(ConflictAssistantListResult result) {
					loadComplete();
					// The list is cleared only when a response arrives, so a refresh keeps the old
					// entries on screen until then.
					if (refresh) {
						mDataSet.clear();
					}
					ConflictAssistantData data = result.getData();
					if (data != null) {
						List<ConflictAssistantData.ListBean> list = data.getList();
						if (list != null) {
							mDataSet.addAll(list);
						}
						// An offset of 0 in the response marks the end. For example, pages
						// returning offsets 10, 20 and then 0 load three pages, and the next
						// non-refresh fetch sends nothing.
						if (data.getOffset() == 0) {
							mHasMore = false;
						}
						mCurrentOffset = data.getOffset();
						if (fragmentBackListenner != null) {
							fragmentBackListenner.onOffsetBack(0, mCurrentOffset);
						}
					}
					// A response with null data still updates the view; after a refresh the list
					// is then empty and the empty view shows.
					updateData();
				}

				@Override
				public void afterRequest() {
				}

				@Override
				public void onFailureRequest(Call<ConflictAssistantListResult> call, Throwable t) {
					loadComplete();
				}
			});
		}

	}

	private void updateData() {
		mAdapter.notifyDataSetChanged();
		mAdapter.refresh(mDataSet);
		if (mEmptyView != null) {
			// The empty view follows whether mDataSet holds any entries.
			mEmptyView.setVisibility(mDataSet.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}

	@Click(resName = {"search_text", "iv_clear_search", "tv_cancel"})
	void onClickView(View v) {
		int id = v.getId();
		// tv_cancel is routed here too but matches neither id, so its click does nothing.
		if (id == R.id.search_text) {
			showSearch();
		} else if (id == R.id.iv_clear_search) {
			// After clearing, mKeyword takes the field's new text.
			clearSearch(mEtSearch);
			mKeyword = mEtSearch.getText().toString();
		}
	}

	private void showSearch() {
		// Search opens a separate activity instead of filtering this list.
		PolicyAdviceSearchActivity_.intent(this).start();
	}

	public void setCallback(Callback callback) {
		this.mCallback = callback;
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public interface Callback<T> {
		void onRefresh(T type);
	}

	public void setOnFragmentBackListenner(OnFramentOffsetBackListener listenner) {
		this.fragmentBackListenner = listenner;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// Only request code 1107 is handled, and only when result data is present.
			case 1107: {
				if (data != null) {
					switch (mType) {
						case TYPE_POSE: {
							//删除了
							boolean deleted = data.getBooleanExtra("object_deleted", false);
							long postId = data.getLongExtra("id", 0);
							break;
						}
						case TYPE_JOINED: {
							boolean canceled = data.getBooleanExtra("k_object_cancel", false);
							long postId = data.getLongExtra("id", 0);
							break;
						}
					}
				}
				break;
			}
		}
	}

	/**
	 * Public entry that restarts loading from offset 0.
	 */
	public void reFresh() {
		fetch(true);
	}

}
