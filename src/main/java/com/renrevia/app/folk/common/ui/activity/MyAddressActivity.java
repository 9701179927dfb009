/*
 * Walks the server's region tree one level at a time. mPath holds the levels chosen so far, and
 * mRegions holds the children of its last entry, fetched by loadChildren with that entry's id, or
 * 0 at the top. Choosing a region appends it to mPath and fetches the next level; back pops the
 * last level and fetches its siblings again. Confirm takes the last path entry as the chosen
 * region and, depending on the mode, saves it through SaveCallback or returns it to the caller.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.AddressAdapter;
import com.renrevia.app.folk.common.bean.RegionDetailBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.ModifyInfoParam;
import com.renrevia.app.folk.common.net.param.SissionIdAndParentIdParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.RegionDetailResult;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * Picks a region level by level (province, city, county, street, community, mesh) from the
 * server's region tree. Confirming:
 * <ul>
 * <li>isTourist: makes it the region the user browses (tourist region);</li>
 * <li>isRegisterAddress: hands region, levels and detail address back to registration;</li>
 * <li>otherwise: saves it with the detail address as the user's address.</li>
 * </ul>
 * Back goes up one level.
 */
@EActivity(resName = "activity_my_address")
public class MyAddressActivity extends BaseActivity {
    /** Result keys of the levels, from province down to mesh. */
    private static final String[] LEVEL_KEYS = {"k_province", "k_city", "k_county", "k_street", "k_community", "k_mesh"};

    @Extra
    boolean isTourist;
    @Extra
    boolean isRegisterAddress;
    /**
     * Without mesh, the walk stops one level earlier, after community.
     */
    @Extra
    boolean isNeedMesh = true;
    /**
     * Preset levels, read top-down until the first null.
     */
    @Extra
    RegionDetailBean.ListBean province;
    @Extra
    RegionDetailBean.ListBean city;
    @Extra
    RegionDetailBean.ListBean county;
    @Extra
    RegionDetailBean.ListBean street;
    @Extra
    RegionDetailBean.ListBean community;
    @Extra
    RegionDetailBean.ListBean mesh;
    /**
     * Prefills the detail address field.
     */
    @Extra
    String address;

    @ViewById(resName = "tv_region")
    TextView mTvRegion;
    @ViewById(resName = "lv_region")
    ListView mLvRegion;
    @ViewById(resName = "ll_address")
    View mLlAddress;
    @ViewById(resName = "et_address")
    EditText mEtAddress;

    /** The chosen levels, province first. */
    private final List<RegionDetailBean.ListBean> mPath = new ArrayList<>();
    /** The regions below the last chosen level. */
    private final List<RegionDetailBean.ListBean> mRegions = new ArrayList<>();
    private AddressAdapter<RegionDetailBean.ListBean> mAdapter;

