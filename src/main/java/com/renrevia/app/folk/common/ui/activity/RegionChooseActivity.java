package com.renrevia.app.folk.common.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.AddressAdapter;
import com.renrevia.app.folk.common.bean.RegionDetailBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SissionIdAndParentIdParam;
import com.renrevia.app.folk.common.net.result.RegionDetailResult;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Region picker in five levels (province, city, county, township, village). The level rows at the
 * top show what is chosen so far; tapping one goes back to that level. The list shows the regions
 * below the last chosen level. Up to four recent picks are kept and offered as shortcuts.
 * Confirming returns "regionId", "regionName" (the full path) and "regionCode" with RESULT_OK.
 * Views, clicks and the extras mCurentParentId / mCurrentType are bound by RegionChooseActivity_.
 */
public class RegionChooseActivity extends BaseActivity {
    private static final int LEVELS = 5;
    private static final int MAX_HISTORY = 4;
    private static final String PREFS = "region_choose_history";
    private static final String SEP = "\u0001";
    private static final int REQUEST_SEARCH = 1;

    /** Parent id the list starts from (0 = top level). */
    int mCurentParentId;
    /** Level index (0 province .. 4 village) the list starts at. */
    int mCurrentType;

    TextView mTvRightTitle;
    View emptyView;
    View sv_recent;
    View tv_recent;
    View tv_no_record;
    LinearLayout ll_change;
    TextView tv_change;
    ListView lv_choose;
    TextView tv_his_one;
    TextView tv_his_two;
    TextView tv_his_three;
    TextView tv_his_four;
    RelativeLayout rl_province;
    RelativeLayout rl_province_normal;
    RelativeLayout rl_province_selected;
    TextView tv_province_normal;
    TextView tv_province_selected;
    RelativeLayout rl_city;
    RelativeLayout rl_city_normal;
    RelativeLayout rl_city_selected;
    TextView tv_city_normal;
    TextView tv_city_selected;
    RelativeLayout rl_county;
    RelativeLayout rl_county_normal;
    RelativeLayout rl_county_selected;
    TextView tv_county_normal;
    TextView tv_county_selected;
    RelativeLayout rl_township;
    RelativeLayout rl_township_normal;
    RelativeLayout rl_township_selected;
    TextView tv_township_normal;
    TextView tv_township_selected;
    RelativeLayout rl_village;
    RelativeLayout rl_village_normal;
    RelativeLayout rl_village_selected;
    TextView tv_village_normal;
    TextView tv_village_selected;

    /** Chosen regions, one per level from mCurrentType on. */
    private final List<RegionDetailBean.ListBean> mPath = new ArrayList<>();
    private final List<RegionDetailBean.ListBean> mRegions = new ArrayList<>();
    private AddressAdapter<RegionDetailBean.ListBean> mAdapter;
    /** Recent picks, newest first: each entry is id, name, code. */
    private final List<String[]> mHistory = new ArrayList<>();
    private boolean mShowRecent = true;

