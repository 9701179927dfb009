/*
 * Shows one resident's record as a list of label/value rows and lets the user edit it and send it
 * back to the server. init turns the ResidentBean extra into rows by position, and getParam reads
 * the rows back into a ResidentParam by the same positions, so row order is the only link between
 * a row and its field. The first tap on the confirm button switches to edit mode and attaches the
 * row click listener, which opens an option picker, a date picker or a text-editing activity
 * depending on the row position. Each of these writes the chosen value into mList and refreshes
 * the adapter. Later taps validate the required fields in a fixed order and submit on a background
 * thread. The click listener and the picker callbacks share mCurrentTextIndex,
 * mCurrentDatePosition and mTextList, so the click must set them before a picker is shown.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.SimpleInfoAdapter;
import com.renrevia.app.folk.common.bean.resident.ResidentBean;
import com.renrevia.app.folk.common.bean.resident.ResidentInfoItem;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.ResidentParam;
import com.renrevia.app.folk.common.net.result.SuccessResult;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * AndroidAnnotations generates a subclass named with a trailing underscore that injects the views,
 * extras and click bindings below, and it finds the layout by resource name.
 */
@EActivity(resName = "activity_resident_details")
public class ResidentInfoDetailsActivity extends BaseActivity {

    @ViewById(resName = "lv")
    ListView mLv;

    @ViewById(resName = "tv_confirm")
    TextView mTvConfirm;

    private SimpleInfoAdapter<ResidentInfoItem> adapter;

    /**
     * Comes from the intent extra "OBJECT". getLocalInfo dereferences it during init, so a caller
     * must always put it on the intent.
     */
    @Extra("OBJECT")
    ResidentBean mObject;

    /**
     * Starts false. The first confirm tap sets it to true, and no shown code sets it back, so
     * every later tap goes to validation and submit.
     */
    private boolean isEditStatus = false;

    /**
     * onActivityResult matches this code to recognise results coming back from
     * EditContentActivity.
     */
    private static final int REQUEST_CODE_EDIT_CONTENT = 9909;

    //居民信息列表
    private List<ResidentInfoItem> mList = new ArrayList<>();

    //下拉列表
    private OptionsPickerView pvOptions;
    /**
     * Row index that the date picker callback writes into. The click listener sets it to 5 or 21
     * before showing pvTime.
     */
    private int mCurrentDatePosition = 5;

    //选择时间
    private TimePickerView pvTime;
    /**
     * Row index that the option picker callback writes into. The click listener sets it before
     * each pvOptions.show().
     */
    private int mCurrentTextIndex = 3;

    /**
     * Choices for the option picker. The click listener clears and refills this same instance
     * before showing the picker, and the select callback looks up the chosen index in it.
     */
    private List<String> mTextList = new ArrayList<>();

    LayoutInflater mLayoutInflater;

    /**
     * Runs once the views are injected. mList has to be filled before setData builds the adapter.
     * Both pickers are built here so they already exist when edit mode enables row clicks.
     */
    @AfterViews
    void init() {
        setTitleText(getResources().getString(R.string.resident_info));
        mTvConfirm.setText(getResources().getString(R.string.edit_resident_info));

        mList.addAll(getLocalInfo());
        setData(mList);

        mLayoutInflater = LayoutInflater.from(this);

        initOptionPicker();
        initTimePicker();
    }

