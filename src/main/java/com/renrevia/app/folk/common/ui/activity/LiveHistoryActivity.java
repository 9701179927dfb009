/*
 * Lists the user's camera viewing history in a list inside a pull-to-refresh scroll view, grouped
 * as this week, last week and earlier. Every request sends offset 0 with the current search text.
 * The three groups are appended in that order, each entry tagged with its group label. Typing
 * clears the list and loads at once, and only the response to the most recent request is applied.
 * A toggle puts the adapter into delete mode, where an entry's delete icon removes it from history
 * on the server, after which the list is cleared and reloaded.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.LiveHistoryAdapter;
import com.renrevia.app.folk.common.bean.CameraBean;
import com.renrevia.app.folk.common.common.LaunchUtils;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.CameraFavoriteDelParam;
import com.renrevia.app.folk.common.net.param.CameraHistoryParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.LiveHistoryResult;
import com.renrevia.app.folk.common.refresh.PullToRefreshBase;
import com.renrevia.app.folk.common.refresh.PullToRefreshScrollView;
import com.renrevia.app.folk.common.ui.view.NonScrollListView;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity
public class LiveHistoryActivity extends BaseActivity {

    /**
     * Created in initPullToRefreshView and shared with the adapter, so that method must run before
     * getData.
     */
    private List<CameraBean.CamerasEntity> data;

    @ViewById(resName = "FB_pt")
    PullToRefreshScrollView FB_pt;

    NonScrollListView pt_listview;

    @ViewById(resName = "et_search")
    EditText et_search;

    @ViewById(resName = "tv_ok")
    TextView tv_ok;

    LiveHistoryAdapter adapter;
    /**
     * Only ever set to 0 in this class, and requests always send 0 regardless.
     */
    private int offSet = 0;
    private String keyWord = "";
    /**
     * The most recently issued history request; responses from any other call are dropped in
     * onSuccessRequest.
     */
    private Call<LiveHistoryResult> historyCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_history);
        setTitleText(getResources().getString(R.string.play_history));
        initPullToRefreshView();
        // Must follow initPullToRefreshView, because getData uses the adapter, the list and the
        // search box set up there.
        getData();
    }

    private void initPullToRefreshView() {
        ScrollView scrollViewableView = FB_pt.getRefreshableView();
        View v = View.inflate(this, R.layout.pulltoresresh_listview, null);
        pt_listview = (NonScrollListView) v.findViewById(R.id.pt_ListView);
        data = new ArrayList<CameraBean.CamerasEntity>();
        adapter = new LiveHistoryAdapter(data, this);
        pt_listview.setAdapter(adapter);
        scrollViewableView.addView(v);
        FB_pt.setPullLoadEnabled(true);
        FB_pt.setPullRefreshEnabled(true);
        FB_pt.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The list is cleared first because getData only appends.
                data.clear();
                offSet = 0;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if (offSet == 0) {
                    MyToastUtils.showToast(getString(R.string.no_more));
                    loadComplete();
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
                offSet = 0;
                keyWord = s.toString();
                // The list is cleared and a request sent on every keystroke, so quick typing can
                // leave several requests in flight.
                data.clear();
                getData();
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        pt_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The bounds check guards against a tap whose position no longer exists after the
                // list was cleared.
                if (data != null && data.size() > position) {
                    CameraBean.CamerasEntity entity = data.get(position);
                    LaunchUtils.startLive(LiveHistoryActivity.this, entity);
                }
            }
        });

        adapter.setDeleteCameraListener(new LiveHistoryAdapter.DeleteCameraListener() {
            @Override
            public void onDeleteIconClick(int position) {
                showMyDialog(getResources().getString(R.string.deleting));
                // The id is taken from the list at the adapter position; the dialog stays up until
                // the delete request ends.
                cameraHistoryDel(data.get(position).getId());
            }
        });
    }

    private void loadComplete() {
        FB_pt.onPullDownRefreshComplete();
        FB_pt.onPullUpRefreshComplete();
    }

    /**
     * Loads the history matching the current keyword and appends it to data, so callers clear the
     * list beforehand.
     */
    void getData() {

        if (EditTextManager.containsEmoji(et_search.getText().toString())) {
            MyToastUtils.showToast(getResources().getString(R.string.not_support_emoji));
            // The list may have just been cleared by a keystroke, so the adapter is refreshed even
            // though no request is sent; the refresh indicators are not closed on this path.
            adapter.notifyDataSetChanged();
            return;
        }
        final Call<LiveHistoryResult> call = userBiz.cameraHistory(new CameraHistoryParam(0, myPrefs.sessionId().get(), keyWord));
        // Recorded before enqueueing so that an earlier call answering later is recognised as
        // stale.
        historyCall = call;

        call.enqueue(new MyCallback<LiveHistoryResult>(this, call) {
            @Override
            public void onSuccessRequest(LiveHistoryResult result) {
                // For example, typing "ab" issues one request for "a" and then one for "ab"; if
                // the "a" response arrives after the second was issued, it is ignored and the list
                // is not polluted.
                if (call != historyCall) {
                    return;
                }
                if (result.getStatus() == 1) {
                    // Each entry gets its group label before being added, so the adapter can show
                    // which period it belongs to.
                    for (int i = 0; i < result.getData().getHistory().getEarlier().size(); i++) {
                        result.getData().getHistory().getEarlier().get(i).setTime("更早");
                    }
                    for (int i = 0; i < result.getData().getHistory().getLastWeek().size(); i++) {
                        result.getData().getHistory().getLastWeek().get(i).setTime("上周");
                    }
                    for (int i = 0; i < result.getData().getHistory().getThisWeek().size(); i++) {
                        result.getData().getHistory().getThisWeek().get(i).setTime("这周");
                    }

                    // Appended this week first, then last week, then earlier, so the list runs
                    // from newest to oldest group.
                    data.addAll(result.getData().getHistory().getThisWeek());
                    data.addAll(result.getData().getHistory().getLastWeek());
                    data.addAll(result.getData().getHistory().getEarlier());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailureRequest(Call<LiveHistoryResult> call, Throwable t) {
                loadComplete();
            }

            @Override
            public void afterRequest() {
                loadComplete();
            }
        });
    }

    /**
     * Removes one history entry by camera id for the current session; on status 1 it shows the
     * server's message, clears the list and reloads.
     */
    void cameraHistoryDel(long cameraId) {

        Call<EmptyResult> call = userBiz.cameraHistoryDel(new CameraFavoriteDelParam(cameraId, myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                hideDialog();
            }

            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (result.getStatus() == 1) {
                    MyToastUtils.showToast(result.getMsg());
                    data.clear();
                    getData();
                }
            }

            @Override
            public void afterRequest() {
                hideDialog();
            }
        });
    }

    @Click(resName = {"tv_ok"})
    void onViewClick(View view) {
        if (view.getId() == R.id.tv_ok) {
            // The label names the next action: delete in normal mode, complete while deleting.
            if (adapter.isDeleting) {
                tv_ok.setText(getResources().getString(R.string.delete));
                adapter.isDeleting = false;
                adapter.notifyDataSetChanged();
            } else {
                adapter.isDeleting = true;
                tv_ok.setText(getResources().getString(R.string.complete));
                adapter.notifyDataSetChanged();
            }
        }
    }
}
