/*
 * Lists the signed-in user's likes and opens the liked moment's details when an entry is tapped.
 * Each onResume re-fetches from offset 0 using the session id in myPrefs. The callback fills the
 * shared mDataList that the adapter was built on, then hands that list to the adapter again.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyCommentListAdapter;
import com.renrevia.app.folk.common.bean.like.LikeData;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.OffsetParam;
import com.renrevia.app.folk.common.net.result.like.LikeResult;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity(resName = "activity_like_list")
public class LikeListActivity extends BaseActivity {
    @ViewById(resName = "recyclerView")
    RecyclerView mRecyclerView;
    /**
     * Typed as Object so the adapter can hold mixed items; only LikeData.LikeItem entries react to
     * a tap.
     */
    private ArrayList<Object> mDataList = new ArrayList<>();

    private MyCommentListAdapter mAdapter;
    /**
     * Paging offset sent with each request; a refresh resets it to 0.
     */
    private int mOffset;


    @AfterViews
    void initViews() {
        setTitleText(R.string.like);
        // This loading indicator is closed by the callback of the first request, which onResume
        // starts.
        showLoading("");
        mAdapter = new MyCommentListAdapter(this, mDataList);
        mAdapter.setOnItemClickListener(new MyCommentListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                showDetails(mDataList.get(pos));
            }
        });
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Entries of any other type are ignored, so tapping them does nothing.
     */
    private void showDetails(Object itemInfo) {
        if (itemInfo instanceof LikeData.LikeItem) {
            LikeData.LikeItem likeItem = (LikeData.LikeItem) itemInfo;
            MomentDetailsActivity_.intent(this).momentId(likeItem.getMomentId()).start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads with refresh set on every resume, including the first one after initViews, so
        // the whole list is replaced each time.
        loadData(true);
    }

    private void loadData(final boolean refresh) {
        if (refresh) {
            mOffset = 0;
        }
        OffsetParam param = new OffsetParam(myPrefs.sessionId().get(), mOffset);
        Call<LikeResult> call = userBiz.myselfLikes(param);
        call.enqueue(new MyCallback<LikeResult>(this, call) {
            @Override
            public void onSuccessRequest(LikeResult result) {
                // Cleared only when the response arrives, so the shown list stays intact until then.
                if (refresh) {
                    mDataList.clear();
                }
                // A missing data object or likes list adds nothing. A refresh with an empty
                // response therefore still ends with a cleared list.
                if (result.getData() != null) {
                    List<LikeData.LikeItem> list = result.getData().getLikes();
                    if (list != null) {
                        mDataList.addAll(list);
                    }
                }
                setData(mDataList);
            }

            // Both this hook and onFailureRequest close the loading indicator.
            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<LikeResult> call, Throwable t) {
                closeLoading();
            }
        });
    }

    private void setData(ArrayList<Object> dataList) {
        mAdapter.refresh(dataList);
    }
}