    /**
     * Makes one row per entry of the info_of_residents array: the entry becomes the row key and
     * the index i picks the bean field for the value. Indices 0 to 24 each map to a field and any
     * later index gets "". The array order must match getParam and the click-listener positions.
     */
    private List<ResidentInfoItem> getLocalInfo() {
        String[] infos = getResources().getStringArray(R.array.info_of_residents);
        List<ResidentInfoItem> list = new ArrayList<>();
        int i = 0;
        for (String s : infos) {
            ResidentInfoItem item = new ResidentInfoItem();
            item.setEdit(true);
            item.setKey(s);
            switch (i){
                case 0:
                    item.setValue(mObject.getName());
                    break;
                case 1:
                    item.setValue(mObject.getIdentityNumber());
                    break;
                case 2:
                    item.setValue(mObject.getTelePhone());
                    break;
                case 3:
                    // A gender of 0 maps to sex[0] and any other value maps to sex[1]; for example
                    // gender 1 shows sex[1]. The text is also stored on mObject.
                    String[] sex = getResources().getStringArray(R.array.sex);
                    if (mObject.getGender() == 0){
                        mObject.setGenderStr(sex[0]);
                    }else{
                        mObject.setGenderStr(sex[1]);
                    }
                    item.setValue(mObject.getGenderStr());
                    break;
                case 4:
                    item.setValue(mObject.getEthnicity());
                    break;
                case 5:
                    item.setValue(mObject.getBirthday());
                    break;
                case 6:
                    item.setValue(mObject.getEducationLevel());
                    break;
                case 7:
                    item.setValue(mObject.getMarriage());
                    break;
                case 8:
                    item.setValue(mObject.getPoliticalStatus());
                    break;
                case 9:
                    item.setValue(mObject.getPersonnelCategory());
                    break;
                case 10:
                    item.setValue(mObject.getIdentityCategory());
                    break;
                case 11:
                    item.setValue(mObject.getCareer());
                    break;
                case 12:
                    item.setValue(mObject.getWorkingUnit());
                    break;
                case 13:
                    item.setValue(mObject.getResidentStatus());
                    break;
                case 14:
                    item.setValue(mObject.getHouseholdProperty());
                    break;
                case 15:
                    item.setValue(mObject.getHouseholdCategory());
                    break;
                case 16:
                    item.setValue(mObject.getRelHouseholder());
                    break;
                case 17:
                    item.setValue(mObject.getHouseholdNumber());
                    break;
                case 18:
                    item.setValue(mObject.getHouseholdAddress());
                    break;
                case 19:
                    item.setValue(mObject.getResidentAddress());
                    break;
                case 20:
                    item.setValue(mObject.getDetailAddress());
                    break;
                case 21:
                    item.setValue(mObject.getResidentDate());
                    break;
                case 22:
                    item.setValue(mObject.getIntoCause());
                    break;
                case 23:
                    item.setValue(mObject.getBodyShape());
                    break;
                case 24:
                    item.setValue(mObject.getFaceShape());
                    break;
                default:
                    item.setValue("");
                    break;
            }
            list.add(item);
            i++;
        }
        return list;
    }

    /**
     * Reuses the ListView's current adapter when there is one and refreshes it with the given
     * list. Only the first call creates the adapter and sets it to EDIT type.
     */
    private void setData(List<ResidentInfoItem> data) {
        adapter = (SimpleInfoAdapter) mLv.getAdapter();
        if (adapter == null) {
            adapter = new SimpleInfoAdapter<>(this, data);
            adapter.setType(SimpleInfoAdapter.Type.EDIT);
            mLv.setAdapter(adapter);
        } else {
            adapter.refresh(data);
        }
    }

    /**
     * Plain text editing, passing input type 0 with the caller's length limit.
     */
    private void editText(Context context, String title,
                          String content, int position, int maxLength) {
        editContent(context, title, content, position, maxLength, 0);
    }

    /**
     * Phone numbers are limited to 11 characters and use input type 1.
     */
    private void editPhone(Context context, String title, String content, int pos) {
        editContent(context, title, content, pos, 11, 1);
    }

    /**
     * Identity numbers are limited to 18 characters, which is the length getBirthdayFromIdcard
     * requires to extract a birthday.
     */
    private void editIdcardNumber(Context context, String title, String content, int pos) {
        editContent(context, title, content, pos, 18, 0);
    }

    /**
     * The last parameter, though named pos, is passed as the input type. position is the row
     * index, which EditContentActivity is expected to return so the result lands in the right row.
     */
    private void editContent(Context context, String title,
                             String content, int position, int maxLength, int pos) {
        EditContentActivity_.intent(context)
                .title(title)
                .content(content)
                .inputType(pos)
                .maxLength(maxLength)
                .position(position)
                .startForResult(REQUEST_CODE_EDIT_CONTENT);
    }

