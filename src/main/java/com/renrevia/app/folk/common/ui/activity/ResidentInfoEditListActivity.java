/*
 * Shows a fixed list of resident fields and lets the user fill each row through an option wheel, a
 * date wheel or a separate text-edit screen, then checks the required values and sends them to the
 * server. mList is the single shared model, and a row's index is its identity everywhere. That
 * index picks the editor in the click handler, marks where picker callbacks and onActivityResult
 * write back, and selects the ResidentParam setter in getParam. Before a picker is shown, the
 * target row is stored in mCurrentTextIndex or mCurrentDatePosition; its callback writes there and
 * calls setData to redraw. On submit, checkAndSubmit validates the params, opens a progress dialog
 * and calls submit(), which posts the request asynchronously and closes the screen on success.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.SimpleInfoAdapter;
import com.renrevia.app.folk.common.bean.resident.ResidentInfoItem;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.ResidentParam;
import com.renrevia.app.folk.common.net.result.SuccessResult;
import com.renrevia.app.folk.common.ui.view.wheel.ScreenInfo;
import com.renrevia.app.folk.common.ui.view.wheel.WheelMain;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.text.ParseException;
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
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * AndroidAnnotations generates a subclass that inflates this layout and binds the annotated views
 * and clicks before init runs.
 */
@EActivity(resName = "activity_info_edit_list")
public class ResidentInfoEditListActivity extends BaseActivity {

    /**
     * Passed to startForResult in editContent and matched again in onActivityResult to recognise
     * replies from the text editor.
     */
    private static final int REQUEST_CODE_EDIT_CONTENT = 9909;

    /**
     * Bound by the generated subclass to the view with id "lv"; it is usable only from init
     * onward.
     */
    @ViewById(resName = "lv")
    ListView mLv;
    /**
     * Assigned in init and used only by showDateDialog to inflate the date wheel layout.
     */
    LayoutInflater mLayoutInflater;

    /**
     * setData reads this back from the ListView, so the adapter is created once and then only
     * refreshed.
     */
    private SimpleInfoAdapter<ResidentInfoItem> adapter;

    /**
     * Holds one item per string of info_of_residents, in array order. The list object is only
     * mutated, never replaced, so the adapter always refreshes against the same instance.
     */
    private List<ResidentInfoItem> mList = new ArrayList<>();

    /**
     * State of the date-wheel dialog built by showDateDialog; mMonth is zero-based as Calendar
     * returns it.
     */
    private Dialog mDateDialog;
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * Used by checkTime; SimpleDateFormat keeps internal state, so calls should stay on one
     * thread.
     */
    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private WheelMain wheelMain;
    private Dialog mPopupDialog;
    /**
     * Both pickers are built once in init, and the click handler shows them without rebuilding, so
     * init must have run before any row is tapped.
     */
    private OptionsPickerView pvOptions;
    private TimePickerView pvTime;

    /**
     * Row that the date picker's callback writes into, set just before pvTime is shown (5 or 21).
     */
    private int mCurrentDatePosition = 5;
    /**
     * Row that the option picker's callback writes into, set just before pvOptions is shown.
     */
    private int mCurrentTextIndex = 3;
    /**
     * Choices currently shown by pvOptions. setPicker receives this list only once, so the click
     * handler clears and refills this same instance rather than assigning a new list.
     */
    private List<String> mTextList = new ArrayList<>();
    private OptionsPickerView pvCustomOptions;

    /**
     * Runs once after view binding. The list must be filled before setData, because the first
     * setData call builds the adapter on mList. The pickers are created afterwards, which is
     * enough because the click listener only uses them when a row is tapped.
     */
    @AfterViews
    void init() {
        setTitleText(getResources().getString(R.string.resident_information_report));
        mList.addAll(getLocalInfo());
        setData(mList);

        mLayoutInflater = LayoutInflater.from(this);

        initTimePicker();
        initOptionPicker();


    }

