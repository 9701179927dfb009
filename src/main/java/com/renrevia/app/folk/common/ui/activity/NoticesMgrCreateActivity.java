/*
 * Lets a user compose a notice with a title, content, department, image or file attachments and
 * recipients, then uploads the attachments and submits the notice. The grid adapter, the pager
 * adapter and the upload code all share mImageList, which is filled from camera, gallery and
 * file-browser results routed through onActivityResult. Recipients come back from the target
 * chooser into mRegions, mAdmins and mUsers. Submitting runs checkAndSubmit, then a confirm
 * dialog, then prepareUpload, which posts each file; the last upload callback chains into
 * submit().
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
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
import com.renrevia.app.folk.common.adapter.ImagePagerAdapter;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.bean.task.mgr.TaskMgrTarget;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.NoticeMgrCreateParam;
import com.renrevia.app.folk.common.net.param.TargetParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.CompressImageUtil;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.PhotoUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity(resName = "activity_board_create")
public class NoticesMgrCreateActivity extends BaseCreateActivity {

    private static final String TAG = NoticesMgrCreateActivity.class.getSimpleName();
    @ViewById(resName = "gv_images")
    GridView mGvImages;
    @ViewById(resName = "tv_num")
    TextView mTvNum;
    @ViewById(resName = "tv_target")
    TextView mTvTarget;
    @ViewById(resName = "tv_choose_target")
    TextView mTvChooseTarget;
    @ViewById(resName = "sv_target")
    HorizontalScrollView mSvTarget;
    @ViewById(resName = "ll_public")
    View mLlPublic;
    @ViewById(resName = "viewPager")
    ViewPager mViewPager;
    @ViewById(resName = "et_title")
    EditText mEtTitle;
    @ViewById(resName = "et_content")
    EditText mEtContent;
    @ViewById(resName = "et_dept")
    EditText mEtDept;
    /**
     * Request code for the recipient chooser; onActivityResult matches it to route the result to
     * updateTarget.
     */
    private static final int REQUEST_CHOOSE_CODE = 7000;
    /**
     * The three recipient lists are replaced wholesale by updateTarget, passed back to the chooser
     * so it reopens with the current selection, and turned into id-only params in submit.
     */
    private ArrayList<TaskMgrTarget> mRegions = new ArrayList<>();
    private ArrayList<TaskMgrTarget> mAdmins = new ArrayList<>();
    private ArrayList<TaskMgrTarget> mUsers = new ArrayList<>();

    /**
     * Shared by reference with both adapters and with upload(), which compares list identity to
     * tell an image batch from an audio batch, so this instance must not be reassigned.
     */
    private List<FileBean> mImageList = new ArrayList<FileBean>();
    private List<FileBean> mAudioList = new ArrayList<FileBean>();
    private FeedAddAdapter mImageAdapter;
    private ImagePagerAdapter mImagePagerAdapter;
    private HttpUtils httpUtils;
    /**
     * Cleared and refilled by prepareUpload with the path actually sent for each file, which is
     * the captioned copy for pictures.
     */
    private List<String> mLoadPathList = new ArrayList<String>();

    @AfterViews
    void init() {
        setTitleText(R.string.new_board);
        mImageAdapter = new FeedAddAdapter(mImageList, this);
        mImageAdapter.setEdit(true);
        mGvImages.setAdapter(mImageAdapter);
        updateGridSize(mGvImages, mImageAdapter);
        mImageAdapter.setOnViewClickListener(new FeedAddAdapter.OnViewClick() {
            @Override
            public void onDeletViewClick(int position) {
                mImageList.remove(position);
                mImageAdapter.refresh(mImageList);
                mImagePagerAdapter.refresh(mImageList);
                if (mImageList.size() == 0) {
                    mGvImages.setVisibility(View.GONE);
                }
            }

            @Override
            public void onUploadClick(int position) {
            }
        });
        mImagePagerAdapter = new ImagePagerAdapter(this, mViewPager, mImageList);
        mViewPager.setAdapter(mImagePagerAdapter);
        // Character limits: 50 for the title, 300 for the content with a live counter in mTvNum,
        // and 15 for the department.
        new EditTextManager(mEtTitle, 50).init();
        EditTextManager editManager = new EditTextManager(mEtContent, 300);
        editManager.setNumView(mTvNum);
        editManager.init();
        new EditTextManager(mEtDept, 15).init();
    }

    private void showAddPhotoDialog() {
        // Builds a bottom sheet that spans the full window width and offers camera, gallery and
        // file-browser sources; every option dismisses the sheet after launching its source.
        final Dialog dialog = new Dialog(this, R.style.AnimateDialog);

        View v = LayoutInflater.from(this).inflate(R.layout.dialog_chosefile, null);
        dialog.setContentView(v);
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        dialog.getWindow().setGravity(Gravity.BOTTOM);//设置Dialog从窗体底部弹出
        lp.width = SystemInfoUtils.getWindowsWidth(this) * 1;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.AnimateDialogStyle);
        dialog.getWindow().setAttributes(lp);

        LinearLayout ll_camera = (LinearLayout) v.findViewById(R.id.ll_camera);
        LinearLayout ll_photo = (LinearLayout) v.findViewById(R.id.ll_photo);
        LinearLayout ll_wenjian = (LinearLayout) v.findViewById(R.id.ll_wenjian);
        TextView tv_cancel = (TextView) v.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        ll_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                openCamera();
                dialog.dismiss();
            }
        });
        ll_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The current images are passed in so the gallery can show what is already
                // selected.
                openGallery(getSelectedImageModels(mImageList));
                dialog.dismiss();
            }
        });
        ll_wenjian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                openSharpFileBrowser();
                dialog.dismiss();
            }
        });
    }


    private void openSharpFileBrowser() {
        // The request code 3 here must stay equal to the case 3 in onActivityResult, which hands
        // the result to updateSharpImage.
        SharpChooseFileActivity_.intent(this).needNum(5).resultNum(3).startForResult(3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are routed by request code. Case 2 is honoured only when the result code is 2
        // rather than RESULT_OK, so a gallery-style result returning RESULT_OK under code 2 would
        // be ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CHOOSE_CODE:
                    updateTarget(data);
                    break;
                case 5:
                    // The camera result ignores the returned Intent and reads the inherited file
                    // field instead.
                    updateCameraImage(data);
                    break;
                case 3:
                    updateSharpImage(data);
                    break;
            }
        } else if (resultCode == 2) {
            switch (requestCode) {
                case 2:
                    updateImage(data);
                    break;
            }
        }
    }


    private void updateSharpImage(Intent data) {
        // Each returned FileBean is added through syncUploadFileData with 9 as its third argument,
        // and then the views are refreshed once for the whole batch.
        if (data != null) {
            List<FileBean> file1 = (List<FileBean>) data.getSerializableExtra("FileBean");
            for (int i = 0; i < file1.size(); i++) {
                syncUploadFileData(mImageList, file1.get(i), 9);
            }
            mImageAdapter.refresh(mImageList);
            mImagePagerAdapter.refresh(mImageList);
            mGvImages.setVisibility(View.VISIBLE);
        }
    }

    private void updateImage(Intent data) {
        // For each picked image, the original path becomes the file path and a scaled copy becomes
        // the compress path, with the category forced to Picture. Unlike updateSharpImage, data is
        // not null-checked here.
        List<ImageModel> file1 = (List<ImageModel>) data.getSerializableExtra("images");
        for (int i = 0; i < file1.size(); i++) {
            String path = file1.get(i).getImagePath();
            String compressPath = CompressImageUtil.scal(file1.get(i).getImagePath()).getPath();
            FileBean bean = new FileBean(path);
            bean.setCompressPath(compressPath);
            bean.category = FileInfo.FileCategory.Picture;
            syncUploadFileData(mImageList, bean, 9);
        }
        mImageAdapter.refresh(mImageList);
        mImagePagerAdapter.refresh(mImageList);
        mGvImages.setVisibility(View.VISIBLE);
    }

    private void updateCameraImage(Intent data) {
        // Accepts the capture only when the inherited file has a path and is longer than 5 bytes;
        // otherwise the grid and the lists stay untouched.
        if (file.getPath() != null && file.length() > 5) {
            FileBean img1 = new FileBean(file.getPath());
            img1.setFilePath(file.getPath());
            img1.category = FileInfo.FileCategory.Picture;
            img1.setCompressPath(CompressImageUtil.scal(file.getPath()).getPath());
            img1.setUpload(false);
            syncUploadFileData(mImageList, img1, 9);
            mImageAdapter.refresh(mImageList);
            mImagePagerAdapter.refresh(mImageList);
            mGvImages.setVisibility(View.VISIBLE);
        }
    }

    private void updateTarget(Intent data) {

        ArrayList<TaskMgrTarget> regions = null;
        ArrayList<TaskMgrTarget> admins = null;
        ArrayList<TaskMgrTarget> users = null;
        if (data != null) {
            if (data.hasExtra("regions")) {
                regions = data.getParcelableArrayListExtra("regions");
            }
            if (data.hasExtra("admins")) {
                admins = data.getParcelableArrayListExtra("admins");
            }
            if (data.hasExtra("users")) {
                users = data.getParcelableArrayListExtra("users");
            }
        }
        // The lists are cleared even when data is null, so a result without extras wipes the
        // previous selection.
        mRegions.clear();
        mAdmins.clear();
        mUsers.clear();
        StringBuilder builder = new StringBuilder();

        if (regions != null && regions.size() > 0) {
            mRegions.addAll(regions);
            for (TaskMgrTarget t : regions) {
                builder.append(t.getName());
                builder.append("、");
            }
        }
        // Admins and users are exclusive: users are kept only when no admins came back. For
        // example, regions [A], admins [] and users [U1, U2] give "A、U1、U2"; with admins [B] as
        // well, the users are dropped and the result is "A、B".
        if (admins != null && admins.size() > 0) {
            mAdmins.addAll(admins);
            for (TaskMgrTarget t : admins) {
                builder.append(t.getName());
                builder.append("、");
            }

        } else {
            if (users != null && users.size() > 0) {
                mUsers.addAll(users);
                for (TaskMgrTarget t : users) {
                    builder.append(t.getName());
                    builder.append("、");
                }
            }
        }
        String result = builder.toString();
        // Trims the trailing separator that the loops always append after the last name.
        if (result.endsWith("、") && result.length() > 1) {
            result = result.substring(0, result.length() - 1);
        }
        // With no names, the target row hides and the prompt shows the select hint; otherwise the
        // names are shown and the prompt changes to the modify hint.
        if (TextUtils.isEmpty(result)) {
            mSvTarget.setVisibility(View.GONE);
            mTvChooseTarget.setHint(R.string.please_select);
        } else {
            mSvTarget.setVisibility(View.VISIBLE);
            mTvTarget.setText(result);
            mTvChooseTarget.setHint(R.string.modify);
        }
    }

    private void launchChooser() {
        // Passes the current selection back so the chooser can start from it, and flags the
        // request as a notice.
        TargetListActivity_.intent(this)
                .regions(mRegions)
                .admins(mAdmins)
                .users(mUsers)
                .isNotice(true).startForResult(REQUEST_CHOOSE_CODE);
    }


    private void checkAndSubmit() {
        // Checks run in order: network, title present, title passes checkText, content present,
        // content passes checkText, recipient text present. The first failure stops the flow, and
        // a checkText failure shows no toast from this method.
        if (!CommonUtil.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!isEmptyText(mEtTitle)) {
            if (EditTextManager.checkText(this, mEtTitle.getText().toString())) {

                if (!isEmptyText(mEtContent)) {
                    if (EditTextManager.checkText(this, mEtContent.getText().toString())) {

                        // The recipient check reads the displayed text in mTvTarget, not the
                        // recipient lists.
                        if (!isEmptyText(mTvTarget)) {
                            showSubmitDialog();
                        } else {
                            MyToastUtils.showToast(getResources().getString(R.string.choose_to_receive_objects));
                        }
                    }
                } else {
                    MyToastUtils.showToast(getResources().getString(R.string.please_enter_content_of_board));
                }
            }
        } else {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_title_of_board));
        }
    }

    private void prepareUpload(List<FileBean> list) {
        // The caption date uses a year-month-day pattern with Chinese unit characters, formatted
        // from the current time.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String time = formatter.format(curDate);
        mLoadPathList.clear();
        for (int i = 0; i < list.size(); i++) {
            FileBean fileBean = list.get(i);
            File srcFile = new File(fileBean.getFilePath());
            String filePathNew;
            // Music files are sent as they are. Every other category is decoded, captioned at the
            // bottom right, and re-saved under the source file name, and that new file is what
            // gets uploaded.
            if (fileBean.getCategory() == FileInfo.FileCategory.Music) {
                filePathNew = fileBean.getFilePath();
            } else {
                // stamp a caption with the date onto the image before uploading
                filePathNew = PhotoUtils.saveBitmap(
                        PhotoUtils.drawTextToRightBottom(this, PhotoUtils.getDiskBitmap(this, fileBean.getFilePath()), "夷陵一家亲 " + time),
                        srcFile.getName());
            }
            File file = new File(filePathNew);
            RequestParams params = new RequestParams();
            // The multipart field name is the file's own name.
            params.addBodyParameter(file.getName(), file);
            mLoadPathList.add(filePathNew);
            // Uploads start for every file at once without waiting for earlier ones; the index i
            // is what lets each callback update the right FileBean.
            upload(params, list, i);
        }
    }

    /**
     * Sends one multipart POST per file. Callbacks may arrive in any order, so the index, not
     * arrival order, ties each response to its FileBean. When the server status is not 1, the
     * progress dialog is hidden and a toast is shown. A transport failure is handled the same
     * way.
     */
    private void upload(RequestParams params, final List<FileBean> reqList, final int index) {
        // Created lazily and reused for every upload in this activity.
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://backend.app.example:8080/backend/util/upload",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Only the first returned file name is used as the bean's URL.
                        UpFile bean = JsonParser.getJson(
                                responseInfo.result.toString(), UpFile.class);
                        if (bean.getStatus() == 1) {
                            List<String> resUrls = null;
                            if (bean.getData() != null) {
                                resUrls = bean.getData().getFileNames();
                            }
                            if (resUrls != null && resUrls.size() > 0) {
                                if (reqList != null) {
                                    String url = resUrls.get(0);
                                    FileBean fileBean = reqList.get(index);
                                    fileBean.setUrl(url);
                                    fileBean.setUpload(true);
                                    // Identity comparison picks the batch. After the last image,
                                    // audio is uploaded next if there is any; otherwise the notice
                                    // is submitted. The audio batch submits only once all of its
                                    // files are uploaded.
                                    if (mImageList == reqList) {
                                        mImageAdapter.refresh(reqList);
                                        if (isUploadedAll(reqList)) {
                                            if (mAudioList.size() > 0) {
                                                prepareUpload(mAudioList);
                                            } else {
                                                showMyDialog("");
                                                submit();
                                            }
                                        }
                                    } else if (mAudioList == reqList) {
                                        if (isUploadedAll(reqList)) {
                                            showMyDialog(getResources().getString(R.string.clues_being_submitted));
                                            submit();
                                        }
                                    }
                                }
                            }
                        } else {
                            hideDialog();
                            MyToastUtils.showToast("文件上传失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        hideDialog();
                        MyToastUtils.showToast("文件上传失败");
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Only the first file of a batch shows the "uploading" toast, so a batch
                        // shows it once rather than once per file.
                        if (index == 0) {
                            MyToastUtils.showToast("正在上传文件...");
                        }
                    }
                });
    }

    private void submit() {
        // The request carries the stored session id; images come from the uploaded image list, and
        // recipients are sent as id-only params.
        NoticeMgrCreateParam param = new NoticeMgrCreateParam(myPrefs.sessionId().get());
        param.setTitle(mEtTitle.getText().toString());
        param.setContent(mEtContent.getText().toString());
        param.setImages(getAttachments(mImageList));
        param.setAdmins(getTargetParams(mAdmins));
        param.setUsers(getTargetParams(mUsers));
        param.setRegions(getTargetParams(mRegions));
        // A null department becomes an empty string, so the field is always sent.
        param.setDept(mEtDept.getText() != null ? mEtDept.getText().toString() : "");
        Call<EmptyResult> call = userBiz.noticeMgrCreate(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                // Only status 1 shows success and closes the screen. Any other status, and a
                // failure, leave the activity open with no action taken in these callbacks.
                if (result != null && result.getStatus() == 1) {
                    MyToastUtils.showToast(getResources().getString(R.string.submit_success));
                    finish();
                }
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    private List<TargetParam> getTargetParams(List<TaskMgrTarget> list) {
        // Keeps only each target's id; a null list yields an empty list rather than null.
        List<TargetParam> data = new ArrayList<>();
        if (list != null) {
            for (TaskMgrTarget t : list) {
                data.add(new TargetParam(t.getId()));
            }
        }
        return data;
    }

    @Click(resName = {"iv_photo", "ll_dept", "ll_chooser", "ll_public", "tv_submit"})
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.iv_photo) {
            showAddPhotoDialog();
        } else if (id == R.id.ll_dept) {

        } else if (id == R.id.ll_chooser) {
            launchChooser();
        } else if (id == R.id.ll_public) {
            // Acts as a toggle by flipping the view's selected state.
            mLlPublic.setSelected(!mLlPublic.isSelected());
        } else if (id == R.id.tv_submit) {
            checkAndSubmit();
        }
    }

    private void showSubmitDialog() {
        final DialogManager dialogManager = new DialogManager(this);
        dialogManager.setTitle(getResources().getString(R.string.hint));
        dialogManager.setContent(R.string.publish_notice_hint);
        dialogManager.setLeftListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialogManager.dismiss();
            }
        });
        dialogManager.setRightListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Confirming shows the progress dialog first. With images present, upload
                // callbacks decide when submit runs; with none, it submits straight away.
                dialogManager.dismiss();
                showMyDialog("");
                if (mImageList.size() > 0) {
                    prepareUpload(mImageList);
                } else {
                    submit();
                }
            }
        });
        dialogManager.show();
    }
}
