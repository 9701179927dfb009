/*
 * Shows the signed-in user's system messages in a RecyclerView with pull-to-refresh and load-more
 * paging. initView marks the matching red dot as read, wires an adapter that shares mDataList and
 * starts the first load. loadData sends the current offset and appends the returned items, or
 * replaces the list on refresh. Deleting goes through a confirm dialog, a server call and then
 * removal from mDataList by position. Tapping an item opens a question or moment detail chosen by
 * its target category, and two event-bus tags reload from the first page.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tencent.qcloud.uikit.business.chat.model.RedDotManager;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyCommentListAdapter;
import com.renrevia.app.folk.common.bean.moment.RelatedData;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.OffsetParam;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.moment.RelatedResult;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;

//与我相关列表

@EActivity(resName = "activity_sys_notice_list")
public class SystemMessageListActivity extends BaseActivity {
    //定义刷新控件
    @ViewById(resName = "refreshView")
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "recyclerView")
    RecyclerView mRecyclerView;
    private MyCommentListAdapter mAdapter;
    /**
     * Paging cursor sent with each request; it is reset to 0 on refresh and replaced by the offset
     * the server returns.
     */
    private int mOffset = 0;
    /**
     * Owned here and handed to the adapter, so click and delete positions index straight into it.
     */
    private ArrayList<RelatedData.Related> mDataList = new ArrayList<>();
    /**
     * Cleared when the server answers with offset 0; after that, load-more just ends the gesture
     * without a request.
     */
    private boolean mHasMore = true;

    @AfterViews
    void initView() {
        RedDotManager.setReadMessage("sys_push_pt_0501");
        setTitleText(R.string.system_message);
        // The loading indicator shown here is closed by loadComplete after the first response or
        // failure.
        showLoading("");
        mAdapter = new MyCommentListAdapter<>(this, mDataList);
        mAdapter.setOnItemClickListener(new MyCommentListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                showDetails(mDataList.get(pos));
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        initListener();
        initRefresh();
        loadData(true);
    }

    private void initListener() {
        mAdapter.setOnActionListener(new MyCommentListAdapter.OnSystemMessageActionListener<RelatedData.Related>() {
            @Override
            public void onDelete(int position, RelatedData.Related o) {
                showDeleteDialog(position, o);
            }
        });
    }

    /**
     * 删除系统消息
     *
     * @param position
     * @param o
     */
    private void deleteSystemMessage(int position, RelatedData.Related o) {
        deleteMoment(position, o.getId());
    }

    /**
     * Cancel only dismisses the dialog; confirm dismisses it and then deletes the message at the
     * position captured when the dialog opened.
     */
    private void showDeleteDialog(final int position, final RelatedData.Related o) {
        final DialogManager dm = new DialogManager(this);
        dm.setTitle(R.string.hint);
        dm.setContent(R.string.delete_hint);
        dm.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dm.dismiss();
            }
        });
        dm.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dm.dismiss();
                deleteSystemMessage(position, o);
            }
        });
        dm.show();
    }

    private void deleteMoment(final int position, long entityId) {
        SessionAndIdParam param = new SessionAndIdParam(entityId, myPrefs.sessionId().get());
        Call<EmptyResult> call = userBiz.removeSystemMessage(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                // The row is removed only when the server returns data with status 1; otherwise
                // the list is left unchanged.
                if (result.getData() != null && result.getStatus() == 1) {
                    updateRemove(position);
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
            }
        });
    }


    /**
     * 更新删除显示
     *
     * @param position
     */
    private void updateRemove(int position) {
        // Removes the row from the shared list and hands the list to the adapter again so the row
        // disappears.
        mDataList.remove(position);
        mAdapter.refresh(mDataList);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initRefresh() {
        //对刷新进行配置
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Both checks test the RecyclerView rather than the view passed in, so the list's
                // scroll position decides whether a pull starts.
                return super.checkCanDoLoadMore(frame, mRecyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (mHasMore) {
                    loadData(false);
                } else {
                    // With no more pages the load-more gesture must still be finished, so
                    // loadComplete runs without a request.
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true);
            }
        });
    }


    /**
     * 加载完成
     */
    private void loadComplete() {
        // Stops the refresh or load-more animation if the frame is bound, then closes the loading
        // indicator.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

    private void loadData(final boolean refresh) {
        // A refresh restarts paging from the first page and allows load-more again.
        if (refresh) {
            mOffset = 0;
            mHasMore = true;
        }
        OffsetParam param = new OffsetParam(myPrefs.sessionId().get(), mOffset);
        Call<RelatedResult> call = userBiz.myselfRelated(param);
        call.enqueue(new MyCallback<RelatedResult>(this, call) {
            @Override
            public void onSuccessRequest(RelatedResult result) {
                // On refresh the old rows are cleared only when the response arrives, so they stay
                // visible while loading, and a failed refresh keeps them.
                if (refresh) {
                    mDataList.clear();
                }
                RelatedData data = result.getData();
                if (data != null) {
                    List<RelatedData.Related> list = data.getList();
                    int offset = data.getOffset();
                    // For example, a request with offset 0 returns offset 20, so the next load
                    // sends 20. A later response with offset 0 marks the end and leaves mOffset at
                    // 20.
                    if (offset == 0) {
                        mHasMore = false;
                    } else {
                        mOffset = offset;
                    }
                    if (list != null) {
                        mDataList.addAll(list);
                    }
                }
                // The adapter is refreshed even when data is null, showing whatever remains after
                // any clear.
                setData(mDataList);
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<RelatedResult> call, Throwable t) {
                loadComplete();
            }
        });
    }

    private void setData(ArrayList<RelatedData.Related> list) {
        mAdapter.refresh(list);
    }


    private void showDetails(Object obj) {
        if (obj instanceof RelatedData.Related) {
            RelatedData.Related item = (RelatedData.Related) obj;
            RelatedData.RelatedTarget target = item.getTarget();
            if (target != null) {
                String category = target.getCategory();
                // A null category is treated like any other; only "QuReply" opens a question, and every other
                // category opens a moment detail.
                if ("QuReply".equals(category)) {
                    GroupQuestionDetailsActivity_
                            .intent(this)
                            .questionId(target != null ? target.getEntityId() : 0L)
                            .start();
                } else if ("MomentLike".equals(category)) {
                    MomentDetailsActivity_
                            .intent(this)
                            .momentId(target != null ? target.getEntityId() : 0L)
                            .start();
                } else {
                    MomentDetailsActivity_
                            .intent(this)
                            .momentId(target != null ? target.getEntityId() : 0L)
                            .start();
                }

            }
        }
    }

    /**
     * Either tag reloads from the first page so the deleted item drops out of the list.
     */
    @Subscriber(tag = "delete_question")
    private void refresh(String data) {
        loadData(true);
    }

    @Subscriber(tag = "delete_moment")
    private void refresh2(String data) {
        loadData(true);
    }

}
