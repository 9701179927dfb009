/*
 * Lists the signed-in user's own Q&A posts in a pull-to-refresh, load-more list, with like and
 * contact actions on each row. onCreate inflates the layout and calls onInit, which sets up the
 * refresh handler and the adapter over zlist and then loads the first page. fetch builds a request
 * filtered by the user's id, and setData merges the returned page into zlist and shows or hides
 * the empty view. toggleLike flips a row's like state locally once the server call succeeds. An
 * "update_baishi" event-bus message reloads the list from the first page.
 */
package com.renrevia.app.folk.common.baishi.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tencent.qcloud.uikit.business.chat.view.WrapContentLinearLayoutManager;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.baishi.adapter.QaListAdapter;
import com.renrevia.app.folk.common.baishi.bean.QaBean;
import com.renrevia.app.folk.common.baishi.bean.QaListData;
import com.renrevia.app.folk.common.baishi.bean.QaListRequestBean;
import com.renrevia.app.folk.common.baishi.bean.QaListResult;
import com.renrevia.app.folk.common.common.ChatUtils;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;

@EActivity
public class BaishiMyActivity extends BaseActivity {
    @ViewById(resName = "emptyView")
    protected View mEmptyView;
    @ViewById(resName = "refreshView")
    protected PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "recyclerView")
    protected RecyclerView recyclerView;
    /**
     * Posts shown by the adapter; adapter positions index this list.
     */
    ArrayList<QaBean>zlist=new ArrayList<>();
    QaListAdapter adapter;
    /**
     * Paging state: a returned offset of 0 sets mHasMore to false and leaves mOffset unchanged,
     * and any other returned offset becomes the next request's offset.
     */
    protected boolean mHasMore = true;
    protected int mOffset = 0;
    /**
     * Sent as ts on every request; nothing in this class reassigns it.
     */
    protected String mTs = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_refresh);
        onInit();
    }
    void onInit(){
        setTitleText("我的发布");
        initRefresh();
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        adapter = new QaListAdapter(this, zlist);
        adapter.setOnItemClickListener(new QaListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, Object item) {
                showDetails(zlist.get(pos));
            }
        });
        adapter.setOnActionListener(new QaListAdapter.OnActionListener() {
            @Override
            public void onLike(int pos, Object item) {
                // The tapped row's bean is updated in place after the like call, so the adapter
                // shows the new state after it is notified.
                toggleLike((QaBean) item);
            }

            @Override
            public void onComment(int pos, Object item) {

            }

            @Override
            public void onDelete(int pos, Object item) {

            }

            @Override
            public void onCollect(int pos, Object item) {

            }

            @Override
            public void onOptionOpen(int pos, Object item) {

            }

            @Override
            public void onContact(int pos, Object item) {
                final QaBean bean = (QaBean) item;
                // Contacting the author of one's own post only shows a toast; no dialog opens.
                if (bean.userId == myPrefs.id().get()) {
                    MyToastUtils.showToast("不可给自己发消息");
                    return;
                }
                DialogService dialogService = new DialogService();
                dialogService.showContactDialog(BaishiMyActivity.this, new DialogService.OptionCallback() {
                    @Override
                    public void onCallback(int option) {
                        // Option 0 opens a chat using the author's thirdParty and name, option 1
                        // dials the author's cellPhone, and any other option does nothing.
                        if (option == 0) {
                            ChatUtils.toChat((BaseActivity) BaishiMyActivity.this, bean.thirdParty, bean.name);

                        } else if (option == 1) {
                            CommonUtil.dial((BaseActivity) BaishiMyActivity.this, bean.cellPhone, "3");
                        }
                    }

                });
            }
        });
        recyclerView.setAdapter(adapter);
        fetch(true);
    }
    private void showDetails(QaBean bean) {
        // Opens the detail screen with the tapped bean passed as mMomentBean.
        BaishiDetailsActivity_.intent(BaishiMyActivity.this).mMomentBean(bean).
                start();
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // The list itself is checked instead of the frame's content view, so scroll
                // position is judged on the RecyclerView.
                return super.checkCanDoLoadMore(frame, recyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (mHasMore) {
                    fetch(false);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull-down starts a refresh only when the RecyclerView is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mOffset = 0;
                mHasMore = true;
                fetch(true);
            }
        });
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    /**
     * Ends the pull animation and hides the loading indicator that fetch opened.
     */
    public void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }
    public void fetch(final boolean refresh) {
        showLoading("");
        if (refresh) {
            mOffset = 0;
            mHasMore = true;
        }
        // The session and current offset go into the request; a refresh has already set the offset
        // back to 0.
        QaListRequestBean param=new QaListRequestBean(myPrefs.sessionId().get(),mOffset);
        param.setTs(mTs);
        // Filter is an inner class of QaListRequestBean, so it is created through the param
        // instance it belongs to.
        QaListRequestBean.Filter filter =param.new Filter();

        // only this user's own posts
        filter.userId = myPrefs.id().get();
        param.filter = filter;
        param.keyword = "";
        Call<QaListResult> call= userBiz.qa_list(param);
        call.enqueue(new MyCallback<QaListResult>(this,call){
            @Override
            public void onSuccessRequest(QaListResult result) {
                setData(refresh, result);
                LogUtils.e("+++", "走了 Fetch() 刷新:" );

            }

            @Override
            public void afterRequest() {
                // The refresh frame and loading indicator are closed here once the response has
                // been handled.
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<QaListResult> call, Throwable t) {
                loadComplete();
                Utils.showErrorToast(t);
            }
        });
    }

    /**
     * Example: with refresh true, zlist is cleared; a page with offset 10 sets mOffset to 10 and
     * appends its rows, while offset 0 sets mHasMore false. If data is null, nothing is appended,
     * yet a refresh still leaves the list empty and shows mEmptyView.
     */
    private void setData(boolean refresh, QaListResult result) {
        if (refresh) {
            zlist.clear();
        }
        if (result.getData() != null) {
            int offset = result.getData().offset;
            if (offset == 0) {
                mHasMore = false;
            } else {
                mOffset = offset;
            }
            zlist.addAll(result.getData().list);

        }
        adapter.notifyDataSetChanged();
        if (zlist.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }
    /**
     * The same qa_like call is sent for both like and unlike, and the current likeGiven value
     * chooses the local update: 0 with likeTotal 5 becomes 1 with 6, and 1 with 6 goes back to 0
     * with 5. A failed call leaves the bean unchanged and shows no toast.
     */
    private void toggleLike(final QaBean mMomentBean) {
        if (mMomentBean != null) {
            SessionAndIdParam param = new SessionAndIdParam(mMomentBean.id, myPrefs.sessionId().get());
            Call<EmptyResult> call = userBiz.qa_like(param);
            call.enqueue(new MyCallback<EmptyResult>(this, call) {
                @Override
                public void onSuccessRequest(EmptyResult result) {
                    if(mMomentBean.likeGiven==0){
                        MyToastUtils.showToast("点赞成功",0);
                        mMomentBean.likeGiven=1;
                        mMomentBean.likeTotal++;
                    }else {
                        MyToastUtils.showToast("取消点赞",0);
                        mMomentBean.likeGiven=0;
                        mMomentBean.likeTotal--;
                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void afterRequest() {

                }

                @Override
                public void onFailureRequest(Call<EmptyResult> call, Throwable t) {

                }
            });
        }
    }

    /**
     * The payload p is ignored; any message with this tag reloads the list from the first page.
     */
    @Subscriber(tag = "update_baishi")
    private void updateBiashi(String p){
        fetch(true);
    }
}
