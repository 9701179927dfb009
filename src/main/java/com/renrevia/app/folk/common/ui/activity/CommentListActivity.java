/*
 * Shows the current user's comments in a vertical list. Each onResume reloads the first page from
 * offset 0 and replaces the list contents when the response arrives. Tapping a comment opens the
 * details of its moment.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyCommentListAdapter;
import com.renrevia.app.folk.common.bean.comments.CommentData;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.OffsetParam;
import com.renrevia.app.folk.common.net.result.comments.CommentResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity(resName = "activity_comment_list")
public class CommentListActivity extends BaseActivity {
    @ViewById(resName = "recyclerView")
    RecyclerView mRecyclerView;
    private MyCommentListAdapter mAdapter;
    /**
     * Offset sent with each request; it is reset to 0 whenever a reload from the top is requested.
     */
    private int mOffset = 0;

    /**
     * Shared with the adapter and refreshed in place; holds comment items typed as Object.
     */
    private ArrayList<Object> mDataList = new ArrayList<>();

    @AfterViews
    void initView() {
        setTitleText(R.string.comment);
        showLoading("");
        mAdapter = new MyCommentListAdapter<>(this, mDataList);
        mAdapter.setOnItemClickListener(new MyCommentListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // pos indexes mDataList directly, so it relies on the adapter showing that list
                // unchanged.
                showDetails(mDataList.get(pos));
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume refreshes the list on first display and whenever the user returns to
        // this screen.
        loadData(true);
    }

    private void loadData(final boolean isDown) {
        if(isDown){
            mOffset = 0;
        }
        OffsetParam param = new OffsetParam(myPrefs.sessionId().get(), mOffset);
        Call<CommentResult> call = userBiz.myselfComment(param);
        call.enqueue(new MyCallback<CommentResult>(this, call) {
            @Override
            public void onSuccessRequest(CommentResult result) {
                // The list is cleared inside the callback, so old items stay visible until a
                // response arrives. Missing data or comments leave it empty on a reload.
                if (isDown) {
                    mDataList.clear();
                }
                if (result.getData() != null) {
                    List<CommentData.CommentItem> list = result.getData().getComments();
                    if (list != null) {
                        mDataList.addAll(list);
                    }
                }
                setData(mDataList);
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<CommentResult> call, Throwable t) {
                // On failure only the loading dialog closes; the list keeps its previous contents.
                closeLoading();
            }
        });

    }

    private ArrayList<CommentData.CommentItem> generateData() {
        // Builds 0–99 sample items that alternate by index parity between a text brief and a
        // moment image, all pointing at moment 51.
        int count = new Random().nextInt(100);
        ArrayList<CommentData.CommentItem> data = new ArrayList<>();
        String[] icons = {
                "https://ss0.bdstatic.com/70cFvHSh_Q1YnxGkpoWK1HF6hhy/it/u=48621280,2893003730&fm=27&gp=0.jpg",
                "https://ss1.bdstatic.com/70cFuXSh_Q1YnxGkpoWK1HF6hhy/it/u=214381271,530063244&fm=27&gp=0.jpg",
        };
        String[] usernames = {
                "Catherine Zeta-Jones",
                "Kate Winslet",
        };

        for (int i = 0; i < count; i++){
            CommentData.CommentItem item = new CommentData.CommentItem();
            item.setIcon(icons[i % icons.length]);
            item.setUsername(usernames[i % usernames.length]);
            if (i % 2 == 0) {
                item.setMomentBrief("凭借下半场的三粒进球，克罗地亚3-0战胜夺冠热门阿根廷队，小组积6分提前晋级16强，阿根廷队小组出线形势艰难。");
            } else {
                item.setMomentIcon("https://imgsa.baidu.com/news/q%3D100/sign=ea4bca7277899e517e8e3e1472a6d990/a08b87d6277f9e2fd8b904871330e924b999f3b5.jpg");
            }
            item.setReplyContent("下半场开场不久，戏剧性的一幕发生。第53分钟，阿根廷门将卡巴列罗出现低级失误，雷比奇凌空侧勾破门，克罗地亚1-0领先。图为雷比奇庆祝进球。");
            // Every item gets the same timestamp. For example, count 30 gives the current time
            // minus 30,000 ms.
            item.setCreatedAt(System.currentTimeMillis() - count * 1000);
            item.setMomentId(51L);
            data.add(item);
        }
        return data;
    }

    private void setData(ArrayList<Object> commentList) {
        mAdapter.refresh(commentList);
    }

    private void showDetails(Object listitem) {
        // Only comment items open the details screen; any other object is ignored.
        if (listitem instanceof CommentData.CommentItem) {
            CommentData.CommentItem item = (CommentData.CommentItem) listitem;
            MomentDetailsActivity_.intent(this).momentId(item.getMomentId()).start();
        }
    }
}
