/*
 * Shows the signed-in user's favourite cameras in a grid inside a pull-to-refresh scroll view,
 * paged by an offset the server returns and filtered by the search box text. Each resume and each
 * pull-down reset the offset and fetch again. A pull-up fetches the next page only when the last
 * response left a nonzero offset. Typing clears the grid and stores the keyword but sends no
 * request; the next load uses it. A toggle puts the adapter into delete mode, where an item's
 * delete icon removes that favourite on the server and reloads the list.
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
import com.renrevia.app.folk.common.net.param.CameraFavoriteDelParam;
import com.renrevia.app.folk.common.net.param.CameraHistoryParam;
import com.renrevia.app.folk.common.net.result.CameraResult;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.refresh.PullToRefreshBase;
import com.renrevia.app.folk.common.refresh.PullToRefreshScrollView;
import com.renrevia.app.folk.common.utils.CustomGridVeiw;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity
public class LiveCollectionActivity extends BaseActivity {

    @ViewById(resName = "FB_pt")
    PullToRefreshScrollView FB_pt;

    @ViewById(resName = "et_search")
    EditText et_search;

    @ViewById(resName = "tv_ok")
    TextView tv_ok;

    MonitorLiveAdapter adapter;
    /**
     * Not injected: it is inflated from a separate layout in initPullToRefreshView, so it is null
     * until that method runs.
     */
    CustomGridVeiw pt_GridView;

    /**
     * Sent with every request; it starts empty, so the first load is unfiltered.
     */
    private String keyWord = "";
    /**
     * Offset of the next page as returned by the server; 0 means the next load starts from the
     * top, and on pull-up it means there is no further page.
     */
    private int offSet = 0;

    /**
     * Shared with the adapter, so each change must be followed by notifyDataSetChanged before the
     * grid reflects it.
     */
    private List<CameraBean.CamerasEntity> data = new ArrayList<CameraBean.CamerasEntity>();

    /**
     * Built once and attached under the grid only while the list is empty.
     */
    private View mEmptyView;

    /**
     * Passed on unchanged to LiveMonitorActivity from the ll_Collection click.
     */
    @Extra
    int cityId;

    private AtomicBoolean mStarting = new AtomicBoolean(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_collection);
        initPullToRefreshView();
        initEmptyView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting before the refresh load makes a return from another screen reload from the
        // first page and replace the list.
        offSet = 0;
        getData(true);
    }

    private void initPullToRefreshView() {
        ScrollView scrollViewableView = FB_pt.getRefreshableView();
        scrollViewableView.setVerticalScrollBarEnabled(false);
        // The grid lives in its own layout that is added into the scroll view, so it scrolls with
        // the pull-to-refresh container.
        View viewcontent = View.inflate(this, R.layout.pulltoresresh_gridview, null);
        pt_GridView = (CustomGridVeiw) viewcontent.findViewById(R.id.pt_GridView);
        adapter = new MonitorLiveAdapter(data, this);
        pt_GridView.setAdapter(adapter);

        scrollViewableView.addView(viewcontent);
        FB_pt.setPullLoadEnabled(true);
        FB_pt.setPullRefreshEnabled(true);
        FB_pt.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                data.clear();
                offSet = 0;
                getData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // After a response whose offset was 0, the pull is closed without a request. For
                // example, a page answered with offset 20 lets the next pull-up send 20; if that
                // answer carries 0, the following pull-up shows the toast.
                if (offSet == 0) {
                    MyToastUtils.showToast("没有更多了");
                    loadComplete();
                } else {
                    getData(false);
                }
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the local state is reset here; no request is sent until the next resume or
                // pull.
                offSet = 0;
                keyWord = s.toString();
                data.clear();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        pt_GridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (data != null && data.size() > position) {
                    CameraBean.CamerasEntity entity = data.get(position);
                    // The entity is marked as a favourite before the live view starts, so the
                    // player receives it already flagged as collected.
                    entity.setFavourate(1);
                    if (entity != null)
                        LaunchUtils.startLive(LiveCollectionActivity.this, entity);
                }
            }
        });

        adapter.setDeleteCameraListener(new MonitorLiveAdapter.DeleteCameraListener() {
            @Override
            public void onDeleteIconClick(int position) {
                showMyDialog(R.string.deleting);
                // The id is read from the list at the adapter position; the dialog stays up until
                // deleteCamera's request ends.
                deleteCamera(data.get(position).getId());
            }
        });
    }


    /**
     * Removes one favourite by camera id for the current session; on status 1 the list is cleared
     * and reloaded with refresh set, using the current offSet.
     */
    void deleteCamera(long cameraId) {

        Call<EmptyResult> call = userBiz.cameraFavoriteDel(new CameraFavoriteDelParam(cameraId, myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                hideDialog();
            }

            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (result.getStatus() == 1) {
                    MyToastUtils.showToast(R.string.delete);
                    data.clear();
                    getData(true);
                }
            }

            @Override
            public void afterRequest() {
                hideDialog();
            }
        });
    }

    private void initEmptyView() {
        mEmptyView = View.inflate(this, R.layout.listview_emptyview, null);
        // Only the text is customised; the image is left as the layout defines it.
        ImageView view = (ImageView) mEmptyView.findViewById(R.id.iv_empty);
        TextView textView = (TextView) mEmptyView.findViewById(R.id.tv_empty);
        textView.setText("暂无相关信息");
        if (mEmptyView instanceof LinearLayout) {
            ((LinearLayout) mEmptyView).setGravity(Gravity.CENTER);
        }
    }


    /**
     * Fetches one page at offSet with the current keyword; with refresh true the response replaces
     * the list, otherwise it is appended.
     */
    void getData(final boolean refresh) {

        // Keywords containing emoji are refused before any request, and the refresh indicators are
        // closed so the pull does not hang.
        if (EditTextManager.containsEmoji(et_search.getText().toString())) {
            MyToastUtils.showToast(getResources().getString(R.string.not_support_emoji));
            loadComplete();
            return;
        }
        Call<CameraResult> call = userBiz.cameraFavorite(new CameraHistoryParam(offSet, myPrefs.sessionId().get(), keyWord));

        call.enqueue(new MyCallback<CameraResult>(this, call) {
            @Override
            public void onSuccessRequest(CameraResult result) {
                if (result.getStatus() == 1) {
                    if (refresh) {
                        // The list is cleared again when the response arrives, so a refresh never
                        // leaves earlier entries in front of the new page.
                        data.clear();
                    }
                    data.addAll(result.getData().getCameras());
                    adapter.notifyDataSetChanged();
                    // Stored for the next pull-up; see the check in onPullUpToRefresh.
                    offSet = result.getData().getOffset();

                    if (data.size() == 0) {
                        // The null check keeps the empty view from being added to the parent twice
                        // across repeated empty loads.
                        if (pt_GridView.getEmptyView() == null) {
                            ((LinearLayout) pt_GridView.getParent()).addView(mEmptyView);
                            pt_GridView.setEmptyView(mEmptyView);
                        }
                    } else {
                        // Once items exist, the empty view is detached and unregistered so it no
                        // longer covers the grid.
                        if (pt_GridView.getEmptyView() != null) {
                            ((LinearLayout) pt_GridView.getParent()).removeView(mEmptyView);
                            pt_GridView.setEmptyView(null);
                        }
                    }
                }
            }

            @Override
            public void onFailureRequest(Call<CameraResult> call, Throwable t) {

            }

            @Override
            public void afterRequest() {
                // Both indicators are closed after every request, whichever pull started it.
                loadComplete();
            }
        });
    }

    /**
     * Completes both directions because callers do not track which pull is active.
     */
    private void loadComplete() {
        FB_pt.onPullDownRefreshComplete();
        FB_pt.onPullUpRefreshComplete();
    }

    @Click(resName = {"iv_back", "tv_ok", "ll_Collection"})
    void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_ok) {
            // The button label names the next action: it shows delete while the adapter is in
            // normal mode and complete while it is in delete mode.
            if (adapter.isDeleting) {
                tv_ok.setText(R.string.delete);
                adapter.isDeleting = false;
                adapter.notifyDataSetChanged();
            } else {
                adapter.isDeleting = true;
                tv_ok.setText(R.string.complete);
                adapter.notifyDataSetChanged();
            }
        } else if (id == R.id.ll_Collection) {
            LiveMonitorActivity_.intent(this).cityId(cityId).start();
        }
    }
}
