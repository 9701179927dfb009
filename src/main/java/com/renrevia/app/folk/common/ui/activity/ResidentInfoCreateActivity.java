/*
 * Presents a two-page form for creating a resident record, or for viewing an existing one and then
 * editing it, and sends the result to the server. initData builds four row lists from string-array
 * resources and fills them from the passed-in ResidentItem. It also loads the picker options from
 * JSON assets and string arrays. initView binds those rows to list adapters inside a ViewPager. A
 * row tap records which list and row were touched, then opens a text-editor activity, a date
 * picker or an option picker, whose result is written back into that row. On submit, getParam
 * reads every row by position, checkParams validates it and submit sends it.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.SimpleInfoAdapter;
import com.renrevia.app.folk.common.bean.resident.BasicResidentBean;
import com.renrevia.app.folk.common.bean.resident.Province;
import com.renrevia.app.folk.common.bean.resident.Region;
import com.renrevia.app.folk.common.bean.resident.ResidentFlow;
import com.renrevia.app.folk.common.bean.resident.ResidentInfoItem;
import com.renrevia.app.folk.common.bean.resident.ResidentItem;
import com.renrevia.app.folk.common.bean.resident.ResidentLeftBehind;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.ResidentParam;
import com.renrevia.app.folk.common.net.result.SuccessResult;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
 * 提交信息
 */
@EActivity(resName = "activity_resident_create")
public class ResidentInfoCreateActivity extends BaseActivity {
    private static final String TAG = ResidentInfoCreateActivity.class.getSimpleName();
    /**
     * Holds the two pages built in initView; its page changes are mirrored onto the tab views by
     * setSelectedTab, and tab clicks move it in turn.
     */
    @ViewById
    ViewPager viewPager;
    /**
     * Each direct child is one tab, and child index i corresponds to pager page i, so the number
     * and order of tabs must match the pages held in mViews.
     */
    @ViewById
    ViewGroup tabContainer;
    /**
     * Serves as both the modify and the submit button: in VIEW status a click switches the form to
     * EDIT, otherwise the click starts validation and submission through checkParams.
     */
    @ViewById(resName = "tv_submit")
    TextView submitView;
    /**
     * Record passed under the extra key OBJECT when an existing resident is opened; null means a
     * new record, which leaves the form in EDIT status with every row value empty.
     */
    @Extra("OBJECT")
    ResidentItem residentItem;

    /**
     * One adapter per row list; each is later fetched back through ListView.getAdapter in
     * updateData and cast, so the element type must stay ResidentInfoItem.
     */
    private SimpleInfoAdapter<ResidentInfoItem> mBasicAdapter, mExtendAdapter, mFamilyMembersAdapter, mLeftBehindAdapter;
    /**
     * Two toggles on the second page that are kept mutually exclusive; their selected state, not
     * residentType, decides which extra rows getParam sends and checkParams validates.
     */
    private View mLeftBehindSwitch, mExtendSwitch;
    private View mLeftBehindContainer;

    /**
     * mOnItemClickListener compares the clicked parent against these four references to decide
     * which row list was tapped, so each must point at the list actually showing that data.
     */
    private ListView mBasicList, mExtendList, mLeftBehindList, mFamilyMembersList;
    private MyPagerAdapter mPagerAdapter;
    /**
     * mRegionOptionPicker is a three-column province, city and county picker whose data is set
     * once; mOptionPicker is a single-column picker whose data is replaced before every show.
     */
    private OptionsPickerView mRegionOptionPicker, mOptionPicker;
    /**
     * mOptionTime covers 1 January 1900 up to today; mOptionTime2 has the same start but ends a
     * hundred years later and is opened only for the validity-period row.
     */
    private TimePickerView mOptionTime, mOptionTime2;
    /**
     * Relative paths of JSON option files in the app assets, read by getContentFromAsset. Each
     * file holds an array of objects with name and code, and the REGION file nests further list
     * arrays for cities and counties.
     */
    private static final String REGION = "renrevia/besafe/resident_information/region";
    private static final String GENDER = "renrevia/besafe/resident_information/gender";
    private static final String NATION = "renrevia/besafe/resident_information/nation";
    private static final String EDUCATION = "renrevia/besafe/resident_information/education";
    private static final String MARRIAGE = "renrevia/besafe/resident_information/marriage";
    private static final String POLITICAL_STATUS = "renrevia/besafe/resident_information/political_status";
    private static final String PROFESSION = "renrevia/besafe/resident_information/profession";
    private static final String RELATIONSHIP_WITH_HOST = "renrevia/besafe/resident_information/relationship_with_host";
    private static final String RELIGION = "renrevia/besafe/resident_information/religion";
    private static final String CONSISTENT_OF_PERSON_HOUSEHOLDS = "renrevia/besafe/resident_information/consistent_of_person_households";
    private static final String CAUSE_OF_INFLOW = "renrevia/besafe/resident_information/cause_of_inflow";
    private static final String CERTIFICATE_TYPE = "renrevia/besafe/resident_information/certificate_type";
    private static final String RESIDENCE_TYPE = "renrevia/besafe/resident_information/residence_type";
    private static final String HEALTH_STATUS = "renrevia/besafe/resident_information/health_status";
    private static final String BEHIND_PERSON_TYPE = "renrevia/besafe/resident_information/behind_person_type";
    private static final String ASSET_BASE_DIR = "renrevia/besafe/resident_information/";
    /**
     * Face and body-shape options built from string arrays; these Region entries carry only a
     * name, so their rows are preselected by name and submitted by value.
     */
    private List<Region> mFaceList;
    private List<Region> mBodyShapeList;
    /**
     * Type copied from an existing record and 0 for a new one. Type 1 pairs with the
     * floating-population rows and type 2 with the left-behind and family rows, both in injectData
     * and in updateExtendView.
     */
    private int residentType;

    /**
     * VIEW makes mOnItemClickListener ignore row taps and shows values left-aligned without hints;
     * EDIT allows editing, aligns values right, shows hints and labels the button as submit.
     */
    private enum Status {
        VIEW,
        EDIT
    }

    /**
     * Runs after view injection. The status must be set before initView, because initView calls
     * updateView; initData must run before initView, because initView builds the adapters and the
     * region picker from the lists initData fills.
     */
    @AfterViews
    void onInitViews() {
        // An existing record opens read-only until the user taps the modify button.
        if (residentItem != null) {
            mSubmitStatus = Status.VIEW;
        }
        initData();
        initTab();
        initView();
    }

