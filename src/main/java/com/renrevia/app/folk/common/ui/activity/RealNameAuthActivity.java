/*
 * Collects a name and an ID number, checks both locally, and saves them through
 * userBiz.activityRealNameSave. When the save succeeds and a detailBean extra was passed, it
 * chains into applyActivity(id) to sign up, which posts DataBeanVolunteerSignedUp and opens the
 * success screen; otherwise the screen just closes. The publish button is disabled while the save
 * runs and re-enabled only when the save fails. The screen also closes itself on a
 * DataBeanCloseTopScreen event when it is the top entry in ActivityCollector, and it routes camera
 * and gallery results into mImageList through base-class helpers.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.lidroid.xutils.HttpUtils;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.AudioAdapter;
import com.renrevia.app.folk.common.adapter.DialogOptionAdapter;
import com.renrevia.app.folk.common.adapter.ImageAddAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.capable.VolunteerActivityDetailBean;
import com.renrevia.app.folk.common.bean.capable.VolunteerCategory;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanCloseTopScreen;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanVolunteerSignedUp;
import com.renrevia.app.folk.common.common.UpperCaseTransform;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.group.event.ActivityParam;
import com.renrevia.app.folk.common.net.param.user.RealNmaeParam;
import com.renrevia.app.folk.common.net.result.BaseResult;
import com.renrevia.app.folk.common.utils.ActivityCollector;
import com.renrevia.app.folk.common.utils.IdCardValidator;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Screen where the user enters a name and ID number for real-name verification. When a detail bean
 * is passed in, it also signs the user up for activity id right after the save succeeds.
 */
@EActivity(resName = "activity_real_name_auth")
public class RealNameAuthActivity extends BaseCreateVoiceActivity {
    /**
     * Passed to updateImage as the limit for gallery picks, so a multi-select result adds at most
     * one image.
     */
    public static final int MAX_SELECTED_PHOTO_NUM = 1;
    /**
     * Applied as a LengthFilter on the custom category field, so input is cut to 5 characters;
     * pasting "abcdefg" keeps "abcde".
     */
    private static final int MAX_CUSTOM_TYPE_LENGTH = 5;
    /**
     * Receives images from the camera (request 5) and the gallery (request 2) in onActivityResult.
     */
    private List<FileBean> mImageList = new ArrayList<FileBean>();
    private List<Attachment> mAttachments = new ArrayList<>();
    private ImageAddAdapter mImageAdapter;
    private AudioAdapter<FileBean> mAudioAdapter;
    private Date mStartTime;
    private Date mEndTime;
    private boolean mIsEndTime;
    private TimePickerView mTimePicker;
    private Date mApplyDeadlineTime;
    private boolean mIsApplyDeadlineTime;
    private HttpUtils mHttpUtils;
    // 当前压缩文件上传标记
    private int mCurrentUploadIndex;
    private ArrayList<VolunteerCategory.ListBean> mSelectedCategories;
    private int maxContent = 1000;
    @ViewById(resName = "et_id_number")
    EditText mEtIdNumber;
    @Extra
    VolunteerActivityDetailBean.ObjectBean detailBean;
    @ViewById(resName = "tv_publish")
    TextView tv_publish;
    private boolean mHasGroups;
    private ArrayList<GroupListBean.BaseListBean> mSelectedGroups = new ArrayList<>();
    @Extra
    long id;
    @Extra
    String groupName;
    @Extra
    long groupId;

    @Extra
    String groupIcon;
    @Extra
    boolean inGroup;
    @ViewById(resName = "et_name")
    EditText et_name;

    @AfterViews
    void onInit(){
        initListener();

        // A transformation method only changes what is drawn, so getText() still returns the
        // characters as typed; checkParams and submit both see that raw text.
        mEtIdNumber.setTransformationMethod(new UpperCaseTransform());
    }

    private void initListener() {
    }