    /**
     * Only results for REQUEST_CODE_EDIT_CONTENT with RESULT_OK are handled. The row changes only
     * when a "position" extra is present and "content" is non-empty, so an edit that clears the
     * text keeps the old value. For example, position 2 with new content replaces the phone row
     * and refreshes the list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_EDIT_CONTENT:
                    if (intent != null) {
                        int pos = -1;
                        String content = "";
                        if (intent.hasExtra("position")) {
                            pos = intent.getIntExtra("position", -1);
                        }
                        if (intent.hasExtra("content")) {
                            content = intent.getStringExtra("content");
                        }

                        if (pos != -1 && !TextUtils.isEmpty(content)) {
                            mList.get(pos).setValue(content);
                            setData(mList);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Works in two phases, depending on isEditStatus.
     */
    @Click(resName = "tv_confirm")
    void onViewClick(View v) {

        if (isEditStatus) {
            // Submit phase: rows are flagged with setEdit(true) without a refresh, and then the
            // collected values are validated.
            for (ResidentInfoItem it : mList) {
                it.setEdit(true);
            }
            checkAndSubmit();
        } else {
            // Edit phase: the button label becomes "submit", every row is flagged setEdit(false)
            // and the adapter refreshes. Only after that is the row click listener attached, so
            // rows cannot be edited before this first tap.
            mTvConfirm.setText(getResources().getString(R.string.submit));
            for (ResidentInfoItem it : mList) {
                it.setEdit(false);
            }
            setData(mList);
            mLv.setOnItemClickListener(mOnItemClickListener);
            // The field is always false on this branch, so this sets it to true.
            isEditStatus = isEditStatus ? false : true;
        }
    }


