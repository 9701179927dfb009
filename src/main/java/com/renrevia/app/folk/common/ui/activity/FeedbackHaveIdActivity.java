/*
 * Builds a feedback screen for one existing item, identified by the id and bianhao extras: the
 * user writes content, may attach pictures from the camera or a picker, previews them full screen,
 * and submits. mDataList holds the attachments and backs both the thumbnail grid adapter and the
 * ViewPager adapter, so every add or remove refreshes both. A submit click validates the content,
 * then either uploads all pictures in one request and submits from the upload callback, or submits
 * at once with an empty attachment list. The location checkbox fills latitu and longtitu from
 * preferences, and the anonymous checkbox decides whether the phone number is sent.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.FeedAddAdapter;
import com.renrevia.app.folk.common.adapter.FeedTypeAdapter;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.bean.news.AttachArrBean;
import com.renrevia.app.folk.common.bean.task.TypeInfoBean;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.ClueAddParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.ADIWebUtils;
import com.renrevia.app.folk.common.utils.CustomGridVeiw;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.ScanPhoto.PhotoView;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity
public class FeedbackHaveIdActivity extends BaseActivity {

    /**
     * Grid adapter over mDataList; after each change it is handed the same list again through
     * refresh.
     */
    private FeedAddAdapter adapter;
    /**
     * Created on the first upload and reused for later uploads.
     */
    HttpUtils httpUtils;
    /**
     * Attachments in display order; index i is the same picture in the grid, in the pager and in
     * the upload response's file-name list.
     */
    private List<FileBean> mDataList;
    /**
     * Passed to FeedTypeAdapter when the type dialog opens.
     */
    private List<TypeInfoBean.ListBean> typeData;
    /**
     * Attachment payload for the clue; cleared on each submit click and refilled only after a
     * successful upload, so a submit without pictures sends it empty.
     */
    private List<AttachArrBean> attachArrBeen;
    @ViewById(resName = "tv_clueTitle")
    TextView tv_clueTitle;
    @ViewById(resName = "tv_contentNum")
    TextView tv_contentNum;
    @ViewById(resName = "tv_titleNum")
    TextView tv_titleNum;
    @ViewById(resName = "tv_IDnumber")
    TextView tv_IDnumber;
    @ViewById(resName = "lv_feedAdd")
    CustomGridVeiw lv_feedAdd;
    @ViewById(resName = "et_content")
    EditText et_content;
    @ViewById(resName = "et_phone")
    EditText et_phone;
    @ViewById(resName = "cb_location")
    CheckBox cb_location;
    @ViewById(resName = "viewPager")
    ViewPager viewPager;
    @Extra
    String clueTitle;
    /**
     * Sent as the item id in ClueAddParam; the local id in onViewClick shadows it.
     */
    @Extra
    Long id;
    @Extra
    String bianhao;
    /**
     * Both stay empty strings unless cb_location is checked, and are sent as they are.
     */
    private String latitu = "";
    private String longtitu = "";
    /**
     * Camera target kept in fields because the capture result is read back from this file in
     * onActivityResult, not from the result Intent.
     */
    private Uri imageUri;
    File file;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The generated subclass injects the @ViewById fields when the content view is set, so
        // this must run before initListview touches lv_feedAdd and viewPager.
        setContentView(R.layout.activity_feed_back_have_idctivity);
        setTitleText(getResources().getString(R.string.situation_reflection));
        attachArrBeen = new ArrayList<>();
        initListview();
        new EditTextManager(et_content, 100).init();



        ((CheckBox) findViewById(R.id.cb_location)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    longtitu =myPrefs.longitude().get();
                    latitu = myPrefs.latitude().get();
                } else {
                    longtitu = "";
                    latitu = "";
                }
            }
        });
        ((CheckBox)findViewById(R.id.cb_IsAnon)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked){
                        et_phone.setFocusable(false);
                        et_phone.setTextColor(getResources().getColor(R.color.ce5e5e5));
                    }else {
                            et_phone.setFocusable(true);
                            // setFocusable(false) also clears focusable-in-touch-mode, so both
                            // must be restored for the field to take taps again.
                            et_phone.setFocusableInTouchMode(true);
                        et_phone.setTextColor(getResources().getColor(R.color.c333333));
                    }
            }
        });
        // Prefills the phone with the stored number; the user can still edit it.
        et_phone.setText(myPrefs.cellPhone().get());
    }

    /**
     * The list must exist before initViews, because the pager adapter created there reads
     * mDataList for its count and pages.
     */
    private void initListview(){
        mDataList = new ArrayList<FileBean>();
        adapter=new FeedAddAdapter(mDataList,this);
        lv_feedAdd.setAdapter(adapter);
        initViews();
    }

    private void initViews(){
        tv_IDnumber.setText("编号："+bianhao);
        tv_clueTitle.setText(clueTitle);
        // Deleting removes the bean at the grid position, refreshes grid and pager, and hides the
        // grid once no attachments remain.
        adapter.setOnViewClickListener(new FeedAddAdapter.OnViewClick() {
            @Override
            public void onDeletViewClick(int position) {
                mDataList.remove(position);
                adapter.refresh(mDataList);
                // ViewPager throws an IllegalStateException if its adapter's count changes without
                // this notification.
                viewPager.getAdapter().notifyDataSetChanged();
                if (mDataList.size()==0) lv_feedAdd.setVisibility(View.GONE);
            }

            @Override
            public void onUploadClick(int position) {
            }
        });
        // 15 dp converted to pixels; at density 2.0 the gap between pages is 30 px.
        viewPager.setPageMargin(( int) (getResources().getDisplayMetrics().density* 15));
        // Full-screen preview: one PhotoView per attachment, loaded by Glide from the local file
        // path, with a default drawable if loading fails.
        viewPager.setAdapter(new PagerAdapter(){

            @Override
            public int getCount() {
                return mDataList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself as the page key, so identity comparison
                // is enough.
                return view==object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PhotoView view = new PhotoView(FeedbackHaveIdActivity.this);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a page closes the preview.
                        viewPager.setVisibility(View.GONE);
                    }
                });
                view.enable();
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(FeedbackHaveIdActivity.this)
                        .load(mDataList.get(position).getFilePath())
                        .error(R.drawable.ic_list_item_default)
                        .into(view);

                // The view must be added to the container here; destroyItem removes the same
                // object when the page leaves.
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View)object);
            }
        });
        // Opens the preview on the tapped thumbnail; this relies on grid and pager sharing
        // mDataList indices.
        lv_feedAdd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                viewPager.setVisibility(View.VISIBLE);
                viewPager.setCurrentItem(position);
            }
        });
        lv_feedAdd.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the bean as deleting and redraws the grid.
                mDataList.get(position).setDeleting(true);
                adapter.refresh(mDataList);
                // Returning true consumes the long press, so no item click follows it and the
                // preview does not open.
                return true;
            }
        });
    }

    //iv_add上传附件   ll_choseType选择反馈类型  btn_Submmit提交反馈
    @Click(resName = {"iv_add", "ll_choseType", "btn_Submmit"})
    void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_add) {
            showAddFileDialog();
        } else if (id == R.id.ll_choseType) {
            showGridViewDialog();
        } else if (id == R.id.btn_Submmit) {
            // Clearing first keeps a repeated submit from sending attachments collected by an
            // earlier upload.
            attachArrBeen.clear();
            // Only an exactly empty string is rejected; whitespace-only content passes.
            if ("".equals(et_content.getText().toString())) {
                MyToastUtils.showToast(getResources().getString(R.string.please_enter_content));
            } else {
                if (EditTextManager.containsEmoji(et_content.getText().toString())) {
                    MyToastUtils.showToast(getResources().getString(R.string.not_support_emoji));
                } else if (mDataList.size() != 0) {
                    // With attachments, submission continues in the upload callback and only
                    // happens if the upload succeeds.
                    upLoadFile();
                }else {
                    showMyDialog("正在添加");
                    submitFeedBack();
                }
            }
        }
    }

    /**
     * Sends every attachment in one POST, each file as a body part keyed by its file name.
     */
    private void upLoadFile() {
        if (httpUtils == null){
            httpUtils =new HttpUtils();
        }
        RequestParams params = new RequestParams();
        for (int i = 0;i<mDataList.size();i++){
            File file = new File(mDataList.get(i).getFilePath());
            params.addBodyParameter(file.getName(),file);
        }
        // The callback runs the rest of the submit flow: on success it fills urls and
        // attachArrBeen and calls submitFeedBack; on any failure it hides the dialog and stops.
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example:8080/backend/util/upload", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        MyToastUtils.showToast(msg.toString());
                        hideDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Status 1 marks a successful upload; any other status is reported and
                        // nothing is submitted.
                        UpFile bean = JsonParser.getJson(responseInfo.result.toString(),UpFile.class);
                        if (bean.getStatus() == 1){
                            // Returned names are matched to attachments by position, so the
                            // response must list them in the order sent; for files a.png and b.png
                            // with fileNames [x, y], a.png gets url x and b.png gets y.
                            for (int i = 0;i<bean.getData().getFileNames().size();i++) {
                                mDataList.get(i).setUrl(bean.getData().getFileNames().get(i).toString());
                                mDataList.get(i).setUpload(true);
                                adapter.refresh(mDataList);
                            }
                            MyToastUtils.showToast("图片上传完成");
                            Log.e("aaa", responseInfo.result.toString());
                            // Builds one AttachArrBean per attachment from its url, with a null
                            // description sent as an empty string.
                            for (int i=0;i<mDataList.size();i++){
                                AttachArrBean attabean = new AttachArrBean(mDataList.get(i).getUrl());
                                if (mDataList.get(i).getDescribe() != null){
                                    attabean.setContent(""+mDataList.get(i).getDescribe());
                                }else {
                                    attabean.setContent("");
                                }
                                attachArrBeen.add(attabean);
                            }
                            showMyDialog("正在添加");
                            submitFeedBack();
                        }else {
                            hideDialog();
                            MyToastUtils.showToast("图片上传失败");
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Progress dialog opened before the request; hidden on failure or on a
                        // non-1 status, otherwise kept until the submit request finishes.
                        showMyDialog("");
                        MyToastUtils.showToast("正在上传文件。。");
                    }
                });

    }


    /**
     * Runs on an AndroidAnnotations background thread; the Retrofit call is still enqueued, so
     * results arrive through MyCallback. The content check repeats the one in onViewClick.
     */
    @Background
    void submitFeedBack() {
        if ("".equals(et_content.getText().toString())) {
            MyToastUtils.showToast("请输入反馈内容");
        }else {
            // Anonymous mode sends an empty phone and flag 1; otherwise the phone text and flag 0,
            // together with coordinates, session id, the id extra, the content and attachArrBeen.
            Call<EmptyResult> call = userBiz.clueAdd(new ClueAddParam(((CheckBox)findViewById(R.id.cb_IsAnon)).isChecked()?"":et_phone.getText().toString(),
                    ((CheckBox)findViewById(R.id.cb_IsAnon)).isChecked()?1:0,
                    longtitu, latitu, myPrefs.sessionId().get(), id, et_content.getText().toString(),attachArrBeen));
            call.enqueue(new MyCallback<EmptyResult>(this, call) {
                @Override
                public void onSuccessRequest(EmptyResult result) {
                    // Only status 1 shows the server message and closes the screen; a null or
                    // other result leaves the user on the form.
                    if (result == null || result.getStatus() != 1)
                        return;
                    MyToastUtils.showToast(result.getMsg());
                    finish();
                }

                @Override
                public void onFailureRequest(Call<EmptyResult> call, Throwable t) {

                }

                @Override
                public void afterRequest() {
                    // Hides the progress dialog opened before submitting.
                    hideDialog();
                }
            });
        }
    }

    /**
     * Type picker shown at the bottom of the screen, filled from typeData through FeedTypeAdapter.
     */
    private void showGridViewDialog() {
        final CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_feedtype);
        dialog.show();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // 95% of the window width; on a 1080 px wide window the dialog is 1026 px wide.
        layoutParams.width = (int) (SystemInfoUtils.getWindowsWidth(this) * 0.95);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        TextView cancel = (TextView) dialog.getCustomView().findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        GridView gv_choseType = (GridView) dialog.getCustomView().findViewById(R.id.gv_choseType);
        FeedTypeAdapter adapter = new FeedTypeAdapter(typeData, this);
        gv_choseType.setAdapter(adapter);
        gv_choseType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    /**
     * Attachment source chooser with the same bottom, 95%-width layout; each option dismisses the
     * dialog, and camera and photo also start their flows.
     */
    private void showAddFileDialog() {
        final CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_chosefile);
        dialog.show();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        layoutParams.width = (int) (SystemInfoUtils.getWindowsWidth(this) * 0.95);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        LinearLayout ll_camera = (LinearLayout) dialog.getCustomView().findViewById(R.id.ll_camera);
        LinearLayout ll_photo = (LinearLayout) dialog.getCustomView().findViewById(R.id.ll_photo);
        LinearLayout ll_wenjian = (LinearLayout) dialog.getCustomView().findViewById(R.id.ll_wenjian);
        TextView tv_cancel = (TextView) dialog.getCustomView().findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ll_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
                dialog.dismiss();
            }
        });
        ll_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
                dialog.dismiss();
            }
        });
        ll_wenjian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    /**
     * Request codes used to tell results apart in onActivityResult; FROM_IMAGE is also passed to
     * the picker as its result number.
     */
    private final int FROM_IMAGE = 2;
    private final int FROM_CAMERA = 5;
    private final int FROM_FILE = 3;
    @SuppressLint("SimpleDateFormat")
    @Override
    public void openCamera() {
        // Refuses to start the camera when ADIWebUtils.getSDFreeSize() reports less than 50,
        // showing a toast instead.
        if (ADIWebUtils.getSDFreeSize() < 50L) {
            MyToastUtils.showToast(getResources().getString(R.string.memory_is_insufficient));
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//跳出摄像机

            Date date = new Date();
            // The quoted PNG is literal text, followed by the date and the time to the second, so
            // each capture gets a timestamped file in the external storage root.
            SimpleDateFormat sdf = new SimpleDateFormat("'PNG'_yyyyMMdd_HHmmss");
            String path = sdf.format(date);
            file = new File(Environment.getExternalStorageDirectory(), path + ".png");
            imageUri = Uri.fromFile(file);

            // With EXTRA_OUTPUT the camera writes the full picture into this file rather than
            // returning it in the Intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri); //指定图片输出地址
            startActivityForResult(intent, FROM_CAMERA); //启动照相功能
        }
    }
    @Override
    public void openGallery() {
        // Opens the in-app picker allowing up to 5 images; the result arrives with request code
        // FROM_IMAGE.
        SelectPhotoActivity_.intent(this).needNum(5).resultNum(FROM_IMAGE).startForResult(FROM_IMAGE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picker results need a non-null Intent; each returned ImageModel path is appended as a
        // picture attachment, after which both adapters are refreshed and the grid is shown.
        if (requestCode == FROM_IMAGE && data != null) {
            List<ImageModel> imageModels = (List) data.getSerializableExtra("images");
            for (int i=0;i<imageModels.size();i++){
                FileBean filebean = new FileBean(imageModels.get(i).getImagePath());
                filebean.category = FileInfo.FileCategory.Picture;
                mDataList.add(filebean);
            }
            viewPager.getAdapter().notifyDataSetChanged();
            adapter.refresh(mDataList);
            lv_feedAdd.setVisibility(View.VISIBLE);
        } else if (requestCode == FROM_CAMERA) {
            // resultCode is not checked; a cancelled capture leaves no file, whose length is 0, so
            // the size check keeps it from being added.
            if (file.getPath() != null && file.length() > 5) {
                FileBean filebean = new FileBean(file.getPath());
                filebean.category = FileInfo.FileCategory.Picture;
                mDataList.add(filebean);
                viewPager.getAdapter().notifyDataSetChanged();
                adapter.refresh(mDataList);
                lv_feedAdd.setVisibility(View.VISIBLE);
            }
        }
        // Called after handling both cases, so the superclass sees every result too.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open preview and only leaves the screen when no preview is shown.
        if (viewPager.getVisibility()==View.VISIBLE){
            viewPager.setVisibility(View.GONE);
        }else{
            super.onBackPressed();
        }
    }
}
