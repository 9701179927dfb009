/*
 * Lets the user pick a layered address: province, city and county come from a bundled JSON asset,
 * while community, street and mesh are fetched level by level from the server, and a free-text
 * detail line is added. initViews parses the asset in the background, builds the pickers and,
 * outside registration mode, loads the saved address into both the current beans and the
 * mOriginal* snapshot. Each picker callback stores its choice, clears the lower levels when the
 * choice changed, and calls setData to redraw. Confirm either returns the community to the caller
 * or submits the mesh id; back compares against the snapshot.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.AddressAdapter;
import com.renrevia.app.folk.common.bean.RegionDetailBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.ModifyInfoParam;
import com.renrevia.app.folk.common.net.param.SessionIdParam;
import com.renrevia.app.folk.common.net.param.SissionIdAndParentIdParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.RegionDetailResult;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Views and extras are injected by AndroidAnnotations into a generated subclass, so these
 * annotated fields must stay non-private.
 */
@EActivity(resName = "activity_my_address_1")
public class MyAddressActivity1 extends BaseActivity {

    /**
     * When true, the detail-address row is hidden, no saved address is loaded, and confirm hands
     * the community back to the caller through transformAddress instead of calling the server.
     */
    @Extra
    boolean isRegisterAddress = false;
    /**
     * Only switches the mesh flag label between visible and invisible; it does not change which
     * fields confirm requires.
     */
    @Extra
    boolean isNeedMesh = true;

    @ViewById(resName = "ll_address")
    LinearLayout mLlAddress;
    @ViewById(resName = "et_address")
    EditText mEtAddress;

    /**
     * setData always shows dividers 1 and 2, ties divider 3 to the street row, and hides divider 4
     * in registration mode.
     */
    @ViewById(resName = "divider_1")
    View mDivider1;
    @ViewById(resName = "divider_2")
    View mDivider2;
    @ViewById(resName = "divider_3")
    View mDivider3;
    @ViewById(resName = "divider_4")
    View mDivider4;

    @ViewById(resName = "tv_region")
    TextView mTvRegion;
    @ViewById(resName = "ll_community")
    LinearLayout mLlCommunity;
    @ViewById(resName = "tv_community")
    TextView mTvCommunity;
    @ViewById(resName = "ll_street")
    LinearLayout mLlStreet;
    @ViewById(resName = "tv_street")
    TextView mTvStreet;
    @ViewById(resName = "ll_mesh")
    LinearLayout mLlMesh;
    @ViewById(resName = "tv_mesh")
    TextView mTvMesh;

    @ViewById(resName = "tv_mesh_flag")
    TextView mTvMeshFlag;
    @ViewById(resName = "ll_submit")
    View mLlSubmit;
    @ViewById(resName = "tv_confirm")
    TextView mTvConfirm;

    /**
     * Positions of the chosen province, city and county inside options1Items, options2Items and
     * options3Items; setData passes them to the region picker so it opens on the current choice.
     */
    private int mRegionIndex1;

    private int mRegionIndex2;

    private int mRegionIndex3;

    private OptionsPickerView mPvOptionsRegion;
    private OptionsPickerView mPvOptionsCommunity;
    private OptionsPickerView mPvOptionsStreet;
    private OptionsPickerView mPvOptionsMesh;

    /**
     * Current choice for each level, where null means not chosen. The picker callbacks reset every
     * lower level to null whenever a higher level changes.
     */
    private RegionDetailBean.ListBean mProvince;
    private RegionDetailBean.ListBean mCity;
    private RegionDetailBean.ListBean mCounty;
    private RegionDetailBean.ListBean mCommunity;
    private RegionDetailBean.ListBean mStreet;
    private RegionDetailBean.ListBean mMesh;

    /**
     * True when the province code starts with "66". The street level is then skipped: setData
     * hides its row and the mesh is requested directly under the community.
     */
    private boolean mIsCorps = false;

