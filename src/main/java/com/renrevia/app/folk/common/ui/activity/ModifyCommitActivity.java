/*
 * Lets the user write a rectification text, attach camera photos, optionally add the stored
 * location, and submit it all for the task id received as an extra. The photos live in the shared
 * data list, which feeds both the thumbnail grid adapter and the full-screen ViewPager, so each
 * change to the list is followed by refreshing both. Submitting first checks the text, then
 * uploads every photo file in one multipart POST. On success the returned file names are copied
 * back onto the beans by position, turned into attachment beans and sent with the text through
 * clueAdd. The submit button is made unclickable while a request runs, and the failure and finish
 * callbacks make it clickable again.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.bean.news.AttachArrBean;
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
import com.renrevia.app.folk.common.utils.RegexpUtils;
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

/**
 * 提交整改
 */
@EActivity
public class ModifyCommitActivity extends BaseActivity {
    @ViewById(resName = "et_content")
    EditText et_content;
    @ViewById(resName = "tv_contentNum")
    TextView tv_contentNum;
    @ViewById(resName = "btn_Submmit")
    Button btn_Submmit;
    /**
     * Thumbnail grid of attached photos, hidden when a delete empties the list and shown again
     * when a photo is added.
     */
    @ViewById(resName = "lv_feedAdd")
    CustomGridVeiw lv_feedAdd;
    /**
     * Full-screen preview pager over the same data list, shown by a thumbnail tap and hidden by
     * tapping a page or pressing back.
     */
    @ViewById(resName = "viewPager")
    ViewPager viewPager;
    /**
     * Task id given by the caller (ModifyDetailActivity passes its taskId) and sent as the task
     * reference in ClueAddParam.
     */
    @Extra
    Long id;
    private FeedAddAdapter adapter;
    /**
     * Attached photos in display order, shared by the grid adapter, the pager and the upload, so
     * index i in the upload response is matched to data.get(i).
     */
    private List<FileBean> data;
    /**
     * Attachment beans built from the uploaded URLs; cleared at the start of each submit click so
     * a retry does not send them twice.
     */
    private List<AttachArrBean> attachArrBeen;
    /**
     * Uri of the file the camera app is told to write to.
     */
    private Uri imageUri;
    /**
     * Coordinates sent with the submission; empty strings mean no location, which is what
     * unchecking the location box sets.
     */
    private String latitu = "";
    private String longtitu = "";

