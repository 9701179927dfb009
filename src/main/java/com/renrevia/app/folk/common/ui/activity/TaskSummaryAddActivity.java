/*
 * Activity for writing a task report: a text of at most 100 characters plus attachments taken from
 * the camera, the gallery or a file browser. The attachments are shown both in a grid and in a
 * full-screen pager, and both read the shared mImageList, so every change to that list is followed
 * by a grid refresh and a pager notify. On submit the text is validated first. If there are
 * attachments, upLoadFile watermarks every decodable image, posts them in one multipart request
 * and fills mUploadedFileList from the reply. Only after that does submitTaskSummary send the
 * report, whose image list getImages builds from mUploadedFileList.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.baidu.mapapi.SDKInitializer;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.FeedAddAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.TaskReportParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.CompressImageUtil;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.PhotoUtils;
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

@EActivity
public class TaskSummaryAddActivity extends BaseActivity {
    private static final String TAG = TaskSummaryAddActivity.class.getSimpleName();

    @Extra
    boolean isAdmin; // 是否管理处出的

    /**
     * Task id sent in TaskReportParam; it stays 0 when the starting intent carries no such extra.
     */
    @Extra
    long id = 0;

    @ViewById(resName = "et_content")
    EditText et_content;

    @ViewById(resName = "tv_contentNum")
    TextView tv_contentNum;

    @ViewById(resName = "gv_attachs")
    GridView mImageGrid;

    @ViewById(resName = "tv_confirm")
    TextView mTvConfirm;

    /**
     * Shared backing list of the grid adapter and the pager; its size is the pager's page count.
     */
    private List<FileBean> mImageList;
    private FeedAddAdapter mImageGridAdapter;

    /**
     * Filled only by a successful upload, after being cleared; getImages turns it into the
     * report's image list.
     */
    private ArrayList<FileBean> mUploadedFileList = new ArrayList<>();
    @ViewById(resName = "viewPager")
    ViewPager viewPager;
    /**
     * Stays 0 until the grid is first measured with a non-zero width, so it also marks the
     * one-time column sizing as done.
     */
    private int mImageContainerWidth;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_task_summary_add);
        setTitleText(getResources().getString(R.string.task_report));
        initViews();

    }

    private Drawable getCheckDrawable() {
        Drawable drawable = getResources().getDrawable(R.drawable.checkbox_selector);
        int size = getResources().getDimensionPixelSize(R.dimen.check_width);
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }

    /**
     * Created lazily by the first upLoadFile call and reused for later uploads.
     */
    HttpUtils httpUtils;

    private void initViews() {
        mTvConfirm.setText(getResources().getString(R.string.submit));
        mImageList = new ArrayList<>();
        mImageGridAdapter = new FeedAddAdapter(mImageList, this);
        mImageGridAdapter.setEdit(true);

        // Initial square cell size from a dimension resource; the global layout listener below
        // replaces it with a size computed from the measured grid width.
        int imageWidth = getResources().getDimensionPixelSize(R.dimen.task_report_image_width);
        mImageGridAdapter.setImageHeight(imageWidth);
        mImageGridAdapter.setImageWidth(imageWidth);
        mImageGrid.setAdapter(mImageGridAdapter);
        mImageGridAdapter.setOnViewClickListener(new FeedAddAdapter.OnViewClick() {
            @Override
            public void onDeletViewClick(int position) {
                mImageList.remove(position);
                mImageGridAdapter.refresh(mImageList);
                viewPager.getAdapter().notifyDataSetChanged();
                if (mImageList.size() == 0) {
                    mImageGrid.setVisibility(View.GONE);

                }
            }

            @Override
            public void onUploadClick(int position) {

            }
        });

        /**
         * viewPager相关实现
         */

        //设置viewPager子页面间的间距
        viewPager.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));
        //设置适配器
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {

                // The count is read live from mImageList, so ViewPager throws if the list changes
                // without notifyDataSetChanged; that is why every add and remove also notifies the
                // pager adapter.
                return mImageList.size();

            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                // Each page object is the view itself, as returned by instantiateItem, so identity
                // comparison is enough.
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {

                //加载和适配数据
                View view = null;

                //判断加载item的view是视频还是图片
                if (mImageList.get(position).getCategory() == FileInfo.FileCategory.Video) {
                    // Video page: Glide draws a cover image from the same file path over the
                    // VideoView. Tapping the cover hides it and tapping the video pauses it.
                    view = View.inflate(TaskSummaryAddActivity.this, R.layout.viewpage_item, null);
                    final VideoView vv = (VideoView) view.findViewById(R.id.vv_play);
                    final ImageView iv_video = (ImageView) view.findViewById(R.id.iv_video);
                    Glide.with(TaskSummaryAddActivity.this)
                            .load(mImageList.get(position).getFilePath()).
                            error(R.drawable.ic_list_item_default).into(iv_video);
                    vv.setVideoPath(mImageList.get(position).getFilePath());
                    vv.setMediaController(new MediaController(TaskSummaryAddActivity.this));

                    //设置播放点击事件
                    iv_video.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            iv_video.setVisibility(View.GONE);
                        }
                    });
                    // Playback starts as soon as the page is created, and ViewPager also creates
                    // the pages next to the current one.
                    vv.start();
                    vv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            vv.pause();
                        }
                    });
                    container.addView(view);
                } else {
                    // Every entry that is not a video, pictures and documents alike, gets a
                    // zoomable PhotoView, with Glide's fallback drawable if the path cannot be
                    // loaded.
                    PhotoView photoView = new PhotoView(TaskSummaryAddActivity.this);
                    view = photoView;
                    //给view设置监听器
                    //点击取消大图内容
                    photoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping a picture hides the whole pager; onBackPressed does the same
                            // while it is visible.
                            viewPager.setVisibility(View.GONE);
                        }
                    });
                    photoView.enable();
                    photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    //图片加载
                    Glide.with(TaskSummaryAddActivity.this)
                            .load(mImageList.get(position).getFilePath()).
                            error(R.drawable.ic_list_item_default).into(photoView);
                    container.addView(view);
                }

                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes exactly the view that instantiateItem added and returned for this
                // position.
                container.removeView((View) object);
            }
        });
        //设置条目点击事件
        mImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A grid tap opens a separate browser activity on the tapped position, with
                // isLocal set, instead of the in-page pager.
                ImageBrowserActivity_.intent(TaskSummaryAddActivity.this).mCurrentItem(i)
                        .parcelableArrayListExtra("OBJECT", getAttachments(mImageList))
                        .isLocal(true)
                        .start();


            }
        });

        mImageGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A long press only flags the entry as deleting and redraws the grid; the entry is
                // removed later, through onDeletViewClick.
                mImageList.get(i).setDeleting(true);
                mImageGridAdapter.refresh(mImageList);
                // Returning true consumes the long press, so the plain item click listener does
                // not also fire.
                return true;
            }
        });

        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Text over 100 characters is cut to its first 100 and the caret is moved to the
                // end. The setText call runs this watcher again with length 100, which takes the
                // else branch and updates the counter; pasting 120 characters, for example, leaves
                // 100 characters and "100/100".
                if (s.length() > 100) {
                    et_content.setText(s.toString().substring(0, 100));
                    et_content.setSelection(100);
                    MyToastUtils.showToast("输入字数已达上限");
                } else {
                    tv_contentNum.setText(et_content.getText().length() + "/100");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        // The listener stays registered and runs on every layout pass. A width of 0 means the grid
        // has not been laid out yet, and the mImageContainerWidth check limits the sizing to the
        // first measured width.
        mImageGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = mImageGrid.getWidth();
                if (width == 0) {
                    return;
                }
                if (mImageContainerWidth == 0) {
                    int horizontalSpacing = mImageGrid.getHorizontalSpacing();
                    int paddingLeft = mImageGrid.getPaddingLeft();
                    int paddingRight = mImageGrid.getPaddingRight();
                    int numColumns = mImageGrid.getNumColumns();
                    // Splits the inner width evenly over the columns after the gaps. For example,
                    // width 1080, padding 20 on each side, 4 columns and spacing 10 give (1080 -
                    // 40 - 30) / 4 = 252 after integer division.
                    int size = (width - paddingLeft - paddingRight - (numColumns - 1) * horizontalSpacing) / numColumns;
                    mImageGridAdapter.setImageWidth(size);
                    mImageGridAdapter.setImageHeight(size);
                    mImageGridAdapter.notifyDataSetChanged();
                    mImageContainerWidth = width;
                }
            }
        });

        // Replaces the delete listener set above; it also refreshes the pager and hides an empty
        // grid, and the bounds check ignores a stale position instead of throwing.
        mImageGridAdapter.setOnViewClickListener(new FeedAddAdapter.OnViewClick() {
            @Override
            public void onDeletViewClick(int position) {
                if (mImageList != null && mImageList.size() > position && position >= 0) {
                    mImageList.remove(position);
                    mImageGridAdapter.refresh(mImageList);
                    viewPager.getAdapter().notifyDataSetChanged();
                    if (mImageList.size() == 0) {
                        mImageGrid.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onUploadClick(int position) {

            }
        });
    }

    /**
     * Paths of the watermarked copies written for an upload. Both upload callbacks delete those
     * files and clear the list.
     */
    private List<String> loadFilePath = new ArrayList<>();

    /**
     * Builds one multipart POST from all attachments. Each decodable image is redrawn with a
     * caption and the date, saved as a new file, and added as a body part named after that file.
     */
    private void upLoadFile() {
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        RequestParams params = new RequestParams();

        // The date is today's year, month and day, formatted with Chinese unit characters, and is
        // appended to the caption drawn on each image.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String time = formatter.format(curDate);
        // Holds, in request order, only the entries that were actually added to the request, so
        // server names can be matched to it by index.
        final List<FileBean> sentList = new ArrayList<>();
        for (int i = 0; i < mImageList.size(); i++) {
            File sourceFile = new File(mImageList.get(i).getFilePath());
            Bitmap iconOpened = PhotoUtils.getDiskBitmap(this, mImageList.get(i).getFilePath());
            // Entries for which getDiskBitmap yields null, such as files that do not decode as
            // images, are left out of the request and out of sentList.
            if (iconOpened != null) {
                iconOpened = PhotoUtils.drawTextToRightBottom(this, iconOpened, "夷陵一家亲 " + time);
                String loadFile = PhotoUtils.saveBitmap(iconOpened, sourceFile.getName());
                sourceFile = new File(loadFile);
                // The part name is the saved file's name, so two attachments whose saved files
                // share a name also share a part key.
                params.addBodyParameter(sourceFile.getName(), sourceFile);
                loadFilePath.add(loadFile);
                sentList.add(mImageList.get(i));
            }
        }

        httpUtils.send(HttpRequest.HttpMethod.POST, "http://backend.example:8080/backend/util/upload", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // On failure the progress dialog is closed and the watermarked copies are removed;
                // the report is not sent.
                MyToastUtils.showToast(s.toString());
                hideDialog();
                for (int i = 0; i < loadFilePath.size(); i++) {
                    File delFile = new File(loadFilePath.get(i));
                    delFile.delete();
                }
                loadFilePath.clear();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UpFile bean = JsonParser.getJson(responseInfo.result.toString(), UpFile.class);
                // Status 1 means the upload succeeded; any other status closes the dialog and the
                // report is not sent.
                if (bean.getStatus() == 1) {
                    // Server file names are matched by index to the entries actually sent, which
                    // holds while the server keeps order; with fewer names, the remaining entries
                    // keep no URL.
                    for (int i = 0; i < bean.getData().getFileNames().size(); i++) {
                        sentList.get(i).setUrl(bean.getData().getFileNames().get(i).toString());
                        sentList.get(i).setUpload(true);
                        mImageGridAdapter.refresh(mImageList);
                    }
                    MyToastUtils.showToast("文件上传完成");
                    Log.e(TAG, responseInfo.result.toString());
                    // Only entries that were sent and given a server name are turned into
                    // FileBeans.
                    mUploadedFileList.clear();
                    for (int i = 0; i < bean.getData().getFileNames().size(); i++) {
                        String imageUrl = sentList.get(i).getUrl();
                        FileBean attabean = new FileBean(imageUrl);
                        attabean.setUrl(imageUrl);
                        // The entry's description becomes the new bean's content, and a null
                        // description becomes an empty string.
                        if (sentList.get(i).getDescribe() != null) {
                            attabean.setContent(sentList.get(i).getDescribe() + "");
                        } else {
                            attabean.setContent("");
                        }
                        mUploadedFileList.add(attabean);
                    }
                    // The report is sent only now, after mUploadedFileList is filled, because
                    // getImages reads it.
                    showMyDialog("正在添加");
                    submitTaskSummary(true);
                } else {
                    hideDialog();
                    MyToastUtils.showToast("文件上传失败");
                }

                // Cleanup runs after both the success and the failure status, so the watermarked
                // copies never outlive the request.
                for (int i = 0; i < loadFilePath.size(); i++) {
                    File delFile = new File(loadFilePath.get(i));
                    delFile.delete();
                }
                loadFilePath.clear();
            }

            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog opens before the request is sent; onFailure and the error
                // branch of onSuccess close it, and on success the report request's afterRequest
                // does.
                showMyDialog("");
                MyToastUtils.showToast("正在上传文件。。");
            }
        });
    }

    @Click(resName = {"iv_add", "tv_confirm"})
    void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_add) {
            showAddFileDialog();
        } else if (id == R.id.tv_confirm) {
            // The checks run in order and stop at the first one that fails: network, empty text,
            // emoji, then HTML. Each failure shows its own toast and sends nothing.
            if (!CommonUtil.isNetworkAvailable(this)) {
                MyToastUtils.showToast(getResources().getString(R.string.network_unavailable));
            } else if (isEmptyText(et_content)) {
                MyToastUtils.showToast(getResources().getString(R.string.please_input_task_summary_data));
            } else if (EditTextManager.containsEmoji(et_content.getText().toString())) {
                MyToastUtils.showToast(getResources().getString(R.string.not_support_emoji));
            } else if (RegexpUtils.containHtml(et_content.getText().toString())) {
                MyToastUtils.showToast(getResources().getString(R.string.not_support_html));
            } else {
                // With attachments, the report waits for the upload's success callback. Without
                // them it is sent at once, and getImages uses whatever mUploadedFileList holds at
                // that moment.
                if (mImageList.size() != 0) {
                    upLoadFile();
                } else {
                    showMyDialog("正在添加");
                    submitTaskSummary(true);
                }

            }
        }
    }

    /**
     * Runs on a background thread. The request is built from the stored session id, the task id,
     * the text and getImages, and isAdmin picks which endpoint it goes to; enqueue then delivers
     * the result through MyCallback.
     */
    @Background
    void submitTaskSummary(boolean upload) {

        TaskReportParam param = new TaskReportParam(myPrefs.sessionId().get(), id, et_content.getText().toString());
        param.setImages(getImages());
        Call<EmptyResult> call;
        if (isAdmin) {
            call = userBiz.taskMgrReportPost(param);
        } else {
            call = userBiz.taskPost(param);
        }
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                // Only status 1 closes the screen, so any other result keeps the typed text and
                // attachments for another try.
                if (result != null && result.getStatus() == 1) {
                    MyToastUtils.showToast(getResources().getString(R.string.complete));
                    finish();
                }
            }

            @Override
            public void afterRequest() {
                // afterRequest closes the progress dialog that either onViewClick or the upload
                // success path opened.
                hideDialog();
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {

            }
        });

    }

    /**
     * Copies only the URL of each uploaded bean into an Attachment; content and other fields are
     * not carried over.
     */
    private List<Attachment> getImages() {
        List<Attachment> list = new ArrayList<>();
        for (int i = 0; i < mUploadedFileList.size(); i++) {
            Attachment attachment = new Attachment();
            attachment.setUrl(mUploadedFileList.get(i).getUrl());
            list.add(attachment);
        }
        return list;
    }

    private void showAddFileDialog() {
        // Bottom-anchored chooser spanning the window width; each option dismisses the dialog
        // after starting its picker.
        final CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_chosefile);
        dialog.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.BOTTOM);//可以设置显示的位置
        lp.width = SystemInfoUtils.getWindowsWidth(TaskSummaryAddActivity.this);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        LinearLayout ll_camera = (LinearLayout) dialog.getCustomView().findViewById(R.id.ll_camera);
        LinearLayout ll_photo = (LinearLayout) dialog.getCustomView().findViewById(R.id.ll_photo);
        LinearLayout ll_wenjian = (LinearLayout) dialog.getCustomView().findViewById(R.id.ll_wenjian);
        TextView tv_cancel = (TextView) dialog.getCustomView().findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        ll_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCamera();
                dialog.dismiss();
            }
        });

        ll_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGallery();
                dialog.dismiss();
            }
        });
        ll_wenjian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFileBrowser();
                dialog.dismiss();
            }
        });
    }

    private void openFileBrowser() {
        // Request code 3 is the one handled by the file branch of onActivityResult.
        SharpChooseFileActivity_.intent(this)
                .needNum(5).resultNum(3).startForResult(3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Codes 3 and 2 need result data; code 5 does not read data and uses the inherited file
        // field instead. Each branch ends by refreshing the grid, notifying the pager and showing
        // the grid again.
        if (requestCode == 3 && data != null) {//文件选择
            List<FileBean> fs = (List<FileBean>) data.getSerializableExtra("FileBean");
            for (int i = 0; i < fs.size(); i++) {
                FileBean fileBean = fs.get(i);
                syncUploadFileData(mImageList, fileBean, 9);
            }
            mImageGridAdapter.refresh(mImageList);
            viewPager.getAdapter().notifyDataSetChanged();
            mImageGrid.setVisibility(View.VISIBLE);
        } else if (requestCode == 2 && data != null) { // 图库选择
            List<ImageModel> imageModels = (List<ImageModel>) data.getSerializableExtra("images");
            for (int i = 0; i < imageModels.size(); i++) {
                // Gallery images are added through the path of the copy returned by
                // CompressImageUtil.scal, not the original path, and are marked as pictures.
                FileBean f = new FileBean(CompressImageUtil.scal(imageModels.get(i).getImagePath()).getPath());
                f.category = FileInfo.FileCategory.Picture;
                syncUploadFileData(mImageList, f, 9);
            }
            mImageGridAdapter.refresh(mImageList);
            viewPager.getAdapter().notifyDataSetChanged();
            mImageGrid.setVisibility(View.VISIBLE);
        } else if (requestCode == 5 && file.getPath() != null && file.length() > 5) {//拍照
            FileBean filebean = new FileBean(file.getPath());
            filebean.category = FileInfo.FileCategory.Picture;
            // The bean is created with the raw camera path and then pointed at the scaled copy, so
            // the scaled file is the one uploaded.
            filebean.setFilePath(CompressImageUtil.scal(file.getPath()).getPath());
            filebean.getFilePath();
            filebean.setUpload(false);
            syncUploadFileData(mImageList, filebean, 9);
            mImageGridAdapter.refresh(mImageList);
            viewPager.getAdapter().notifyDataSetChanged();
            mImageGrid.setVisibility(View.VISIBLE);
        }
        // The base class still gets every result, including the request codes handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back closes the full-screen pager first, and leaves the screen only when the pager is
        // hidden.
        if (viewPager.getVisibility() == View.VISIBLE) {
            viewPager.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
