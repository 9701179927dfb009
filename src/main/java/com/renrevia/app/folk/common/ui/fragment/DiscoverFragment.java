/*
 * Shows a paged list of recommended groups with pull-to-refresh, load-more and an in-memory name
 * filter. Every fetch goes through loadData, which appends the returned page to mDataSet and
 * advances mOffset. refreshData clears that state and restarts at offset 0. Resuming, becoming
 * visible again, pull-to-refresh and refresh() all run through it. The search box filters mDataSet
 * locally without a request. setData binds whichever list is displayed to both the adapter and the
 * click listener. Tapping a group opens its details for non-members and the group chat for
 * members.
 */
package com.renrevia.app.folk.common.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ImagePagerAdapter;
import com.renrevia.app.folk.common.adapter.MyGroupAdapter;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.chatui.timchat.chat.ChatActivity;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.group.GroupRecommendParam;
import com.renrevia.app.folk.common.net.result.GroupListResult;
import com.renrevia.app.folk.common.ui.activity.CapableApplyActivity_;
import com.renrevia.app.folk.common.ui.activity.GroupMyDetailsActivity_;
import com.renrevia.app.folk.common.ui.activity.MomentActivity_;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EFragment
public class DiscoverFragment extends BaseFragment {
    private final static String TAG = "DiscoverFragment";

    @ViewById(resName = "lv")
    ListView mListView;
    @ViewById(resName = "scrollView")
    ScrollView mScrollView;