    /**
     * Request codes; onActivityResult compares against the literals 2 and 5, which equal
     * FROM_IMAGE and FROM_CAMERA.
     */
    private final int FROM_IMAGE = 2;
    private final int FROM_CAMERA = 5;
    private final int FROM_FILE = 3;
    /**
     * Created on the first upload and reused by later ones.
     */
    HttpUtils httpUtils;
    /**
     * Target of the latest camera launch; onActivityResult reads it when the camera returns, so it
     * is set before startActivityForResult.
     */
    File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_commit);
        attachArrBeen = new ArrayList<>();
        setTitleText("提交整改");
        ((CheckBox) findViewById(R.id.cb_location)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Runs on every change, including the setChecked(true) call at the end of
                // onCreate, so by default the coordinates are copied from the stored preferences
                // at that moment; unchecking clears them to empty strings.
                if (isChecked) {
                    longtitu = myPrefs.longitude().get();
                    latitu = myPrefs.latitude().get();
                } else {
                    longtitu = "";
                    latitu = "";
                }
            }
        });
        ((CheckBox) findViewById(R.id.cb_location)).setChecked(true);
        initListview();
    }

    /**
     * The list must exist before the adapter and the pager read it, so it is created first and
     * initViews runs last.
     */
    private void initListview() {
        data = new ArrayList<>();
        adapter = new FeedAddAdapter(data, this);
        lv_feedAdd.setAdapter(adapter);
        initViews();
    }

    private void initViews() {
        //ItemViewClick
        adapter.setOnViewClickListener(new FeedAddAdapter.OnViewClick() {
            @Override
            public void onDeletViewClick(int position) {
                // Removes from the shared list and then refreshes both the grid and the pager so
                // neither keeps a stale index.
                data.remove(position);
                adapter.refresh(data);
                viewPager.getAdapter().notifyDataSetChanged();
                // With no photos left the grid is hidden and submit is greyed and disabled; adding
                // a camera photo makes it active again.
                if (data.size() == 0) {
                    lv_feedAdd.setVisibility(View.GONE);
                    btn_Submmit.setBackgroundColor(getResources().getColor(R.color.caaaaaa));
                    btn_Submmit.setClickable(false);
                }
            }

            @Override
            public void onUploadClick(int position) {
            }
        });
        //ViewPager
        viewPager.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));
        // Pages are built from data on demand and getCount follows data.size(), so
        // notifyDataSetChanged is needed after each list change. The margin set just above is 15
        // dp in pixels, e.g. density 2.0 gives 30 px.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page is a zoomable PhotoView loading the file path with Glide, with the
                // default list icon if loading fails; tapping the page closes the preview.
                PhotoView view = new PhotoView(ModifyCommitActivity.this);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setVisibility(View.GONE);
                    }
                });
                view.enable();
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(ModifyCommitActivity.this).load(data.get(position).getFilePath()).
                        error(R.drawable.ic_list_item_default).into(view);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        //图片，显示查看
        lv_feedAdd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the preview at the tapped thumbnail; the indices match because the grid
                // and the pager both read data.
                viewPager.setVisibility(View.VISIBLE);
                viewPager.setCurrentItem(position);
            }
        });
        //长按出现删除按钮
        lv_feedAdd.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the item as deleting so the adapter can show its delete control; returning
                // true consumes the press so no normal click follows.
                data.get(position).setDeleting(true);
                adapter.refresh(data);
                return true;
            }
        });
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the whole current text each time, e.g. 7 characters show 7/100.
                tv_contentNum.setText(et_content.getText().length() + "/100");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Bottom dialog for choosing a photo source, 95% of the screen width (e.g. 1080 px gives 1026
     * px); the file option is hidden and each other option dismisses the dialog after starting its
     * action.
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
        ll_wenjian.setVisibility(View.GONE);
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

    @Override
    @SuppressLint("SimpleDateFormat")
    public void openCamera() {
        // getSDFreeSize is compared with 50; below that a low-storage toast is shown and the
        // camera is not launched.
        if (ADIWebUtils.getSDFreeSize()<50){
            MyToastUtils.showToast(getResources().getString(R.string.memory_is_insufficient));
        }else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            java.util.Date date=new java.util.Date();
            // The quoted PNG is a literal prefix, so the name is PNG_ followed by the date and
            // time to the second; two captures in the same second get the same name and the later
            // one overwrites the file.
            SimpleDateFormat sdf=new SimpleDateFormat("'PNG'_yyyyMMdd_HHmmss");
            String  path=sdf.format(date);
            file = new File(Environment.getExternalStorageDirectory(), path+".png");
            imageUri = Uri.fromFile(file);
            // EXTRA_OUTPUT makes the camera write the image into this file, so the result intent
            // is not read; onActivityResult uses the saved file field instead.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, FROM_CAMERA);
        }

    }

    @Override
    public void openGallery() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.e("aaa", "相机回来  " + requestCode);
        // Code 2 expects a serialized list of ImageModel under the images key and appends each
        // path as a picture; code 5 needs RESULT_OK and a pending camera file.
        if (requestCode == 2 && data != null) {
            @SuppressWarnings("unchecked")
            List<ImageModel> imageModels = (List) data.getSerializableExtra("images");
            for (int i = 0; i < imageModels.size(); i++) {
                FileBean filebean = new FileBean(imageModels.get(i).getImagePath());
                filebean.category = FileInfo.FileCategory.Picture;
                this.data.add(filebean);
            }
            viewPager.getAdapter().notifyDataSetChanged();
            adapter.refresh(this.data);
            lv_feedAdd.setVisibility(View.VISIBLE);
        } else if (requestCode == 5 && resultCode == RESULT_OK && file != null) {
            Log.e("aaa", "相机回来 data != null  " + requestCode);
            // The camera wrote to file, so its path becomes the new attachment, and adding it also
            // makes the submit button active.
            FileBean filebean = new FileBean(file.getPath());
            filebean.category = FileInfo.FileCategory.Picture;
            this.data.add(filebean);
            viewPager.getAdapter().notifyDataSetChanged();
            adapter.refresh(this.data);
            lv_feedAdd.setVisibility(View.VISIBLE);
            btn_Submmit.setBackgroundColor(getResources().getColor(R.color.ce84651));
            btn_Submmit.setClickable(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Click(resName = {"iv_add", "btn_Submmit"})
    void onViewClick(View view) {
        // This local id is the view id and hides the task id field inside this method.
        int id = view.getId();
        if (id == R.id.iv_add) {
            openCamera();
        } else if (id == R.id.btn_Submmit) {
            // Cleared before the checks so each attempt rebuilds its attachments from scratch.
            attachArrBeen.clear();
            // Checks run in order and stop at the first that fails: empty text, isEmptyText,
            // emoji, then HTML; only after all pass is a photo required.
            if ("".equals(et_content.getText().toString())) {
                MyToastUtils.showToast(getResources().getString(R.string.please_enter_content));
            } else if (isEmptyText(et_content)) {
                MyToastUtils.showToast(getResources().getString(R.string.please_enter_content));
            } else if (EditTextManager.containsEmoji(et_content.getText().toString())) {
                MyToastUtils.showToast(getResources().getString(R.string.not_support_emoji));
            } else if (RegexpUtils.containHtml(et_content.getText().toString())) {
                MyToastUtils.showToast(getResources().getString(R.string.not_support_html));
            } else {
                // At least one photo is required; the button is disabled as soon as the upload
                // starts, and the upload or submit callbacks make it clickable again.
                if (data.size() != 0) {
                    upLoadFile();
                    btn_Submmit.setClickable(false);
                } else {
                    showMyDialog("请添加图片");
                }
            }
        }
    }

    /**
     * 上传图片
     */
    private void upLoadFile() {
        showMyDialog("正在上传图片");
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        RequestParams params = new RequestParams();

        // Each file becomes a body part named after its own file name, so two photos with the same
        // name give two parts with that one name.
        for (int i = 0; i < data.size(); i++) {
            File file = new File(data.get(i).getFilePath());
            params.addBodyParameter(file.getName(), file);
        }
        // Sends all photos in one POST to the upload endpoint; the callbacks below handle failure,
        // success and start.
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://backend.example:8080/backend/util/upload",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String msg) {
                        MyToastUtils.showToast(msg.toString());
                        hideDialog();
                        btn_Submmit.setClickable(true);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Status 1 means success; the returned file names are matched to photos by
                        // position, so they have to come back in upload order.
                        UpFile bean = JsonParser.getJson(responseInfo.result.toString(), UpFile.class);
                        if (bean.getStatus() == 1) {
                            for (int i = 0; i < bean.getData().getFileNames().size(); i++) {
                                data.get(i).setUrl(bean.getData().getFileNames().get(i).toString());
                                data.get(i).setUpload(true);
                                adapter.refresh(data);
                            }
                            MyToastUtils.showToast(getResources().getString(R.string.image_upload_is_complete));
                            Log.e("aaa", responseInfo.result.toString());
                            // Every photo becomes an attachment with its URL and its description,
                            // or an empty string when the description is null.
                            for (int i = 0; i < data.size(); i++) {
                                AttachArrBean attabean = new AttachArrBean(data.get(i).getUrl());
                                if (data.get(i).getDescribe() != null) {
                                    attabean.setContent("" + data.get(i).getDescribe());
                                } else {
                                    attabean.setContent("");
                                }
                                attachArrBeen.add(attabean);
                            }
                            // The progress dialog stays up and switches to the adding message
                            // while the text is submitted.
                            showMyDialog(getResources().getString(R.string.adding));
                            submitFeedBack();
                        } else {
                            hideDialog();
                            MyToastUtils.showToast(getResources().getString(R.string.image_upload_failed));
                            btn_Submmit.setClickable(true);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        showMyDialog("");
                        MyToastUtils.showToast(getResources().getString(R.string.uploading_file));
                    }
                });

    }

    /**
     * The annotation runs this on a background thread; it repeats the empty-text check, then
     * enqueues clueAdd with the coordinates, session id, task id, text and the attachments built
     * in upLoadFile.
     */
    @Background
    void submitFeedBack() {
        if ("".equals(et_content.getText().toString())) {
            MyToastUtils.showToast(getResources().getString(R.string.enter_rectification));
            return;
        }
        // The first two arguments are the literal empty string and 1.
        Call<EmptyResult> call = userBiz.clueAdd(new ClueAddParam("", 1, longtitu, latitu,
                myPrefs.sessionId().get(), id, et_content.getText().toString(), attachArrBeen));
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                // Only status 1 shows the server message and closes the screen; any other result
                // leaves the form open, and afterRequest makes the button clickable again.
                if (result != null && result.getStatus() == 1) {
                    MyToastUtils.showToast(result.getMsg());
                    finish();
                }
            }

            @Override
            public void afterRequest() {
                hideDialog();
                btn_Submmit.setClickable(true);
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                hideDialog();
                btn_Submmit.setClickable(true);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open preview and leaves the screen only when the preview is already
        // hidden.
        if (viewPager.getVisibility() == View.VISIBLE) {
            viewPager.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
