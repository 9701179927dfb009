/*
 * Lists the notices the user manages, fetched page by page from the server, in a list the user can
 * refresh or extend by pulling. Two pull widgets drive the same loader: the PtrClassicFrameLayout
 * around noticeList and the PullToRefreshScrollView whose inner list is built in code. Pulling
 * down on either resets the offset, and pulling up requests the next one. loadData sends the
 * current offset, merges the returned notices into the shared data list, stores the server's next
 * offset and stops every indicator. A button opens the create screen, and each resume reloads from
 * offset 0.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.NoticesAdapter;
import com.renrevia.app.folk.common.bean.board.NoticesMgrBean;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.OffsetParam;
import com.renrevia.app.folk.common.net.result.NoticeMgrResult;
import com.renrevia.app.folk.common.refresh.PullToRefreshBase;
import com.renrevia.app.folk.common.refresh.PullToRefreshScrollView;
import com.renrevia.app.folk.common.ui.view.NonScrollListView;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity
public class NoticesMgrListActivity extends BaseActivity {

    @ViewById
    ListView noticeList;
    @ViewById
    View emptyView;

    NoticesAdapter adapter;

    List<ArticlesBean> data;

    @Extra
    String title;
    @Extra
    int magOrnot = 0;

    @ViewById(resName = "tv_submit")
    TextView mTvSubmit;

    @ViewById(resName = "FB_pt")
    PullToRefreshScrollView FB_pt;
    private NonScrollListView pt_ListView;
    /**
     * Offset sent with the next request; after each successful response it holds the offset the
     * server returned, where 0 means nothing further can be loaded.
     */
    private int page;
    /**
     * Read by the PtrFrameLayout load-more handler; cleared whenever the server returns offset 0.
     */
    private boolean hasMore = true;
    @ViewById
    PtrClassicFrameLayout refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The generated subclass binds the @ViewById fields when setContentView runs, so
        // onViewInit and initRefresh must come after it.
        setContentView(R.layout.activity_mgr_notices_list);
        onViewInit();
        initRefresh(refresh,noticeList);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from the create screen shows the new notice; it
        // starts again from offset 0.
        page = 0;
        hasMore = true;
        loadData(true);
    }

    void onViewInit() {
        setTitleText(getResources().getString(R.string.notice_management));
        data = new ArrayList<>();
        ScrollView scrollViewableView = FB_pt.getRefreshableView();
        View v = View.inflate(NoticesMgrListActivity.this, R.layout.pulltoresresh_listview, null);
        // The parent of pt_ListView in this layout must be a LinearLayout, because afterRequest
        // casts it to one to add the empty view.
        pt_ListView = (NonScrollListView) v.findViewById(R.id.pt_ListView);
        scrollViewableView.addView(v);
        FB_pt.setPullLoadEnabled(true);
        FB_pt.setPullRefreshEnabled(true);
        FB_pt.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

                data.clear();
                page = 0;
                loadData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // page is 0 either before any page has loaded or after the server reported the
                // last page, so no request is sent and only the indicators are stopped.
                if (page == 0) {
                    loadComplete();
                    MyToastUtils.showToast("没有更多了");
                } else {
                    showLoading("");
                    loadData(false);
                }
            }
        });
        mTvSubmit.setText(R.string.new_board);

    }
    private void initRefresh(PtrClassicFrameLayout ptrFrame,final View childContent) {
        Utils.initPtrFrame(ptrFrame);

        ptrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // noticeList, not the frame's own content view, decides whether load-more may
                // trigger.
                return super.checkCanDoLoadMore(frame, childContent, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (hasMore) {
                    loadData(false);
                }else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

                return PtrDefaultHandler.checkContentCanBePulledDown(frame, childContent, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Unlike the FB_pt pull-down, this also resets hasMore, so load-more works again
                // after the list had reached its end.
                data.clear();
                hasMore = true;
                page = 0;
                loadData(true);
            }
        });
    }
    private void setData(final List<ArticlesBean> list) {
        // The first call builds the adapter over the data field itself, and later calls hand the
        // list to adapter.refresh. Since loadData always passes data, both paths show the same
        // list.
        adapter =(NoticesAdapter) noticeList.getAdapter();
        if(adapter==null){
            adapter=new NoticesAdapter(NoticesMgrListActivity.this,data);
            noticeList.setAdapter(adapter);
        }else {
            adapter.refresh(list);
        }
        // The listener is set again on every call; position indexes data, which matches the rows
        // because the adapter was built over that list.
        noticeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WebViewArticleActivity_.intent(NoticesMgrListActivity.this).articlesBean(data.get(position)).start();
            }
        });

        if(list!=null&&list.size()>0){
            noticeList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }else{
            noticeList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }
    private void loadComplete() {
        if (FB_pt != null) {
            if (FB_pt.getVisibility() == View.VISIBLE) {
                FB_pt.onPullDownRefreshComplete();
                FB_pt.onPullUpRefreshComplete();
            }
        }
        closeLoading();
        if (refresh!=null) {
            refresh.refreshComplete();
        }
    }
    void loadData(final boolean refresh) {
        // Here refresh is the boolean parameter, which shadows the layout field. Clearing makes a
        // refresh replace the list instead of adding to it.
        if(refresh){
            data.clear();
        }
        Call<NoticeMgrResult> call = userBiz.noticeMgrList(new OffsetParam(myPrefs.sessionId().get(), page));
        Log.e("aaa", "{" + magOrnot + "," + page + "}");
        call.enqueue(new MyCallback<NoticeMgrResult>(NoticesMgrListActivity.this, call) {
            @Override
            public void onSuccessRequest(NoticeMgrResult result) {
                if (result.getStatus() == 1) {
                    List<ArticlesBean> notices = null;
                    NoticesMgrBean bean = result.getData();
                    if (bean != null) {
                        notices = bean.getNotices();
                        // The server supplies the next offset. For example, a first call with 0
                        // that returns offset 20 sets page to 20 and hasMore to true, and a later
                        // response with offset 0 ends paging. With no data bean, page and hasMore
                        // keep their values.
                        page = bean.getOffset();
                        hasMore = (page != 0);
                    }
                    if(notices!=null && notices.size()>0){
                        for (ArticlesBean notice : notices) {
                            // contains relies on ArticlesBean equality, so a notice already taken
                            // from an earlier page is not added twice.
                            if(!data.contains(notice)){
                                data.add(notice);
                            }
                        }
                    }
                    setData(data);
                    loadComplete();
                    Log.e("aaa", "data.size " + data.size());
                } else {
                    // On a non-success status the indicators are stopped here as well.
                    MyToastUtils.showToast(result.getMsg());
                    loadComplete();
                }
            }

            @Override
            public void afterRequest() {
                //无数据时添加空布局
                if (page == 0 && data.size() == 0 && pt_ListView.getEmptyView() == null) {
                    View emptyVeiw = View.inflate(NoticesMgrListActivity.this, R.layout.listview_emptyview, null);
                    ImageView iv = (ImageView) emptyVeiw.findViewById(R.id.iv_empty);
                    TextView tv_empty = (TextView) emptyVeiw.findViewById(R.id.tv_empty);
                    iv.setImageResource(R.drawable.image_k_tz);
                    // Values 0 and 2 both set the no-data text; any other value keeps the layout's
                    // text.
                    if (magOrnot == 0) {
                        tv_empty.setText(R.string.no_data);
                    } else if (magOrnot == 2) {
                        tv_empty.setText(R.string.no_data);
                    }
                    ((LinearLayout) pt_ListView.getParent()).addView(emptyVeiw);
                    pt_ListView.setEmptyView(emptyVeiw);
                }

            }

            @Override
            public void onFailureRequest(Call<NoticeMgrResult> call, Throwable t) {
                // A failed request still stops the pull indicators, so neither widget stays in its
                // loading state.
                loadComplete();
                hideDialog();
            }
        });
    }

    private void createNotice(){
        NoticesMgrCreateActivity_.intent(this).start();
    }


    @Click(resName = "tv_submit")
    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.tv_submit) {
            createNotice();
        }
    }
}