    /**
     * Rebuilds the values from mList and checks them top to bottom. The first failing check shows
     * its toast and stops, and nothing is sent. Household number, resident address, detail
     * address, resident date, cause, body shape and face shape are never checked. Only when every
     * check passes is the progress dialog shown and submit started.
     */
    private void checkAndSubmit() {
        ResidentParam param = getParam();
        if (isEmptyText(param.getName())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_the_name));
            //judge of identity number
        } else if (isEmptyText(param.getIdentityNumber())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_the_id_num));
        } else if (isEmptyText(param.getTelePhone())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_the_phone));
        } else if (isEmptyText(param.getGenderStr())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_choose_gender));
        } else if (isEmptyText(param.getEthnicity())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_select_the_nationality));
        } else if (isEmptyText(param.getBirthday())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_choose_the_date_of_birth));
        } else if (!param.getBirthday().equals(getBirthdayFromIdcard(param))) {
            MyToastUtils.showToast(getResources().getString(R.string.birthday_and_id_number_does_not_match));
        } else if (isEmptyText(param.getEducationLevel())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_select_education));
        } else if (isEmptyText(param.getMarriage())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_choose_marriage_status));
        } else if (isEmptyText(param.getPoliticalStatus())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_choose_the_political_face));
        } else if (isEmptyText(param.getPersonnelCategory())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_select_categories_of_personnel));
        } else if (isEmptyText(param.getIdentityCategory())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_select_an_identity_class));
        } else if (isEmptyText(param.getCareer())) {
            MyToastUtils.showToast(getResources().getString(R.string.enter_your_job_please));
        } else if (isEmptyText(param.getWorkingUnit())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_your_work_unit));
        } else if (isEmptyText(param.getResidentStatus())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_select_household_status));
        } else if (isEmptyText(param.getHouseholdProperty())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_choose_the_nature_of_the_account));
        } else if (isEmptyText(param.getHouseholdCategory())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_choose_the_category_of_the_account));
        } else if (isEmptyText(param.getRelHouseholder())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_the_relationship_with_the_head_of_household));
        } else if (isEmptyText(param.getHouseholdAddress())) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_the_residence));
        } else {
            showMyDialog("");
            submit();
        }
    }

    //get birthday from identity number
    private String getBirthdayFromIdcard(ResidentParam param) {
        if (param != null) {
            String identityNumber = param.getIdentityNumber();
            if (identityNumber != null && identityNumber.length() == 18) {
                StringBuilder sb = new StringBuilder();
                sb.append(identityNumber.substring(6, 10)).append("-");
                sb.append(identityNumber.substring(10, 12)).append("-");
                sb.append(identityNumber.substring(12, 14));
                return sb.toString();
            }
        }
        return "";
    }

    /**
     * The inverse of getLocalInfo: each row index sets the matching ResidentParam field. Rows
     * beyond 24 are ignored.
     */
    ResidentParam getParam() {
        ResidentParam param = new ResidentParam();
        for (int i = 0; i < mList.size(); i++) {
            ResidentInfoItem item = mList.get(i);
            switch (i) {
                case 0:
                    param.setName(item.getValue());
                    break;
                case 1:
                    param.setIdentityNumber(item.getValue());
                    break;
                case 2:
                    param.setTelePhone(item.getValue());
                    break;
                // Gender is 0 only when the text equals sex[0]. Anything else, including null,
                // becomes 1.
                case 3:
                    param.setGenderStr(item.getValue());
                    String[] sex = getResources().getStringArray(R.array.sex);
                    if (sex[0].equals(item.getValue())){
                        param.setGender(0);
                    }else{
                        param.setGender(1);
                    }
                    break;
                case 4:
                    param.setEthnicity(item.getValue());
                    break;
                case 5:
                    param.setBirthday(item.getValue());
                    break;
                case 6:
                    param.setEducationLevel(item.getValue());
                    break;
                case 7:
                    param.setMarriage(item.getValue());
                    break;
                case 8:
                    param.setPoliticalStatus(item.getValue());
                    break;
                case 9:
                    param.setPersonnelCategory(item.getValue());
                    break;
                case 10:
                    param.setIdentityCategory(item.getValue());
                    break;
                case 11:
                    param.setCareer(item.getValue());
                    break;
                case 12:
                    param.setWorkingUnit(item.getValue());
                    break;
                case 13:
                    param.setResidentStatus(item.getValue());
                    break;
                case 14:
                    param.setHouseholdProperty(item.getValue());
                    break;
                case 15:
                    param.setHouseholdCategory(item.getValue());
                    break;
                case 16:
                    param.setRelHouseholder(item.getValue());
                    break;
                case 17:
                    param.setHouseholdNumber(item.getValue());
                    break;
                case 18:
                    param.setHouseholdAddress(item.getValue());
                    break;
                case 19:
                    param.setResidentAddress(item.getValue());
                    break;
                case 20:
                    param.setDetailAddress(item.getValue());
                    break;
                case 21:
                    param.setResidentDate(item.getValue());
                    break;
                case 22:
                    param.setIntoCause(item.getValue());
                    break;
                case 23:
                    param.setBodyShape(item.getValue());
                    break;
                case 24:
                    param.setFaceShape(item.getValue());
                    break;
            }
        }
        return param;
    }

    @Background
    void submit() {
        ResidentParam param = getParam();
        param.setSessionId(myPrefs.sessionId().get());
        param.setId(mObject.getId());
        Call<SuccessResult> call = userBiz.residentSubmit(param);
        call.enqueue(new MyCallback<SuccessResult>(this, call) {
            @Override
            public void onSuccessRequest(SuccessResult result) {
                // Only a result with status 1 and a data object reporting success counts as saved;
                // the activity then shows a toast and closes. Any other response leaves the screen
                // open.
                if (result != null && result.getStatus() == 1
                        && result.getData() != null && result.getData().isSuccess()){
                    MyToastUtils.showToast(getResources().getString(R.string.submit_success));
                    finish();
                }
            }

            // Both afterRequest and onFailureRequest close the progress dialog that checkAndSubmit
            // opened.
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
     * Attached only in edit mode, and it dispatches by row position. Rows 3, 4, 6 to 10, 13 to 15,
     * 23 and 24 load their choices into mTextList and open the option picker, and rows 5 and 21
     * open the date picker. All other rows open the text editor: rows 0, 11, 12, 16 and 17 allow
     * 20 characters, rows 18 to 20 and 22 allow 100, row 1 uses the identity number editor and row
     * 2 the phone editor. A row past 24 does nothing.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Context context = ResidentInfoDetailsActivity.this;
            if (position == 3) {
                // The row index has to be stored before show(), because the select callback uses
                // it to know which row to update.
                mCurrentTextIndex = position;
                mTextList.clear();
                mTextList.addAll(Arrays.asList(getResources().getStringArray(R.array.sex)));
                pvOptions.show();
            } else if (position == 4) {
                mCurrentTextIndex = position;
                mTextList.clear();
                mTextList.addAll(Arrays.asList(getResources().getStringArray(R.array.nation)));
                pvOptions.show();
            } else if (position == 5
                    || position == 21) {
                // The same date picker serves both the birthday row and the resident date row, and
                // this index tells its callback which row to write.
                mCurrentDatePosition = position;
                if (pvTime != null) {
                    pvTime.show();
                }
            } else if (position == 6) {
                mCurrentTextIndex = position;
                mTextList.clear();
                mTextList.addAll(Arrays.asList(getResources().getStringArray(R.array.degree_of_education)));
                pvOptions.show();
            } else if (position == 7) {
                mCurrentTextIndex = position;
                mTextList.clear();
                mTextList.addAll(Arrays.asList(getResources().getStringArray(R.array.marital_status)));
                pvOptions.show();
            } else if (position == 8) {
                mCurrentTextIndex = position;
                mTextList.clear();
                mTextList.addAll(Arrays.asList(getResources().getStringArray(R.array.political_status)));
                pvOptions.show();
            } else if (position == 9) {
                mCurrentTextIndex = position;
                mTextList.clear();
                mTextList.addAll(Arrays.asList(getResources().getStringArray(R.array.personnel_categories)));
                pvOptions.show();
            } else if (position == 10) {
                mCurrentTextIndex = position;
                mTextList.clear();
                mTextList.addAll(Arrays.asList(getResources().getStringArray(R.array.identity_class)));
                pvOptions.show();
            } else if (position == 13) {
                mCurrentTextIndex = position;
                mTextList.clear();
                mTextList.addAll(Arrays.asList(getResources().getStringArray(R.array.household_status)));
                pvOptions.show();
            } else if (position == 14) {
                mCurrentTextIndex = position;
                mTextList.clear();
                mTextList.addAll(Arrays.asList(getResources().getStringArray(R.array.nature_of_household_registration)));
                pvOptions.show();
            } else if (position == 15) {
                mCurrentTextIndex = position;
                mTextList.clear();
                mTextList.addAll(Arrays.asList(getResources().getStringArray(R.array.type_of_household)));
                pvOptions.show();
            } else if (position == 23) {
                mCurrentTextIndex = position;
                mTextList.clear();
                mTextList.addAll(Arrays.asList(getResources().getStringArray(R.array.shapes)));
                pvOptions.show();
            } else if (position == 24) {
                mCurrentTextIndex = position;
                mTextList.clear();
                mTextList.addAll(Arrays.asList(getResources().getStringArray(R.array.face_feature)));
                pvOptions.show();
            } else {//进行编辑输入
                // Key and value become the editor's title and initial text.
                ResidentInfoItem item = mList.get(position);
                String key = item.getKey();
                String value = item.getValue();

                if (position == 0
                        || position == 11
                        || position == 12
                        || position == 16
                        || position == 17) {
                    editText(context, key, value, position, 20);
                } else if (position == 18
                        || position == 19
                        || position == 20
                        || position == 22) {
                    editText(context, key, value, position, 100);
                } else if (position == 1) {
                    editIdcardNumber(context, key, value, position);
                } else {
                    if (position == 2) {
                        editPhone(context, key, value, position);
                    }
                }
            }
        }
    };


    /**
     * Shows year, month and day only. The range runs from 1 January 1900 (Calendar months start at
     * 0) up to the current moment, and today is selected at first. The selected date is formatted
     * by getTime into row mCurrentDatePosition, and the list is refreshed.
     */
    private void initTimePicker() {//Dialog 时间选择器

        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(1900, 0, 1);
        Calendar endDate = Calendar.getInstance();
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                mList.get(mCurrentDatePosition).setValue(getTime(date));
                setData(mList);
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false)
                .setDividerColor(Color.WHITE)
                .setContentSize(21)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setBackgroundId(0xFFFFFF)
                .setDecorView(null)
                .setSubmitColor(0xFF333333)
                .setCancelColor(0xFF333333)
                .setTitleBgColor(0xFFFFFFFF)
                .build();
    }

    /**
     * Builds a single-level picker whose callback uses only options1 as an index into mTextList
     * and writes that string into row mCurrentTextIndex, then refreshes the list.
     */
    private void initOptionPicker() {
        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                mList.get(mCurrentTextIndex).setValue(mTextList.get(options1));
                setData(mList);
            }
        })
                .setContentTextSize(20)
                .setDividerColor(Color.WHITE)
                .setSelectOptions(0, 1)
                .setTitleBgColor(0xFFFFFFFF)
                .setCancelColor(0xFF333333)
                .setSubmitColor(0xFF333333)
                .setTextColorCenter(0xFF333333)
                .isCenterLabel(false)
                .setLabels("", "", "")
                .setBackgroundId(0xFFFFFF)
                .build();

        // Binds mTextList while it is still empty. The click listener fills it before each show.
        pvOptions.setPicker(mTextList);
    }

    /**
     * Formats as yyyy-MM-dd; for example, 5 March 2001 becomes "2001-03-05". This matches
     * getBirthdayFromIdcard, so the birthday check in checkAndSubmit can succeed. A new formatter
     * is created for each call.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

}