    // 省级列表数据
    private List<RegionDetailBean.ListBean> options1Items = new ArrayList<>();
    // 市级列表数据
    private ArrayList<List<RegionDetailBean.ListBean>> options2Items = new ArrayList<>();
    // 县级列表数据
    private ArrayList<List<List<RegionDetailBean.ListBean>>> options3Items = new ArrayList<>();

    /**
     * Children of the current county, community and street. getSub replaces each list with the
     * response list, and the callbacks clear them when a parent changes.
     */
    private List<RegionDetailBean.ListBean> mCommunityList = new ArrayList<>();
    private List<RegionDetailBean.ListBean> mStreetList = new ArrayList<>();
    private List<RegionDetailBean.ListBean> mMeshList = new ArrayList<>();

    /**
     * Province, city and county names joined without separators by setData, e.g. "P" + "C" + "K"
     * gives "PCK"; mFullAddress appends the community and mesh names to it.
     */
    private String mRegion = "";
    private String mFullAddress;
    private String mAddress = "";
    private String mOriginalAddress = "";

    private AddressAdapter<RegionDetailBean.ListBean> mAdapter;

    /**
     * syncData puts the first three levels of the loaded path into mRegionData and the rest into
     * mAddressData.
     */
    private List<RegionDetailBean.ListBean> mRegionData = new ArrayList<>();
    private List<RegionDetailBean.ListBean> mAddressData = new ArrayList<>();

    /**
     * Snapshot of the selection and detail text as loaded by getAddressData, which handleBack
     * compares against; it stays null in registration mode.
     */
    private RegionDetailBean.ListBean mOriginalProvince;
    private RegionDetailBean.ListBean mOriginalCity;
    private RegionDetailBean.ListBean mOriginalCounty;
    private RegionDetailBean.ListBean mOriginalCommunity;
    private RegionDetailBean.ListBean mOriginalStreet;
    private RegionDetailBean.ListBean mOriginalMesh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * initData runs before initPickerView, so its setData call finds no region picker yet; that is
     * why setData checks mPvOptionsRegion for null.
     */
    @AfterViews
    void initViews() {
        // 初始化地址输入管理
        new EditTextManager(mEtAddress, 50).init();

        initData();

        // 初始化选择器
        initPickerView();

        if (isRegisterAddress) {
            setVisibleView(mLlAddress, false);
            setTitleText(getResources().getString(R.string.address));
        } else {
            setVisibleView(mLlAddress, true);
            setTitleText(getResources().getString(R.string.my_address));
            mTvConfirm.setText(getString(R.string.submit));

            // The saved address is loaded only when editing; in registration mode every level
            // starts empty.
            getAddressData();
        }

        mTvMeshFlag.setVisibility(isNeedMesh ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 初始化区域、社区、街道和网格选择器
     */
    private void initPickerView() {
        // 区域选择器
        mPvOptionsRegion = new OptionsPickerView.Builder(this
                , new OptionsPickerView.OnOptionsSelectListener() {
            // The three indices address the parallel lists built by parseJson, e.g. option1=2,
            // option2=0, option3=4 selects options3Items[2][0][4]. They are stored even when the
            // choice is unchanged.
            @Override
            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                MyAddressActivity1.this.mRegionIndex1 = option1;
                MyAddressActivity1.this.mRegionIndex2 = option2;
                MyAddressActivity1.this.mRegionIndex3 = option3;
                RegionDetailBean.ListBean newProvince = MyAddressActivity1.this.options1Items.get(option1);
                RegionDetailBean.ListBean newCity = MyAddressActivity1.this.options2Items.get(option1).get(option2);
                RegionDetailBean.ListBean newCounty = MyAddressActivity1.this.options3Items.get(option1).get(option2).get(option3);

                // Beans are compared with equals, so choosing the same county again keeps the
                // community, street and mesh; a difference at any of the three levels wipes all of
                // them.
                if (!newProvince.equals(mProvince) || !newCity.equals(mCity) || !newCounty.equals(mCounty)) {
                    // 下面所有选择的地址数据都需要重置
                    mProvince = newProvince;
                    mCity = newCity;
                    mCounty = newCounty;
                    mCommunity = null;
                    mStreet = null;
                    mMesh = null;
                    mCommunityList.clear();
                    mStreetList.clear();
                    mMeshList.clear();

                    MyAddressActivity1.this.setData();
                }
            }
        })
                .setTitleText("")
                .setDividerColor(getResources().getColor(R.color.divider_color_1))
                .setTextColorCenter(getResources().getColor(R.color.textColorTitle))
                .setContentTextSize(18)
                .setCancelColor(getResources().getColor(R.color.colorPrimary))
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setBackgroundId(0xffffff)
                .setTitleBgColor(getResources().getColor(R.color.white))
                .build();

        // 社区选择器
        mPvOptionsCommunity = new OptionsPickerView.Builder(this
                , new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                // Only option1 matters because this picker is given one flat list.
                RegionDetailBean.ListBean newCommunity = mCommunityList.get(option1);
                if (!newCommunity.equals(mCommunity)) {
                    mCommunity = newCommunity;
                    // Street and mesh belong to the old community, so they and their cached
                    // lists are cleared.
                    mStreet = null;
                    mMesh = null;
                    mStreetList.clear();
                    mMeshList.clear();
                }

                // setData runs even when the same community is chosen again, so the labels always
                // redraw.
                MyAddressActivity1.this.setData();
            }
        })
                .setTitleText("")
                .setDividerColor(getResources().getColor(R.color.divider_color_1))
                .setTextColorCenter(getResources().getColor(R.color.textColorTitle))
                .setContentTextSize(18)
                .setCancelColor(getResources().getColor(R.color.colorPrimary))
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setBackgroundId(0xffffff)
                .setTitleBgColor(getResources().getColor(R.color.white))
                .build();

