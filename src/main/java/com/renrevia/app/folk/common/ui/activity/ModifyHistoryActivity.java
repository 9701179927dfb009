/*
 * Lists the earlier rectification submissions for one task and opens the detail screen for a
 * tapped entry. The list starts empty and is bound to the adapter before the request is sent; a
 * response with status 1 appends its entries and notifies the adapter, and any other outcome
 * leaves the list as it is.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ModifyHistoryAdapter;
import com.renrevia.app.folk.common.bean.clue.ClueListBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionAndTaskIdParam;
import com.renrevia.app.folk.common.net.result.ClueListResult;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * 整改历史
 */
@EActivity
public class ModifyHistoryActivity extends BaseActivity {
    @ViewById(resName = "lv_modifyHistory")
    ListView lv_modifyHistory;
    @Extra
    Long taskId;
    ModifyHistoryAdapter adapter;
    List<ClueListBean.ListEntity> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_history);
        initListView();
        getClueData();
        setTitleText("历史整改");
    }

    private void initListView() {
        // Created before getClueData runs so the success callback always has a list to append to.
        data = new ArrayList<>();
        adapter = new ModifyHistoryAdapter(this, data);
        lv_modifyHistory.setAdapter(adapter);
        lv_modifyHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail screen with the tapped entry's own id, not the task id.
                ModifyClueDetailActivity_.intent(ModifyHistoryActivity.this).id(data.get(position).getId()).start();
            }
        });
    }

    void getClueData() {
        // Queries by the stored session id and the task id extra.
        Call<ClueListResult> call = userBiz.clueList(new SessionAndTaskIdParam(myPrefs.sessionId().get(),
                taskId));
        call.enqueue(new MyCallback<ClueListResult>(this, call) {
            @Override
            public void onSuccessRequest(ClueListResult result) {
                if (result != null && result.getStatus() == 1) {
                    // Entries are appended to the existing list; since it starts empty, after one
                    // request it holds just the server's entries.
                    data.addAll(result.getData().getList());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<ClueListResult> call, Throwable t) {

            }
        });
    }
}
