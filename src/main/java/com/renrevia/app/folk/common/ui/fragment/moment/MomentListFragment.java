/*
 * Loads a paged list of moments from the server and shows it in a ListView. onActivityCreated
 * reads an optional tab title from the arguments and then starts a refreshing load. loadData sends
 * the session id and the current offset, appends the returned items to mMomentData and advances
 * the offset from the response. It then passes the accumulated list to the adapter. A registered
 * OnRefreshListener is told when the request finishes.
 */
package com.renrevia.app.folk.common.ui.fragment.moment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.AbsListView;
import android.widget.ListView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.SimpleMomentListAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.OnMomentOptionListener;
import com.renrevia.app.folk.common.bean.moment.MomentItem;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.GroupOffsetParam;
import com.renrevia.app.folk.common.net.result.moment.MomentListResult;
import com.renrevia.app.folk.common.ui.fragment.BaseContentFragment;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * 动态列表
 *
 * @param <T>
 */
@EFragment(resName = "fragment_moment_list")
public class MomentListFragment<T> extends BaseContentFragment {
    private static final String TAG = MomentListFragment.class.getSimpleName();

    @ViewById(resName = "listView")
    ListView mListView;

    private SimpleMomentListAdapter mMomentListAdapter;
    /**
     * Paging cursor sent with each request; it starts at 0 and afterwards holds the offset the
     * server returned last.
     */
    private int mOffset = 0;
    private String mTabTitle;
    private List<MomentItem> mMomentData = new ArrayList<>();
    /**
     * Becomes false once the server answers with offset 0.
     */
    private boolean mHasMore = true;

    public MomentListFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupView();
        loadData(true);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void setupView() {
        Bundle extras = getArguments();
        // The title is taken only when "object" holds a String; any other type leaves mTabTitle
        // null.
        if (extras.containsKey("object")) {
            Object o = extras.get("object");
            if (o instanceof String) {
                mTabTitle = (String) o;
            }
        }
    }

    private void loadData(final boolean refresh) {
        // A refresh resets the cursor and clears the list before sending, so the shown data is
        // discarded even if the request then fails.
        if (refresh) {
            mOffset = 0;
            mHasMore = true;
            mMomentData.clear();
        }

        // The session id comes from the saved login preferences; the offset selects the page.
        GroupOffsetParam param = new GroupOffsetParam(myPrefs.sessionId().get());
        param.setOffset(mOffset);

        Call<MomentListResult> call = userBiz.momentList(param);
        call.enqueue(new MyCallback<MomentListResult>(this, call) {
            @Override
            public void onSuccessRequest(MomentListResult result) {
                if (result.getData() != null) {
                    List<MomentItem> list = result.getData().getList();
                    if (list != null) {
                        mMomentData.addAll(list);
                    }

                    // A non-zero offset becomes the next cursor: a reply with offset 20 makes the
                    // next call send 20, while a reply with 0 sets mHasMore false and leaves
                    // mOffset at 20.
                    int offset = result.getData().getOffset();
                    if (offset == 0) {
                        mHasMore = false;
                    } else {
                        mOffset = offset;
                    }
                }
                // Runs even when the response has no data, so the adapter still shows whatever has
                // accumulated.
                setMomentData(mListView, mMomentData);
            }

            @Override
            public void onFailureRequest(Call<MomentListResult> call, Throwable t) {
                // Null-checked because a listener is optional and is set only through
                // setOnRefreshListener.
                if (mOnRefreshLitener != null) {
                    mOnRefreshLitener.onRefreshComplete();
                }
            }

            @Override
            public void afterRequest() {
                if (mOnRefreshLitener != null) {
                    mOnRefreshLitener.onRefreshComplete();
                }
            }
        });
    }

    private void setMomentData(AbsListView absListView, final List<MomentItem> dataList) {
        // Reuses the adapter already on the list; the cast assumes any adapter there is a
        // SimpleMomentListAdapter.
        mMomentListAdapter = (SimpleMomentListAdapter) absListView.getAdapter();
        if (mMomentListAdapter == null) {
            // First call only: the adapter takes the shared list reference, and later calls go
            // through refresh instead.
            mMomentListAdapter = new SimpleMomentListAdapter<MomentItem>(getActivity(), dataList);
            mMomentListAdapter.setBackgroundDrawable(R.drawable.base_bg_round);
            mMomentListAdapter.setOnMomentOptionListener(new OnMomentOptionListener() {
                @Override
                public void onOption(int pos) {
                    MomentItem item = dataList.get(pos);
                }
            });
            absListView.setAdapter(mMomentListAdapter);
        } else {
            mMomentListAdapter.refresh(dataList);
        }
    }


    public void loadMore() {

    }

    public void refresh() {

    }

    /**
     * 刷新监听接口
     */
    public interface OnRefreshListener {
        void onRefreshComplete();
    }

    /**
     * Notified at the end of each request; null until a caller registers one.
     */
    private OnRefreshListener mOnRefreshLitener;

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshLitener = listener;
    }
}
