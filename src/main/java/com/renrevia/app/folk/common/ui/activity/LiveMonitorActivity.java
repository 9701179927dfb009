/*
 * Shows a pull-to-refresh grid of live cameras for the city passed in cityId and opens a camera's
 * live view on tap. Pull-down, the first load in onCreate, and each edit of the search box all
 * clear the shared data list, reset offSet to 0 and call getdata. Pull-up calls getdata with the
 * offSet stored from the last reply. getdata sends offSet and cityId, appends the returned cameras
 * to data, and shows or removes an empty view. Header clicks open the search, history and map
 * screens or close this one.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MonitorLiveAdapter;
import com.renrevia.app.folk.common.bean.CameraBean;
import com.renrevia.app.folk.common.common.LaunchUtils;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.CameraListParam;
import com.renrevia.app.folk.common.net.result.CameraResult;
import com.renrevia.app.folk.common.refresh.PullToRefreshBase;
import com.renrevia.app.folk.common.refresh.PullToRefreshScrollView;
import com.renrevia.app.folk.common.utils.CustomGridVeiw;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.RegexpUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity
public class LiveMonitorActivity extends BaseActivity {
    @ViewById(resName = "FB_pt")
    PullToRefreshScrollView FB_pt;
    /**
     * Built by hand in initPullToRefreshView from pulltoresresh_gridview rather than injected, so
     * it stays null until that method has run.
     */
    CustomGridVeiw          pt_GridView;
    MonitorLiveAdapter      adapter;
    @Extra
    int                     cityId;
    /**
     * Backing list shared with the adapter; it is cleared in place and never replaced, so the
     * adapter keeps seeing the same list.
     */
    private List<CameraBean.CamerasEntity> data;
    private View mEmptyView;
    @ViewById(resName = "et_search")
    EditText et_search;
    @Extra
    boolean isSearch = false;
    private String keyWord = "";
    /**
     * Paging cursor: 0 means a fresh load, and otherwise holds the offset from the last successful
     * reply, to be sent on the next pull-up.
     */
    private int offSet = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitor_live);
        // Must run before getdata, because it creates data, adapter and pt_GridView, which the
        // reply callback uses.
        initPullToRefreshView();
        initEmptyView();
        getdata();
        // The dialog is hidden again in the request's afterRequest or failure hook.
        showMyDialog("");
    }
    private void initEmptyView() {
        // Inflated with no parent; it only enters the layout when a reply leaves the list empty.
        mEmptyView = View.inflate(this, R.layout.listview_emptyview, null);
        ImageView emptyImage = (ImageView) mEmptyView.findViewById(R.id.iv_empty);
        TextView emptyText = (TextView) mEmptyView.findViewById(R.id.tv_empty);
        if (mEmptyView instanceof LinearLayout) {
            ((LinearLayout) mEmptyView).setGravity(Gravity.CENTER);
        }
    }
    private void initPullToRefreshView() {
        ScrollView scrollViewableView = FB_pt.getRefreshableView();
        View contentView = View.inflate(LiveMonitorActivity.this, R.layout.pulltoresresh_gridview, null);
        pt_GridView = (CustomGridVeiw) contentView.findViewById(R.id.pt_GridView);
        pt_GridView.setBackgroundResource(R.drawable.base_bg_round);
        data = new ArrayList<>();
        adapter = new MonitorLiveAdapter(data, this);
        pt_GridView.setAdapter(adapter);
        // The grid sits inside the refresh view's ScrollView, so FB_pt does the scrolling and the
        // pull gestures.
        scrollViewableView.addView(contentView);
        FB_pt.setPullLoadEnabled(true);
        FB_pt.setPullRefreshEnabled(true);
        FB_pt.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Clearing before the request makes the reply replace the grid rather than add to
                // it.
                data.clear();
                offSet = 0;
                getdata();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A cursor of 0 is read as "no further page": no request is sent and the pull
                // animation is stopped at once.
                if (offSet == 0) {
                    MyToastUtils.showToast("没有更多了");
                    LiveMonitorActivity.this.loadComplete();
                }else {
                    getdata();
                }
            }

        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke restarts paging from the first page and fires a new request.
                offSet = 0;
                keyWord =  s.toString();
                data.clear();
                getdata();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        pt_GridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // The size check ignores taps at positions that no longer exist, for example just
                // after data was cleared for a reload.
                if (data!=null && data.size()>position){
                    CameraBean.CamerasEntity camerasEntity = data.get(position);
                    LaunchUtils.startLive(LiveMonitorActivity.this,camerasEntity);
                }
            }
        });
    }
    private void loadComplete() {
        FB_pt.onPullDownRefreshComplete();
        FB_pt.onPullUpRefreshComplete();
    }

    /**
     * Runs only the checks below while the search box is visible: empty text, emoji or HTML stops
     * the request with a toast.
     */
    void getdata() {
        if (et_search.getVisibility() == View.VISIBLE) {
            if (isEmptyText(et_search)) {
                MyToastUtils.showToast(getResources().getString(R.string.please_enter_content));
                return;
            }
            if (EditTextManager.containsEmoji(et_search.getText().toString())) {
                MyToastUtils.showToast(getResources().getString(R.string.not_support_emoji));
                return;
            }
            if (RegexpUtils.containHtml(et_search.getText().toString())) {
                MyToastUtils.showToast(getResources().getString(R.string.not_support_html));
                return;
            }
        }

        // The request carries the session id and the stored coordinates, plus the paging offset
        // and city set just below.
        CameraListParam param = new CameraListParam(myPrefs.sessionId().get(),
                myPrefs.longitude().get(),myPrefs.latitude().get());
        param.setOffset(offSet);
        param.setCityId(cityId);
        Call<CameraResult> call = userBiz.cameraListAll(param);
            call.enqueue(new MyCallback<CameraResult>(this, call) {
                @Override
                public void onSuccessRequest(CameraResult result) {
                    if (result.getStatus() == 1) {
                        // The server's offset becomes the cursor for the next pull-up. For
                        // example, a reply with offset 20 makes the next pull-up send 20, and a
                        // reply with offset 0 makes the next pull-up show the no-more toast.
                        offSet = result.getData().getOffset();
                        data.addAll(result.getData().getCameras());
                        adapter.notifyDataSetChanged();
                        if (data.size() == 0) {
                            // The null check keeps the empty view from being added twice. The cast
                            // requires the grid's parent in pulltoresresh_gridview to be a
                            // LinearLayout.
                            if (pt_GridView.getEmptyView() == null) {
                                ((LinearLayout) pt_GridView.getParent()).addView(mEmptyView);
                                pt_GridView.setEmptyView(mEmptyView);
                            }
                        } else {
                            // Once cameras are present, the empty view is detached so it cannot
                            // cover or push the grid.
                            if (pt_GridView.getEmptyView() != null) {
                                ((LinearLayout) pt_GridView.getParent()).removeView(mEmptyView);
                                pt_GridView.setEmptyView(null);
                            }
                        }
                    }
                }

                @Override
                public void afterRequest() {
                    // Both hooks stop the refresh animation and hide the dialog, so the spinner
                    // ends on either path MyCallback takes.
                    loadComplete();
                    hideDialog();
                }

                @Override
                public void onFailureRequest(Call<CameraResult> call, Throwable t) {
                    loadComplete();
                    hideDialog();
                }
            });
    }
    private void showSearchCameras() {
        LiveMonitorSearchActivity_.intent(this).start();
    }
    @Click(resName = {"iv_history", "ll_Collection","ll_right_title","searchContainer"})
    void onViewClick(View view) {
        // Views are told apart by id because AndroidAnnotations sends all four click sources to
        // this one method.
        int id = view.getId();
        if (id == R.id.iv_history) {
            LiveHistoryActivity_.intent(this).start();
        } else if (id == R.id.ll_Collection) {
            finish();
        } else if (id == R.id.ll_right_title) {
            LiveMapActivity_.intent(this).start();
        } else if (id == R.id.searchContainer) {
            showSearchCameras();
        }
    }
}