    @AfterViews
    void onInit() {
        setTitleText(isTourist ? "选择地区" : getString(isRegisterAddress ? R.string.address : R.string.my_address));
        mLlAddress.setVisibility(isTourist ? View.GONE : View.VISIBLE);
        mEtAddress.setText(address);
        // Example: with province and city given and county null, the path holds those two, and any
        // lower level is ignored even when set.
        RegionDetailBean.ListBean[] given = {province, city, county, street, community, mesh};
        for (RegionDetailBean.ListBean level : given) {
            if (level == null) {
                break;
            }
            mPath.add(level);
        }
        mAdapter = new AddressAdapter<>(this, mRegions);
        mLvRegion.setAdapter(mAdapter);
        mLvRegion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(mRegions.get(position));
            }
        });
        showPath();
        loadChildren();
    }

    /**
     * Six levels with mesh, five without.
     */
    private int maxLevels() {
        return isNeedMesh ? LEVEL_KEYS.length : LEVEL_KEYS.length - 1;
    }

    private void choose(RegionDetailBean.ListBean region) {
        mPath.add(region);
        showPath();
        // Fetching stops when the region has no children (getHasChildren not 1) or the path has
        // reached maxLevels. The list then empties, leaving only confirm or back; for example,
        // with isNeedMesh false, choosing a community clears it.
        if (region.getHasChildren() == 1 && mPath.size() < maxLevels()) {
            loadChildren();
        } else {
            mRegions.clear();
            mAdapter.refresh(mRegions);
        }
    }

    /**
     * Joins the names with no separator; the result is both the shown region line and the start of
     * the full address.
     */
    private String pathText() {
        StringBuilder text = new StringBuilder();
        for (RegionDetailBean.ListBean level : mPath) {
            text.append(level.getName());
        }
        return text.toString();
    }

    private void showPath() {
        mTvRegion.setText(pathText());
    }

    /** Loads the regions below the last chosen level (the top level when none is chosen). */
    private void loadChildren() {
        // A parent id of 0 asks for the top level.
        long parentId = mPath.isEmpty() ? 0 : mPath.get(mPath.size() - 1).getId();
        showLoading("");
        Call<RegionDetailResult> call = userBiz.resionSubsidiary(new SissionIdAndParentIdParam(myPrefs.sessionId().get(), parentId));
        call.enqueue(new MyCallback<RegionDetailResult>(this, call) {
            @Override
            public void onSuccessRequest(RegionDetailResult result) {
                closeLoading();
                mRegions.clear();
                if (result.getData() != null && result.getData().getList() != null) {
                    mRegions.addAll(result.getData().getList());
                }
                mAdapter.refresh(mRegions);
            }

            @Override
            public void onFailureRequest(Call<RegionDetailResult> call, Throwable t) {
                closeLoading();
                showError(t);
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    @Override
    public void back() {
        // Example: path [province, city] becomes [province], and the cities of that province load
        // again. With an empty path, back leaves the screen.
        if (mPath.isEmpty()) {
            super.back();
        } else {
            mPath.remove(mPath.size() - 1);
            showPath();
            loadChildren();
        }
    }

    @Click(resName = "tv_confirm")
    void onConfirm() {
        if (mPath.isEmpty()) {
            MyToastUtils.showToast("请选择地区");
            return;
        }
        RegionDetailBean.ListBean region = mPath.get(mPath.size() - 1);
        String detail = mEtAddress.getText().toString().trim();
        // Tourist mode ignores the detail field, which is hidden in that mode.
        if (isTourist) {
            saveTouristRegion(region);
        } else if (isRegisterAddress) {
            Intent data = new Intent();
            data.putExtra("content", pathText() + detail);
            data.putExtra("regionId", region.getId());
            for (int i = 0; i < mPath.size(); i++) {
                data.putExtra(LEVEL_KEYS[i], mPath.get(i));
            }
            data.putExtra("k_address", detail);
            setResult(RESULT_OK, data);
            finish();
        } else if (TextUtils.isEmpty(detail)) {
            MyToastUtils.showToast(getString(R.string.please_enter_the_details_address));
        } else {
            saveAddress(region, detail);
        }
    }

    private ModifyInfoParam modifyParam(RegionDetailBean.ListBean region) {
        ModifyInfoParam param = new ModifyInfoParam();
        param.setSessionId(myPrefs.sessionId().get());
        param.setRegionId(region.getId());
        return param;
    }

    /**
     * Only the region's name is kept locally as the tourist region.
     */
    private void saveTouristRegion(final RegionDetailBean.ListBean region) {
        Call<EmptyResult> call = userBiz.regionTouristModify(modifyParam(region));
        call.enqueue(new SaveCallback(call) {
            @Override
            void onSaved() {
                myPrefs.touristRegion().put(region.getName());
            }
        });
    }

    private void saveAddress(RegionDetailBean.ListBean region, String detail) {
        ModifyInfoParam param = modifyParam(region);
        param.setAddress(detail);
        // Fixed before the request and stored locally after success, so the saved text matches the
        // path and detail that were sent.
        final String fullAddress = pathText() + detail;
        Call<EmptyResult> call = userBiz.modifyInfo(param);
        call.enqueue(new SaveCallback(call) {
            @Override
            void onSaved() {
                myPrefs.address().put(fullAddress);
            }
        });
    }

    /** Saving: on success the change is kept locally and the screen closes with RESULT_OK. */
    private abstract class SaveCallback extends MyCallback<EmptyResult> {
        /**
         * Shows the loading view as soon as the callback is built, just before the request is
         * queued; both outcomes close it.
         */
        SaveCallback(Call<EmptyResult> call) {
            super(MyAddressActivity.this, call);
            showLoading("");
        }

        abstract void onSaved();

        @Override
        public void onSuccessRequest(EmptyResult result) {
            closeLoading();
            // Applies the local change first, then shows the server's message, then closes with
            // RESULT_OK.
            onSaved();
            MyToastUtils.showToast(result.getMsg());
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
            closeLoading();
            showError(t);
        }

        @Override
        public void afterRequest() {
        }
    }
}
