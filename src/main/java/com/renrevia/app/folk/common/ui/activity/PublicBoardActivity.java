/*
 * Lets the user write a notice with a title, body text and a list of attached files, then sends
 * the title and body through userBiz.boardSave. Attachments come from three sources (camera
 * capture, the photo selector or the file browser) and arrive in onActivityResult. Each one
 * becomes a FileBean appended to the shared data list that FeedAddAdapter renders. A row is
 * uploaded on its own through upLoadFile, which posts the file with HttpUtils and records the
 * returned name on that same FileBean. When launched with a nonzero id_2, onCreate also requests
 * feedback detail for that id.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.renrevia.app.folk.common.bean.task.TypeInfoBean;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.BoardSaveParam;
import com.renrevia.app.folk.common.net.param.FeedBackDetailParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.FeedbackDetailResult;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.ADIWebUtils;
import com.renrevia.app.folk.common.utils.CompressImageUtil;
import com.renrevia.app.folk.common.utils.CustomListView;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity
public class PublicBoardActivity extends BaseActivity {

    @ViewById(resName = "et_title")
    EditText et_title;
    @ViewById(resName = "tv_type")
    TextView tv_type;
    @ViewById(resName = "et_content")
    EditText et_content;
    @ViewById(resName = "lv_feedAdd")
    CustomListView lv_feedAdd;
    @ViewById(resName = "tv_contentNum")
    TextView tv_contentNum;
    @ViewById(resName = "tv_titleNum")
    TextView tv_titleNum;
    private FeedAddAdapter adapter;
    /**
     * Attachment rows shown in lv_feedAdd. The adapter works on this same list, and every change
     * is followed by adapter.refresh(data). Positions the adapter reports back are indexes into
     * this list.
     */
    private List<FileBean> data;
    private List<TypeInfoBean.ListBean> typeData;
    private List<AttachArrBean> attachArrBeen;
    /**
     * Created on the first upload and reused by later ones.
     */
    HttpUtils httpUtils;

    /**
     * Record id taken from the launching intent; 0 means none, and getFeedDetail runs only when it
     * is nonzero.
     */
    @Extra
    Long id_2 = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initListview, because the generated subclass binds
        // the @ViewById fields when it is set; before that lv_feedAdd and the text fields are
        // still null.
        setContentView(R.layout.activity_public_board);
        setTitleText(getResources().getString(R.string.release_notice));
        setRight1SRC(R.drawable.em_new_friends_icon);
        initListview();
        attachArrBeen = new ArrayList<>();
        if (id_2 != 0) getFeedDetail();
    }

    /**
     * Creates the data list and the adapter that shares it, then wires the listeners through
     * initViews.
     */
    private void initListview() {
        data = new ArrayList<>();
        adapter = new FeedAddAdapter(data, this);
        lv_feedAdd.setAdapter(adapter);
        typeData = new ArrayList<>();
        initViews();
    }

    private void initViews() {
        adapter.setOnViewClickListener(new FeedAddAdapter.OnViewClick() {

            @Override
            public void onDeletViewClick(int i) {
                // Removing a row shifts every later row down one index; for example, deleting row
                // 1 of three makes the old row 2 become row 1, so the adapter is refreshed at
                // once.
                data.remove(i);
                adapter.refresh(data);
                // Hides the list once the last attachment is gone; onActivityResult makes it
                // visible again when rows are added.
                if (data.size() == 0) {
                    lv_feedAdd.setVisibility(View.GONE);
                }
            }

            @Override
            public void onUploadClick(int i) {
                upLoadFile(i);
            }

        });
        lv_feedAdd.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press only marks the row; the removal itself happens when the adapter
                // reports onDeletViewClick. Returning true consumes the event so no normal item
                // click follows.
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
                // Shows the current length against 400; for example, 37 characters display as
                // 37/400. This line only updates the counter text.
                tv_contentNum.setText(et_content.getText().length() + "/400");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same counter for the title against 20; for example, 5 characters display as
                // 5/20.
                tv_titleNum.setText(et_title.getText().length() + "/20");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Asks userBiz for the feedback detail of id_2 with the stored session id; MyCallback delivers
     * the outcome asynchronously to the overridden hooks.
     */
    void getFeedDetail() {
        Call<FeedbackDetailResult> call = userBiz.feedBackDetail(new FeedBackDetailParam(
                myPrefs.sessionId().get(), id_2));
        call.enqueue(new MyCallback<FeedbackDetailResult>(this, call) {
            @Override
            public void onSuccessRequest(FeedbackDetailResult result) {
                if (result != null && result.getStatus() == 1) {
                }
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<FeedbackDetailResult> call, Throwable t) {
            }
        });
    }

    /**
     * The position is captured when the upload starts and read again in onSuccess, so the
     * callbacks expect data to hold that row at the same index. The file is sent as a multipart
     * body part named after the file.
     */
    private void upLoadFile(final int position) {
        if (httpUtils == null)
            httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        File file = new File(data.get(position).getFilePath());
        params.addBodyParameter(file.getName(), file);

        // onStart shows the progress dialog, and both onFailure and onSuccess hide it, so each
        // upload opens and closes one dialog.
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://backend.upload-host.example:8080/backend/util/upload", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        MyToastUtils.showToast(msg.toString());
                        hideDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        UpFile bean = JsonParser.getJson(responseInfo.result.toString(), UpFile.class);
                        // Only status 1 marks the row as uploaded, storing the first returned file
                        // name as its URL. Any other status just closes the dialog and leaves the
                        // row marked not uploaded.
                        if (bean.getStatus() == 1) {
                            data.get(position).setUrl(bean.getData().getFileNames().get(0).toString());
                            data.get(position).setUpload(true);
                            adapter.refresh(data);
                            MyToastUtils.showToast(getResources().getString(R.string.upload_completed));
                        }
                        hideDialog();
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
     * Routes three views: the add button opens the source chooser, the submit button validates and
     * sends, and the right title icon opens the board history list.
     */
    @Click(resName = {"iv_add", "btn_Submmit", "iv_right1"})
    void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_add) {
            showAddFileDialog();
        } else if (id == R.id.btn_Submmit) {
            attachArrBeen.clear();
            // Checks run in this order: title empty, title emoji, content empty, content emoji.
            // The first failure shows its toast and stops, so submitBoard runs only when all four
            // pass.
            if (isEmptyText(et_title)) {
                MyToastUtils.showToast(getResources().getString(R.string.enter_title));
            } else if (EditTextManager.containsEmoji(et_title.getText().toString())) {
                MyToastUtils.showToast(getResources().getString(R.string.not_support_emoji));
            } else if (isEmptyText(et_content)) {
                MyToastUtils.showToast(getResources().getString(R.string.please_enter_content));
            } else if (EditTextManager.containsEmoji(et_content.getText().toString())) {
                MyToastUtils.showToast(getResources().getString(R.string.not_support_emoji));
            } else {
                // The progress dialog is shown before the request is queued.
                showMyDialog(getResources().getString(R.string.adding));
                submitBoard();
            }
        } else if (id == R.id.iv_right1) { //历史公告
            BoardListActivity_.intent(this).start();
        }
    }

    /**
     * Sends the session id, the current content and the current title, in that argument order, to
     * BoardSaveParam.
     */
    void submitBoard() {
        Call<EmptyResult> call = userBiz.boardSave(new BoardSaveParam(
                myPrefs.sessionId().get(), et_content.getText().toString(), et_title.getText().toString()));
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
            }
        });
    }
    /**
     * Bottom-aligned chooser whose width is 95% of the window width, truncated to an int; for
     * example, a 1080-pixel window gives 1026. The height wraps its content.
     */
    private void showAddFileDialog() {
        final CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_chosefile);
        dialog.show();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.BOTTOM); // 设置靠下
        layoutParams.width = (int) (SystemInfoUtils.getWindowsWidth(this) * 0.95);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // The attributes are read after show() and written back here; changing the LayoutParams
        // object alone does not resize the window.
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
                // Request code 3 equals FROM_FILE, which onActivityResult matches to handle the
                // file browser's result.
                FileCategoryActivity_.intent(PublicBoardActivity.this).startForResult(3);
                dialog.dismiss();
            }
        });
    }
    /**
     * Request codes given to startActivityForResult or startForResult and matched in
     * onActivityResult; FROM_IMAGE is also passed to the selector as resultNum.
     */
    private final int FROM_IMAGE = 2;
    private final int FROM_CAMERA = 5;
    private final int FROM_FILE = 3;
    /**
     * Output target for the camera. The file field keeps the path so onActivityResult can read the
     * photo after the camera app has written it.
     */
    private Uri imageUri;
    File file;

    @Override
    @SuppressLint("SimpleDateFormat")
    public void openCamera() {
        // Refuses to launch the camera when ADIWebUtils.getSDFreeSize reports less than 50.
        if (ADIWebUtils.getSDFreeSize() < 50) {
            MyToastUtils.showToast(getResources().getString(R.string.memory_is_insufficient));
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Date date = new Date();
            // The quoted PNG is literal text, so names are PNG_ followed by year, month, day, an
            // underscore, then hour, minute and second. Captures in different seconds therefore
            // get distinct files.
            SimpleDateFormat sdf = new SimpleDateFormat("'PNG'_yyyyMMdd_HHmmss");
            String path = sdf.format(date);

            file = new File(Environment.getExternalStorageDirectory(), path + ".png");
            imageUri = Uri.fromFile(file);
            // With EXTRA_OUTPUT set, the camera writes the full image to this location instead of
            // returning it in the result intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, FROM_CAMERA);
        }
    }

    @Override
    public void openGallery() {
        // Launches the photo selector with needNum 5 and resultNum FROM_IMAGE; the chosen images
        // come back under the "images" extra.
        SelectPhotoActivity_.intent(this).needNum(5).resultNum(FROM_IMAGE).startForResult(FROM_IMAGE);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Each picked image is compressed through CompressImageUtil.scal, and the compressed
        // file's path, not the original, becomes the row's path.
        if (requestCode == FROM_IMAGE && data != null) {
            List<ImageModel> imageModels = (List<ImageModel>) data.getSerializableExtra("images");
            FileBean filebean;
            for (int i = 0; i < imageModels.size(); i++) {
                //缩略图
                filebean = new FileBean(CompressImageUtil.scal(imageModels.get(i).getImagePath()).getPath());
                Log.e("aaa",filebean.getFilePath()+"   pathan  "+"相册"+"  dlength  ");
                filebean.category = FileInfo.FileCategory.Picture;
                this.data.add(filebean);
            }
            adapter.refresh(this.data);
            lv_feedAdd.setVisibility(View.VISIBLE);
        }

        else if (requestCode == FROM_CAMERA && resultCode == RESULT_OK && file != null) {
            FileBean filebean = new FileBean(file.getPath());//file 包括全路径名
            Log.e("aaa",file.getPath()+"   pathandlength  "+file.length());
            filebean.category = FileInfo.FileCategory.Picture;
            // The path is replaced by the compressed copy, so a later upload sends the compressed
            // image.
            filebean.setFilePath(CompressImageUtil.scal(file.getPath()).getPath());//压缩
            filebean.getFilePath();
            // New rows start as not uploaded; upLoadFile sets this to true on success.
            filebean.setUpload(false);
            Log.e("aaa",filebean.getFilePath()+"   filebeanpathandlength  ");
            this.data.add(filebean);
            adapter.refresh(this.data);
            lv_feedAdd.setVisibility(View.VISIBLE);
        }
        else if (requestCode == FROM_FILE && data != null) {
            List<FileInfo> fileInfos = (List<FileInfo>) data.getSerializableExtra("paths");
            // Files are checked one at a time and appended as they pass. A missing file, or one
            // over 10 MB (10*1024*1024 = 10,485,760 bytes), shows a toast and returns, skipping
            // super.onActivityResult. Files already appended stay in the list, and the rest of the
            // selection is dropped.
            for (int i = 0; i < fileInfos.size(); i++) {
                File file = new File(fileInfos.get(i).filePath);
                if (file == null || !file.exists()) {
                    Toast.makeText(this, R.string.File_does_not_exist, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (file.length() > 10 * 1024 * 1024) {
                    Toast.makeText(this, file.getName() + getString(R.string.The_file_is_not_greater_than_10_m), Toast.LENGTH_SHORT).show();
                    return;
                }
                FileBean bean = new FileBean(fileInfos.get(i).filePath);
                // Keeps the category reported by the file browser instead of forcing Picture as
                // the other two branches do.
                bean.category = fileInfos.get(i).category;
                this.data.add(bean);
                adapter.refresh(this.data);
                lv_feedAdd.setVisibility(View.VISIBLE);
                //选择文件
            }
        }
        // Reached for every request code, except when the file branch returns early.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