    private void initTab() {
        // Each listener captures its own tabChild, which is how the shared handler logic knows
        // which tab was clicked.
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            final View tabChild = tabContainer.getChildAt(i);
            tabChild.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Walks every tab on each click: the clicked one is selected and drives the
                    // pager, all others are cleared. Clicking the already selected tab leaves the
                    // pager and index unchanged.
                    for (int tab = 0; tab < tabContainer.getChildCount(); tab++) {
                        View tabItem = tabContainer.getChildAt(tab);
                        if (tabItem == tabChild) {
                            if (mSelectedIndex != tab) {
                                tabItem.setSelected(true);
                                mSelectedIndex = tab;
                                // Moving the pager also fires onPageSelected, which reapplies the
                                // same selection through setSelectedTab and stores the same index.
                                viewPager.setCurrentItem(mSelectedIndex);
                            }
                        } else {
                            tabItem.setSelected(false);
                        }
                    }
                }
            });
            // Only the first tab starts selected, matching the pager's initial page 0.
            if (i == 0) {
                tabChild.setSelected(true);
            }
        }
    }

    /**
     * Called from onPageSelected so that swiping the pager keeps the tab highlight in step;
     * exactly the tab at currentIndex ends up selected, and an index outside the tab range clears
     * every tab.
     */
    private void setSelectedTab(int currentIndex) {
        for (int tab = 0; tab < tabContainer.getChildCount(); tab++) {
            View tabItem = tabContainer.getChildAt(tab);
            if (tab == currentIndex) {
                tabItem.setSelected(true);
            } else {
                tabItem.setSelected(false);
            }
        }
    }

    /**
     * Builds each row list with its editable and required markers, then the option lists, and
     * calls injectData last, because injectData writes into the row lists by position and needs
     * them to exist.
     */
    private void initData() {
        // The string array fixes row order. Every position-based switch in this class (injectData,
        // the process methods, the update methods and getParam) assumes that order, so adding or
        // reordering entries in the array means updating all of them together.
        mBasicData = getResidentInfoList(R.array.resident_basic_info, getEditMap(getBasicEditSet()), getEditMap(getBasicRequireSet()));
        mFlowPersonData = getResidentInfoList(R.array.floating_population_info, getEditMap(getExtendEditSet()), getEditMap(getExtendedRequireSet()));
        // The left-behind and family lists are built for every record type; they stay on the
        // second page but are only shown while the left-behind switch is on.
        mLeftBehindData = getResidentInfoList(R.array.left_behind_population_info, getEditMap(getLeftBehindEditSet()), getEditMap(getLeftBehindRequireSet()));
        mFamilyData = getResidentInfoList(R.array.family_members, getEditMap(getFamilyEditSet()), getEditMap(getFamilyRequireSet()));
        // parseRegion fills mProvinceList, mCityList and mCountList in place instead of returning
        // a list, and it must run before initRegionOptionPicker reads them.
        parseRegion(getContentFromAsset(REGION));

        // parseOption returns null when an asset cannot be read, is empty or is not a JSON array,
        // so any of these option lists may be null.
        mGenderList = parseOption(getContentFromAsset(GENDER));
        mNationList = parseOption(getContentFromAsset(NATION));
        mEducationList = parseOption(getContentFromAsset(EDUCATION));
        mMarriageList = parseOption(getContentFromAsset(MARRIAGE));
        mPoliticalList = parseOption(getContentFromAsset(POLITICAL_STATUS));
        mProfessionList = parseOption(getContentFromAsset(PROFESSION));
        mReligionList = parseOption(getContentFromAsset(RELIGION));
        mRelationshipList = parseOption(getContentFromAsset(RELATIONSHIP_WITH_HOST));
        mConsistentList = parseOption(getContentFromAsset(CONSISTENT_OF_PERSON_HOUSEHOLDS));
        mInflowCauseList = parseOption(getContentFromAsset(CAUSE_OF_INFLOW));
        mCertificateTypeList = parseOption(getContentFromAsset(CERTIFICATE_TYPE));
        mResidenceTypeList = parseOption(getContentFromAsset(RESIDENCE_TYPE));
        mHealthStatusList = parseOption(getContentFromAsset(HEALTH_STATUS));
        mBehindPersonTypeList = parseOption(getContentFromAsset(BEHIND_PERSON_TYPE));

        // These choices come from string arrays and get no code, unlike the asset-based lists; the
        // matching rows are therefore looked up and submitted by their display name.
        mPersonnelList = arrayToOptionList(getResources().getStringArray(R.array.personnel_categories));
        mIdentityList = arrayToOptionList(getResources().getStringArray(R.array.identity_class));
        mHouseholdsList = arrayToOptionList(getResources().getStringArray(R.array.household_status));
        mHouseholdsPropertyList = arrayToOptionList(getResources().getStringArray(R.array.nature_of_household_registration));
        mHouseholdsTypeList = arrayToOptionList(getResources().getStringArray(R.array.type_of_household));
        mBodyShapeList = arrayToOptionList(getResources().getStringArray(R.array.shapes));
        mFaceList = arrayToOptionList(getResources().getStringArray(R.array.face_feature));
        injectData();
    }

    /**
     * Copies an existing record into the row lists by position and does nothing for a new record.
     * Coded rows receive both the code, used for picker preselection and for submission, and the
     * display text shown in the list.
     */
    private void injectData() {
        if (residentItem != null) {
            BasicResidentBean basicBean = residentItem.getBasics();
            // The basic rows below are filled for every existing record; residentType then decides
            // which extra section is filled, and any value other than 1 or 2 leaves both extra
            // sections empty.
            residentType = residentItem.getResidentType();
            for (int i = 0; i < mBasicData.size(); i++) {
                ResidentInfoItem infoItem = mBasicData.get(i);
                switch (i) {
                    case 0:
                        infoItem.setValue(basicBean.getName());
                        break;
                    case 1:
                        infoItem.setValue(basicBean.getUsedName());
                        break;
                    case 2:
                        infoItem.setValue(basicBean.getIdentityNumber());
                        break;
                    case 3:
                        infoItem.setValue(basicBean.getTelePhone());
                        break;
                    case 4:
                        infoItem.setValue(basicBean.getGenderStr());
                        // Gender arrives as a number and is stored as its string form in the code;
                        // getParam parses it back to an int before sending.
                        infoItem.setCode(String.valueOf(basicBean.getGender()));
                        break;
                    case 5:
                        infoItem.setCode(basicBean.getEthnicity());
                        infoItem.setValue(basicBean.getEthnicityStr());
                        break;
                    case 6:
                        infoItem.setValue(basicBean.getBirthday());
                        break;
                    case 7:
                        infoItem.setCode(basicBean.getEducationLevel());
                        infoItem.setValue(basicBean.getEducationLevelStr());
                        break;
                    case 8:
                        infoItem.setCode(basicBean.getMarriage());
                        infoItem.setValue(basicBean.getMarriageStr());
                        break;
                    case 9:
                        infoItem.setCode(basicBean.getPoliticalStatus());
                        infoItem.setValue(basicBean.getPoliticalStatusStr());
                        break;
                    case 10:
                        infoItem.setCode(basicBean.getReligion());
                        infoItem.setValue(basicBean.getReligionStr());
                        break;
                    case 11:
                        // These rows keep only the display value and no code, because their
                        // options come from string arrays; processBasicInfo preselects them with
                        // getPositionByName.
                        infoItem.setValue(basicBean.getPersonnelCategory());
                        break;
                    case 12:
                        infoItem.setValue(basicBean.getIdentityCategory());
                        break;
                    case 13:
                        // Native place is a region code, matched later against the region tree by
                        // getPositionByCode; its display text is taken from the record rather than
                        // rebuilt from the tree.
                        infoItem.setCode(basicBean.getNativePlace());
                        infoItem.setValue(basicBean.getNativePlaceStr());
                        break;
                    case 14:
                        infoItem.setCode(basicBean.getCategoryEmployment());
                        infoItem.setValue(basicBean.getCategoryEmploymentStr());
                        break;
                    case 15:
                        infoItem.setValue(basicBean.getCareer());
                        break;
                    case 16:
                        infoItem.setValue(basicBean.getWorkingUnit());
                        break;
                    case 17:
                        infoItem.setValue(basicBean.getResidentStatus());
                        break;
                    case 18:
                        infoItem.setValue(basicBean.getHouseholdProperty());
                        break;
                    case 19:
                        infoItem.setValue(basicBean.getHouseholdCategory());
                        break;
                    case 20:
                        infoItem.setCode(basicBean.getRelHouseholder());
                        infoItem.setValue(basicBean.getRelHouseholderStr());
                        break;

                    case 21:
                        infoItem.setCode(basicBean.getConsistent());
                        infoItem.setValue(basicBean.getConsistentStr());
                        break;
                    case 22:
                        infoItem.setCode(basicBean.getHouseholdAddress());
                        infoItem.setValue(basicBean.getHouseholdAddressStr());
                        break;
                    case 23:
                        infoItem.setValue(basicBean.getHouseholdRegistration());
                        break;
                    case 24:
                        infoItem.setCode(basicBean.getResidentAddress());
                        infoItem.setValue(basicBean.getResidentAddressStr());
                        break;
                    case 25:
                        infoItem.setValue(basicBean.getDetailAddress());
                        break;
                    case 26:
                        infoItem.setValue(basicBean.getHouseholdNumber());
                        break;
                    case 27:
                        infoItem.setValue(basicBean.getAddressNumber());
                        break;
                    case 28:
                        infoItem.setValue(basicBean.getBodyShape());
                        break;
                    case 29:
                        infoItem.setValue(basicBean.getFaceShape());
                        break;
                }
            }
            if (residentType == 1) {
                ResidentFlow flowBean = residentItem.getFlow();
                for (int i = 0; i < mFlowPersonData.size(); i++) {
                    ResidentInfoItem infoItem = mFlowPersonData.get(i);
                    switch (i) {
                        case 0://流入日期
                            infoItem.setValue(flowBean.getResidentDate());
                            break;
                        case 1:// 流入原因
                            infoItem.setCode(flowBean.getIntoCause());
                            infoItem.setValue(flowBean.getIntoCauseStr());
                            break;
                        case 2://证件类型
                            // Certificate type writes the same field into both the code and the
                            // displayed value.
                            infoItem.setCode(flowBean.getCardType());
                            infoItem.setValue(flowBean.getCardType());
                            break;
                        case 3: // 证件号码
                            infoItem.setValue(flowBean.getCardNumber());
                            break;
                        case 4:// 登记日期/备案日期
                            infoItem.setValue(flowBean.getDateRegistration());
                            break;
                        case 5:  // 有效期限
                            infoItem.setValue(flowBean.getDueDate());
                            break;
                        case 6:
                            infoItem.setCode(flowBean.getResidenceType());
                            infoItem.setValue(flowBean.getResidenceTypeStr());
                            break;
                    }
                }
            } else if (residentType == 2) {
                ResidentLeftBehind leftBean = residentItem.getLeftBehind();
                for (int i = 0; i < mLeftBehindData.size(); i++) {
                    ResidentInfoItem infoItem = mLeftBehindData.get(i);
                    switch (i) {
                        case 0:
                            infoItem.setValue(leftBean.getHealthStr());
                            infoItem.setCode(leftBean.getHealth());
                            break;
                        case 1:
                            infoItem.setCode(leftBean.getThoseType());
                            infoItem.setValue(leftBean.getThoseTypeStr());
                            break;
                        case 2:
                            infoItem.setValue(leftBean.getAnnualIncome());
                            break;
                        case 3:
                            infoItem.setValue(leftBean.getHouseholdIncome());
                            break;
                        case 4:
                            infoItem.setValue(leftBean.getAppeal());
                            break;
                        case 5:
                            infoItem.setValue(leftBean.getHelp());
                            break;
                    }
                }
                // Family rows are filled only for type 2 and come from the same left-behind object
                // as the rows above.
                for (int i = 0; i < mFamilyData.size(); i++) {
                    ResidentInfoItem infoItem = mFamilyData.get(i);
                    switch (i) {
                        case 0:
                            infoItem.setValue(leftBean.getMainStaffName());
                            break;
                        case 1:
                            infoItem.setValue(leftBean.getMainStaffNumber());
                            break;
                        case 2:
                            infoItem.setCode(leftBean.getThoseRelationship());
                            infoItem.setValue(leftBean.getThoseRelationshipStr());
                            break;
                        case 3:
                            infoItem.setValue(leftBean.getMainStaffPhone());
                            break;
                        case 4:
                            infoItem.setCode(leftBean.getMainStaffHealth());
                            infoItem.setValue(leftBean.getMainStaffHealthStr());
                            break;
                        case 5:
                            infoItem.setValue(leftBean.getMainStaffAddress());
                            break;
                    }
                }
            }
        }
    }

    /**
     * Identifies which row list was last tapped. Each value equals that list's slot in
     * mClickPositionArray: 0 basic, 1 floating population, 2 left-behind, 3 family.
     */
    private static final int[] RESIDENT_BASIC_VIEW_FLAGS = {0, 1, 2, 3};
    /**
     * Distinct request codes for EditContentActivity_ results; onActivityResult switches on them
     * to decide which row list receives the edited text.
     */
    private static final int REQUEST_CODE_BASIC_INFO = 10001;
    private static final int REQUEST_CODE_FLOATING_POPULATION = 10002;
    private static final int REQUEST_CODE_LEFT_BEHIND_INFO = 10003;
    private static final int REQUEST_CODE_LEFT_BEHIND_FAMILY_INFO = 10004;
    /**
     * Pages of the ViewPager in inflation order: index 0 is the basic-information page and index 1
     * the page holding the extended, left-behind and family lists.
     */
    private List<View> mViews = new ArrayList<>();
    /**
     * Three parallel lists for the region picker: mCityList.get(i) holds the cities of province i,
     * and mCountList.get(i).get(j) holds the counties of city j in that province.
     */
    private List<Region> mProvinceList = new ArrayList<>();
    private List<List<Region>> mCityList = new ArrayList<>();
    private List<List<List<Region>>> mCountList = new ArrayList<>();
    private List<Region> mGenderList;
    private List<Region> mNationList;
    // 基本信息
    private List<Region> mEducationList;
    private List<Region> mMarriageList;
    private List<Region> mPoliticalList;
    private List<Region> mProfessionList;
    private List<Region> mReligionList;
    private List<Region> mRelationshipList;
    private List<Region> mConsistentList;
    // 常口
    private List<Region> mPersonnelList;
    private List<Region> mIdentityList;
    private List<Region> mHouseholdsList;
    private List<Region> mHouseholdsPropertyList;
    private List<Region> mHouseholdsTypeList;
    // 流动
    private List<Region> mInflowCauseList;
    private List<Region> mCertificateTypeList;
    private List<Region> mResidenceTypeList;
    // 空巢
    private List<Region> mBehindPersonTypeList;
    private List<Region> mHealthStatusList;

    //基本信息
    private List<ResidentInfoItem> mBasicData;
    //流动人口
    private List<ResidentInfoItem> mFlowPersonData;
    // 空巢老人
    private List<ResidentInfoItem> mLeftBehindData;
    // 家庭成员
    private List<ResidentInfoItem> mFamilyData;
    /**
     * Shared between tab clicks and onPageSelected so that both agree on the current page.
     */
    private int mSelectedIndex = 0;
    /**
     * Starts as EDIT; onInitViews switches it to VIEW when a record is passed, and onViewClick
     * switches it back to EDIT.
     */
    private Status mSubmitStatus = Status.EDIT;
    // 基础信息
    private int mCurrentViewFlag = RESIDENT_BASIC_VIEW_FLAGS[0];
    /**
     * Last tapped row position per list, indexed by the flag value. Picker callbacks write their
     * result into this position, so each process method stores it before opening a picker.
     */
    private int[] mClickPositionArray = {0, 0, 0, 0};

    /**
     * Serves the prebuilt views in mViews, adding and removing the same instances instead of
     * inflating new ones on each page change.
     */
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view itself is the key returned from instantiateItem, so identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Because getCount equals mViews.size(), positions already lie between 0 and size
            // minus one and the modulo leaves them as they are; for example, position 1 with two
            // views stays 1.
            position %= mViews.size();
            View view = mViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            position %= mViews.size();
            container.removeView(mViews.get(position));
        }

    }

    /**
     * Used both to parse row values for date-picker preselection and to format chosen dates. Its
     * yyyy-MM-dd shape matches the string getBirthdayFromIdcard builds, which checkParams compares
     * by plain string equality.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Inflates the two pages, wires the row lists and switches, creates adapters over the row
     * lists from initData, builds the three kinds of picker and finally applies the record's type
     * to the switches.
     */
    private void initView() {
        setTitleText(R.string.resident_information_report);
        LayoutInflater inflater = LayoutInflater.from(this);
        int index = 0;
        // Order matters: the first layout must be the basic page and the second the extended page,
        // as the index check below assumes.
        int[] mLayoutResIds = {R.layout.item_resident_basic_info, R.layout.item_resident_extented_info};
        for (int layoutResId : mLayoutResIds) {
            View view = inflater.inflate(layoutResId, null);
            mViews.add(view);
            if (index == 0) {
                mBasicList = (ListView) view.findViewById(R.id.listView);
            } else {
                mExtendList = (ListView) view.findViewById(R.id.extendListView);
                mLeftBehindList = (ListView) view.findViewById(R.id.leftBehindPopulationListView);
                mFamilyMembersList = (ListView) view.findViewById(R.id.familyMembersListView);
                mLeftBehindContainer = view.findViewById(R.id.leftBehindPopulationContainer);
                mExtendSwitch = view.findViewById(R.id.floatingPopulationSwitch);
                mLeftBehindSwitch = view.findViewById(R.id.leftBehindPopulationSwitch);
                // mBasicList is wired here, during the second pass, because by then both pages
                // have been inflated and every list field is set.
                mBasicList.setOnItemClickListener(mOnItemClickListener);
                mExtendList.setOnItemClickListener(mOnItemClickListener);
                mLeftBehindList.setOnItemClickListener(mOnItemClickListener);
                mFamilyMembersList.setOnItemClickListener(mOnItemClickListener);
            }
            index++;
        }
        // Each adapter wraps the same list instance that the update methods change, so a refresh
        // after setValue shows the new value.
        mBasicAdapter = new SimpleInfoAdapter<>(this, mBasicData);
        mExtendAdapter = new SimpleInfoAdapter<>(this, mFlowPersonData);
        mLeftBehindAdapter = new SimpleInfoAdapter<>(this, mLeftBehindData);
        mFamilyMembersAdapter = new SimpleInfoAdapter<>(this, mFamilyData);

        // All four adapters get the EDIT type regardless of status; VIEW status is expressed
        // instead through gravity and hints in updateView.
        mBasicAdapter.setType(SimpleInfoAdapter.Type.EDIT);
        mExtendAdapter.setType(SimpleInfoAdapter.Type.EDIT);
        mLeftBehindAdapter.setType(SimpleInfoAdapter.Type.EDIT);
        mFamilyMembersAdapter.setType(SimpleInfoAdapter.Type.EDIT);
        // updateView runs before the adapters are attached, so the first draw already reflects the
        // current status.
        updateView();
        mBasicList.setAdapter(mBasicAdapter);
        mExtendList.setAdapter(mExtendAdapter);
        mLeftBehindList.setAdapter(mLeftBehindAdapter);
        mFamilyMembersList.setAdapter(mFamilyMembersAdapter);

        mPagerAdapter = new MyPagerAdapter();
        viewPager.setAdapter(mPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the shared index in step with swipes, so a later tab click on the current
                // page is seen as no change.
                mSelectedIndex = position;
                setSelectedTab(mSelectedIndex);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Makes the two switches act as a three-way choice: none, floating population or
        // left-behind. Tapping an unselected switch selects it, shows its section and hides the
        // other; tapping the selected one clears both and hides both sections.
        View.OnClickListener mSwitchClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == mLeftBehindSwitch) {
                    if (mLeftBehindSwitch.isSelected()) {
                        mLeftBehindSwitch.setSelected(false);
                        mExtendSwitch.setSelected(false);
                        mExtendList.setVisibility(View.GONE);
                        mLeftBehindContainer.setVisibility(View.GONE);
                    } else {
                        mLeftBehindSwitch.setSelected(true);
                        mExtendSwitch.setSelected(false);
                        mExtendList.setVisibility(View.GONE);
                        mLeftBehindContainer.setVisibility(View.VISIBLE);
                    }
                } else if (v == mExtendSwitch) {
                    if (mExtendSwitch.isSelected()) {
                        mLeftBehindSwitch.setSelected(false);
                        mExtendSwitch.setSelected(false);
                        mExtendList.setVisibility(View.GONE);
                        mLeftBehindContainer.setVisibility(View.GONE);
                    } else {
                        mLeftBehindSwitch.setSelected(false);
                        mExtendSwitch.setSelected(true);
                        mExtendList.setVisibility(View.VISIBLE);
                        mLeftBehindContainer.setVisibility(View.GONE);
                    }
                }
            }
        };
        mLeftBehindSwitch.setOnClickListener(mSwitchClickListener);
        mExtendSwitch.setOnClickListener(mSwitchClickListener);
        // The pickers are built last; initRegionOptionPicker needs the region lists that initData
        // filled.
        initTimePicker();
        initOptionPicker();
        initRegionOptionPicker();
        // Applies the loaded type to the switches; for a new record residentType is 0 and both
        // extra sections stay hidden.
        updateExtendView(residentType);
    }

    /**
     * Behaves like a tap on the switch for the given type. Type 1 selects the floating-population
     * switch when it is not yet selected and otherwise clears both; type 2 does the same for
     * left-behind; any other value clears both and hides both sections.
     */
    private void updateExtendView(int residentType) {
        if (residentType == 1) {
            if (mExtendSwitch.isSelected()) {
                mLeftBehindSwitch.setSelected(false);
                mExtendSwitch.setSelected(false);
                mExtendList.setVisibility(View.GONE);
                mLeftBehindContainer.setVisibility(View.GONE);
            } else {
                mLeftBehindSwitch.setSelected(false);
                mExtendSwitch.setSelected(true);
                mExtendList.setVisibility(View.VISIBLE);
                mLeftBehindContainer.setVisibility(View.GONE);
            }
        } else if (residentType == 2) {
            if (mLeftBehindSwitch.isSelected()) {
                mLeftBehindSwitch.setSelected(false);
                mExtendSwitch.setSelected(false);
                mExtendList.setVisibility(View.GONE);
                mLeftBehindContainer.setVisibility(View.GONE);
            } else {
                mLeftBehindSwitch.setSelected(true);
                mExtendSwitch.setSelected(false);
                mExtendList.setVisibility(View.GONE);
                mLeftBehindContainer.setVisibility(View.VISIBLE);
            }
        } else {
            mLeftBehindSwitch.setSelected(false);
            mExtendSwitch.setSelected(false);
            mExtendList.setVisibility(View.GONE);
            mLeftBehindContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the current status to all four adapters and to the button. VIEW gives left-aligned
     * values, hidden hints and the modify label; EDIT gives right alignment, visible hints and the
     * submit label.
     */
    private void updateView() {
        boolean isViewStatus = mSubmitStatus == Status.VIEW;
        mBasicAdapter.setContentGravity(isViewStatus ? Gravity.LEFT : Gravity.RIGHT);
        mExtendAdapter.setContentGravity(isViewStatus ? Gravity.LEFT : Gravity.RIGHT);
        mLeftBehindAdapter.setContentGravity(isViewStatus ? Gravity.LEFT : Gravity.RIGHT);
        mFamilyMembersAdapter.setContentGravity(isViewStatus ? Gravity.LEFT : Gravity.RIGHT);
        mBasicAdapter.setVisibleHint(!isViewStatus);
        mExtendAdapter.setVisibleHint(!isViewStatus);
        mLeftBehindAdapter.setVisibleHint(!isViewStatus);
        mFamilyMembersAdapter.setVisibleHint(!isViewStatus);
        // Each adapter is told to redraw, since gravity and hint changes do not touch the row data
        // itself.
        mBasicAdapter.notifyDataSetChanged();
        mExtendAdapter.notifyDataSetChanged();
        mLeftBehindAdapter.notifyDataSetChanged();
        mFamilyMembersAdapter.notifyDataSetChanged();
        submitView.setText(mSubmitStatus == Status.VIEW ? R.string.modify : R.string.submit);
    }

    /**
     * Positions in the basic list that open the free-text editor in processBasicInfo; every other
     * basic row uses a picker. getResidentInfoList turns these into the row edit flag.
     */
    private int[] getBasicEditSet() {
        return new int[]{0, 1, 2, 3, 15, 16, 23, 25, 26, 27};
    }

    /**
     * Only the certificate-number row of the floating-population list is free text.
     */
    private int[] getExtendEditSet() {
        return new int[]{3};
    }

    /**
     * The income, appeal and help rows of the left-behind list open text or number editors; health
     * status and person type use pickers.
     */
    private int[] getLeftBehindEditSet() {
        return new int[]{2, 3, 4, 5};
    }

    /**
     * Name, ID number, phone and address of the main family member are free text; relationship and
     * health use pickers.
     */
    private int[] getFamilyEditSet() {
        return new int[]{0, 1, 3, 5};
    }

    /**
     * Basic positions marked required; they are the fields checkParams rejects when empty, from
     * name through household number, leaving out former name, workplace, house number, body shape
     * and face shape.
     */
    private int[] getBasicRequireSet() {
        return new int[]{0, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26};
    }

    /**
     * Inflow cause and residence type, the two floating-population fields that checkParams checks.
     */
    private int[] getExtendedRequireSet() {
        return new int[]{1, 6};
    }

    /**
     * Only the person-type row is marked required here, matching the single left-behind check in
     * checkParams.
     */
    private int[] getLeftBehindRequireSet() {
        return new int[]{1};
    }

    /**
     * Name, ID number, relationship and phone, matching the family checks in checkParams.
     */
    private int[] getFamilyRequireSet() {
        return new int[]{0, 1, 2, 3};
    }

    /**
     * Turns a position array into a lookup map whose keys are the positions. Only the presence of
     * a key matters, duplicate positions collapse into one entry, and an empty array gives an
     * empty map.
     */
    private Map<Integer, Boolean> getEditMap(int[] editSet) {
        Map<Integer, Boolean> editMap = new HashMap<>();
        for (int editIndex : editSet) {
            editMap.put(editIndex, true);
        }
        return editMap;
    }

    /**
     * Wraps each string as a Region with only its name set, in array order, so picker index i maps
     * to optionArray[i]; no code is assigned.
     */
    private List<Region> arrayToOptionList(String[] optionArray) {
        List<Region> objList = new ArrayList<>();
        for (String option : optionArray) {
            Region region = new Region();
            region.setName(option);
            objList.add(region);
        }
        return objList;
    }

    /**
     * Creates one row per array entry, with the entry as key and an empty value. The running index
     * is the row position, so both maps are keyed by row position; for example, with the
     * floating-population edit set {3}, only the fourth row is marked editable.
     */
    private List<ResidentInfoItem> getResidentInfoList(int arrayResId,
                                                       Map<Integer, Boolean> editableMap,
                                                       Map<Integer, Boolean> editRequiredMap) {
        String[] keyArray = getResources().getStringArray(arrayResId);
        List<ResidentInfoItem> basicInfoList = new ArrayList<>();
        int index = 0;
        for (String key : keyArray) {
            ResidentInfoItem infoItem = new ResidentInfoItem();
            infoItem.setKey(key);
            infoItem.setValue("");
            if (editableMap != null && editableMap.containsKey(index)) {
                infoItem.setEdit(true);
            } else {
                infoItem.setEdit(false);
            }
            if (editRequiredMap != null && editRequiredMap.containsKey(index)) {
                infoItem.setRequire(true);
            }
            basicInfoList.add(infoItem);
            index++;
        }
        return basicInfoList;
    }


    /**
     * Maximum input lengths passed to the text-editor activity for the matching rows.
     */
    private static final int WORKING_ADDRESS_LENGTH = 100;
    private static final int CONTACT_INFO_LENGTH = 50;
    private static final int NAME_MAX_LENGTH = 50;
    private static final int ADDRESS_CODE_MAX_LENGTH = 20;
    private static final int DOMICILE_ADDRESS_DETAILS_MAX_LENGTH = 80;
    private static final int HOUSE_HOLDS_NUMBER_MAX_LENGTH = 9;
    /**
     * Ignores taps in VIEW status. Otherwise the process method stores the tapped row and opens
     * its editor, then the flag is set; because picker results arrive later on the same main
     * thread, the flag is already in place when a selection comes back.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mSubmitStatus!=Status.VIEW) {
                if (parent == mBasicList) {
                    processBasicInfo(position);
                    mCurrentViewFlag = RESIDENT_BASIC_VIEW_FLAGS[0];
                } else if (parent == mExtendList) {
                    processExtendInfo(position);
                    mCurrentViewFlag = RESIDENT_BASIC_VIEW_FLAGS[1];
                } else if (parent == mLeftBehindList) {
                    processLeftBehindInfo(position);
                    mCurrentViewFlag = RESIDENT_BASIC_VIEW_FLAGS[2];
                } else if (parent == mFamilyMembersList) {
                    processFamilyInfo(position);
                    mCurrentViewFlag = RESIDENT_BASIC_VIEW_FLAGS[3];
                }
            }
        }

    };

    /**
     * Opens the editor suited to the tapped basic row and stores the row in slot 0. Text rows go
     * to EditContentActivity_ with REQUEST_CODE_BASIC_INFO; picker rows preselect the current
     * choice, by code for asset-based lists and by name for string-array lists.
     */
    private void processBasicInfo(int position) {
        ResidentInfoItem item = mBasicData.get(position);
        String title = item.getKey();
        String content = item.getValue();
        String code = item.getCode();
        // Stored before anything opens, because the picker and editor results are later applied to
        // this position.
        mClickPositionArray[0] = position;
        Calendar date;
        int[] optionIndex;

        switch (position) {
            case 0: // 姓名
                editText(this, title, content, position, NAME_MAX_LENGTH, REQUEST_CODE_BASIC_INFO);
                break;
            case 1:// 曾用名
                editText(this, title, content, position, NAME_MAX_LENGTH, REQUEST_CODE_BASIC_INFO);
                break;
            case 2:// 身份证号
                editIdcardNumber(this, title, content, position, REQUEST_CODE_BASIC_INFO);
                break;
            case 3:// 联系电话
                editText(this, title, content, position, NAME_MAX_LENGTH, REQUEST_CODE_BASIC_INFO);
                break;
            case 4:// 性别
                // The shared option picker receives this row's list before show; its selection
                // returns only an index, which updateBaseOptions resolves against the same list.
                mOptionPicker.setPicker(mGenderList);
                // getPositionByCode falls back to index 0 when the code is empty or not found, so
                // the picker then opens at the first entry.
                optionIndex = getPositionByCode(code, mGenderList);
                mOptionPicker.setSelectOptions(optionIndex[0]);
                mOptionPicker.show();
                break;
            case 5:// 民族
                mOptionPicker.setPicker(mNationList);
                optionIndex = getPositionByCode(code, mNationList);
                mOptionPicker.setSelectOptions(optionIndex[0]);
                mOptionPicker.show();
                break;
            case 6:// 出生日期
                // A blank or unparsable value gives null, and the picker then keeps the date it
                // was last set to, initially today.
                date = parseDate(content, mDateFormat);
                if (date != null) {
                    mOptionTime.setDate(date);
                }
                mOptionTime.show();
                break;
            case 7:// 文化程度
                mOptionPicker.setPicker(mEducationList);
                optionIndex = getPositionByCode(code, mEducationList);
                mOptionPicker.setSelectOptions(optionIndex[0]);
                mOptionPicker.show();
                break;
            case 8:// 婚姻状况
                mOptionPicker.setPicker(mMarriageList);
                optionIndex = getPositionByCode(code, mMarriageList);
                mOptionPicker.setSelectOptions(optionIndex[0]);
                mOptionPicker.show();
                break;
            case 9: // 政治面貌
                mOptionPicker.setPicker(mPoliticalList);
                optionIndex = getPositionByCode(code, mPoliticalList);
                mOptionPicker.setSelectOptions(optionIndex[0]);
                mOptionPicker.show();
                break;
            case 10:// 宗教信仰
                mOptionPicker.setPicker(mReligionList);
                optionIndex = getPositionByCode(code, mReligionList);
                mOptionPicker.setSelectOptions(optionIndex[0]);
                mOptionPicker.show();
                break;
            case 11:// 常口人员类别
                mOptionPicker.setPicker(mPersonnelList);
                optionIndex = getPositionByName(content, mPersonnelList);
                mOptionPicker.setSelectOptions(optionIndex[0]);
                mOptionPicker.show();
                break;
            case 12:// 常口人员身份类别
                mOptionPicker.setPicker(mIdentityList);
                optionIndex = getPositionByName(content, mIdentityList);
                mOptionPicker.setSelectOptions(optionIndex[0]);
                mOptionPicker.show();
                break;
            case 13:// 籍贯
                // For the region picker the code lookup yields all three column indices; for
                // example, a code found as the sixth county of the first city of the third
                // province gives {2, 0, 5}.
                optionIndex = getPositionByCode(code, mProvinceList);
                mRegionOptionPicker.setSelectOptions(optionIndex[0], optionIndex[1], optionIndex[2]);
                mRegionOptionPicker.show();
                break;
            case 14:// 就业类别
                mOptionPicker.setPicker(mProfessionList);
                optionIndex = getPositionByCode(code, mProfessionList);
                mOptionPicker.setSelectOptions(optionIndex[0]);
                mOptionPicker.show();
                break;
            case 15:// 职业
                // Occupation text is capped at 30 characters.
                editText(this, title, content, position, 30, REQUEST_CODE_BASIC_INFO);
                break;
            case 16:// 工作地址、企业
                editText(this, title, content, position, WORKING_ADDRESS_LENGTH, REQUEST_CODE_BASIC_INFO);
                break;
            case 17:// 居住状况
                mOptionPicker.setPicker(mHouseholdsList);
                optionIndex = getPositionByName(content, mHouseholdsList);
                mOptionPicker.setSelectOptions(optionIndex[0]);
                mOptionPicker.show();
                break;
            case 18:
                mOptionPicker.setPicker(mHouseholdsPropertyList);
                optionIndex = getPositionByName(content, mHouseholdsPropertyList);
                mOptionPicker.setSelectOptions(optionIndex[0]);
                mOptionPicker.show();
                break;
            case 19:// 户口类别
                mOptionPicker.setPicker(mHouseholdsTypeList);
                optionIndex = getPositionByName(content, mHouseholdsTypeList);
                mOptionPicker.setSelectOptions(optionIndex[0]);
                mOptionPicker.show();
                break;
            case 20:// 与户主关系
                mOptionPicker.setPicker(mRelationshipList);
                optionIndex = getPositionByCode(code, mRelationshipList);
                mOptionPicker.setSelectOptions(optionIndex[0]);
                mOptionPicker.show();
                break;
            case 21:// 是否一致
                mOptionPicker.setPicker(mConsistentList);
                optionIndex = getPositionByCode(code, mConsistentList);
                mOptionPicker.setSelectOptions(optionIndex[0]);
                mOptionPicker.show();
                break;
            case 22:// 户籍地址
                // The shared region picker is reset to its first entries before the looked-up
                // indices are applied.
                mRegionOptionPicker.setSelectOptions(0, 0, 0);
                optionIndex = getPositionByCode(code, mProvinceList);
                mRegionOptionPicker.setSelectOptions(optionIndex[0], optionIndex[1], optionIndex[2]);
                mRegionOptionPicker.show();
                break;
            case 23:// 户口登记
                editText(this, title, content, position, DOMICILE_ADDRESS_DETAILS_MAX_LENGTH, REQUEST_CODE_BASIC_INFO);
                break;
            case 24:// 居住地址
                mRegionOptionPicker.setSelectOptions(0, 0, 0);
                optionIndex = getPositionByCode(code, mProvinceList);
                mRegionOptionPicker.setSelectOptions(optionIndex[0], optionIndex[1], optionIndex[2]);
                mRegionOptionPicker.show();
                break;
            case 25: // 详细地址
                editText(this, title, content, position, DOMICILE_ADDRESS_DETAILS_MAX_LENGTH, REQUEST_CODE_BASIC_INFO);
                break;
            case 26:// 户号
                editText(this, title, content, position, HOUSE_HOLDS_NUMBER_MAX_LENGTH, REQUEST_CODE_BASIC_INFO);

                break;
            case 27:// 门牌号
                editText(this, title, content, position, ADDRESS_CODE_MAX_LENGTH, REQUEST_CODE_BASIC_INFO);
                break;
            case 28://体型
                mOptionPicker.setPicker(mBodyShapeList);
                optionIndex = getPositionByName(content, mBodyShapeList);
                mOptionPicker.setSelectOptions(optionIndex[0]);
                mOptionPicker.show();
                break;
            case 29: //脸型
                mOptionPicker.setPicker(mFaceList);
                optionIndex = getPositionByName(content, mFaceList);
                mOptionPicker.setSelectOptions(optionIndex[0]);
                mOptionPicker.show();
                break;
        }
    }

    /**
     * Returns null for a null string or format, and for text the format cannot parse, such as an
     * empty value; callers then leave the picker's date unchanged.
     */
    private Calendar parseDate(String dateString, SimpleDateFormat dateFormat) {
        Calendar calendar = null;
        if (dateString != null && dateFormat != null) {
            try {
                Date date = dateFormat.parse(dateString);
                calendar = Calendar.getInstance();
                calendar.setTime(date);
            } catch (ParseException e) {
                e.printStackTrace();
                calendar = null;
            }
        }

        return calendar;
    }

    /**
     * Same pattern for the floating-population rows, stored in slot 1. The validity-period row
     * uses mOptionTime2, whose range reaches a hundred years ahead; the other date rows cannot go
     * past today.
     */
    private void processExtendInfo(int position) {
        ResidentInfoItem item = mFlowPersonData.get(position);
        String title = item.getKey();
        String content = item.getValue();
        String code = item.getCode();
        mClickPositionArray[1] = position;
        Calendar date;
        int[] optionIndex;
        switch (position) {
            case 0:// 流入日期
                date = parseDate(content, mDateFormat);
                if (date != null) {
                    mOptionTime.setDate(date);
                }
                mOptionTime.show();
                break;
            case 1:// 流入原因
                mOptionPicker.setPicker(mInflowCauseList);
                optionIndex = getPositionByCode(code, mInflowCauseList);
                mOptionPicker.setSelectOptions(optionIndex[0]);
                mOptionPicker.show();
                break;
            case 2:// 证件类型
                mOptionPicker.setPicker(mCertificateTypeList);
                optionIndex = getPositionByCode(code, mCertificateTypeList);
                mOptionPicker.setSelectOptions(optionIndex[0]);
                mOptionPicker.show();
                break;
            case 3:// 证件号码
                // Certificate numbers allow up to 22 characters and go back under
                // REQUEST_CODE_FLOATING_POPULATION.
                editText(this, title, content, position, 22, REQUEST_CODE_FLOATING_POPULATION);
                break;
            case 4:// 登记日期/备案日期
                date = parseDate(content, mDateFormat);
                if (date != null) {
                    mOptionTime.setDate(date);
                }
                mOptionTime.show();
                break;
            case 5: // 有效期限
                date = parseDate(content, mDateFormat);
                if (date != null) {
                    mOptionTime2.setDate(date);
                }
                mOptionTime2.show();
                break;
            case 6:// 居住类型
                mOptionPicker.setPicker(mResidenceTypeList);
                optionIndex = getPositionByCode(code, mResidenceTypeList);
                mOptionPicker.setSelectOptions(optionIndex[0]);
                mOptionPicker.show();
                break;
        }
    }

    /**
     * Left-behind rows, stored in slot 2: the two income rows use the number editor limited to 8
     * characters, while appeal and help accept up to 1024 characters of text.
     */
    private void processLeftBehindInfo(int position) {
        ResidentInfoItem item = mLeftBehindData.get(position);
        String title = item.getKey();
        String content = item.getValue();
        String code = item.getCode();
        mClickPositionArray[2] = position;
        int[] optionIndex;
        switch (position) {
            case 0:// 健康状况
                mOptionPicker.setPicker(mHealthStatusList);
                optionIndex = getPositionByCode(code, mHealthStatusList);
                mOptionPicker.setSelectOptions(optionIndex[0]);
                mOptionPicker.show();
                break;
            case 1:// 那类人
                mOptionPicker.setPicker(mBehindPersonTypeList);
                optionIndex = getPositionByCode(code, mBehindPersonTypeList);
                mOptionPicker.setSelectOptions(optionIndex[0]);
                mOptionPicker.show();
                break;
            case 2:// 年收入
                editNumber(this, title, content, position, 8, REQUEST_CODE_LEFT_BEHIND_INFO);
                break;
            case 3:// 家庭成员收入
                editNumber(this, title, content, position, 8, REQUEST_CODE_LEFT_BEHIND_INFO);
                break;
            case 4:// 诉求
                editText(this, title, content, position, 1024, REQUEST_CODE_LEFT_BEHIND_INFO);
                break;
            case 5:// 帮助
                editText(this, title, content, position, 1024, REQUEST_CODE_LEFT_BEHIND_INFO);
                break;
        }
    }

    /**
     * Family rows, stored in slot 3; text results return under
     * REQUEST_CODE_LEFT_BEHIND_FAMILY_INFO so onActivityResult writes them into mFamilyData.
     */
    private void processFamilyInfo(int position) {
        ResidentInfoItem item = mFamilyData.get(position);
        String title = item.getKey();
        String content = item.getValue();
        String code = item.getCode();
        mClickPositionArray[3] = position;
        int[] optionIndex;
        switch (position) {
            case 0:// 主要家人姓名
                editText(this, title, content, position, NAME_MAX_LENGTH, REQUEST_CODE_LEFT_BEHIND_FAMILY_INFO);
                break;
            case 1:// 主要家人身份证号
                editIdcardNumber(this, title, content, position, REQUEST_CODE_LEFT_BEHIND_FAMILY_INFO);
                break;
            case 2:// 主要家人与该类人员关系
                mOptionPicker.setPicker(mRelationshipList);
                optionIndex = getPositionByCode(code, mRelationshipList);
                mOptionPicker.setSelectOptions(optionIndex[0]);
                mOptionPicker.show();
                break;
            case 3:// 主要家人联系电话
                editText(this, title, content, position, NAME_MAX_LENGTH, REQUEST_CODE_LEFT_BEHIND_FAMILY_INFO);
                break;
            case 4:// 主要家人健康状况
                mOptionPicker.setPicker(mHealthStatusList);
                optionIndex = getPositionByCode(code, mHealthStatusList);
                mOptionPicker.setSelectOptions(optionIndex[0]);
                mOptionPicker.show();
                break;
            case 5:// 主要家人居住地址
                editText(this, title, content, position, WORKING_ADDRESS_LENGTH, REQUEST_CODE_LEFT_BEHIND_FAMILY_INFO);
                break;
        }
    }

    /**
     * Thin wrappers over editContent that fix the input type and, for phone and ID numbers, the
     * maximum length; the ID length of 18 matches the only length getBirthdayFromIdcard accepts.
     */
    private void editText(Context context, String title, String content, int position, int maxLength, int requestCode) {
        editContent(context, title, content, position, maxLength, 0, requestCode);
    }

    private void editPhone(Context context, String title, String content, int position, int requestCode) {
        editContent(context, title, content, position, 11, 1, requestCode);
    }

    private void editNumber(Context context, String title, String content, int position, int maxLength, int requestCode) {
        editContent(context, title, content, position, maxLength, 3, requestCode);
    }

    private void editIdcardNumber(Context context, String title, String content, int position, int requestCode) {
        editContent(context, title, content, position, 18, 0, requestCode);
    }

    /**
     * Starts EditContentActivity_ through its generated intent builder with the row title, current
     * text, input type, length limit and row position. The position comes back in the result so
     * onActivityResult knows which row to update.
     */
    private void editContent(Context context, String title, String content, int position, int maxLength, int inputType, int requestCode) {
        EditContentActivity_.intent(context)
                .title(title).content(content)
                .inputType(inputType)
                .maxLength(maxLength)
                .position(position).startForResult(requestCode);
    }

    /**
     * Builds two day-precision pickers that differ only in their end date. Both dispatch the same
     * way: the date goes to the updater of the list named by mCurrentViewFlag, which writes into
     * the row stored in mClickPositionArray.
     */
    private void initTimePicker() {
        Calendar now = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so (1900, 0, 1) is 1 January 1900, the earliest
        // selectable date for both pickers.
        startDate.set(1900, 0, 1);
        Calendar endDate = Calendar.getInstance();
        mOptionTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {// 选中事件回调
                // Routes the chosen date by the list that was last tapped; the basic updater
                // accepts it only for the birth-date row.
                if (mCurrentViewFlag == RESIDENT_BASIC_VIEW_FLAGS[0]) {
                    updateBaseDateOptions(date);
                } else if (mCurrentViewFlag == RESIDENT_BASIC_VIEW_FLAGS[1]) {
                    updateExtendedInfoDateOptions(date);
                } else if (mCurrentViewFlag == RESIDENT_BASIC_VIEW_FLAGS[2]) {
                    updateBehindInfoDateOptions(date);
                } else if (mCurrentViewFlag == RESIDENT_BASIC_VIEW_FLAGS[3]) {
                    updateBehindFamilyInfoDateOptions(date);
                }

            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "", "", "").isCenterLabel(false).setDividerColor(Color.WHITE)
                .setContentSize(19).setDate(now).setRangDate(startDate, endDate).setBackgroundId(0x7a333333)
                .setDecorView(null).setSubmitColor(0xff333333).setCancelColor(0xff333333).setTitleBgColor(Color.WHITE).build();
        // Adds 100 to the current year, so the end date is today's month and day one century
        // ahead.
        Calendar endDate2 = Calendar.getInstance();
        endDate2.set(Calendar.YEAR, endDate.get(Calendar.YEAR) + 100);
        mOptionTime2 = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {// 选中事件回调
                if (mCurrentViewFlag == RESIDENT_BASIC_VIEW_FLAGS[0]) {
                    updateBaseDateOptions(date);
                } else if (mCurrentViewFlag == RESIDENT_BASIC_VIEW_FLAGS[1]) {
                    updateExtendedInfoDateOptions(date);
                } else if (mCurrentViewFlag == RESIDENT_BASIC_VIEW_FLAGS[2]) {
                    updateBehindInfoDateOptions(date);
                } else if (mCurrentViewFlag == RESIDENT_BASIC_VIEW_FLAGS[3]) {
                    updateBehindFamilyInfoDateOptions(date);
                }

            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "", "", "").isCenterLabel(false).setDividerColor(Color.WHITE)
                .setContentSize(19).setDate(now).setRangDate(startDate, endDate2).setBackgroundId(0x7a333333)
                .setDecorView(null).setSubmitColor(0xff333333).setCancelColor(0xff333333).setTitleBgColor(Color.WHITE).build();
    }

    /**
     * Single-column picker whose data is replaced for each row; only option1 is meaningful, so the
     * other indices are passed on as 0.
     */
    private void initOptionPicker() {
        // 弹出选择器
        mOptionPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                // Routes the chosen index to the updater of the last tapped list, which looks it
                // up in the same option list that was set before show.
                if (mCurrentViewFlag == RESIDENT_BASIC_VIEW_FLAGS[0]) {
                    updateBaseOptions(option1, 0, 0);
                } else if (mCurrentViewFlag == RESIDENT_BASIC_VIEW_FLAGS[1]) {
                    updateExtendedInfoOptions(option1, 0, 0);
                } else if (mCurrentViewFlag == RESIDENT_BASIC_VIEW_FLAGS[2]) {
                    updateBehindInfoOptions(option1, 0, 0);
                } else if (mCurrentViewFlag == RESIDENT_BASIC_VIEW_FLAGS[3]) {
                    updateBehindFamilyInfoOptions(option1, 0, 0);
                }

            }
        }).setContentTextSize(20).setDividerColor(Color.WHITE)
                .setSelectOptions(0).setTitleBgColor(Color.WHITE)
                .setCancelColor(0xff333333).setSubmitColor(0xff333333).setTextColorCenter(0xff333333)
                .isCenterLabel(false).setLabels("", "", "").setBackgroundId(0x7a333333).build();
    }

    /**
     * Three linked columns bound once to the region lists; option1, option2 and option3 are
     * province, city and county indices, resolved into one Region by getRegionItem.
     */
    private void initRegionOptionPicker() {
        // 弹出选择器
        mRegionOptionPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                if (mCurrentViewFlag == RESIDENT_BASIC_VIEW_FLAGS[0]) {
                    updateBaseOptions(option1, option2, option3);
                } else if (mCurrentViewFlag == RESIDENT_BASIC_VIEW_FLAGS[1]) {
                    updateExtendedInfoOptions(option1, option2, option3);
                } else if (mCurrentViewFlag == RESIDENT_BASIC_VIEW_FLAGS[2]) {
                    updateBehindInfoOptions(option1, option2, option3);
                } else if (mCurrentViewFlag == RESIDENT_BASIC_VIEW_FLAGS[3]) {
                    updateBehindFamilyInfoOptions(option1, option2, option3);
                }
            }
        }).setContentTextSize(20).setDividerColor(Color.WHITE)
                .setSelectOptions(0, 0, 0).setTitleBgColor(Color.WHITE)
                .setCancelColor(0xff333333).setSubmitColor(0xff333333).setTextColorCenter(0xff333333)
                .isCenterLabel(false).setLabels("", "", "").setBackgroundId(0x7a333333).build();
        // Reads the region lists, so this must run after parseRegion has filled them.
        mRegionOptionPicker.setPicker(mProvinceList, mCityList, mCountList);
    }

    /**
     * Reads an asset file as text with the platform default charset, joining its lines without
     * separators, and returns null if opening or reading throws IOException. Dropping line breaks
     * does not affect the JSON parsers that consume the result.
     */
    private String getContentFromAsset(String name) {
        InputStream inputStream = null;
        InputStreamReader streamReader = null;
        BufferedReader reader = null;
        String content = null;
        try {
            inputStream = getAssets().open(name);
            streamReader = new InputStreamReader(inputStream);
            reader = new BufferedReader(streamReader);
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            content = builder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each close is guarded by a null check because a failed open leaves the later layers
            // unset.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (streamReader != null) {
                    streamReader.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    /**
     * Parses a nested array of province objects, each with a list of cities holding a list of
     * counties, into Region trees with parent links, and mirrors them into the three parallel
     * picker lists. Missing list arrays give empty child lists; malformed text makes the JSONArray
     * constructor throw, leaving the lists unchanged.
     */
    private void parseRegion(String content) {
        if (content != null) {
            try {
                JSONArray provinceArray = new JSONArray(content);
                if (provinceArray.length() > 0) {
                    // mProvinceList is replaced while mCityList and mCountList are appended to;
                    // the three stay aligned because parseRegion runs once, while the other two
                    // are still empty.
                    mProvinceList = new ArrayList<>();
                    for (int i = 0; i < provinceArray.length(); i++) {
                        JSONObject jsonProvince = provinceArray.optJSONObject(i);
                        JSONArray cityArray = jsonProvince.optJSONArray("list");
                        List<Region> tempCityList = new ArrayList<>();
                        List<List<Region>> tempCountyList = new ArrayList<>();
                        Region province = new Province();
                        province.setName(jsonProvince.optString("name"));
                        province.setCode(jsonProvince.optString("code"));
                        if (cityArray != null) {
                            for (int ii = 0; ii < cityArray.length(); ii++) {
                                JSONObject cityObj = cityArray.optJSONObject(ii);
                                JSONArray countyArray = cityObj.optJSONArray("list");
                                List<Region> tempCountList = new ArrayList<>();
                                Region city = new Region();
                                city.setName(cityObj.optString("name"));
                                city.setCode(cityObj.optString("code"));
                                city.setParent(province);
                                if (countyArray != null) {
                                    for (int iii = 0; iii < countyArray.length(); iii++) {
                                        JSONObject countyObj = countyArray.optJSONObject(iii);
                                        Region county = new Region();
                                        county.setName(countyObj.optString("name"));
                                        county.setCode(countyObj.optString("code"));
                                        county.setParent(city);
                                        tempCountList.add(county);
                                    }
                                }
                                // Each city's county list is stored on the city and in
                                // tempCountyList, so the tree and the parallel lists share the
                                // same objects.
                                tempCityList.add(city);
                                city.setList(tempCountList);
                                tempCountyList.add(tempCountList);
                            }
                        }
                        province.setList(tempCityList);
                        mProvinceList.add(province);
                        mCityList.add(tempCityList);
                        mCountList.add(tempCountyList);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns a flat JSON array of name and code objects into Region entries, created as Province
     * instances, in array order. Returns null for null input, an empty array or malformed text.
     */
    private List<Region> parseOption(String content) {
        List<Region> list = null;
        if (content != null) {
            try {
                JSONArray provinceArray = new JSONArray(content);
                if (provinceArray.length() > 0) {
                    list = new ArrayList<>();
                    for (int i = 0; i < provinceArray.length(); i++) {
                        JSONObject jsonProvince = provinceArray.optJSONObject(i);
                        Region province = new Province();
                        province.setName(jsonProvince.optString("name"));
                        province.setCode(jsonProvince.optString("code"));
                        list.add(province);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Only row 6, the birth date, takes a date in the basic list; for any other stored row content
     * stays null and nothing changes.
     */
    private void updateBaseDateOptions(Date date) {
        String content = null;
        switch (mClickPositionArray[0]) {
            case 6:
                content = mDateFormat.format(date);
                break;
        }
        if (content != null) {
            mBasicData.get(mClickPositionArray[0]).setValue(content);
            updateData(mBasicList, mBasicData);
        }
    }

    /**
     * Resolves the picker indices into a Region for the basic row stored in slot 0 and copies its
     * code and name into that row. Rows handled by text editors fall through with region null and
     * are left alone.
     */
    private void updateBaseOptions(int option1, int option2, int option3) {
        Region region = null;
        switch (mClickPositionArray[0]) {
            case 4:
                region = mGenderList.get(option1);
                break;
            case 5:
                region = mNationList.get(option1);
                break;
            case 6:
                mOptionTime.show();
                break;
            case 7:
                region = mEducationList.get(option1);
                break;
            case 8:
                region = mMarriageList.get(option1);
                break;
            case 9:
                region = mPoliticalList.get(option1);
                break;
            case 10:
                region = mReligionList.get(option1);
                break;
            case 11:
                region = mPersonnelList.get(option1);
                break;
            case 12:
                region = mIdentityList.get(option1);
                break;
            case 13:
                // Native place, household address and residence address take the combined
                // three-level region from getRegionItem.
                region = getRegionItem(option1, option2, option3);
                break;
            case 14:
                region = mProfessionList.get(option1);
                break;
            case 17:
                //户籍属性
                region = mHouseholdsList.get(option1);
                break;
            case 18:
                //住户属性
                region = mHouseholdsPropertyList.get(option1);
                break;
            case 19:
                //户口类别
                region = mHouseholdsTypeList.get(option1);
                break;
            case 20:
                //与户主关系
                region = mRelationshipList.get(option1);
                break;
            case 21:   // 是否一致
                region = mConsistentList.get(option1);
                break;
            case 22: //户籍地址
                region = getRegionItem(option1, option2, option3);
                break;
            case 24:// 居住地址
                region = getRegionItem(option1, option2, option3);
                break;
            case 28:// 体型
                region = mBodyShapeList.get(option1);
                break;
            case 29://  脸型
                region = mFaceList.get(option1);
                break;
        }
        // The row is updated and redrawn only when one of the cases above produced a Region.
        if (region != null) {
            ResidentInfoItem item = mBasicData.get(mClickPositionArray[0]);
            item.setCode(region.getCode());
            item.setValue(region.getName());
            updateData(mBasicList, mBasicData);
        }
    }

    /**
     * Same as updateBaseOptions for slot 1; only inflow cause, certificate type and residence type
     * are picker rows here.
     */
    private void updateExtendedInfoOptions(int option1, int option2, int option3) {
        int clickPosition = mClickPositionArray[1];
        Region region = null;
        switch (clickPosition) {
            case 1:
                //流入原因
                region = mInflowCauseList.get(option1);
                break;
            case 2:
                // 证件类型
                region = mCertificateTypeList.get(option1);
                break;
            case 6:
                //居住类型
                region = mResidenceTypeList.get(option1);
                break;
        }
        if (region != null) {
            ResidentInfoItem item = mFlowPersonData.get(clickPosition);
            item.setCode(region.getCode());
            item.setValue(region.getName());
            updateData(mExtendList, mFlowPersonData);
        }
    }

    /**
     * Slot 2: health status and person type are resolved from their asset-based lists.
     */
    private void updateBehindInfoOptions(int option1, int option2, int option3) {
        Region region = null;
        int clickPosition = mClickPositionArray[2];
        switch (clickPosition) {
            case 0:// 健康状况
                region = mHealthStatusList.get(option1);
                break;
            case 1:// 那类人
                region = mBehindPersonTypeList.get(option1);
                break;
        }
        if (region != null) {
            ResidentInfoItem item = mLeftBehindData.get(clickPosition);
            item.setCode(region.getCode());
            item.setValue(region.getName());
            updateData(mLeftBehindList, mLeftBehindData);
        }
    }

    /**
     * Slot 3: relationship reuses the basic relationship list, and health reuses the left-behind
     * health list.
     */
    private void updateBehindFamilyInfoOptions(int option1, int option2, int option3) {
        Region region = null;
        int clickPosition = mClickPositionArray[3];
        switch (clickPosition) {
            case 2:// 主要家人与该类人员关系
                region = mRelationshipList.get(option1);
                break;
            case 4:
                region = mHealthStatusList.get(option1);
                break;
        }
        if (region != null) {
            ResidentInfoItem item = mFamilyData.get(clickPosition);
            item.setCode(region.getCode());
            item.setValue(region.getName());
            updateData(mFamilyMembersList, mFamilyData);
        }
    }

    /**
     * Formats the date as yyyy-MM-dd into whichever floating-population row was tapped; rows 0, 4
     * and 5 are the ones that open a date picker.
     */
    private void updateExtendedInfoDateOptions(Date date) {
        String newValue = mDateFormat.format(date);
        int clickPosition = mClickPositionArray[1];
        mFlowPersonData.get(clickPosition).setValue(newValue);
        updateData(mExtendList, mFlowPersonData);
    }

    /**
     * Writes a formatted date into the left-behind row stored in slot 2 and redraws that list.
     */
    private void updateBehindInfoDateOptions(Date date) {
        String newValue = mDateFormat.format(date);
        int clickPosition = mClickPositionArray[2];
        mLeftBehindData.get(clickPosition).setValue(newValue);
        updateData(mLeftBehindList, mLeftBehindData);
    }

    /**
     * Writes a formatted date into the family row stored in slot 3 and redraws that list.
     */
    private void updateBehindFamilyInfoDateOptions(Date date) {
        String newValue = mDateFormat.format(date);
        int clickPosition = mClickPositionArray[3];
        mFamilyData.get(clickPosition).setValue(newValue);
        updateData(mFamilyMembersList, mFamilyData);
    }

    /**
     * Builds a new Region from three picker indices. The name joins province, city and county
     * names without separators, the code comes from the deepest level found, and the parent is the
     * province once a city is found. For example, a valid province with an out-of-range city index
     * yields the province name and code with no parent.
     */
    private Region getRegionItem(int option1, int option2, int option3) {
        StringBuilder builder = new StringBuilder();
        Region province = null, city = null, county = null;
        Region item = new Region();
        String code = "";
        Region country = null;
        // Each level is read only when its index lies within its list, so an out-of-range index
        // stops the descent at the level above.
        if (mProvinceList != null && mProvinceList.size() > option1 && option1 >= 0) {
            province = mProvinceList.get(option1);
        }
        if (province != null) {
            List<Region> cityList = province.getList();
            if (cityList != null && cityList.size() > option2 && option2 >= 0) {
                city = province.getList().get(option2);
            }
            builder.append(province.getName());
            code = province.getCode();
        }
        if (city != null) {
            List<Region> countyList = city.getList();
            if (countyList != null && countyList.size() > option3 && option3 >= 0) {
                county = countyList.get(option3);
            }
            builder.append(city.getName());
            code = city.getCode();
            country = city.getParent();
        }
        if (county != null) {
            builder.append(county.getName());
            code = county.getCode();
            country.getParent();
        }
        item.setName(builder.toString());
        item.setCode(code);
        item.setParent(country);
        return item;
    }

    /**
     * Fetches the adapter back from the list and refreshes it with the row list; the cast relies
     * on every list having been given a SimpleInfoAdapter of ResidentInfoItem in initView.
     */
    @SuppressWarnings("unchecked")
    private void updateData(ListView lv, List<ResidentInfoItem> data) {
        SimpleInfoAdapter<ResidentInfoItem> adapter = (SimpleInfoAdapter<ResidentInfoItem>) lv.getAdapter();
        adapter.refresh(data);
    }

    /**
     * Handles text returned by EditContentActivity_. Both a position extra and non-empty content
     * are required, and the request code picks the list; a cancelled edit or an empty result
     * leaves the row's previous value.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                int position = -1;
                String content = "";
                if (data.hasExtra("position")) {
                    position = data.getIntExtra("position", -1);
                }
                if (data.hasExtra("content")) {
                    content = data.getStringExtra("content");
                }
                if (position != -1 && !TextUtils.isEmpty(content)) {
                    switch (requestCode) {
                        case REQUEST_CODE_BASIC_INFO:
                            mBasicData.get(position).setValue(content);
                            updateData(mBasicList, mBasicData);
                            break;
                        case REQUEST_CODE_FLOATING_POPULATION:
                            mFlowPersonData.get(position).setValue(content);
                            updateData(mExtendList, mFlowPersonData);
                            break;
                        case REQUEST_CODE_LEFT_BEHIND_INFO:
                            mLeftBehindData.get(position).setValue(content);
                            updateData(mLeftBehindList, mLeftBehindData);
                            break;
                        case REQUEST_CODE_LEFT_BEHIND_FAMILY_INFO:
                            mFamilyData.get(position).setValue(content);
                            updateData(mFamilyMembersList, mFamilyData);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Validates in a fixed order and stops at the first failure with a toast, so only one message
     * shows per tap. Basic fields are always checked; then the floating-population fields if that
     * switch is on, otherwise the left-behind and family fields if that switch is on. Passing
     * every check shows the progress dialog and submits.
     */
    private void checkParams() {
        ResidentParam params = getParam();
        if (isEmptyText(params.getName())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_the_name));
            return;
        }
        if (isEmptyText(params.getIdentityNumber())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_the_id_num));
            return;
        }
        if (isEmptyText(params.getTelePhone())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_the_phone));
            return;
        }
        if (isEmptyText(params.getGenderStr())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_choose_gender));
            return;
        }
        if (isEmptyText(params.getEthnicity())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_select_the_nationality));
            return;
        }
        if (isEmptyText(params.getBirthday())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_choose_the_date_of_birth));
            return;
        }
        // The birthday must equal the date taken from an 18-character ID; an ID of any other
        // length yields an empty string, which cannot match a birthday that passed the check
        // above. For example, an ID whose characters seven to fourteen read 19900102 pairs only
        // with 1990-01-02.
        if (!params.getBirthday().equals(getBirthdayFromIdcard(params))) {
            MyToastUtils.showToast(getResources().getString(R.string.birthday_and_id_number_does_not_match));
            return;
        } else if (isEmptyText(params.getEducationLevel())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_select_education));
            return;
        } else if (isEmptyText(params.getMarriage())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_choose_marriage_status));
            return;
        } else if (isEmptyText(params.getPoliticalStatus())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_choose_the_political_face));
            return;
        } else if (isEmptyText(params.getReligion())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_choose_the_religion));
            return;
        } else if (isEmptyText(params.getPersonnelCategory())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_select_categories_of_personnel));
            return;
        } else if (isEmptyText(params.getIdentityCategory())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_select_an_identity_class));
            return;
        } else if (isEmptyText(params.getNativePlace())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_select_native_place));
            return;
        } else if (isEmptyText(params.getCategoryEmployment())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_select_category_of_employment));
            return;
        } else if (isEmptyText(params.getCareer())) {
            MyToastUtils.showToast(getResources().getString(R.string.enter_your_job_please));
            return;
        } else if (isEmptyText(params.getResidentStatus())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_select_household_status));
            return;
        }
        else if (isEmptyText(params.getHouseholdProperty())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_choose_the_nature_of_the_account));
            return;
        }
        else if (isEmptyText(params.getHouseholdCategory())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_choose_the_category_of_the_account));
            return;
        }
        else if (isEmptyText(params.getRelHouseholder())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_the_relationship_with_the_head_of_household));
            return;
        }
        else if (isEmptyText(params.getConsistent())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_choose_consistent));
            return;
        }
        else if (isEmptyText(params.getHouseholdAddress())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_the_residence));
            return;
        }
        else if (isEmptyText(params.getHouseholdRegistration())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_the_address_of_household));
            return;
        }
        else if (isEmptyText(params.getResidentAddress())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_your_current_residence));
            return;
        }
        else if (isEmptyText(params.getDetailAddress())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_the_details_address));
            return;
        }
        else if (isEmptyText(params.getHouseholdNumber())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_the_household_number));
            return;
        }
        // Only one extra section is validated; with neither switch on, only the basic fields are
        // required.
        if (mExtendSwitch.isSelected()) {
            if (isEmptyText(params.getIntoCause())) {
                MyToastUtils.showToast(getResources().getString(R.string.please_choose_the_cause_of_inflow));
                return;
            }
            if (isEmptyText(params.getResidenceType())) {
                MyToastUtils.showToast(getResources().getString(R.string.please_choose_the_type_of_residence));
                return;
            }

        } else if (mLeftBehindSwitch.isSelected()) {
            if (isEmptyText(params.getThoseType())) {
                MyToastUtils.showToast(getResources().getString(R.string.please_choose_the_type_of_those_person));
                return;
            } else if (isEmptyText(params.getMainStaffName())) {
                MyToastUtils.showToast(getResources().getString(R.string.please_choose_the_name_of_main_staff));
                return;
            } else if (isEmptyText(params.getMainStaffNumber())) {
                MyToastUtils.showToast(getResources().getString(R.string.please_choose_the_number_of_main_staff));
                return;
            } else if (isEmptyText(params.getThoseRelationship())) {
                MyToastUtils.showToast(getResources().getString(R.string.please_choose_the_relationship_of_main_staff));
                return;
            } else if (isEmptyText(params.getMainStaffPhone())) {
                MyToastUtils.showToast(getResources().getString(R.string.please_enter_the_phone_of_main_staff));
                return;
            }
        }

        // The dialog opened here is closed by the callbacks in submit.
        showMyDialog("");
        submit(params);
    }

    /**
     * Sends the params with the stored session id. With status 1 and a successful data payload it
     * shows a toast and closes the screen; otherwise the screen stays open. afterRequest and
     * onFailureRequest both hide the dialog that checkParams showed.
     */
    private void submit(ResidentParam params) {
        params.setSessionId(myPrefs.sessionId().get());
        Call<SuccessResult> call = userBiz.residentSubmit(params);
        call.enqueue(new MyCallback<SuccessResult>(this, call) {
            @Override
            public void onSuccessRequest(SuccessResult successResult) {
                if (successResult != null && successResult.getStatus() == 1) {
                    if (successResult.getData() != null && successResult.getData().isSuccess()) {
                        MyToastUtils.showToast(ResidentInfoCreateActivity.this.getResources().getString(R.string.submit_success));
                        ResidentInfoCreateActivity.this.finish();
                    }
                }
            }

            @Override
            public void afterRequest() {
                hideDialog();
            }

            @Override
            public void onFailureRequest(Call<SuccessResult> call, Throwable t) {
                hideDialog();
            }
        });

    }

    /**
     * Reads the rows by position into a ResidentParam, taking the value or the code for each field
     * in the same order injectData filled them. A passed record contributes its id.
     */
    ResidentParam getParam() {
        ResidentParam params = new ResidentParam();
        params.setSessionId(myPrefs.sessionId().get());
        if (residentItem != null) {
            params.setId(residentItem.getId());
        }
        for (int index = 0; index < mBasicData.size(); index++) {
            ResidentInfoItem item = mBasicData.get(index);
            String value = item.getValue();
            String code = item.getCode();
            switch (index) {
                case 0:
                    params.setName(value);
                    break;
                case 1:
                    params.setUsedName(value);
                    break;
                case 2:
                    params.setIdentityNumber(value);
                    break;
                case 3:
                    params.setTelePhone(value);
                    break;
                case 4:
                    params.setGenderStr(value);
                    // A gender code that is not a number is logged and leaves gender unset in the
                    // params.
                    try {
                        if (!TextUtils.isEmpty(code)) {
                            params.setGender(Integer.parseInt(code));
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    break;
                case 5:
                    params.setEthnicity(code);
                    break;
                case 6:
                    params.setBirthday(value);
                    break;
                case 7:
                    params.setEducationLevel(code);
                    break;
                case 8:
                    params.setMarriage(code);
                    break;
                case 9:
                    params.setPoliticalStatus(code);
                    break;
                case 10:
                    params.setReligion(code);
                    break;
                case 11:
                    params.setPersonnelCategory(value);
                    break;
                case 12:
                    params.setIdentityCategory(value);
                    break;
                case 13:
                    params.setNativePlace(code);
                    break;
                case 14:
                    params.setCategoryEmployment(code);
                    break;
                case 15:
                    params.setCareer(value);
                    break;
                case 16:
                    params.setWorkingUnit(value);
                    break;
                case 17:
                    params.setResidentStatus(value);
                    break;
                case 18:
                    params.setHouseholdProperty(value);
                    break;
                case 19:
                    params.setHouseholdCategory(value);
                    break;
                case 20:
                    params.setRelHouseholder(code);
                    break;
                case 21:
                    params.setConsistent(code);
                    break;
                case 22:
                    params.setHouseholdAddress(code);
                    break;
                case 23:
                    params.setHouseholdRegistration(value);
                    break;
                case 24:
                    params.setResidentAddress(code);
                    break;
                case 25:
                    params.setDetailAddress(value);
                    break;
                case 26:
                    params.setHouseholdNumber(value);
                    break;
                case 27:
                    params.setAddressNumber(value);
                    break;
                case 28:
                    params.setBodyShape(value);
                    break;
                case 29:
                    params.setFaceShape(value);
                    break;
            }
        }
        // Starts from the loaded type; a selected switch overrides it with 1 or 2 and adds only
        // that section's rows, so the section that is switched off is not sent.
        params.setResidentType(residentType);
        if (mExtendSwitch.isSelected()) {
            params.setResidentType(1);
            for (int index = 0; index < mFlowPersonData.size(); index++) {
                ResidentInfoItem item = mFlowPersonData.get(index);
                String code = item.getCode();
                String value = item.getValue();
                switch (index) {
                    case 0://流入日期
                        params.setResidentDate(value);
                        break;
                    case 1:// 流入原因
                        params.setIntoCause(code);
                        break;
                    case 2://证件类型
                        params.setCardType(code);
                        break;
                    case 3: // 证件号码
                        params.setCardNumber(value);
                        break;
                    case 4:// 登记日期/备案日期
                        params.setDateRegistration(value);
                        break;
                    case 5:  // 有效期限
                        params.setDueDate(value);
                        break;
                    case 6://居住类型
                        params.setResidenceType(code);
                        break;
                }
            }
        } else if (mLeftBehindSwitch.isSelected()) {
            params.setResidentType(2);
            for (int index = 0; index < mLeftBehindData.size(); index++) {
                ResidentInfoItem item = mLeftBehindData.get(index);
                String code = item.getCode();
                String value = item.getValue();
                switch (index) {
                    case 0:// 健康状况
                        params.setHealth(code);
                        break;
                    case 1:// 那类人
                        params.setThoseType(code);
                        break;
                    case 2:// 年收入
                        params.setAnnualIncome(value);
                        break;
                    case 3:// 家庭成员收入
                        params.setHouseholdIncome(value);
                        break;
                    case 4:// 诉求
                        params.setAppeal(value);
                        break;
                    case 5:// 帮助
                        params.setHelp(value);
                        break;
                }
            }
            for (int index = 0; index < mFamilyData.size(); index++) {
                ResidentInfoItem item = mFamilyData.get(index);
                String code = item.getCode();
                String value = item.getValue();
                switch (index) {
                    case 0:// 主要家人姓名
                        params.setMainStaffName(value);
                        break;
                    case 1:// 主要家人身份证号
                        params.setMainStaffNumber(value);
                        break;
                    case 2:// 主要家人与该类人员关系
                        params.setThoseRelationship(code);
                        break;
                    case 3:// 主要家人联系电话
                        params.setMainStaffPhone(value);
                        break;
                    case 4:// 主要家人健康状况
                        params.setMainStaffHealth(code);
                        break;
                    case 5:// 主要家人居住地址
                        params.setMainStaffAddress(value);
                        break;
                }
            }
        }
        return params;
    }

    /**
     * Takes the characters at indices 6 to 9 as the year, 10 to 11 as the month and 12 to 13 as
     * the day, joined with hyphens to match mDateFormat. Returns an empty string for null params,
     * a null ID or any length other than 18.
     */
    private String getBirthdayFromIdcard(ResidentParam params) {
        String birthday = "";
        if (params != null) {
            String idcard = params.getIdentityNumber();
            if (idcard != null && idcard.length() == 18) {
                StringBuilder builder = new StringBuilder();
                builder.append(idcard.substring(6, 10)).append("-");
                builder.append(idcard.substring(10, 12)).append("-");
                builder.append(idcard.substring(12, 14));
                birthday = builder.toString();
            }
        }
        return birthday;
    }

    /**
     * The first tap on an existing record only unlocks editing and redraws; later taps validate
     * and submit.
     */
    @Click(resName = "tv_submit")
    void onViewClick(final View v) {
        int id = v.getId();
        if (id == R.id.tv_submit) {
            if (mSubmitStatus == Status.VIEW) {
                mSubmitStatus = Status.EDIT;
                updateView();
            } else {
                checkParams();
            }
        }
    }

    /**
     * 根据名称获取所对应的地址集合下标,
     * 设置默认的地址下标
     */
    public int[] getPositionByName(String name, List<Region> list) {
        // Walks the entries in order. An entry whose own name equals name ends the search with
        // {index, 0, 0}; otherwise its children and grandchildren are searched, and a match there
        // returns {index, child, grandchild} at once. An empty name, a null list or no match
        // returns {0, 0, 0}.
        int[] option = {0, 0, 0};
        if (!isEmptyText(name)) {
            if (list != null) {
                for (int index = 0; index < list.size(); index++) {
                    Region region = list.get(index);
                    String regionCode = region.getName();
                    if (!isEmptyText(regionCode) && regionCode.equals(name)) {
                        option[0] = index;
                        break;
                    } else {
                        List<Region> cityList = region.getList();
                        if (cityList != null) {
                            for (int cityIndex = 0; cityIndex < cityList.size(); cityIndex++) {
                                Region city = cityList.get(cityIndex);

                                if (city != null) {
                                    String cityCode = city.getName();
                                    if (!isEmptyText(cityCode) && cityCode.equals(name)) {
                                        option[0] = index;
                                        option[1] = cityIndex;
                                        return option;
                                    } else {
                                        List<Region> countyList = city.getList();
                                        if (countyList != null && !countyList.isEmpty()) {
                                            for (int countIndex = 0; countIndex < countyList.size(); countIndex++) {
                                                Region county = countyList.get(countIndex);
                                                if (name.equals(county.getName())) {
                                                    option[0] = index;
                                                    option[1] = cityIndex;
                                                    option[2] = countIndex;
                                                    return option;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }
        return option;
    }

    /**
     * 根据参数动态获取地址集合下标
     * 设置默认的地址下标
     */
    public int[] getPositionByCode(String code, List<Region> list) {
        // Same search as getPositionByName but comparing codes; for example, a code equal to the
        // code of the second city of the fourth entry returns {3, 1, 0}, while a top-level match
        // returns {index, 0, 0}.
        int[] option = {0, 0, 0};
        if (!isEmptyText(code)) {
            if (list != null) {
                for (int index = 0; index < list.size(); index++) {
                    Region region = list.get(index);
                    String regionCode = region.getCode();
                    // Children are searched only when this entry's own code is empty or different.
                    if (!isEmptyText(regionCode) && regionCode.equals(code)) {
                        option[0] = index;
                        break;
                    } else {
                        List<Region> cityList = region.getList();
                        if (cityList != null) {
                            for (int cityIndex = 0; cityIndex < cityList.size(); cityIndex++) {
                                Region city = cityList.get(cityIndex);

                                if (city != null) {
                                    String cityCode = city.getCode();
                                    if (!isEmptyText(cityCode) && cityCode.equals(code)) {
                                        option[0] = index;
                                        option[1] = cityIndex;
                                        return option;
                                    } else {
                                        List<Region> countyList = city.getList();
                                        if (countyList != null && !countyList.isEmpty()) {
                                            for (int countIndex = 0; countIndex < countyList.size(); countIndex++) {
                                                Region county = countyList.get(countIndex);
                                                // Counties are compared from the search code's side,
                                                // so a county without a code simply does not match.
                                                if (code.equals(county.getCode())) {
                                                    option[0] = index;
                                                    option[1] = cityIndex;
                                                    option[2] = countIndex;
                                                    return option;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }
        return option;
    }
}