    void initViews() {
        setTitleText("选择区域");
        if (mTvRightTitle != null) {
            mTvRightTitle.setVisibility(View.VISIBLE);
            mTvRightTitle.setText("确定");
        }
        mAdapter = new AddressAdapter<>(this, mRegions);
        lv_choose.setAdapter(mAdapter);
        lv_choose.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(mRegions.get(position));
            }
        });
        loadHistory();
        showRecent(!mHistory.isEmpty());
        showLevels();
        loadChildren();
    }

    void onViewClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            back();
        } else if (id == R.id.tv_right_title) {
            confirm();
        } else if (id == R.id.tv_change) {
            showRecent(!mShowRecent);
        } else if (id == R.id.iv_search) {
            RegionSearchActivity_.intent(this).startForResult(REQUEST_SEARCH);
        } else if (id == R.id.tv_his_one) {
            pickHistory(0);
        } else if (id == R.id.tv_his_two) {
            pickHistory(1);
        } else if (id == R.id.tv_his_three) {
            pickHistory(2);
        } else if (id == R.id.tv_his_four) {
            pickHistory(3);
        } else if (id == R.id.rl_province) {
            goToLevel(0);
        } else if (id == R.id.rl_city) {
            goToLevel(1);
        } else if (id == R.id.rl_county) {
            goToLevel(2);
        } else if (id == R.id.rl_township) {
            goToLevel(3);
        } else if (id == R.id.rl_village) {
            goToLevel(4);
        }
    }

    @Override
    public void back() {
        if (mPath.isEmpty()) {
            super.back();
        } else {
            mPath.remove(mPath.size() - 1);
            showLevels();
            loadChildren();
        }
    }

    private void choose(RegionDetailBean.ListBean region) {
        mPath.add(region);
        showLevels();
        if (region.getHasChildren() == 1 && mCurrentType + mPath.size() < LEVELS) {
            loadChildren();
        } else {
            mRegions.clear();
            mAdapter.refresh(mRegions);
            emptyView.setVisibility(View.GONE);
        }
    }

    /** Drops the chosen levels from the given level index on and lists that level again. */
    private void goToLevel(int level) {
        int keep = level - mCurrentType;
        if (keep < 0 || keep > mPath.size()) {
            return;
        }
        while (mPath.size() > keep) {
            mPath.remove(mPath.size() - 1);
        }
        showLevels();
        loadChildren();
    }

    private void showRecent(boolean show) {
        mShowRecent = show;
        sv_recent.setVisibility(show ? View.VISIBLE : View.GONE);
        tv_recent.setVisibility(show ? View.VISIBLE : View.GONE);
        tv_no_record.setVisibility(show && mHistory.isEmpty() ? View.VISIBLE : View.GONE);
        tv_change.setText(show ? "切换区域" : "最近选择");
        TextView[] slots = {tv_his_one, tv_his_two, tv_his_three, tv_his_four};
        for (int i = 0; i < slots.length; i++) {
            if (i < mHistory.size()) {
                slots[i].setVisibility(View.VISIBLE);
                slots[i].setText(mHistory.get(i)[1]);
            } else {
                slots[i].setVisibility(View.GONE);
            }
        }
    }

    private void showLevels() {
        RelativeLayout[] rows = {rl_province, rl_city, rl_county, rl_township, rl_village};
        RelativeLayout[] normals = {rl_province_normal, rl_city_normal, rl_county_normal, rl_township_normal, rl_village_normal};
        RelativeLayout[] selecteds = {rl_province_selected, rl_city_selected, rl_county_selected, rl_township_selected, rl_village_selected};
        TextView[] selectedTexts = {tv_province_selected, tv_city_selected, tv_county_selected, tv_township_selected, tv_village_selected};
        for (int level = 0; level < LEVELS; level++) {
            int index = level - mCurrentType;
            boolean chosen = index >= 0 && index < mPath.size();
            boolean current = index == mPath.size();
            rows[level].setVisibility(chosen || current ? View.VISIBLE : View.GONE);
            normals[level].setVisibility(chosen ? View.GONE : View.VISIBLE);
            selecteds[level].setVisibility(chosen ? View.VISIBLE : View.GONE);
            if (chosen) {
                selectedTexts[level].setText(mPath.get(index).getName());
            }
        }
    }

    private void loadChildren() {
        long parentId = mPath.isEmpty() ? mCurentParentId : mPath.get(mPath.size() - 1).getId();
        showLoading("");
        Call<RegionDetailResult> call = userBiz.resionSubsidiary(new SissionIdAndParentIdParam(myPrefs.sessionId().get(), parentId));
        call.enqueue(new MyCallback<RegionDetailResult>(this, call) {
            @Override
            public void onSuccessRequest(RegionDetailResult result) {
                mRegions.clear();
                if (result.getData() != null && result.getData().getList() != null) {
                    mRegions.addAll(result.getData().getList());
                }
                mAdapter.refresh(mRegions);
                emptyView.setVisibility(mRegions.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailureRequest(Call<RegionDetailResult> call, Throwable t) {
                showError(t);
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }
        });
    }

    private String pathName() {
        StringBuilder name = new StringBuilder();
        for (RegionDetailBean.ListBean region : mPath) {
            name.append(region.getName());
        }
        return name.toString();
    }

    private void confirm() {
        if (mPath.isEmpty()) {
            MyToastUtils.showToast("请选择区域");
            return;
        }
        RegionDetailBean.ListBean region = mPath.get(mPath.size() - 1);
        String name = pathName();
        addHistory(String.valueOf(region.getId()), name, region.getCode());
        finishWith(region.getId(), name, region.getCode());
    }

    private void pickHistory(int index) {
        if (index < mHistory.size()) {
            String[] entry = mHistory.get(index);
            addHistory(entry[0], entry[1], entry[2]);
            finishWith(Long.parseLong(entry[0]), entry[1], entry[2]);
        }
    }

    private void finishWith(long regionId, String name, String code) {
        Intent data = new Intent();
        data.putExtra("regionId", regionId);
        data.putExtra("regionName", name);
        data.putExtra("regionCode", code);
        setResult(RESULT_OK, data);
        finish();
    }

    /** A region picked in the search screen ("k_parent_id", "k_region_name") is this picker's result. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SEARCH && resultCode == RESULT_OK && data != null) {
            int regionId = data.getIntExtra("k_parent_id", 0);
            String name = data.getStringExtra("k_region_name");
            addHistory(String.valueOf(regionId), name, null);
            finishWith(regionId, name, null);
        }
    }

    private SharedPreferences prefs() {
        return getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void loadHistory() {
        mHistory.clear();
        SharedPreferences prefs = prefs();
        for (int i = 0; i < MAX_HISTORY; i++) {
            String entry = prefs.getString("h" + i, null);
            if (!TextUtils.isEmpty(entry)) {
                String[] parts = entry.split(SEP, -1);
                if (parts.length == 3) {
                    mHistory.add(parts);
                }
            }
        }
    }

    private void addHistory(String id, String name, String code) {
        for (int i = mHistory.size() - 1; i >= 0; i--) {
            if (mHistory.get(i)[0].equals(id)) {
                mHistory.remove(i);
            }
        }
        mHistory.add(0, new String[]{id, name, code == null ? "" : code});
        while (mHistory.size() > MAX_HISTORY) {
            mHistory.remove(mHistory.size() - 1);
        }
        SharedPreferences.Editor editor = prefs().edit();
        for (int i = 0; i < MAX_HISTORY; i++) {
            if (i < mHistory.size()) {
                String[] e = mHistory.get(i);
                editor.putString("h" + i, e[0] + SEP + e[1] + SEP + e[2]);
            } else {
                editor.remove("h" + i);
            }
        }
        editor.apply();
    }
}