    @ViewById(resName = "refresh")
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "ed_search")
    EditText mEtSearch;
    private ImagePagerAdapter mImagePagerAdapter;
    private MyGroupAdapter mAdapter;
    /**
     * Server paging cursor for the next loadData call.
     */
    private int mOffset = 0;
    /**
     * Becomes false once a page comes back with offset 0, after which load-more only closes its
     * animation.
     */
    private boolean mHasMore = true;
    private List<GroupListBean.ListBean> mDataSet = new ArrayList<>();
    /**
     * Kept so that starting a new load can cancel the request still in flight.
     */
    private Call<GroupListResult> mGroupListCall;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so layout params declared on the layout's root element are
        // not applied.
        View view = inflater.inflate(R.layout.fragment_discover, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after the view exists, so the pull frame and search box can be configured here.
        super.onActivityCreated(savedInstanceState);
        initRefresh();
        initSearchEdit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from the first page and drops any pages appended by load-more.
        refreshData();
    }

    /**
     * 每次刷新都重置偏移量和是否有更多的标识,mDataSet清空
     */
    private void refreshData() {
        // Clears before loading, so the first page lands in an empty list, and resets mHasMore so
        // load-more works again.
        mDataSet.clear();
        mHasMore = true;
        mOffset = 0;
        loadData(mOffset);
    }

    private void initSearchEdit() {
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSearch(s);
            }
        });
    }

    /**
     * Does nothing until the first page has created the adapter. Empty text shows all of mDataSet,
     * and any other text keeps names that contain it, case-sensitively, skipping null names.
     * Example: "ab" matches "Fab club" but not "AB club". A page arriving later calls
     * setData(mDataSet) and shows the unfiltered list again.
     */
    private void updateSearch(Editable s) {
        if (mAdapter != null) {
            if (s.length() < 1) {
                setData(mDataSet);
            } else {
                List<GroupListBean.ListBean> list = new ArrayList<>();
                for (GroupListBean.ListBean bean :
                        mDataSet) {
                    if (bean.getName() != null) {
                        if (bean.getName().contains(s.toString()))
                            list.add(bean);
                    }
                }
                setData(list);
            }
        }
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {

                // Tests the scroll view rather than the content view passed in, so load-more
                // depends on the scroll view reaching its end.
                return super.checkCanDoLoadMore(frame, mScrollView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (mHasMore) {
                    loadData(mOffset);
                } else {
                    //无更多数据结束加载更多动画
                    loadComplete();
                }

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Likewise, refresh is allowed only while the scroll view is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshData();
            }
        });
        // The user must pull past 1.2 times the header height against resistance 1.7. Refresh
        // fires on release rather than during the pull, and the header stays visible while
        // refreshing.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    /**
     * Closes whichever animation is running, refresh or load-more, so success, failure and the
     * no-more case can all call it.
     */
    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    private void loadData(int offset) {

        // Cancels the previous request so that two loads with different offsets do not run at
        // once, for example a pull-to-refresh during a load-more.
        if (mGroupListCall != null) {
            mGroupListCall.cancel();
        }
        GroupRecommendParam param = new GroupRecommendParam(myPrefs.sessionId().get(), offset);
        mGroupListCall = userBiz.groupRecommend(param);
        mGroupListCall.enqueue(new MyCallback<GroupListResult>(this, mGroupListCall) {

            @Override
            public void onSuccessRequest(GroupListResult result) {
                List<GroupListBean.ListBean> list = null;
                // Offset 0 in a reply means no more pages. Example: offset 0 returns offset 20
                // with 20 groups, so mOffset becomes 20. The next load sends 20, and a reply with
                // offset 0 sets mOffset to 0 and mHasMore to false.
                if (result.getData() != null) {
                    mOffset = result.getData().getOffset();
                    list = result.getData().getList();
                    int offset1 = result.getData().getOffset();
                    if (offset1 == 0) {
                        mHasMore = false;
                    } else {
                        mOffset = offset1;
                    }
                }
                if (list != null)
                    mDataSet.addAll(list);
                // Shows all accumulated groups, so any active search filter is replaced.
                setData(mDataSet);
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<GroupListResult> call, Throwable t) {
                loadComplete();
            }
        });
    }

    public void setData(final List<GroupListBean.ListBean> data) {
        // Reuses the adapter already on the list, which must be a MyGroupAdapter for this cast.
        mAdapter = (MyGroupAdapter) mListView.getAdapter();
        if (mAdapter == null) {
            mAdapter = new MyGroupAdapter<GroupListBean.ListBean>(getActivity(), data);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.refresh(data);
        }

        // The listener captures data, the list currently shown, so positions match the visible
        // rows, filtered or not.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GroupListBean.ListBean b = data.get(position);

                // isMember 0 leads to the group details screen for joining, and any other value
                // opens the chat.
                if (b.getIsMember() == 0) {
                    joinGroup(b.getThirdParty(), b.getId());
                } else {
                    goChat(b.getThirdParty(), b.getId(), b.getUserId());
                }

            }
        });
    }

    private void goChat(String thirdPartyId, long myGroupId, long groupUserId) {
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        // The same values go in both as single extras and again in a Bundle under the same keys,
        // so ChatActivity gets identical values either way.
        intent.putExtra("chatType", 2);

        intent.putExtra("userId", thirdPartyId);
        intent.putExtra("my_app_group_id", myGroupId);
        intent.putExtra("group_user_id", groupUserId);

        Bundle bundle = new Bundle();
        bundle.putInt("chatType", 2);
        bundle.putString("userId", thirdPartyId);
        bundle.putLong("my_app_group_id", myGroupId);
        bundle.putLong("group_user_id", groupUserId);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void joinGroup(String thirdPartyId, long myGroupId) {
        GroupMyDetailsActivity_.intent(getActivity())
                .groupId(String.valueOf(thirdPartyId))
                .myGroupId(String.valueOf(myGroupId))
                .start();
    }

    private List<FileBean> getImageData() {
        List<FileBean> list = new ArrayList<>();
        for (int i = 0; i < 1; i++) {
            FileBean f = new FileBean();
            f.setDrawableId(R.drawable.ic_discover_ad);
            list.add(f);
        }
        return list;
    }

    /**
     * Fragments switched by hide and show do not get onResume, so becoming visible again triggers
     * the reload here.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshData();
        }
    }

    /**
     * One handler serves both views and dispatches on the clicked view's id.
     */
    @Click(resName = {"moment_view", "iv_discover"})
    void onClickView(View v) {
        int i = v.getId();
        if (i == R.id.moment_view) {
            MomentActivity_.intent(getActivity()).start();
        } else if (i == R.id.iv_discover) {
            applyAblePerson();
        }
    }

    private void applyAblePerson() {
        CapableApplyActivity_.intent(getActivity()).start();
    }

    /**
     * Public entry that lets callers outside the fragment reload from the first page.
     */
    public void refresh() {
        refreshData();
    }
}