    /**
     * Builds one item per entry of the info_of_residents array, each with an empty value. The edit
     * flag is false at indices 3–7, 9, 10, 13–15, 21, 23 and 24, which are all rows the click
     * handler serves with a picker. For example, entry 5 gets edit false, while entries 0 and 1
     * get true.
     */
    private List<ResidentInfoItem> getLocalInfo(){
        String[] infos = getResources().getStringArray(R.array.info_of_residents);

        List<ResidentInfoItem> list = new ArrayList<>();
        // Counts the array position, which equals the item's index in the returned list and
        // therefore the row number used by every other method.
        int i = 0;
        for(String s:infos){
            ResidentInfoItem item = new ResidentInfoItem();
            item.setKey(s);
            item.setValue("");
            if(i != 3 && i != 4 && i != 5 && i != 6 && i != 7 && i != 9 && i != 10 && i != 13 && i != 14 && i != 15 && i!=21 && i != 23 && i != 24){
                //可编辑
                item.setEdit(true);
            }else{
                item.setEdit(false);
            }
            list.add(item);
            i++;
        }
        return list;
    }

    /**
     * Called after every value change. The first call creates the adapter in EDIT mode on the
     * given list; later calls pass the list to refresh. Each call also registers a new click
     * listener, which replaces the previous one on the ListView.
     */
    private void setData(final List<ResidentInfoItem> list) {
        adapter = (SimpleInfoAdapter)mLv.getAdapter();
        if (adapter == null) {
            adapter = new SimpleInfoAdapter<ResidentInfoItem>(this, list);
            adapter.setType(SimpleInfoAdapter.Type.EDIT);
            mLv.setAdapter(adapter);
        }else{
            adapter.refresh(list);
        }

        // Inside the anonymous listener, this refers to the listener itself, so the activity is
        // captured here to serve as the Context for the editors.
        final ResidentInfoEditListActivity activity = this;
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each list opens on its first entry, so no index from a longer list stays on the wheel.
                pvOptions.setSelectOptions(0);
                // Dispatches on the row index. For a picker row, the index is stored in
                // mCurrentTextIndex and mTextList is reloaded from the matching string array
                // before show, so the selection callback writes the chosen text into that same
                // row.
                if(position == 3){
                    //性别
                    mCurrentTextIndex = position;
                    mTextList.clear();
                    mTextList.addAll(Arrays.asList(getResources().getStringArray(R.array.sex)));
                    pvOptions.show();
                }else if(position == 4){
                    //民族
                    mCurrentTextIndex = position;
                    mTextList.clear();
                    mTextList.addAll(Arrays.asList(getResources().getStringArray(R.array.nation)));
                    pvOptions.show();
                }else if(position ==5 || position == 21){
                    //年月日选择  出生日期，常住人口创建日期
                    mCurrentDatePosition = position;
                    // Only the target row is recorded here; the date picker callback formats the
                    // chosen day and stores it there.
                    if(pvTime != null) pvTime.show();
                }else if(position == 6){
                    //学历
                    mCurrentTextIndex = position;
                    mTextList.clear();
                    mTextList.addAll(Arrays.asList(getResources().getStringArray(R.array.degree_of_education)));
                    pvOptions.show();
                }else if(position == 7){
                    //婚姻状况
                    mCurrentTextIndex = position;
                    mTextList.clear();
                    mTextList.addAll(Arrays.asList(getResources().getStringArray(R.array.marital_status)));
                    pvOptions.show();
                }else if(position ==8){
                    //政治面貌
                    mCurrentTextIndex = position;
                    mTextList.clear();
                    mTextList.addAll(Arrays.asList(getResources().getStringArray(R.array.political_status)));
                    pvOptions.show();
                }else if(position ==9){
                    //人员类别
                    mCurrentTextIndex = position;
                    mTextList.clear();
                    mTextList.addAll(Arrays.asList(getResources().getStringArray(R.array.personnel_categories)));
                    pvOptions.show();
                }else if(position ==10){
                    //身份类别
                    mCurrentTextIndex = position;
                    mTextList.clear();
                    mTextList.addAll(Arrays.asList(getResources().getStringArray(R.array.identity_class)));
                    pvOptions.show();
                }else if(position ==13){
                    //户籍状况
                    mCurrentTextIndex = position;
                    mTextList.clear();
                    mTextList.addAll(Arrays.asList(getResources().getStringArray(R.array.household_status)));
                    pvOptions.show();
                }else if(position ==14){
                    //户籍性质
                    mCurrentTextIndex = position;
                    mTextList.clear();
                    mTextList.addAll(Arrays.asList(getResources().getStringArray(R.array.nature_of_household_registration)));
                    pvOptions.show();
                }else if(position ==15){
                    //户籍类型
                    mCurrentTextIndex = position;
                    mTextList.clear();
                    mTextList.addAll(Arrays.asList(getResources().getStringArray(R.array.type_of_household)));
                    pvOptions.show();
                }else if(position ==23){
                    //形状
                    mCurrentTextIndex = position;
                    mTextList.clear();
                    mTextList.addAll(Arrays.asList(getResources().getStringArray(R.array.shapes)));
                    pvOptions.show();
                }else if(position ==24){
                    //脸型
                    mCurrentTextIndex = position;
                    mTextList.clear();
                    mTextList.addAll(Arrays.asList(getResources().getStringArray(R.array.face_feature)));
                    pvOptions.show();
                }else{
                    //弹出编辑框
                    ResidentInfoItem item = mList.get(position);
                    String title = item.getKey();
                    String content = item.getValue();

                    // The maximum length depends on the row: 20 for short fields, 100 for
                    // address-like fields, 18 for the ID number and 11 for the phone. For example,
                    // tapping row 19 opens the editor with a limit of 100.
                    if(position == 0 || position == 11 || position == 12 || position == 16 || position == 17){
                        //姓名，单位，户号
                        editText(activity, title, content, position, 20);
                    }else if(position == 18 || position == 19 || position == 20 || position ==22){
                        //户籍地址，常住地址，详细地址, 入户原因
                        editText(activity, title, content, position, 100);
                    }else if(position == 1){
                        //身份证号
                        editIdcardNumber(activity, title, content, position);
                    }else if(position == 2) {
                        //手机号
                        editPhone(activity, title, content, position);
                    }
                }
            }
        });
    }
    //弹出编辑框
    private void editText(Context context, String title, String content, int position, int maxLength){
        // Plain text editing with input type 0; the length limit comes from the caller.
        editContent(context, title,content, position, maxLength, 0);
    }
    private void editPhone(Context context, String title, String content, int position){
        // The only editor that passes input type 1, with a limit of 11 characters.
        editContent(context, title,content, position, 11, 1);
    }
    private void editIdcardNumber(Context context, String title, String content, int position){
        // Uses an 18-character limit, the length that getBirthdayFromIdcard requires before it can
        // extract a date.
        editContent(context, title,content, position, 18, 0);
    }
    private void editContent(Context context, String title, String content, int position,int maxLength,int inputType){
        // Uses the intent builder generated for EditContentActivity. The row position travels with
        // the intent so that the returned result can be written back to the right item.
        EditContentActivity_.intent(context).title(title).content(content).inputType(inputType).maxLength(maxLength).position(position).startForResult(REQUEST_CODE_EDIT_CONTENT);
    }

    /**
     * Handles only RESULT_OK replies to REQUEST_CODE_EDIT_CONTENT. The reply must carry both the
     * position extra and non-empty content; otherwise the row keeps its old value, so an edit that
     * clears the text does not empty the field.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_EDIT_CONTENT:
                    if (data != null) {
                        // -1 marks a reply that has no position extra; such a reply is ignored
                        // below.
                        int position = -1;
                        String content = "";
                        if (data.hasExtra("position")) {
                            position = data.getIntExtra("position", -1);
                        }
                        if (data.hasExtra("content")) {
                            content = data.getStringExtra("content");
                        }
                        if (position != -1 && !TextUtils.isEmpty(content)) {
                            // For example, position 2 with non-empty content replaces row 2's
                            // value, and setData then redraws the list.
                            mList.get(position).setValue(content);
                            setData(mList);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Makes the dialog full width with the fixed height given by dialog_info_date_height.
     */
    private void setDialogSize(Dialog dialog){
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = getResources().getDimensionPixelSize(R.dimen.dialog_info_date_height);
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Builds a new wheel dialog on each call, starts it at today's date and lets the year run from
     * 120 years before the current year up to the current year. Confirming stores the wheel's date
     * string in the given row and redraws the list; cancelling changes nothing.
     */
    public void showDateDialog(int position) {
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DATE);
        View datePickView = mLayoutInflater.inflate(R.layout.dialog_date_wheel, null);
        ScreenInfo screenInfo = new ScreenInfo(this);
        // Year bounds are set on the WheelMain class before the wheel is constructed.
        WheelMain.setSTART_YEAR(mYear - 120);
        WheelMain.setEND_YEAR(mYear);
        wheelMain = new WheelMain(datePickView, 1);
        wheelMain.screenheight = screenInfo.getHeight();
        wheelMain.initDateTimePicker(mYear, mMonth, mDay, 0, 0, 0);
        wheelMain.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_dialog_date));
        mDateDialog = new Dialog(this, R.style.PopupDialog);

        mDateDialog.setContentView(datePickView);
        Window dialogWindow = mDateDialog.getWindow();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Anchors the dialog to the bottom of the screen at full display width and a fixed height.
        p.gravity = Gravity.BOTTOM;
        p.width = dm.widthPixels;
        p.height = getResources().getDimensionPixelSize(R.dimen.dialog_info_date_height);
        dialogWindow.setAttributes(p);
        Button mBtnConfirm = (Button) mDateDialog.findViewById(R.id.btn_confirm);
        Button mBtnCancel = (Button) mDateDialog.findViewById(R.id.btn_cancel);
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text returned by wheelMain.getDate is stored as-is in the row passed to
                // showDateDialog.
                String date = wheelMain.getDate();
                mSimpleDateFormat.format(new Date());
                mList.get(position).setValue(date);
                setData(mList);
                mDateDialog.cancel();
            }
        });
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDateDialog.cancel();
            }
        });
        mDateDialog.show();
        // Runs after show, once the dialog's content is on screen.
        wheelMain.setSecGone();
    }

    /**
     * Parses both strings as yyyy-MM-dd and returns true only when the first is strictly earlier.
     * Equal dates, a later first date, or either string failing to parse all give false, since the
     * ParseException is caught and the result stays false.
     */
    protected boolean checkTime(String time1,String time2){
        boolean i = false;
        try {
            long timeLong1 = mSimpleDateFormat.parse(time1).getTime();
            long timeLong2 =  mSimpleDateFormat.parse(time2).getTime();
            if(timeLong1<timeLong2){ i = true;}
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return  i;
    }

    /**
     * Applies the same bottom-anchored, full-width, fixed-height layout that showDateDialog sets
     * inline.
     */
    private void setDialogAttribute(Dialog dialog){
        Window dialogWindow = dialog.getWindow();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.gravity = Gravity.BOTTOM;
        p.width = dm.widthPixels;
        p.height = getResources().getDimensionPixelSize(R.dimen.dialog_info_date_height);
        dialogWindow.setAttributes(p);
    }

    /**
     * Bound to tv_submit by the generated subclass; the id check keeps other ids from triggering a
     * submit.
     */
    @Click(resName = {"tv_submit"})
    void onViewClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_submit) {
            //提交
            checkAndSubmit();
        }
    }

    /**
     * Checks fields in a fixed order and shows a toast only for the first failure, then stops.
     * Household number, resident date, cause, body shape and face shape (rows 17 and 21–24) are
     * not checked, so they can be sent empty. Only when every check passes is the progress dialog
     * opened and submit called.
     */
    private void checkAndSubmit(){
        ResidentParam param = getParam();
        //提交前进行本地验证
        if(isEmptyText(param.getName())){
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_the_name));
        }else if(isEmptyText(param.getIdentityNumber())){
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_the_id_num));
        }else if(isEmptyText(param.getTelePhone())){
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_the_phone));
        }else if(isEmptyText(param.getGenderStr())){
            MyToastUtils.showToast(getResources().getString(R.string.please_choose_gender));
        }else if(isEmptyText(param.getEthnicity())){
            MyToastUtils.showToast(getResources().getString(R.string.please_select_the_nationality));
        }else if(isEmptyText(param.getBirthday())){
            MyToastUtils.showToast(getResources().getString(R.string.please_choose_the_date_of_birth));
        }else if(!param.getBirthday().equals(getBirthdayFromIdcard(param))){
            MyToastUtils.showToast(getResources().getString(R.string.birthday_and_id_number_does_not_match));
        }else if(isEmptyText(param.getEducationLevel())){
            MyToastUtils.showToast(getResources().getString(R.string.please_select_education));
        }else if(isEmptyText(param.getMarriage())){
            MyToastUtils.showToast(getResources().getString(R.string.please_choose_marriage_status));
        }else if(isEmptyText(param.getPoliticalStatus())){
            MyToastUtils.showToast(getResources().getString(R.string.please_choose_the_political_face));
        }else if(isEmptyText(param.getPersonnelCategory())){
            MyToastUtils.showToast(getResources().getString(R.string.please_select_categories_of_personnel));
        }else if(isEmptyText(param.getIdentityCategory())){
            MyToastUtils.showToast(getResources().getString(R.string.please_select_an_identity_class));
        }else if(isEmptyText(param.getCareer())){
            MyToastUtils.showToast(getResources().getString(R.string.enter_your_job_please));
        }else if(isEmptyText(param.getWorkingUnit())){
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_your_work_unit));
        }else if(isEmptyText(param.getResidentStatus())){
            MyToastUtils.showToast(getResources().getString(R.string.please_select_household_status));
        }else if(isEmptyText(param.getHouseholdProperty())){
            MyToastUtils.showToast(getResources().getString(R.string.please_choose_the_nature_of_the_account));
        }else if(isEmptyText(param.getHouseholdCategory())){
            MyToastUtils.showToast(getResources().getString(R.string.please_choose_the_category_of_the_account));
        }else if(isEmptyText(param.getRelHouseholder())){
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_the_relationship_with_the_head_of_household));
        }else if(isEmptyText(param.getHouseholdAddress())){
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_the_residence));
        }else if(isEmptyText(param.getResidentAddress())){
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_your_current_residence));
        }else if(isEmptyText(param.getDetailAddress())){
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_the_details_address));
        }else {
            showMyDialog("");
            submit();
        }
    }

    //从身份证提取出生日期
    private String getBirthdayFromIdcard(ResidentParam param){
        // Takes characters 6–9, 10–11 and 12–13 of an 18-character number and joins them with
        // dashes, so digits YYYYMMDD in those places become "YYYY-MM-DD", the same shape getTime
        // produces. A null param, a null number or any other length gives "".
        if(param != null){
            String idNumber = param.getIdentityNumber();
            if(idNumber != null && idNumber.length() == 18){
                StringBuilder sb = new StringBuilder();
                sb.append(idNumber.substring(6, 10)).append("-");
                sb.append(idNumber.substring(10, 12)).append("-");
                sb.append(idNumber.substring(12, 14));
                return sb.toString();
            }
        }
        return "";
    }

    //组装参数
    ResidentParam getParam() {
        ResidentParam param = new ResidentParam();
        for(int i=0;i <mList.size();i++){
            ResidentInfoItem item = mList.get(i);
            switch (i){
                case 0:param.setName(item.getValue());break; //姓名
                case 1:param.setIdentityNumber(item.getValue());break; //身份证号
                case 2:param.setTelePhone(item.getValue());break; //手机号
                case 3:param.setGenderStr(item.getValue());
                    String[] genders = getResources().getStringArray(R.array.sex);
                    // Gender is 0 only when the text equals the first entry of the sex array; any
                    // other value, including an empty one, gives 1.
                    param.setGender((item.getValue() != null && item.getValue().equals(genders[0])) ? 0 : 1);
                    break; //性别
                case 4:param.setEthnicity(item.getValue());break; //民族
                case 5:param.setBirthday(item.getValue());break; //出生日期
                case 6:param.setEducationLevel(item.getValue());break; //学历
                case 7:param.setMarriage(item.getValue());break; //婚姻状况
                case 8:param.setPoliticalStatus(item.getValue());break; //政治面貌
                case 9:param.setPersonnelCategory(item.getValue());break; //人员类型
                case 10:param.setIdentityCategory(item.getValue());break; //身份类别
                case 11:param.setCareer(item.getValue());break; //职业
                case 12:param.setWorkingUnit(item.getValue());break; //工作单位
                case 13:param.setResidentStatus(item.getValue());break; //户籍状况
                case 14:param.setHouseholdProperty(item.getValue());break; //户籍性质
                case 15:param.setHouseholdCategory(item.getValue());break; //户籍类型
                case 16:param.setRelHouseholder(item.getValue());break; //与户主关系
                case 17:param.setHouseholdNumber(item.getValue());break; //户号
                case 18:param.setHouseholdAddress(item.getValue());break; //户籍地址
                case 19:param.setResidentAddress(item.getValue());break; //常住地址
                case 20:param.setDetailAddress(item.getValue());break; //详细地址
                case 21:param.setResidentDate(item.getValue());break; //常驻人口日期
                case 22:param.setIntoCause(item.getValue());break; //入户原因
                case 23:param.setBodyShape(item.getValue());break; //身材形状
                case 24:param.setFaceShape(item.getValue());break; //脸型
            }
        }

        return param;
    }

    /**
     * AndroidAnnotations runs this off the UI thread. It rebuilds the params from mList and adds
     * the stored session id; enqueue then makes the request asynchronous, and the outcome arrives
     * through the callback methods.
     */
    @Background
    void submit() {
        ResidentParam param = getParam();
        param.setSessionId(myPrefs.sessionId().get());

        Call<SuccessResult> call = userBiz.residentSubmit(param);
        call.enqueue(new MyCallback<SuccessResult>(this, call) {
            @Override
            public void onSuccessRequest(SuccessResult result) {
                // Success needs status 1, non-null data and isSuccess true; only then is a toast
                // shown and the activity finished. Any other result leaves the screen open.
                if (result != null && result.getStatus() == 1 && result.getData() != null && result.getData().isSuccess()) {
                    MyToastUtils.showToast(ResidentInfoEditListActivity.this.getResources().getString(R.string.submit_success));
                    ResidentInfoEditListActivity.this.finish();
                }
            }

            @Override
            public void afterRequest() {
                // Hides the progress dialog opened by checkAndSubmit; the failure path below hides
                // it as well.
                ResidentInfoEditListActivity.this.hideDialog();
            }

            @Override
            public void onFailureRequest(Call<SuccessResult> call, Throwable t) {
                ResidentInfoEditListActivity.this.hideDialog();
            }
        });
    }

    /**
     * Shows only year, month and day columns, starts on the current date and limits the range from
     * the date set on startDate to the current moment. The selection callback formats the date
     * through getTime and writes it into row mCurrentDatePosition.
     */
    private void initTimePicker(){
        //时间选择器
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so 0 here is the first month.
        startDate.set(1900,0,1);
        Calendar endDate = Calendar.getInstance();

        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {

                //选中事件回调
                mList.get(mCurrentDatePosition).setValue(getTime(date));
                setData(mList);
            }
        })

                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("","","","","","")
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(Color.WHITE)
                .setContentSize(21)
                .setDate(selectedDate)
                .setRangDate(startDate,endDate)
                .setBackgroundId(0x00FFFFFF) //设置外部遮罩颜色
                .setDecorView(null)
                .setSubmitColor(0xFF333333)
                .setCancelColor(0xFF333333)
                .setTitleBgColor(0xFFFFFFFF)
                .build();
    }

    /**
     * The callback uses only options1 because mTextList is a single-level list; the chosen text is
     * written into row mCurrentTextIndex and the list is redrawn.
     */
    private void initOptionPicker(){
        //选项选择器
        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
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
                .setTextColorCenter(0xFF333333) //设置选中项文字颜色
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setLabels("","","")
                .setBackgroundId(0x00FFFFFF) //设置外部遮罩颜色
                .build();

        // Binds the shared mTextList once; later changes are made by refilling this same list.
        pvOptions.setPicker(mTextList);
    }

    /**
     * Produces yyyy-MM-dd, the same form getBirthdayFromIdcard builds, so a birthday picked here
     * can match the one cut from the ID number in checkAndSubmit.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

}
