/*
 * Shows one organisation's detail page: a brief text and a list of member entries loaded from
 * userBiz.selfGoverndetail for the "id" argument. Pull-down refresh and every onResume reload from
 * offset 0. Load-more sends the offset the previous response returned, until a response reports
 * offset 0. The list sits inside a ScrollView, so the pull frame tests that scroll view rather
 * than the RecyclerView. Tapping a member expands or collapses it, and tapping the brief opens a
 * read-only brief screen.
 */
package com.renrevia.app.folk.common.ui.fragment.hometown;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.recycleradapter.PolicyAdviceAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.SelfGovernDetailBean;
import com.renrevia.app.folk.common.bean.policy.PolicyAdviceBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SelfGovernDetailParam;
import com.renrevia.app.folk.common.net.result.SelfGovernDetailResult;
import com.renrevia.app.folk.common.ui.activity.VillageBriefActivity_;
import com.renrevia.app.folk.common.ui.fragment.BaseFragment;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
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

/**
 * 基层自治列表 - 相关人员
 */
@EFragment(resName = "fragment_self_govern_details")
public class SelfGovernDetailsFragment extends BaseFragment {
    private static final String TAG = SelfGovernDetailsFragment.class.getSimpleName();


    @ViewById(resName = "ptrFrame")
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "scrollView")
    ScrollView mScrollView;
    @ViewById(resName = "rv_reply")
    RecyclerView mRvReply;
    @ViewById(resName = "emptyView")
    View mEmptyView;

    @ViewById(resName = "tv_desc")
    TextView tv_desc;
    @ViewById(resName = "tv_reply")
    TextView mTvReply;
    @ViewById(resName = "ll_desc")
    LinearLayout ll_desc;
    @ViewById(resName = "tv_tittle_desc")
    TextView tv_tittle_desc;

    private String title;

    private PolicyAdviceAdapter mReplyAdapter;

    /**
     * Set to false once a response reports offset 0, and set back to true by any refresh.
     */
    private boolean mHasMore = true;

    private long mId;

    /**
     * Next page offset, copied from the server response rather than counted locally.
     */
    private int mOffset;

    private List<SelfGovernDetailBean.ListBean> mReplyList = new ArrayList<>();

    private PolicyAdviceBean bean;

    private List<Attachment> mAttachments = new ArrayList<>();

    /**
     * Holds the brief from the latest successful response; both brief click handlers pass it to
     * the brief screen.
     */
    private String brief = "";

    public PolicyAdviceBean getBean() {
        return bean;
    }

    @AfterViews
    void onInit() {
        // Without arguments or an "id" key, mId stays 0 and title stays null, and both are still
        // used below.
        if (getArguments() != null) {
            if (getArguments().containsKey("id")) {
                mId = getArguments().getLong("id");
                title = getArguments().getString("title");
            }
        }
        // The heading is the title shortened by UiUtils.subStringWithEnd with a limit of 10,
        // followed by the suffix 简介.
        tv_tittle_desc.setText(UiUtils.subStringWithEnd(title, 10) + "简介");
        // Vertical scrolling is turned off so the enclosing ScrollView does all the scrolling;
        // nested scrolling is disabled for the same reason.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRvReply.setLayoutManager(layoutManager);
        mRvReply.setNestedScrollingEnabled(false);
        mRvReply.setHasFixedSize(true);
        mRvReply.setFocusable(false);
        mRvReply.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item gets a bottom gap equal to the homepage divider height and no other
                // offsets.
                outRect.set(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.homepage_list_item_divider_height));
            }
        });
        mReplyAdapter = new PolicyAdviceAdapter(getActivity(), mReplyList);
        mReplyAdapter.setType(PolicyAdviceAdapter.Type.Member);
        mRvReply.setAdapter(mReplyAdapter);
        // The whole adapter is notified because updateViewOpenStatus may also close an item other
        // than the tapped one.
        mReplyAdapter.setOnItemClickListener(new PolicyAdviceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                updateViewOpenStatus(position);
                mReplyAdapter.notifyDataSetChanged();
            }
        });
        tv_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VillageBriefActivity_.intent(getActivity()).brief(brief).editable(false).startForResult(1119);
            }
        });

        ll_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VillageBriefActivity_.intent(getActivity()).brief(brief).editable(false).startForResult(1119);
            }
        });
        initRefresh();
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Load-more is judged against mScrollView, the view that actually scrolls, instead
                // of the frame's content view.
                return super.checkCanDoLoadMore(frame, mScrollView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // With no further pages, the indicator is closed at once so it does not stay open.
                if (mHasMore) {
                    fetch(false);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                fetch(true);
            }
        });
    }

    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from offset 0 every time the fragment resumes, including on return from the
        // brief screen.
        fetch(true);
    }


    private void fetch(boolean refresh) {
        if (refresh) {
            mHasMore = true;
            mOffset = 0;
        }
        // If this is a load-more and mHasMore is false, no request is sent.
        if (mHasMore) {
            final SelfGovernDetailParam param = new SelfGovernDetailParam(myPrefs.sessionId().get());
            param.setOrgId(mId);
            // Asks for up to 100 entries per page.
            param.setSize(100);
            param.setOffset(mOffset);
            Call<SelfGovernDetailResult> call = userBiz.selfGoverndetail(param);
            call.enqueue(new MyCallback<SelfGovernDetailResult>(this, call) {
                @Override
                public void onSuccessRequest(SelfGovernDetailResult result) {
                    mAttachments.clear();
                    // The list is cleared only after a refresh succeeds, so a failed refresh keeps
                    // the old rows on screen.
                    if (refresh) {
                        mReplyList.clear();
                    }
                    SelfGovernDetailBean data = result.getData();
                    if (data != null) {
                        // For example, a first response with offset 100 makes the next load-more
                        // send 100, and a later response with offset 0 ends paging.
                        mOffset = data.getOffset();
                        if (mOffset == 0) {
                            // 此次已经是最后一条
                            mHasMore = false;
                        }

                        brief = data.getBrief();
                        tv_desc.setText(brief);
                        updateData(data);
                    }
                    // Runs even when data is null, so the pull indicator always closes after a
                    // response.
                    loadComplete();
                }

                @Override
                public void afterRequest() {

                }

                @Override
                public void onFailureRequest(Call<SelfGovernDetailResult> call, Throwable t) {
                    // On failure only the indicator closes; the list, offset and mHasMore keep
                    // their values.
                    loadComplete();
                }
            });
        }
    }

    /**
     * Appends the new entries, redraws the adapter, and shows the empty view only while the list
     * has no rows.
     */
    private void updateData(SelfGovernDetailBean data) {
        if (data != null) {
            if (data.getList() != null) {
                mReplyList.addAll(data.getList());
            }
        }
        mReplyAdapter.notifyDataSetChanged();
        mEmptyView.setVisibility(mReplyList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /***
     * 点击Item展开隐藏
     *
     * @param position
     */
    private void updateViewOpenStatus(int position) {
        if (mReplyList == null || mReplyList.isEmpty()) return;
        // At most one item stays open. The tapped item toggles only if its duties text is
        // non-empty; otherwise it is closed and a toast is shown. Every other item is closed.
        for (int i = 0; i < mReplyList.size(); i++) {
            if (i == position) {
                if (mReplyList.get(i).getDuties() != null && !mReplyList.get(i).getDuties().equals("")){
                    mReplyList.get(i).setOpened(!mReplyList.get(i).isOpened());
                }else {
                    mReplyList.get(i).setOpened(false);
                    MyToastUtils.showToast(getResources().getString(R.string.no_introduce),0);
                }
            } else {
                mReplyList.get(i).setOpened(false);
            }
        }
    }
}