        // 街道选择器
        mPvOptionsStreet = new OptionsPickerView.Builder(this
                , new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                // Same reset rule as the community picker, one level lower.
                RegionDetailBean.ListBean newStreet = mStreetList.get(option1);
                if (!newStreet.equals(mStreet)) {
                    mStreet = newStreet;
                    // The mesh belongs to the old street, so it and its cached list are cleared.
                    mMesh = null;
                    mMeshList.clear();
                }

                MyAddressActivity1.this.setData();
            }
        })
                .setTitleText("")
                .setDividerColor(getResources().getColor(R.color.divider_color_1))
                .setTextColorCenter(getResources().getColor(R.color.textColorTitle))
                .setContentTextSize(18)
                .setCancelColor(getResources().getColor(R.color.colorPrimary))
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setBackgroundId(0xffffff)
                .setTitleBgColor(getResources().getColor(R.color.white))
                .build();

        // 网格选择器
        mPvOptionsMesh = new OptionsPickerView.Builder(this
                , new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                // The mesh is the last level, so nothing below it needs resetting.
                mMesh = mMeshList.get(option1);

                MyAddressActivity1.this.setData();
            }
        })
                .setTitleText("")
                .setDividerColor(getResources().getColor(R.color.divider_color_1))
                .setTextColorCenter(getResources().getColor(R.color.textColorTitle))
                .setContentTextSize(18)
                .setCancelColor(getResources().getColor(R.color.colorPrimary))
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setBackgroundId(0xffffff)
                .setTitleBgColor(getResources().getColor(R.color.white))
                .build();
    }

    /**
     * The lists are passed again on every show, so it uses whatever the background parse has added
     * by then.
     */
    public void showRegionPicker() {
        mPvOptionsRegion.setPicker(options1Items, options2Items, options3Items);
        mPvOptionsRegion.show();
    }

    /**
     * getSub calls this right after it replaces mCommunityList with the server response.
     */
    public void showCommunityPicker() {
        mPvOptionsCommunity.setPicker(mCommunityList);
        mPvOptionsCommunity.show();
    }

    public void showStreetPicker() {
        mPvOptionsStreet.setPicker(mStreetList);
        mPvOptionsStreet.show();
    }

    public void showMeshPicker() {
        mPvOptionsMesh.setPicker(mMeshList);
        mPvOptionsMesh.show();
    }

    /**
     * 在后台解析区域JSON数据，填充省市县选项
     */
    private void initData() {
        // The asset is parsed off the UI thread while a dialog shows. The returned province list
        // is discarded because parseJson fills options1Items, options2Items and options3Items
        // directly.
        AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
            @Override
            protected void onPreExecute() {
                showMyDialog("");
            }

            @Override
            protected String doInBackground(String... params) {
                try {
                    parseJson();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                hideDialog();
            }
        };
        task.execute();

        // A blank bean sits in mAddressData until syncData clears it when a saved address arrives.
        RegionDetailBean.ListBean addressBean = new RegionDetailBean.ListBean();

        mAddressData.add(addressBean);

        // Draws the empty state right away while parsing continues in the background.
        setData();
    }

    /**
     * Maps the chosen beans back to picker positions by equals lookup: the province in
     * options1Items, then the city in that province's list, then the county in that city's list. A
     * level that is not found leaves its index and all deeper indices unchanged, e.g. province
     * found at 3, city at 1, county missing gives (3, 1, previous index).
     */
    private void calculatePosition() {
        List<RegionDetailBean.ListBean> outerList = null;
        List<RegionDetailBean.ListBean> innerList = null;

        if (mProvince != null) {
            int index = options1Items.indexOf(mProvince);
            if (index != -1) {
                mRegionIndex1 = index;
                outerList = options1Items.get(index).getList();
            }
        }

        // The city and county lookups use the child lists that parseJson attached with setList.
        if (outerList != null) {
            int index = outerList.indexOf(mCity);
            if (index != -1) {
                mRegionIndex2 = index;
                innerList = outerList.get(index).getList();
            }
        }

        if (mCounty != null && innerList != null) {
            int index = innerList.indexOf(mCounty);
            if (index != -1) {
                mRegionIndex3 = index;
            }
        }
    }

    /**
     * Splits the server path by position, e.g. 6 entries give 3 in mRegionData (indices 0 to 2)
     * and 3 in mAddressData. Both lists are cleared first so a second load does not append.
     */
    private void syncData(List<RegionDetailBean.ListBean> sourceList) {
        mRegionData.clear();
        mAddressData.clear();

        for (int i = 0; i < sourceList.size(); i++) {
            RegionDetailBean.ListBean bean = sourceList.get(i);
            if (i < 3) {
                mRegionData.add(bean);
            } else {
                mAddressData.add(bean);
            }
        }
    }

    /**
     * Loads the saved address as an ordered path from the province down. Index 4 is a street only
     * when the path has more than five entries; otherwise it is the mesh. E.g. size 6 gives [3]
     * community, [4] street, [5] mesh, and size 5 gives [3] community, [4] mesh, no street.
     */
    void getAddressData() {
        Call<RegionDetailResult> callOne
                = userBiz.regionDetail(new SessionIdParam(myPrefs.sessionId().get()));
        callOne.enqueue(new MyCallback<RegionDetailResult>(this, callOne) {

            @Override
            public void afterRequest() {
            }

            @Override
            public void onSuccessRequest(RegionDetailResult data) {
                if (data != null) {
                    if (data.getStatus() == 1) {
                        if (data.getData() != null) {
                            mAddress = data.getData().getAddress();

                            List<RegionDetailBean.ListBean> sourceList = data.getData().getList();
                            if (sourceList != null && sourceList.size() > 0) {
                                syncData(sourceList);
                                for (int i = 0; i < sourceList.size(); i++) {
                                    RegionDetailBean.ListBean bean = sourceList.get(i);

                                    // Once any entry's code matches, the flag stays true for the
                                    // rest of the loop; setData later recomputes it from mProvince
                                    // alone.
                                    if (!mIsCorps) {
                                        mIsCorps = isCorps(bean);
                                    }

                                    if (i == 0) {
                                        mProvince = bean;
                                    } else if (i == 1) {
                                        mCity = bean;
                                    } else if (i == 2) {
                                        mCounty = bean;
                                    } else if (i == 3) {
                                        mCommunity = bean;
                                    } else if (i == 4) {
                                        if (sourceList.size() > 5) {
                                            mStreet = bean;
                                        } else {
                                            mMesh = bean;
                                        }
                                    } else if (i == 5) {
                                        mMesh = bean;
                                    }
                                }
                            }
                        }

                        // The snapshot is taken whenever the status is 1, even when data is null,
                        // so back navigation then compares against nulls and the current text.
                        mOriginalProvince = mProvince;
                        mOriginalCity = mCity;
                        mOriginalCounty = mCounty;
                        mOriginalCommunity = mCommunity;
                        mOriginalStreet = mStreet;
                        mOriginalMesh = mMesh;
                        mOriginalAddress = mAddress;
                        mEtAddress.setText(mAddress);

                        setData();
                    }
                }
            }

            // On failure nothing is set, and the screen keeps the empty state drawn by initData.
            @Override
            public void onFailureRequest(Call<RegionDetailResult> call, Throwable t) {
            }
        });
    }

    /**
     * Fetches the children of id and picks the target list by matching id against the county, then
     * the community, then the street. The dialog is hidden in afterRequest and in
     * onFailureRequest.
     */
    void getSub(long id) {
        showMyDialog("");
        Call<RegionDetailResult> callOne
                = userBiz.resionSubsidiary(new SissionIdAndParentIdParam(myPrefs.sessionId().get(), id));
        callOne.enqueue(new MyCallback<RegionDetailResult>(this, callOne) {

            @Override
            public void afterRequest() {
                hideDialog();
            }

            @Override
            public void onSuccessRequest(RegionDetailResult data) {
                if (data != null) {
                    if (data.getStatus() == 1) {
                        List<RegionDetailBean.ListBean> sourceList = null;
                        if (data.getData() != null) {
                            sourceList = data.getData().getList();
                        }

                        if (sourceList != null && sourceList.size() > 0) {
                            // Order matters here. Id 0, sent when the parent is missing, matches
                            // no branch. When mIsCorps is false, a community id fills the street
                            // list; when it is true, the community id falls through to the mesh
                            // branch.
                            if (id != 0 && mCounty != null && id == mCounty.getId()) {
                                mCommunityList = sourceList;

                                showCommunityPicker();
                            } else if (id != 0 && !mIsCorps && mCommunity != null && id == mCommunity.getId()) {
                                mStreetList = sourceList;

                                showStreetPicker();
                            } else if (id != 0 && ((mStreet != null && id == mStreet.getId())
                                    || (mCommunity != null && id == mCommunity.getId()))) {
                                mMeshList = sourceList;

                                showMeshPicker();
                            }
                        } else {
                            // An empty or missing list shows the not_yet_opened toast, and no
                            // picker opens.
                            MyToastUtils.showToast(getResources().getString(R.string.not_yet_opened));
                        }
                    }
                }
            }

            @Override
            public void onFailureRequest(Call<RegionDetailResult> call, Throwable t) {
                hideDialog();
            }
        });
    }

    /**
     * Checks the detail text first, then the mesh. With no mesh, it acts like a tap on the mesh
     * row, which fetches meshes for the current street or community.
     */
    private void updateUserInfo() {
        if (isEmptyText(mEtAddress)) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_the_details_address));
        } else if (mMesh == null) {
            onViewClick(mLlMesh);
        } else {
            // The dialog opened here is hidden in modifyInfo's callbacks.
            showMyDialog("");
            modifyInfo(getModifyParams());
        }
    }

    /**
     * Requires mMesh to be non-null, which updateUserInfo ensures. Only the mesh id and the detail
     * text are sent.
     */
    private ModifyInfoParam getModifyParams() {
        mAddress = mEtAddress.getText().toString();

        ModifyInfoParam param = new ModifyInfoParam();
        param.setSessionId(myPrefs.sessionId().get());
        param.setRegionId(mMesh.getId());
        param.setAddress(mAddress);

        return param;
    }

    /**
     * With status 1 it shows the server message and closes the screen; otherwise it shows the
     * message and stays.
     */
    void modifyInfo(ModifyInfoParam param) {
        Call<EmptyResult> callOne
                = userBiz.modifyInfo(param);
        callOne.enqueue(new MyCallback<EmptyResult>(this, callOne) {

            @Override
            public void afterRequest() {
            }

            @Override
            public void onSuccessRequest(EmptyResult reslut) {
                hideDialog();

                if (reslut != null && reslut.getStatus() == 1) {
                    MyToastUtils.showToast(reslut.getMsg());
                    finish();
                } else {
                    MyToastUtils.showToast(reslut.getMsg());
                }
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                hideDialog();
            }
        });
    }

    /**
     * Redraws every row from the current beans; it runs after each load and each picker selection.
     */
    private void setData() {
        mTvRegion.setText(mRegion);
        String provinceStr = mProvince != null ? mProvince.getName() : "";
        String cityStr = mCity != null ? mCity.getName() : "";
        String countyStr = mCounty != null ? mCounty.getName() : "";
        String communityStr = mCommunity != null ? mCommunity.getName() : "";
        String streetStr = mStreet != null ? mStreet.getName() : "";
        String meshStr = mMesh != null ? mMesh.getName() : "";

        // Recomputed from the province alone, overriding the value set in getAddressData's loop.
        mIsCorps = isCorps(mProvince);

        mTvCommunity.setText(communityStr);
        // The street label is only updated when the street level applies; its row is hidden
        // otherwise.
        if (!mIsCorps) {
            mTvStreet.setText(streetStr);
        }
        mTvCommunity.setText(communityStr);
        mTvMesh.setText(meshStr);

        setVisibleView(mDivider1, true);
        setVisibleView(mDivider2, true);
        if (mIsCorps) {
            setVisibleView(mLlStreet, false);
            setVisibleView(mDivider3, false);
        } else {
            setVisibleView(mLlStreet, true);
            setVisibleView(mDivider3, true);
        }
        if (!isRegisterAddress) {
            setVisibleView(mDivider4, true);
        } else {
            setVisibleView(mDivider4, false);
        }
        setVisibleView(mLlCommunity, true);
        setVisibleView(mLlMesh, true);

        // 根据数据确定地址显示
        mRegion = new StringBuilder(provinceStr).append(cityStr).append(countyStr).toString();
        mFullAddress = mRegion + communityStr + meshStr;
        mTvRegion.setText(mRegion);

        // Each label is right-aligned when its text counts as empty under isEmptyText, and
        // left-aligned when it has a value.
        mTvRegion.setGravity(isEmptyText(mRegion) ? Gravity.RIGHT : Gravity.LEFT);
        mTvCommunity.setGravity(isEmptyText(communityStr) ? Gravity.RIGHT : Gravity.LEFT);
        mTvMesh.setGravity(isEmptyText(meshStr) ? Gravity.RIGHT : Gravity.LEFT);
        mTvStreet.setGravity(isEmptyText(streetStr) ? Gravity.RIGHT : Gravity.LEFT);

        // Null during the first call from initData, because the pickers are built after it.
        if (mPvOptionsRegion != null) {
            mPvOptionsRegion.setSelectOptions(mRegionIndex1, mRegionIndex2, mRegionIndex3);
        }
    }

    /**
     * A null bean or an empty code gives false. E.g. "660100" gives true, while "6" or "610100"
     * gives false.
     */
    private boolean isCorps(RegionDetailBean.ListBean bean) {
        return bean != null
                && !TextUtils.isEmpty(bean.getCode())
                && bean.getCode().startsWith("66");
    }

    /**
     * Visibility is set only when it would change; hiding uses GONE, so the row takes no layout
     * space.
     */
    private void setVisibleView(View v, boolean isVisible) {
        if (isVisible) {
            if (v.getVisibility() != View.VISIBLE) {
                v.setVisibility(View.VISIBLE);
            }
        } else {
            if (v.getVisibility() != View.GONE) {
                v.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the province to city to county tree from the asset. A province is appended to all
     * three option lists together, so their indices stay aligned. A province with no cities is
     * skipped, so picker positions can differ from positions in the JSON array.
     */
    private List<RegionDetailBean.ListBean> parseJson() throws IOException, JSONException {
        String JsonData = getJson(this, "region.json");
        // An empty asset string makes this throw JSONException, which doInBackground catches,
        // leaving the option lists empty.
        JSONArray jsonArray = new JSONArray(JsonData);
        List<RegionDetailBean.ListBean> provinceList = null;
        if (jsonArray != null
                && jsonArray.length() >= 1) {
            provinceList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                RegionDetailBean.ListBean province = new RegionDetailBean.ListBean();
                setAddressBean(province, jsonObject);

                JSONArray jsonArrayCity = jsonObject.optJSONArray("list");
                if (jsonArrayCity != null
                        && jsonArrayCity.length() >= 1) {
                    List<RegionDetailBean.ListBean> citiesList = new ArrayList<>();
                    List<List<RegionDetailBean.ListBean>> countiesItems = new ArrayList<>();
                    for (int j = 0; j < jsonArrayCity.length(); j++) {
                        JSONObject jsonObjectCity = jsonArrayCity.optJSONObject(j);
                        RegionDetailBean.ListBean city = new RegionDetailBean.ListBean();
                        setAddressBean(city, jsonObjectCity);
                        citiesList.add(city);

                        JSONArray jsonArrayCounty = jsonObjectCity.optJSONArray("list");
                        if (jsonArrayCounty != null
                                && jsonArrayCounty.length() >= 1) {
                            List<RegionDetailBean.ListBean> counties = new ArrayList<>();
                            for (int k = 0; k < jsonArrayCounty.length(); k++) {
                                JSONObject jsonObjectCounty = jsonArrayCounty.optJSONObject(k);
                                RegionDetailBean.ListBean county = new RegionDetailBean.ListBean();
                                setAddressBean(county, jsonObjectCounty);
                                counties.add(county);
                            }
                            city.setList(counties);
                            countiesItems.add(counties);
                        } else {
                            // A city without counties gets an empty entry so positions in
                            // countiesItems keep matching positions in citiesList.
                            countiesItems.add(new ArrayList<RegionDetailBean.ListBean>());
                        }
                    }
                    // Attaching the child lists lets calculatePosition walk the same tree by
                    // indexOf.
                    province.setList(citiesList);

                    provinceList.add(province);
                    options1Items.add(province);
                    options2Items.add(citiesList);
                    options3Items.add(countiesItems);
                }
            }
        }
        return provinceList;
    }

    /**
     * Missing keys fall back to the org.json defaults: an empty name or code, and id 0.
     */
    private void setAddressBean(RegionDetailBean.ListBean bean, JSONObject jsonObject) {
        bean.setName(jsonObject.optString("name"));
        bean.setId(jsonObject.optLong("id"));
        bean.setCode(jsonObject.optString("code"));
    }

    /**
     * Reads the asset line by line and joins the lines without newlines. On an IOException it
     * returns whatever was read so far, which may be empty.
     */
    public String getJson(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * Registration mode needs only a community; street and mesh are optional. The result goes back
     * on the launching intent as "content" (mFullAddress) and "regionId" (the community id).
     */
    private void transformAddress() {
        if (mCommunity == null) {
            final DialogManager dialogManager = new DialogManager(this);
            dialogManager.setStyle(DialogManager.Style.CLASSIC_ALERT);
            dialogManager.setTitle(getResources().getString(R.string.hint));
            dialogManager.setContent(getResources().getString(R.string.please_select_community));
            dialogManager.setRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogManager.dismiss();
                }
            });
            dialogManager.show();
        } else {
            Intent intent = getIntent();
            intent.putExtra("content", mFullAddress);
            intent.putExtra("regionId", mCommunity.getId());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * When editing, it leaves at once only if all six levels and the detail text match the
     * snapshot. Otherwise a confirm dialog opens: the right button discards changes and leaves,
     * the left button stays.
     */
    private void handleBack() {
        if (isRegisterAddress) {
            finish();
        } else {
            // The text is re-read so edits typed since the last submit count as changes.
            mAddress = mEtAddress.getText().toString();
            if (isSampleAddress(mOriginalProvince, mProvince)
                    && isSampleAddress(mOriginalCity, mCity)
                    && isSampleAddress(mOriginalCounty, mCounty)
                    && isSampleAddress(mOriginalCommunity, mCommunity)
                    && isSampleAddress(mOriginalStreet, mStreet)
                    && isSampleAddress(mOriginalMesh, mMesh)
                    && isSampleStr(mOriginalAddress, mAddress)
                    ) {
                finish();
            } else {
                final DialogManager dialogManager = new DialogManager(this);
                dialogManager.setStyle(DialogManager.Style.CLASSIC_CONFIRM);
                dialogManager.setContent(getResources().getString(R.string.modify_address_hint));
                dialogManager.setTitle(getResources().getString(R.string.hint));
                dialogManager.setRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogManager.dismiss();
                        finish();
                    }
                });
                dialogManager.setLeftListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogManager.dismiss();
                    }
                });
                dialogManager.show();
            }
        }
    }

    /**
     * Each row fetches its children using the parent's id, or 0 when the parent is not chosen;
     * getSub then matches no branch.
     */
    @Click(resName = {
            "iv_back",
            "ll_region",
            "ll_community",
            "ll_street",
            "ll_mesh",
            "tv_confirm",
    })
    void onViewClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            handleBack();
        } else if (id == R.id.ll_region) {
            showRegionPicker();
        } else if (id == R.id.ll_community) {
            getSub(mCounty != null ? mCounty.getId() : 0);
        } else if (id == R.id.ll_street) {
            getSub(mCommunity != null ? mCommunity.getId() : 0);
        } else if (id == R.id.ll_mesh) {
            // A mesh's parent is the street when the street level applies and a street is chosen;
            // otherwise it is the community.
            getSub(!mIsCorps && mStreet != null ? mStreet.getId() : (mCommunity != null ? mCommunity.getId() : 0));
        } else if (id == R.id.tv_confirm) {
            if (isRegisterAddress) {
                transformAddress();
            } else {
                updateUserInfo();
            }
        }
    }

    /**
     * Null-safe equality: two nulls are equal, one null is unequal, and otherwise the beans'
     * equals decides.
     */
    private boolean isSampleAddress(Object lhs, Object rhs) {
        if (lhs == null && rhs == null) {
            return true;
        } else if (lhs == null) {
            return false;
        } else if (rhs == null) {
            return false;
        } else {
            return lhs.equals(rhs);
        }
    }

    /**
     * Two strings for which isEmptyText holds count as equal, e.g. a null original and blank text.
     * Otherwise a null original is unequal, and equals decides the rest.
     */
    private boolean isSampleStr(String lhs, String rhs) {
        if (isEmptyText(lhs) && isEmptyText(rhs)) {
            return true;
        } else if (lhs == null) {
            return false;
        } else {
            return lhs.equals(rhs);
        }
    }
}
