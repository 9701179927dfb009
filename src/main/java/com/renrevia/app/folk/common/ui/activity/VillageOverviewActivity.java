/*
 * Shows the village overview menu: sets the title from the intent extra, requests the overview
 * once after views are bound, and builds rows of tappable tiles from the reply. loadData shows a
 * loading indicator, registers the call with NetworkTaskManager and removes it again on any
 * response or failure. Status 1 builds the grid, 0 shows the server's message, and 1000 shows the
 * message and calls reLogin. Each tile's action string chooses the next screen in
 * MyOnClickListener.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.common.NetworkTaskManager;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.result.village.VillageOverviewResult;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 村（居）概况
 */
@EActivity(resName = "activity_main_region")
public class VillageOverviewActivity extends BaseActivity {
    @Extra
    String title = "";

    @ViewById(resName = "option_container")
    LinearLayout mOptionContainer;

    @AfterViews
    void onInit() {
        setTitleText(title);
        loadData();
    }

    private void loadData() {
        // Shown before the request starts; both the response and the failure callbacks close it.
        showLoading("");
        Call<VillageOverviewResult> call = userBiz.villageIndex(new SessionParam(myPrefs.sessionId().get()));
        call.enqueue(new Callback<VillageOverviewResult>() {
            @Override
            public void onResponse(Call<VillageOverviewResult> call, Response<VillageOverviewResult> response) {
                closeLoading();
                VillageOverviewResult result = response.body();
                // A null response.body() and statuses other than 0, 1 and 1000 are
                // ignored silently.
                if (result == null) {
                    // The task is removed even when there is no body, so the manager does not keep
                    // this call.
                    NetworkTaskManager.getInstance().removeTask(VillageOverviewActivity.this, call);
                    return;
                }
                switch (result.getStatus()) {
                    case 0:
                        MyToastUtils.showToast(result.getMsg());
                        break;
                    case 1:
                        initView(result.getData());
                        break;
                    case 1000:
                        //登录信息已过期,重新登录
                        MyToastUtils.showToast(result.getMsg());
                        reLogin();
                        break;
                }
                NetworkTaskManager.getInstance().removeTask(VillageOverviewActivity.this, call);
            }

            @Override
            public void onFailure(Call<VillageOverviewResult> result, Throwable t) {
                closeLoading();
                NetworkTaskManager.getInstance().removeTask(VillageOverviewActivity.this, call);
            }
        });
        // Registered after enqueue so NetworkTaskManager tracks the running call against this
        // activity until a callback removes it.
        NetworkTaskManager.getInstance().addTask(this, call);

    }

    /**
     * data is a list of rows, each inner list one horizontal row of tiles; null or empty rows are
     * skipped, and each row gets a fixed height and a top margin.
     */
    private void initView(List<List<VillageOverviewResult.Item>> data) {
        int itemHeight = getResources().getDimensionPixelOffset(R.dimen.village_option_height);
        int itemTopMargin = getResources().getDimensionPixelOffset(R.dimen.village_option_item_top_margin);
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                List<VillageOverviewResult.Item> list = data.get(i);
                if (list != null && list.size() > 0) {
                    LinearLayout itemLayout = new LinearLayout(this);
                    LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
                    itemLayoutParams.topMargin = itemTopMargin;
                    itemLayout.setLayoutParams(itemLayoutParams);
                    for (int j = 0; j < list.size(); j++) {
                        VillageOverviewResult.Item item = list.get(j);
                        View itemView = View.inflate(this, R.layout.village_option_item_view, null);
                        ImageView image = (ImageView) itemView.findViewById(R.id.image);
                        // This local title shadows the title field within the loop.
                        TextView title = (TextView) itemView.findViewById(R.id.title);
                        title.setText(item.getTitle());
                        Glide.with(this).load(item.getImage()).into(image);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        if (j > 0) {
                            // Every tile but the first in a row is spaced from its neighbour by
                            // the same dimension used for the row's top margin.
                            lp.leftMargin = itemTopMargin;
                        }
                        // With wrap_content widths, leftover row width is split by getColumns;
                        // columns 1 and 2 give the second tile twice the first tile's share of
                        // extra space.
                        lp.weight = item.getColumns();
                        itemView.setLayoutParams(lp);
                        itemLayout.addView(itemView);
                        itemView.setOnClickListener(new MyOnClickListener(item));
                    }
                    mOptionContainer.addView(itemLayout);
                }
            }
        }
    }

    private class MyOnClickListener implements View.OnClickListener {

        /**
         * Each tile gets its own listener holding that tile's item.
         */
        private VillageOverviewResult.Item mItem;

        public MyOnClickListener(VillageOverviewResult.Item item) {
            mItem = item;
        }

        @Override
        public void onClick(View v) {
            if (mItem != null) {
                if ("moments".equals(mItem.getAction())) {
                    showVillageMoments();
                } else if ("business".equals(mItem.getAction())) {
                    showVillageBusiness(mItem.getAction());
                } else if ("CPC".equals(mItem.getAction())) {
                    MyToastUtils.showToast("建设中，敬请期待");
                } else if ("grassroot".equals(mItem.getAction())) {
                    showGrassroots();
                } else {
                    // Any action not matched above, including an empty or null one, goes to the
                    // info screen.
                    showVillageInfo(mItem.getAction());
                }
            }
        }
    }

    private void showGrassroots() {

    }

    private void showVillageInfo(String action) {
        // Only "affairs" and "agreements" get a title; every other action opens the info screen
        // with an empty title and the raw action as its parameter.
        String title = "";
        if ("affairs".equals(action)) {
            title = "村(居)务公开";
        } else if ("agreements".equals(action)) {
            title = "村(居)规民约";
        }
        VillageInfoActivity_.intent(this).title(title).actionParam(action).start();
    }

    private void showVillageBusiness(String action) {

    }

    private void showVillageMoments() {
        // Opens the moments screen without setting the editable extra.
        VillageMomentsActivityEx2_.intent(this).start();
    }

}
