/*
 * Builds and submits a group survey: the user enters a title, fills the option rows, picks a
 * selection type and a future end time, and may attach one image. Option rows live in mDataSet.
 * refreshOptions rebuilds them as views in mLlOptions after every list change, and each row's
 * edits are written back into the same VoteOption objects. Publishing validates the form and
 * disables the publish button. It then calls createVote directly, or first uploads the image
 * through upload, whose success callback calls createVote with the resulting attachment. Failures
 * on either path re-enable the button, and an EventBus close event finishes the screen when it is
 * the topmost collected activity.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.adapter.SurveyListAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.BaseData;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanCloseTopScreen;
import com.renrevia.app.folk.common.bean.group.vote.VoteOption;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.vote.VoteCreateParam;
import com.renrevia.app.folk.common.net.result.BaseResult;
import com.renrevia.app.folk.common.utils.ActivityCollector;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.CompressImageUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.GlideRoundTransform;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.NumberUtil;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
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

@EActivity(resName = "activity_group_vote_create")
public class GroupSurveyCreateActivity extends BaseCreateActivity {
    @ViewById(resName = "cover")
    View mCover;
    /**
     * Holds the survey-create request so MyCallback is given the same call object that was
     * enqueued.
     */
    private Call<BaseResult<BaseData>> mCall;
    @ViewById(resName = "lv_vote")
    ListView mLv;
    @ViewById(resName = "add_layout")
    View mLlAdd;
    @ViewById(resName = "et_title")
    EditText mEtTitle;
    @ViewById(resName = "tv_type")
    TextView mTvType;
    @ViewById(resName = "tv_end_time")
    TextView mTvEndTime;
    /**
     * Group the survey is created in, passed to VoteCreateParam in createVote.
     */
    @Extra
    long groupId;
    @Extra
    String thirdParty;
    @ViewById(resName = "ll_options")
    LinearLayout mLlOptions;
    /**
     * Backing list of option rows; element i matches the i-th view in mLlOptions, and each row's
     * listeners reach their element by that index.
     */
    private List<VoteOption> mDataSet = new ArrayList<>();
    private SurveyListAdapter mAdapter;
    /**
     * Number used for the next option label; getOption increments it and delItem decrements it, so
     * after the two defaults it is 3.
     */
    private int mCurrentItem = 1;
    private TimePickerView mTimePicker;
    /**
     * Type values sent as the survey type; each pairs with the label at the same index in
     * mTypeArrLabels, and the type defaults to the first entry.
     */
    private int[] mTypeArr = {1, 2, 4};
    private String[] mTypeArrLabels = {"单选", "多选", "最多选两项"};
    private int mType = mTypeArr[0];
    @ViewById(resName = "option_layout")
    ViewGroup mTypeLayout;
    /**
     * Rows whose index is below this count cannot be deleted, and their delete icon is hidden.
     */
    private int mDefaultItemCount = 2;
    /**
     * Choices for the list dialog in toggleTypePicker, filled in onInit from mTypeArr and
     * mTypeArrLabels.
     */
    private List<VoteOption> mVoteOptions = new ArrayList<>();
    @ViewById(resName = "iv_image")
    ImageView mImageView;
    /**
     * Holds at most one picked image, because both picture handlers clear the list before adding.
     */
    private List<FileBean> mImageList = new ArrayList<>();
    @ViewById(resName = "iv_delete_image")
    ImageView mDeleteImage;
    private HttpUtils httpUtils;
    /**
     * Index of the file being uploaded in the sequential upload chain; reset to 0 once every file
     * is uploaded.
     */
    private int mCurrentUploadIndex;
    @ViewById(resName = "tv_publish")
    TextView tv_publish;

    /**
     * Runs after view injection: registers for EventBus close events (paired with the unregister
     * in onDestroy), seeds the default options, wires the type choices, and builds the time picker
     * and the type dialog list.
     */
    @AfterViews
    void onInit() {
        EventBus.getDefault().register(this);
        // Each getOption call consumes mCurrentItem, so the two defaults are labelled with 1 and
        // 2.
        for (int i = 0; i < mDefaultItemCount; i++) {
            mDataSet.add(getOption());
        }

        refreshOptions();
        // Adapter row callbacks route deletion to delItem and store edited text in the element at
        // the same position.
        mAdapter = new SurveyListAdapter(this, mDataSet);
        mAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                delItem(position);
            }
        });
        mAdapter.setOnTextChangeListener(new SurveyListAdapter.OnTextChangeListener() {
            @Override
            public void onChanged(int position, String text) {
                mDataSet.get(position).setContent(text);
            }
        });

        // Each child of mTypeLayout is a type label: tapping the i-th child selects mTypeArr[i]
        // and copies that child's text to mTvType, so the children must stay in the same order as
        // mTypeArr.
        for (int i = 0; i < mTypeLayout.getChildCount(); i++) {
            final TextView view = (TextView) mTypeLayout.getChildAt(i);
            final int finalI = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mType = mTypeArr[finalI];
                    closeOptions(mTypeLayout, mCover);
                    mTvType.setText(view.getText());
                }
            });
        }

        initTimePicker();

        for (int j = 0; j < mTypeArr.length; j++) {
            VoteOption e = new VoteOption();
            e.setId(mTypeArr[j]);
            e.setLabel(mTypeArrLabels[j]);
            mVoteOptions.add(e);
        }
    }

    /**
     * Rebuilds every option view from mDataSet so labels, indices and delete icons stay aligned;
     * rows capture their index, so any change to the list must be followed by this call.
     */
    private void refreshOptions() {
        mLlOptions.removeAllViews();
        int position = 0;
        for (VoteOption option : mDataSet) {
            View view = createOptionItemView(option, position);
            mLlOptions.addView(view);
            position++;
        }
    }

    /**
     * Inflates one option row bound to position; the clear, text and delete listeners use that
     * captured position to reach mDataSet, which is why refreshOptions recreates all rows rather
     * than patching them.
     */
    private View createOptionItemView(final VoteOption option, final int position) {
        View view = View.inflate(this, R.layout.vote_option_item, null);

        View delItemView = view.findViewById(R.id.iv_del_item);
        // INVISIBLE rather than GONE keeps the icon's space, so default rows line up with
        // deletable ones.
        if (position < mDefaultItemCount) {
            delItemView.setVisibility(View.INVISIBLE);
        }

        // Inflating with a null parent can leave the layout params unset, so new ones are created;
        // either way the row gets full size and the divider height as its top margin.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
        int top = getResources().getDimensionPixelOffset(R.dimen.conversation_divider_height);
        if (lp == null) {
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        } else {
            lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
            lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
        }

        lp.topMargin = top;

        view.setLayoutParams(lp);

        final TextView tvLabel = (TextView) view.findViewById(R.id.tv_label);
        final TextView etTitle = (EditText) view.findViewById(R.id.et_title);
        final ImageView ivDelText = (ImageView) view.findViewById(R.id.iv_del_text);
        ImageView ivDelItem = (ImageView) view.findViewById(R.id.iv_del_item);

        tvLabel.setText(option.getLabel());
        // The text is set before the watcher is attached, so filling the row does not write back
        // into mDataSet.
        etTitle.setText(option.getContent());
        ivDelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etTitle.setText("");
                mDataSet.get(position).setContent("");
            }
        });

        // The clear icon starts hidden for empty content; the watcher below then toggles it as
        // text appears or disappears.
        if (isEmptyText(option.getContent())) {
            ivDelText.setVisibility(View.GONE);
        } else {
            ivDelText.setVisibility(View.VISIBLE);
        }

        etTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    ivDelText.setVisibility(View.VISIBLE);
                } else {
                    ivDelText.setVisibility(View.GONE);
                }
                // Every edit is written straight into the option, so mDataSet already holds what
                // createVote sends without reading the views again.
                mDataSet.get(position).setContent(s.toString());
            }
        });

        ivDelItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delItem(position);
            }
        });

        return view;
    }

    /**
     * Builds the end-time picker once, with year-to-minute columns and no seconds, a range from
     * now to ten years ahead, and the current time shown first.
     */
    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(Calendar.HOUR_OF_DAY, startDate.get(Calendar.HOUR_OF_DAY));
        Calendar endDate = Calendar.getInstance();
        // For example, opened in year N, the last selectable year is N + 10.
        endDate.set(Calendar.YEAR, endDate.get(Calendar.YEAR) + 10);

        String labelYear = getResources().getString(R.string.year);
        String labelMonth = getResources().getString(R.string.month);
        String labelDay = getResources().getString(R.string.day);
        String labelHour = getResources().getString(R.string.hour);
        String labelMinute = getResources().getString(R.string.minute);

        mTimePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {
                Date curDate = new Date();
                // A choice equal to or earlier than the moment of selection is rejected with a
                // toast and leaves the end time unchanged; only a later time reaches mTvEndTime.
                if(!date.after(curDate)){
                    MyToastUtils.showToast(getResources().getString(R.string.deadline_can_not_be_later_than_the_current_time));
                }else {
                    mTvEndTime.setText(DateUtils.getTimeStr(date));
                }
            }
        }).setType(new boolean[]{true, true, true, true, true, false})
                .setLabel(labelYear, labelMonth, labelDay, labelHour, labelMinute, "")
                .isCenterLabel(false)
                .setDividerColor(Color.WHITE)
                .setContentSize(19)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setBackgroundId(0x7A333333)
                .setDecorView(null)
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setCancelColor(getResources().getColor(R.color.colorPrimary))
                .setTitleBgColor(Color.WHITE)
                .build();
    }

    /**
     * One handler for all the listed clickable views, dispatched by view id.
     */
    @Click(resName = {"iv_back", "add_layout", "type_layout", "end_time_layout", "tv_publish", "iv_image", "iv_delete_image"})
    void onClickView(View v) {
        int i = v.getId();
        if (i == R.id.iv_back) {
            finish();

        } else if (i == R.id.add_layout) {
            addItem();

        } else if (i == R.id.type_layout) {
            toggleTypePicker();

        } else if (i == R.id.end_time_layout) {
            showTimePicker();

        } else if (i == R.id.tv_publish) {
            if (checkParams()) {
                // Publish is disabled before any request starts, blocking repeat submissions; the
                // failure paths in createVote and upload make it clickable again.
                tv_publish.setClickable(false);
                // With no image the survey is created at once; otherwise the first image is
                // uploaded and creation follows from the upload callback.
                if (mImageList.isEmpty()) {
                    createVote(null);
                } else {
                    upload(getRequestParams(mImageList.get(0)), mImageList, 0);
                }
            }

        } else if (i == R.id.iv_image) {
            toggleOptions();

        } else if (i == R.id.iv_delete_image) {
            mImageList.clear();
            updateImageView();
        }
    }

    /**
     * Returns true only when the tap is not a rapid repeat and the title, every option, the type
     * and the end time are filled. The checks run in that order and only the first failure is
     * toasted, while a rapid repeat fails silently.
     */
    private boolean checkParams() {
        if(ButtonFastClick.isFastDoubleClickLong()) {
            return false;
        }
        boolean pass = false;
        if (isEmptyText(mEtTitle)) {
            MyToastUtils.showToast(R.string.enter_title);
        } else if (!isFinishedOption()) {
            MyToastUtils.showToast(R.string.complete_voting_options);
        } else if (isEmptyText(mTvType)) {
            MyToastUtils.showToast(R.string.select_category_of_vote);
        } else if (isEmptyText(mTvEndTime)) {
            MyToastUtils.showToast(R.string.select_end_time);
        } else {
            pass = true;
        }
        return pass;
    }

    /**
     * True only when there is at least one option and none has empty content; for example,
     * contents "a" and "" give false.
     */
    private boolean isFinishedOption() {
        boolean isFinished = true;
        if (mDataSet.size() >= 1) {
            for (VoteOption option : mDataSet) {
                if (TextUtils.isEmpty(option.getContent())) {
                    isFinished = false;
                    break;
                }
            }
        } else {
            isFinished = false;
        }

        return isFinished;
    }

    /**
     * Hides the keyboard, then shows the type choices as a list dialog; the chosen entry's id
     * becomes mType and its label is shown in mTvType.
     */
    private void toggleTypePicker() {
        hideInputMethod();
        DialogService dialogService = new DialogService();
        dialogService.showListDialog(GroupSurveyCreateActivity.this, mVoteOptions, new DialogService.OptionCallback() {
            @Override
            public void onCallback(int position) {
                VoteOption option = mVoteOptions.get(position);
                mType = (int) option.getId();
                mTvType.setText(option.getLabel());
            }
        });
    }

    /**
     * Position 0 of the picture array opens the camera and position 1 the gallery, so the array
     * order must match these branches.
     */
    private void toggleOptions() {
        hideSoftKeyboard();
        DialogService dialogService = new DialogService();
        String[] options = getResources().getStringArray(R.array.pick_picture);
        dialogService.showOptionDialog(this, Arrays.asList(options), new DialogService.OptionCallback() {
            @Override
            public void onCallback(int position) {
                if (position == 0) {
                    photograph();
                } else if (position == 1) {
                    pickImage();
                }
            }
        });
    }

    /**
     * With no image it shows the add placeholder and hides the delete icon; otherwise it loads the
     * first image's file path with rounded corners and shows the delete icon.
     */
    private void updateImageView() {
        if (mImageList.isEmpty()) {
            Glide.with(this).load(R.drawable.ic_add_image_round).dontAnimate().into(mImageView);
            mDeleteImage.setVisibility(View.GONE);
        } else {
            Glide.with(this).load(mImageList.get(0).getFilePath()).dontAnimate()
                    .bitmapTransform(new GlideRoundTransform(this))
                    .into(mImageView);
            mDeleteImage.setVisibility(View.VISIBLE);
        }
    }

    private void photograph() {
        openCamera();
    }

    private void pickImage() {
        openGallery(null, 1);
    }

    private void showTimePicker() {
        if (!mTimePicker.isShowing()) {
            mTimePicker.show();
        }
    }

    /**
     * Sends the survey with the current options, type, title and end-time text; the attachment
     * list is empty without an image, otherwise it holds the one given attachment.
     */
    private void createVote(Attachment attachment) {
        showLoading("");

        VoteCreateParam param = new VoteCreateParam(myPrefs.sessionId().get());

        param.setGroupId(groupId);
        param.setOptions(mDataSet);
        param.setType(mType);
        param.setTitle(mEtTitle.getText().toString());
        // The end time is sent as the displayed text, formatted by DateUtils.getTimeStr in the
        // picker callback.
        param.setCutoffAt(mTvEndTime.getText().toString());
        ArrayList<Attachment> attachments = new ArrayList<>();
        if (attachment != null) {
            attachments.add(attachment);
        }
        param.setAttachments(attachments);

        mCall = userBiz.surveyCreate(param);
        mCall.enqueue(new MyCallback<BaseResult<BaseData>>(this, mCall) {

            @Override
            public void onSuccessRequest(BaseResult<BaseData> result) {
                closeLoading();
                // Success needs both non-null data and status 1; otherwise only the loading
                // indicator is closed.
                if (result.getData() != null && result.getStatus() == 1) {
                    // A non-zero points change shows the points dialog instead of the success
                    // toast, and this branch does not finish the screen itself.
                    if (result.getData().getBonusExchange() != null
                            && result.getData().getBonusExchange().getChange() != 0) {
                        Utils.showPointsChangeDialogByDataResult(GroupSurveyCreateActivity.this, result.getData(), true);
                    } else {
                        MyToastUtils.showToast("发起投票成功！");
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<BaseResult<BaseData>> call, Throwable t) {
                MyToastUtils.showToast("发起投票失败！");
                // Loading and the button are only touched while the activity is not already
                // finishing.
                if (!GroupSurveyCreateActivity.this.isFinishing()) {
                    closeLoading();
                    tv_publish.setClickable(true);
                }
            }
        });
    }

    /**
     * Appends an option and rebuilds the rows; at ten or more options the add row is hidden, so
     * ten is the most the add row can reach.
     */
    private void addItem() {
        mDataSet.add(getOption());
        refreshOptions();
        if (mDataSet.size() >= 10) {
            if (mLlAdd.getVisibility() != View.GONE){
                mLlAdd.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Creates an empty option labelled with the current counter, then advances the counter.
     */
    private VoteOption getOption() {
        VoteOption option = new VoteOption();
        option.setLabel(getOptionLabel(mCurrentItem++));
        return option;
    }

    /**
     * The label is the localized option word followed by the number formatted by NumberUtil.
     */
    private String getOptionLabel(int num) {
        return getResources().getString(R.string.option) + NumberUtil.getFormatInteger(num);
    }

    /**
     * Default rows are refused with a toast. Otherwise the option is removed and the rest are
     * relabelled 1..n in order; for example, deleting the third of four leaves labels 1, 2, 3 and
     * moves the counter from 5 to 4, so the next row is labelled 4. The add row is shown again
     * because the count is now below the cap.
     */
    private void delItem(int index) {
        if (index < mDefaultItemCount) {
            MyToastUtils.showToast("默认选项不可删除");
        } else {
            mDataSet.remove(index);
            for (int i = 0; i < mDataSet.size(); i++) {
                mDataSet.get(i).setLabel(getOptionLabel(i + 1));
            }
            refreshOptions();
            mCurrentItem--;
            if (mLlAdd.getVisibility() != View.VISIBLE){
                mLlAdd.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reads the file field inherited from the base activity, not the intent; a file of 5 bytes or
     * less is ignored. The stored path is replaced by the compressed copy from
     * CompressImageUtil.scal, and any earlier image is dropped.
     */
    private void updateCameraImage(Intent data) {
        if (null != file.getPath()) {
            if (file.length() > 5) {
                FileBean filebean = new FileBean(file.getPath());
                filebean.setFilePath(file.getPath());
                filebean.category = FileInfo.FileCategory.Picture;
                filebean.setFilePath(CompressImageUtil.scal(file.getPath()).getPath());
                filebean.getFilePath();
                filebean.setUpload(false);
                if (!mImageList.isEmpty()) {
                    mImageList.clear();
                }
                mImageList.add(filebean);
            }
        }

        updateImageView();
    }

    /**
     * Reads the picked images from the "images" extra and keeps only the first; the original path
     * stays the file path, and the compressed copy is stored separately as the compress path.
     */
    private void updateImage(Intent data) {
        List<ImageModel> imageModels = (List<ImageModel>) data
                .getSerializableExtra("images");
        if (imageModels != null && imageModels.size() > 0) {
            ImageModel image = imageModels.get(0);
            String originPath = image.getImagePath();
            String compressPath = CompressImageUtil.scal(originPath).getPath();
            FileBean f = new FileBean(originPath);
            f.setCompressPath(compressPath);
            f.category = FileInfo.FileCategory.Picture;
            if (!mImageList.isEmpty()) {
                mImageList.clear();
            }
            mImageList.add(f);
        }

        updateImageView();
    }

    /**
     * Uploads reqList[index] and, on success, stores the first returned file name as that file's
     * URL and marks it uploaded. When all files are uploaded it starts creation with the first
     * attachment; otherwise it uploads the next index, so files go one at a time in list order.
     */
    private void upload(RequestParams params, final List<FileBean> reqList, final int index) {
        // Created lazily and reused by every chained upload.
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }

        httpUtils.send(HttpRequest.HttpMethod.POST, "http://backend.example:8080/backend/util/upload", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (index == 0){
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        e.printStackTrace();
                        MyToastUtils.showToast("上传失败");
                        // On an upload failure the dialog is hidden and publish is re-enabled.
                        hideDialog();
                        tv_publish.setClickable(true);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        UpFile bean = JsonParser
                                .getJson(responseInfo.result.toString(),
                                        UpFile.class);
                        // Only status 1 with a non-empty file-name list advances the chain; every
                        // other outcome falls through to the failure handling at the end.
                        if (bean.getStatus() == 1) {
                            List<String> resUrls = null;
                            if (bean.getData() != null) {

                                resUrls = bean.getData().getFileNames();
                            }

                            // If the server reports success but returns no file names, the chain
                            // stops with a toast and publish is re-enabled.
                            if (resUrls != null && resUrls.size() > 0
                                    && reqList != null) {
                                String url = resUrls.get(0);
                                FileBean b = reqList.get(index);
                                b.setUrl(url);
                                b.setUpload(true);

                                // With a single image this is reached after the first upload, and
                                // the index is reset so a later publish starts again at 0.
                                if (isUploadedAll(reqList)) {
                                    mCurrentUploadIndex = 0;
                                    createVote(getAttachments(mImageList).get(0));

                                } else {
                                    mCurrentUploadIndex++;
                                    upload(getRequestParams(reqList.get(mCurrentUploadIndex)), reqList, mCurrentUploadIndex);
                                }
                                return;
                            }
                        }
                        MyToastUtils.showToast("上传失败");
                        hideDialog();
                        tv_publish.setClickable(true);
                    }

                });
    }

    /**
     * Camera results arrive as request 5 with RESULT_OK, and gallery results as request 2 with
     * result code 2; other combinations only reach the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 5:
                    updateCameraImage(data);
                    break;
                default:
                    break;
            }
        } else if (resultCode == 2) {
            switch (requestCode) {
                case 2:
                    updateImage(data);
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handled on the main thread; only the topmost collected activity finishes with RESULT_OK, so
     * this screen stays open when it is lower in the stack.
     */
    @SuppressWarnings("unused")
    @Subscribe(priority = 80, threadMode = ThreadMode.MAIN)
    public void onMessageReceiveEvent(DataBeanCloseTopScreen dataBean) {
        Activity activity = ActivityCollector.getLast();
        if (activity == this) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
