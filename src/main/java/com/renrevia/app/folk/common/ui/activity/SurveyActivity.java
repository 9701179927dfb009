/*
 * Shows a paged list of surveys still to fill in, fetched from the server and reloaded by
 * pull-down, load-more and an event-bus tag. loadData runs every fetch: a refresh resets the page
 * cursor, and each successful reply rewrites the cursor, the more-pages flag and the ts token that
 * the next request sends back. onInitView builds one data list that the adapter shares, so replies
 * change that list and then notify the adapter. Tapping a row opens its detail screen, and the
 * title bar's right text opens the history screen.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.qcloud.uikit.business.chat.model.RedDotManager;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.InvestigationAdapter;
import com.renrevia.app.folk.common.bean.SurveyListBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.result.SurveyListResult;
import com.renrevia.app.folk.common.survey.activity.SurveyDetailNewActivity_;
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.workstation.bean.SuveyWSRequestBean;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;

@EActivity
@SuppressWarnings("all")
public class SurveyActivity extends BaseActivity {

    @ViewById(resName = "refreshView")
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "lv_Investion")
    ListView lv_Investion;
    InvestigationAdapter adapter;
    List<SurveyListBean.ListBean> data;
    /**
     * Offset to send on the next request; 0 asks for the first page, and later values come only
     * from the server reply.
     */
    private int mOffset;
    /**
     * Set false once a reply returns offset 0; load-more then only closes the footer instead of
     * fetching.
     */
    private boolean mHasMore = true;
    /**
     * Token from the last successful reply, sent with every later request; a refresh does not
     * clear it.
     */
    private String mTs = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_investigation);
        RedDotManager.setReadMessage("sys_push_0020");
        // AndroidAnnotations binds the views and runs onInitView when setContentView runs, so
        // mPtrFrame, data and adapter already exist here.
        initRefresh();
        loadData(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Passes the list view as the content so the load-more check follows the list's
                // own scroll position.
                return super.checkCanDoLoadMore(frame, lv_Investion, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if(mHasMore){
                    loadData(false);
                }else{
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv_Investion, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true);
            }
        });
    }

    void loadData(final boolean refresh){
        showLoading("");
        if(refresh) {
            // A refresh restarts from the first page and turns load-more back on before the
            // request is built.
            mOffset = 0;
            mHasMore = true;
        }
        SuveyWSRequestBean param = new
                SuveyWSRequestBean(myPrefs.sessionId().get(), mOffset);
        param.setTs(mTs);
        final Call<SurveyListResult> call = userBiz.surveyAvailable(param);
        call.enqueue(new MyCallback<SurveyListResult>(this,call) {
            @Override
            public void onSuccessRequest(SurveyListResult result) {
                if (result != null && result.getStatus() == 1) {
                    if(refresh) {
                        // Rows are cleared only after a successful reply, so a failed refresh
                        // keeps the rows already shown.
                        data.clear();
                    }
                    List<SurveyListBean.ListBean> list = null;
                    if(result.getData() != null) {
                        list = result.getData().getList();
                        int offset = result.getData().getOffset();
                        String ts = result.getData().getTs();
                        mTs = ts;
                        // Trace: the first page is sent with offset 0 and a reply offset of 20
                        // sets mOffset to 20; the next load-more sends 20, and a reply offset of 0
                        // then sets mHasMore false while mOffset stays 20.
                        if(offset == 0) {
                            mHasMore = false;
                        }else{
                            mOffset = offset;
                            mHasMore = true;
                        }

                    }

                    if(list != null) {
                        data.addAll(list);
                    }
                    adapter.notifyDataSetChanged();
                    mPtrFrame.setDurationToCloseFooter(200);
                    // The empty view is inflated only once, added beside the list in its
                    // LinearLayout parent and handed to the ListView, which then shows or hides it
                    // as the adapter empties or fills.
                    if(data.size() == 0 && lv_Investion.getEmptyView()==null){
                        View emptyView = View.inflate(SurveyActivity.this,R.layout.listview_emptyview,null);
                        ImageView iv = (ImageView) emptyView.findViewById(R.id.iv_empty);
                        TextView tv_empty = (TextView) emptyView.findViewById(R.id.tv_empty);
                        iv.setImageResource(R.drawable.ic_empty);
                        tv_empty.setText("还没有待填写的问卷～");
                        ((LinearLayout)lv_Investion.getParent()).addView(emptyView);
                        lv_Investion.setEmptyView(emptyView);
                    }
                }


            }

            @Override
            public void afterRequest() {
                // Closes the loading dialog opened at the start of loadData and ends the pull
                // header or footer.
                closeLoading();
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<SurveyListResult> call, Throwable t) {
                loadComplete();
            }
        });
    }

    private void loadComplete(){
        if(mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    @AfterViews
    void onInitView(){
        closeAllRight();
        setTitleText(getResources().getString(R.string.Questionnaire));
        data= new ArrayList<>();
        adapter = new InvestigationAdapter(this,data);
        adapter.setBackground(R.drawable.base_bg_round);
        lv_Investion.setAdapter(adapter);
        lv_Investion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes data directly, and the tapped row's title and id are passed
                // to the detail screen.
                SurveyDetailNewActivity_.intent(SurveyActivity.this).title(data.get(position).getTitle()).questionId(data.get(position).getId()).start();
            }
        });
    }

    @Click(resName = "tv_right_title")
    void onClickView(View view){
        int i = view.getId();
        // A tap on the right title text opens the history list.
        if (i == R.id.tv_right_title) {
            SurveyHistoryActivity_.intent(this).start();
        }
    }

    @Subscriber(tag="survey_list_refresh")
    private void refresh(String apartmentId) {
        loadData(true);
    }

}
