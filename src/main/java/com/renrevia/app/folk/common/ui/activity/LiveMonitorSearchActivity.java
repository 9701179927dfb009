/*
 * Searches cameras by the typed text and shows the results in a paged, pull-to-refresh grid. A new
 * search starts from the keyboard's search action or a pull-down: both reset mOffset and mHasMore,
 * clear data and call getData. Pull-up calls getData again only while mHasMore is true. Each reply
 * moves the cursor forward or ends paging, and updateData appends the cameras and toggles the
 * empty view. The clear icon shows only while the box holds text, and tapping it wipes both the
 * text and the results.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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
import com.renrevia.app.folk.common.net.param.CamareSearchParam;
import com.renrevia.app.folk.common.net.result.CameraResult;
import com.renrevia.app.folk.common.refresh.PullToRefreshBase;
import com.renrevia.app.folk.common.refresh.PullToRefreshScrollView;
import com.renrevia.app.folk.common.utils.CustomGridVeiw;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.RegexpUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity (resName = "activity_live_monitor_search")
public class LiveMonitorSearchActivity extends BaseActivity {
    @ViewById (resName = "FB_pt")
    PullToRefreshScrollView FB_pt;
    // Found by hand inside the inflated pulltoresresh_gridview, not injected.
    CustomGridVeiw          pt_GridView;
    MonitorLiveAdapter      adapter;
    private List<CameraBean.CamerasEntity> data;
    private View mEmptyView;
    @ViewById (resName = "et_search")
    EditText et_search;
    @ViewById (resName = "iv_clear_search")
    ImageView mIvClear;
    // Offset to send with the next request; it is updated only when a reply carries a non-zero
    // offset.
    private int     mOffset  = 0;
    // Set to false once a reply returns offset 0; pull-up then stops requesting until a new search
    // or pull-down sets it to true again.
    private boolean mHasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        afterViews();
    }

    @AfterViews
    void initView() {
        // Runs first because it creates data and adapter, which the search action listener and
        // updateData both use.
        initPullToRefreshView();
        initSearchView();
        initEmptyView();
    }

    private void initEmptyView() {
        mEmptyView = View.inflate(this, R.layout.listview_emptyview, null);
        if (mEmptyView instanceof LinearLayout) {
            ((LinearLayout) mEmptyView).setGravity(Gravity.CENTER);
        }
    }

    private void initSearchView() {
        // Makes the soft keyboard show a search key, so the editor action below gets
        // IME_ACTION_SEARCH.
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only a non-empty box with the search action starts a query, and returning true
                // consumes the event. Any other case returns false, so the default editor handling
                // still runs.
                if (!isEmptyText(et_search)) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        showLoading("");
                        // A keyboard search always starts over: it resets the cursor and flag and
                        // empties the grid before loading.
                        mOffset = 0;
                        mHasMore = true;
                        data.clear();
                        getData();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private void initPullToRefreshView() {
        ScrollView scrollViewableView = FB_pt.getRefreshableView();
        View contentView = View.inflate(LiveMonitorSearchActivity.this, R.layout.pulltoresresh_gridview, null);
        pt_GridView = (CustomGridVeiw) contentView.findViewById(R.id.pt_GridView);
        pt_GridView.setBackgroundResource(R.drawable.base_bg_round);
        data = new ArrayList<>();
        adapter = new MonitorLiveAdapter(data, this);
        pt_GridView.setAdapter(adapter);
        scrollViewableView.addView(contentView);
        FB_pt.setPullLoadEnabled(true);
        FB_pt.setPullRefreshEnabled(true);
        FB_pt.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                data.clear();
                mOffset = 0;
                mHasMore = true;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // With no more pages, the pull is ended at once, because no request will come back
                // to call loadComplete.
                if (!mHasMore) {
                    MyToastUtils.showToast("没有更多了");
                    LiveMonitorSearchActivity.this.loadComplete();
                } else {
                    getData();
                }
            }

        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon follows the text: it is visible for one or more characters and
                // gone when the box is empty, including after clear() resets it.
                if (s != null && s.length() >= 1) {
                    mIvClear.setVisibility(View.VISIBLE);
                } else {
                    mIvClear.setVisibility(View.GONE);
                }
            }
        });

        pt_GridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // The bounds check skips taps whose position no longer exists in data.
                if (data != null && data.size() > position) {
                    CameraBean.CamerasEntity camerasEntity = data.get(position);
                    LaunchUtils.startLive(LiveMonitorSearchActivity.this, camerasEntity);
                }
            }
        });
    }

    private void loadComplete() {
        FB_pt.onPullDownRefreshComplete();
        FB_pt.onPullUpRefreshComplete();
    }

    void getData() {
        if (et_search.getVisibility() == View.VISIBLE) {
            if (isEmptyText(et_search)) {
                MyToastUtils.showToast(getResources().getString(R.string.please_enter_content));
                // Unlike the live list, each rejected query ends the pull animation itself,
                // because no callback will run to do it.
                loadComplete();
                return;
            }
            if (EditTextManager.containsEmoji(et_search.getText().toString())) {
                MyToastUtils.showToast(getResources().getString(R.string.not_support_emoji));
                loadComplete();
                return;
            }
            if (RegexpUtils.containHtml(et_search.getText().toString())) {
                MyToastUtils.showToast(getResources().getString(R.string.not_support_html));
                loadComplete();
                return;
            }
        }

        // The query is the box's current text, sent with the cursor and the session id.
        CamareSearchParam param = new CamareSearchParam(mOffset, myPrefs.sessionId().get(),
                et_search.getText().toString());
        Call<CameraResult> call = userBiz.cameraSearch(param);
        call.enqueue(new MyCallback<CameraResult>(this, call) {
            @Override
            public void onSuccessRequest(CameraResult result) {
                if (result.getStatus() == 1) {
                    List<CameraBean.CamerasEntity> list = null;
                    // This local bean shadows the activity's data field; updateData still appends
                    // to the activity's list.
                    CameraBean data = result.getData();
                    if (data != null) {
                        int offset = data.getOffset();
                        // For example, a first reply with offset 20 sets mOffset to 20, so the
                        // next pull-up asks for 20. A later reply with offset 0 leaves mOffset as
                        // it was and sets mHasMore to false.
                        if (offset == 0) {
                            mHasMore = false;
                        } else {
                            mOffset = offset;
                        }
                        list = data.getCameras();
                    }
                    // Called even when the bean held no cameras, so the grid still refreshes and
                    // the empty view can appear.
                    updateData(list);
                }
            }

            @Override
            public void afterRequest() {
                // Both the after hook and the failure hook end the pull animation and hide the
                // loading view started by the search action.
                loadComplete();
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<CameraResult> call, Throwable t) {
                loadComplete();
                closeLoading();
            }
        });
    }

    // Appends list, which may be null, then makes the empty view match the result. The view is
    // added to the grid's parent, which must be a LinearLayout, only when the list is empty and
    // not yet attached, and removed only when it is attached and the list has items.
    private void updateData(List<CameraBean.CamerasEntity> list) {
        if (list != null) {
            data.addAll(list);
        }
        adapter.notifyDataSetChanged();
        if (data.size() == 0) {
            if (pt_GridView.getEmptyView() == null) {
                ((LinearLayout) pt_GridView.getParent()).addView(mEmptyView);
                pt_GridView.setEmptyView(mEmptyView);
            }
        } else {
            if (pt_GridView.getEmptyView() != null) {
                ((LinearLayout) pt_GridView.getParent()).removeView(mEmptyView);
                pt_GridView.setEmptyView(null);
            }
        }
    }

    private void clear() {
        // Setting empty text also runs afterTextChanged, which hides the clear icon.
        et_search.setText("");
        mHasMore = true;
        mOffset = 0;
        data.clear();
        // The notify is needed here because no request follows to refresh the adapter.
        adapter.notifyDataSetChanged();
    }

    private void reset() {
        mHasMore = true;
        mOffset = 0;
        data.clear();
    }

    @Click (resName = {"tv_cancel", "iv_clear_search"})
    void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_cancel) {
            finish();
        } else if (id == R.id.iv_clear_search) {
            clear();
        }
    }

}