    @Override
    protected void onDestroy() {
        // This unregisters from EventBus, which assumes a base class registered this instance.
        // Otherwise the DataBeanCloseTopScreen subscriber below would never fire.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * One handler serves both ids and branches on the clicked view's id.
     */
    @Click(resName = {"iv_back", "tv_publish"})
    void onClickView(View v) {
        int i = v.getId();
        if (i == R.id.iv_back) {
            finish();
        } else if (i == R.id.tv_publish) {
            // Hides the keyboard before validating so the error toast is not covered.
            hideInputMethod();
            if (checkParams()) {
                showLoading("");
                submit();
            }
        }
    }

    /**
     * Checks run in a fixed order (name empty, ID empty, ID format), and only the first failing
     * check shows its message; the method returns true only when all three pass.
     */
    private boolean checkParams() {
        boolean pass = false;
        if (isEmptyText(et_name)) {
            MyToastUtils.showToast(R.string.please_enter_the_name);
        } else if (isEmptyText(mEtIdNumber)) {
            MyToastUtils.showToast(R.string.please_enter_the_id_num);
        } else {
            IdCardValidator Validator = new IdCardValidator();
            // The validator gets the untrimmed text, while submit sends the trimmed text.
            if (!Validator.isValidatedAllIdcard(mEtIdNumber.getText().toString())) {
                MyToastUtils.showToast(R.string.please_enter_the_correct_id_number);
            } else {
                pass = true;
            }
        }
        return pass;
    }
    /**
     * Disables tv_publish first so repeated taps cannot send duplicate saves; only the failure
     * path turns it back on, because on success the screen either finishes or moves on to sign-up.
     */
    private void submit() {
        tv_publish.setClickable(false);
        showLoading("");
        // Every request is built with the session id stored in myPrefs.
        RealNmaeParam param = new RealNmaeParam(myPrefs.sessionId().get());
        param.setName(et_name.getText().toString().trim());
        param.setIdNumber(mEtIdNumber.getText().toString().trim());

        Call<BaseResult> call = userBiz.activityRealNameSave(param);
        call.enqueue(new MyCallback<BaseResult>(this, call) {

            @Override
            public void onSuccessRequest(BaseResult result) {
                // detailBean, not id, decides whether to sign up; with detailBean set and id 0,
                // applyActivity still closes the screen without a request.
                if (detailBean != null) {
                    applyActivity(id);
                }else{
                    // Skips closing the dialog and finishing if the activity is already being torn
                    // down when the callback arrives.
                    if (!RealNameAuthActivity.this.isFinishing()){
                        closeLoading();
                        finish();
                    }
                }

            }

            @Override
            public void afterRequest() {
            }
            @Override
            public void onFailureRequest(Call<BaseResult> call, Throwable t) {
                if (!RealNameAuthActivity.this.isFinishing()){
                    closeLoading();
                }
                // Re-enabled so the user can correct the input and retry.
                tv_publish.setClickable(true);
                Utils.showErrorToast(t);
            }
        });
    }

    /**
     * Called only after a successful save; the loading dialog opened by submit stays up until one
     * of the branches below closes it.
     */
    private void applyActivity(long id) {
        // Id 0 means there is no activity to join, so the screen closes right after the save.
        if (id == 0) {
            closeLoading();
            finish();
            return;
        }
        ActivityParam param = new ActivityParam(myPrefs.sessionId().get());
        param.setActivityId(id);
        Call call = userBiz.ativitySignUp(param);
        call.enqueue(new MyCallback<BaseResult>(RealNameAuthActivity.this,call){

            @Override
            public void onSuccessRequest(BaseResult result) {
                // Other screens are told through DataBeanVolunteerSignedUp that the sign-up state changed,
                // before this screen navigates away.
                EventBus.getDefault().post(new DataBeanVolunteerSignedUp());
                closeLoading();
                // The success screen gets its group data from detailBean, and getIntoGroup() equal
                // to 1 becomes inGroup true; this screen finishes right after starting it.
                VolunteerAppleySuccessActivity_.intent(RealNameAuthActivity.this).groupId(detailBean.getGroupId() ).inGroup(detailBean.getIntoGroup()==1).groupIcon(detailBean.getGroupIcon()).groupName(detailBean.getGroupName()).startForResult(1112);
                finish();
            }

            @Override
            public void afterRequest() {
            }
            @Override
            public void onFailureRequest(Call<BaseResult> call, Throwable t) {
                // The screen stays open and shows the error, so the name and ID already entered
                // remain on screen.
                closeLoading();
                Utils.showErrorToast(t);
            }
        });
    }
    /**
     * Shows list as a bottom-anchored dialog that spans the screen width; a tap on any row closes
     * it, and a tap on the last row also opens the custom category dialog.
     */
    public <T> void showOptionDialog(final Context context, List<T> list) {
        final Dialog dialog = new Dialog(context, R.style.AnimateDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_option, null);
        dialog.setContentView(view);
        dialog.show();
        //获取布局
        Window window = dialog.getWindow();
        //获取布局参数
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        //设置参数
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The width is the screen width in pixels and the height wraps its content, which gives
        // the bottom-sheet shape.
        layoutParams.width = dm.widthPixels;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.AnimateDialogStyle);
        dialog.getWindow().setAttributes(layoutParams);

        ListView lvOptions = (ListView) view.findViewById(R.id.lv_options);
        // Uses the list's adapter if it already has one and refreshes it; otherwise it creates one
        // over list.
        DialogOptionAdapter adapter = (DialogOptionAdapter) lvOptions.getAdapter();
        if (adapter == null) {
            adapter = new DialogOptionAdapter<>(context, list);
            // The last row gets its own background colour, which marks it as the custom entry.
            adapter.setLastItemBgColorRes(R.color.cf5f5f5);
            lvOptions.setAdapter(adapter);
        } else {
            adapter.refresh(list);
        }
        lvOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                dialog.dismiss();
                // The index is compared with list.size() - 1; with four options, only a tap on
                // index 3 opens the custom dialog.
                if (i == list.size() - 1) {
                    showCustomCategoryDialog();
                }
            }
        });

        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
    /**
     * Builds the same bottom-sheet layout as showOptionDialog. Confirm requires non-empty input,
     * and a valid confirm just dismisses the dialog.
     */
    private void showCustomCategoryDialog() {
        final Dialog dialog = new Dialog(this, R.style.AnimateDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_custom_events_category, null);
        dialog.setContentView(view);
        dialog.show();
        //获取布局
        Window window = dialog.getWindow();
        //获取布局参数
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        //设置参数
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        layoutParams.width = dm.widthPixels;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.AnimateDialogStyle);
        dialog.getWindow().setAttributes(layoutParams);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_custom_cancel);
        TextView tvConfirm = (TextView) view.findViewById(R.id.tv_custom_confirm);
        final EditText etContent = (EditText) view.findViewById(R.id.et_custom_type);
        etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_CUSTOM_TYPE_LENGTH)});
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One listener serves both buttons and tells them apart by comparing view
                // identity.
                if (view == tvCancel) {
                    dialog.dismiss();
                } else if (view == tvConfirm) {
                    // Empty input keeps the dialog open and shows a toast.
                    if (isEmptyText(etContent)) {
                        MyToastUtils.showToast(R.string.please_enter_content);
                    } else {
                        dialog.dismiss();
                    }
                }
            }
        };
        tvCancel.setOnClickListener(listener);
        tvConfirm.setOnClickListener(listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera results come back with RESULT_OK (-1) and request code 5; gallery results are
        // matched on the literal result code 2 with request code 2.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 拍照返回
                case 5:
                    updateCameraImage(mImageList);
                    break;
                default:
                    break;
            }
        } else if (resultCode == 2) {
            switch (requestCode) {
                // 相册多选返回
                case 2:
                    // The gallery images are merged into mImageList, capped at
                    // MAX_SELECTED_PHOTO_NUM.
                    updateImage(getImagesFromGallery(data), mImageList, MAX_SELECTED_PHOTO_NUM);
                    break;
            }
        }
        // super runs for every result, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * EventBus 接收方法
     * 处理逻辑发生在主线程
     */
    @Subscribe(priority = 80,threadMode = ThreadMode.MAIN)
    public void onMessageReceiveEvent(DataBeanCloseTopScreen dataBean) {

        // Several screens may receive DataBeanCloseTopScreen. Only the screen on top of the ActivityCollector
        // stack finishes, and it reports RESULT_OK to its caller.
        Activity activity = ActivityCollector.getLast();
        // Several screens can receive the event, but only the top entry in ActivityCollector acts
        // on it, so just one screen closes per event.
        if (activity == RealNameAuthActivity.this) {
            // Reports RESULT_OK so the screen that started this one can react after it closes.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }


}
