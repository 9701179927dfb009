/*
 * Collects a text note plus at most eight attachments (gallery photos, camera shots or picked
 * files) and submits them as supplementary information for the record given by the id_2 extra.
 * Every pick returns through onActivityResult into updateImage, which appends a FileBean to
 * mUploadFileList. That single list backs both the thumbnail grid and the full-screen ViewPager
 * preview, so each change is followed by an adapter refresh. On confirm, checkAttech validates the
 * text and then either submits at once or first uploads watermarked copies of the files through
 * xUtils HttpUtils. After a successful upload, addRescueInfo sends the returned file names with
 * the text through a Retrofit call.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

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
import com.renrevia.app.folk.common.net.param.AddRescueInfoParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.utils.ADIWebUtils;
import com.renrevia.app.folk.common.utils.CompressImageUtil;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.PhotoUtils;
import com.renrevia.app.folk.common.utils.RegexpUtils;
import com.renrevia.app.folk.common.utils.ScanPhoto.PhotoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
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
public class AddImageFileActivity extends BaseActivity {

    /**
     * Full-screen preview of the attachments; it is shown by a grid tap and hidden again by
     * tapping a photo page.
     */
    @ViewById(resName = "viewPager")
    ViewPager mViewPager;

    /**
     * Thumbnail grid of mUploadFileList; it stays hidden until the first attachment is added and
     * is hidden again when the last one is removed.
     */
    @ViewById(resName = "gv_images")
    GridView mGvImages;

    @ViewById(resName = "et_content")
    EditText et_content;
    @ViewById(resName = "tv_num")
    TextView mTvNum;
    @ViewById(resName = "tv_confirm")
    TextView mTvConfirm;
    private FeedAddAdapter mGridAdapter;

    // request codes
    private final int FROM_IMAGE = 2;
    private final int FROM_CAMERA = 5;
    private final int FROM_FILE = 3;
    private Uri imageUri;
    /**
     * Shared, ordered list of attachments: grid positions, pager positions and upload order all
     * index into it.
     */
    private ArrayList<FileBean> mUploadFileList = new ArrayList<>();
    /**
     * Server file names from a successful upload. It is cleared only after addRescueInfo reports
     * success, so names from earlier uploads remain in it until then.
     */
    private List<AttachArrBean> urlList = new ArrayList<>();

    /**
     * Holds the validated text between checkAttech and addRescueInfo, which may run later inside
     * the upload callback.
     */
    private String mContent;
    @Extra
    Long id_2;
    HttpUtils httpUtils;
    /**
     * Paths of the temporary watermarked copies made for one upload; both upload callbacks delete
     * these files and clear the list.
     */
    private List<String> deleteFilePath = new ArrayList<String>();
    /**
     * Zero means the grid has not been measured yet; the layout listener fills these in once and
     * then computes item sizes.
     */
    private int mGridWidth = 0;
    private int mGridHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_image_file);
        setTitleText(getResources().getString(R.string.supplementary_information));
        // AndroidAnnotations injects the @ViewById fields once the content view is set, so
        // initViews has to run after setContentView or those fields would still be null.
        initViews();
    }

    private void initViews() {
        mTvConfirm.setText(getResources().getString(R.string.submit));
        // The adapter keeps this new list instance and is then handed the same list on every
        // refresh call.
        mUploadFileList = new ArrayList<>();
        mGridAdapter = new FeedAddAdapter(mUploadFileList,this);
        mGridAdapter.setEdit(true);
        int imageWidth = getResources().getDimensionPixelSize(R.dimen.task_report_image_width);
        mGridAdapter.setImageHeight(imageWidth);
        mGridAdapter.setImageWidth(imageWidth);
        mGvImages.setAdapter(mGridAdapter);
        mGridAdapter.setOnViewClickListener(new FeedAddAdapter.OnViewClick() {
            @Override
            public void onDeletViewClick(int position) {
                // Removing from the shared list changes both the grid and the pager, so both
                // adapters are told; the grid is hidden once nothing is left.
                mUploadFileList.remove(position);
                mGridAdapter.refresh(mUploadFileList);
                mViewPager.getAdapter().notifyDataSetChanged();
                if(mUploadFileList.size() == 0) {
                    mGvImages.setVisibility(View.GONE);
                }
            }

            @Override
            public void onUploadClick(int position) {

            }
        });
        // Keeps a reference to the activity so the anonymous adapter and listeners below can pass
        // it as a Context.
        AddImageFileActivity activity = this;
        float y = 15;
        float density = getResources().getDisplayMetrics().density;
        // The page gap scales with screen density: 15 at density 2.0 gives a 30-pixel margin.
        mViewPager.setPageMargin((int)(y * density));
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Reads the live list size, which is why the delete handler must call
                // notifyDataSetChanged after removing an entry.
                return mUploadFileList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key object, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                View item = null;
                // Entries categorised as Video get a VideoView with a Glide thumbnail on top;
                // every other category is shown as a zoomable PhotoView loaded from the same file
                // path.
                if (mUploadFileList.get(position).getCategory() == FileInfo.FileCategory.Video) {
                    item = View.inflate(activity, R.layout.viewpage_item, null);
                    final VideoView vv = (VideoView) item.findViewById(R.id.vv_play);
                    ImageView iv_video = (ImageView) item.findViewById(R.id.iv_video);
                    Glide.with((Context) activity)
                            .load(mUploadFileList.get(position).getFilePath())
                            .error(R.drawable.ic_list_item_default)
                            .into(iv_video);
                    vv.setVideoPath(mUploadFileList.get(position).getFilePath());
                    MediaController mc = new MediaController(activity);
                    vv.setMediaController(mc);
                    iv_video.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tapping the thumbnail hides it so the VideoView underneath becomes
                            // visible.
                            iv_video.setVisibility(View.GONE);
                        }
                    });
                    // Playback starts as soon as the pager creates this page, and the pager can
                    // also create pages next to the visible one.
                    vv.start();
                    vv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            vv.pause();
                        }
                    });
                    container.addView(item);
                } else {
                    PhotoView photoView = new PhotoView(activity);
                    item = photoView;
                    // Tapping a photo closes the preview and returns to the grid.
                    photoView.setOnClickListener((v) -> {
                        mViewPager.setVisibility(View.GONE);
                    });
                    photoView.enable();
                    photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    Glide.with((Context) activity)
                            .load(mUploadFileList.get(position).getFilePath())
                            .error(R.drawable.ic_list_item_default)
                            .into(photoView);
                    container.addView(item);
                }
                return item;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages are removed from the container without being cached, so a later visit
                // builds the page again through instantiateItem.
                container.removeView((View) object);
            }
        });
        mGvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mViewPager.setVisibility(View.VISIBLE);
                // Grid and pager share the same list, so the grid position opens the matching page
                // directly.
                mViewPager.setCurrentItem(position);
            }
        });

        mGvImages.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Only flags the entry and redraws the grid; the entry is actually removed through
                // the adapter's onDeletViewClick callback.
                mUploadFileList.get(position).setDeleting(true);
                mGridAdapter.refresh(mUploadFileList);
                return true;
            }
        });
        // Connects the content field to the mTvNum counter view, with 100 passed as the limit.
        EditTextManager editTextManager = new EditTextManager(et_content, 100);
        editTextManager.setNumView(mTvNum);
        editTextManager.init();
        final int gridHorizontalSpacing = getResources().getDimensionPixelSize(R.dimen.grid_horizontal_spacing);
        this.mGvImages.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = mGvImages.getWidth();
                int height = mGvImages.getHeight();
                // Global layout can fire before the grid has a size, so zero dimensions are
                // ignored and the next layout pass is waited for.
                if (width == 0 || height == 0) {
                    return;
                }
                // The listener stays registered and fires on every layout pass; this check limits
                // the size calculation to the first pass that has real dimensions.
                if (mGridWidth == 0 && mGridHeight == 0) {
                    mGridWidth = width;
                    mGridHeight = height;

                    // Subtracts one spacing per column plus one pixel, then divides evenly.
                    // Example: width 1000, spacing 10 and 4 columns give (1000 - 40 - 1) / 4 =
                    // 239, and each item is square.
                    int itemWidth = (mGridWidth - gridHorizontalSpacing * mGvImages.getNumColumns() - 1) / mGvImages.getNumColumns();
                    int itemHeight = itemWidth;
                    mGridAdapter.setItemSize(itemWidth, itemHeight);
                    mGridAdapter.refresh(mUploadFileList);

                }
            }
        });
    }

    private void checkAttech() {

        // Validation runs in this order: empty text, then emoji, then HTML. Only text that passes
        // all three is stored in mContent and sent on.
        if (isEmptyText(et_content)) {
            MyToastUtils.showToast(getResources().getString(R.string.enter_supplement));

        } else {
            mContent = et_content.getText().toString();
            if (EditTextManager.containsEmoji(mContent)) {
                MyToastUtils.showToast(getResources().getString(R.string.not_support_emoji));
            } else if (RegexpUtils.containHtml(mContent)) {

                MyToastUtils.showToast(getResources().getString(R.string.not_support_html));

            } else {
                // Without attachments the upload step is skipped and addRescueInfo runs with
                // whatever urlList already holds.
                if (mUploadFileList.size() > 0) {
                    httpUtils = new HttpUtils();
                    RequestParams params = new RequestParams();

                    // The date is stamped onto every uploaded image in a year-month-day pattern
                    // with Chinese unit characters.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
                    Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                    String time = formatter.format(curDate);


                    for (int i = 0; i < mUploadFileList.size(); i++) {
                        FileBean fileBean = mUploadFileList.get(i);
                        String compressPath = fileBean.getCompressPath();

                        // Entries whose compress path is empty, five characters or shorter, or
                        // missing on disk are skipped without a message, so fewer files than
                        // listed can be uploaded.
                        if (!TextUtils.isEmpty(compressPath) && compressPath.length() > 5) {
                            File file = new File(compressPath);
                            if (file.exists()) {
                                // Draws the fixed label and the date into the bottom-right corner
                                // of a decoded copy, then saves that copy under the original file
                                // name; the saved copy is what gets uploaded.
                                Bitmap bitmap = PhotoUtils.drawTextToRightBottom(this, PhotoUtils.getDiskBitmap(this, file.getPath()), "示例应用 " + time);
                                String filePath = PhotoUtils.saveBitmap(bitmap, file.getName());
                                File file1 = new File(filePath);

                                // Each file becomes a multipart part whose key is its own file
                                // name.
                                params.addBodyParameter(file1.getName(), file1);
                                deleteFilePath.add(filePath);
                            }


                        }

                    }
                    httpUtils.send(HttpRequest.HttpMethod.POST, "http://upload.example:8080/backend/util/upload", params, new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException e, String msg) {
                            // The dialog opened in onStart is closed here because addRescueInfo is
                            // not reached on a network failure.
                            hideDialog();
                            MyToastUtils.showToast(msg.toString());
                            for (int i = 0; i < deleteFilePath.size(); i++) {
                                File deleteFile = new File(deleteFilePath.get(i));
                                deleteFile.delete();
                            }
                            deleteFilePath.clear();

                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // A status of 1 means the upload succeeded; the data's file names are
                            // turned into AttachArrBean entries in the same order the server
                            // returned them.
                            UpFile bean = JsonParser.getJson(responseInfo.result.toString(), UpFile.class);
                            if (bean.getStatus() == 1) {

                                for (int i = 0; i < bean.getData().getFileNames().size(); i++) {
                                    AttachArrBean imageUrl = new AttachArrBean(bean.getData().getFileNames().get(i).toString());
                                    urlList.add(imageUrl);
                                }


                                MyToastUtils.showToast(getResources().getString(R.string.upload_completed));
                                // The dialog stays open on this path; addRescueInfo closes it in
                                // afterRequest once the submit call finishes.
                                addRescueInfo();

                            } else {
                                hideDialog();
                                MyToastUtils.showToast(getResources().getString(R.string.image_upload_failed));
                            }

                            // The temporary copies are deleted whatever the server status was,
                            // because the upload request has already completed.
                            for (int i = 0; i < deleteFilePath.size(); i++) {
                                File deleteFile = new File(deleteFilePath.get(i));
                                deleteFile.delete();
                            }
                            deleteFilePath.clear();
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            // The progress dialog is shown before any bytes are sent and stays
                            // open through the following submit call.
                            showMyDialog("");
                            MyToastUtils.showToast(getResources().getString(R.string.uploading_file));
                        }
                    });

                } else {
                    showMyDialog(getResources().getString(R.string.adding));

                    addRescueInfo();
                }


            }
        }
    }

    void addRescueInfo() {
        // The session id comes from myPrefs; the content and URLs come from the fields filled by
        // checkAttech and the upload callback.
        Call<EmptyResult> call = userBiz.addRescueInfo(new AddRescueInfoParam(myPrefs.sessionId().get(), id_2, mContent, urlList));
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                // Only a non-null result with status 1 clears the text and URLs and closes the
                // screen; any other result leaves the form as it was so it can be submitted again.
                if (result != null && result.getStatus() == 1) {
                    MyToastUtils.showToast(result.getMsg());
                    et_content.setText("");
                    urlList.clear();
                    finish();
                }
            }

            @Override
            public void afterRequest() {
                // Closes the dialog opened by the upload's onStart or by the no-attachment branch
                // of checkAttech.
                hideDialog();
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {

            }
        });

    }
    /**
     * 拍照
     */
    @Override
    @SuppressLint("SimpleDateFormat")
    public void openCamera() {
        //判断SD卡内存是否足够
        if (ADIWebUtils.getSDFreeSize() < 50) {
            // The capture intent is not launched when ADIWebUtils reports a free size below 50.
            MyToastUtils.showToast(getResources().getString(R.string.memory_is_insufficient));
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            Date date = new Date();

            SimpleDateFormat sdf = new SimpleDateFormat("'PNG'_yyyyMMdd_HHmmss");

            String path = sdf.format(date);

            // The timestamped name is kept in the file field because the camera's result intent is
            // not read; the FROM_CAMERA branch finds the photo through this field.
            file = new File(Environment.getExternalStorageDirectory(), path + ".png");

            imageUri = Uri.fromFile(file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, FROM_CAMERA);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == FROM_IMAGE && data != null) {
            // The photo picker returns its selection under "images"; each image is scaled by
            // CompressImageUtil and the scaled file is added.
            List<ImageModel> imageModels = (List<ImageModel>) data.getSerializableExtra("images");
            for (int i = 0; i < imageModels.size(); i++) {


                File newFile = CompressImageUtil.scal(imageModels.get(i).getImagePath());

                setImge(newFile);

            }


        } else if (requestCode == FROM_CAMERA) {

            // resultCode is not checked here; a cancelled capture leaves the file missing,
            // File.length() then returns 0, and the length check skips it.
            if (file.getPath() != null && file.length() > 5) {
                Log.e("aaa", "  相机返回  ");

                File newFile = CompressImageUtil.scal(file.getPath());
                setImge(newFile);

            }


        } else if (requestCode == FROM_FILE && data != null) {
            // FileCategoryActivity hands back the files chosen in FileListActivity as "paths".
            List<FileInfo> fileInfos = (List<FileInfo>) data.getSerializableExtra("paths");
            // Each file goes through the same path as photos and is then re-categorised.
            for (FileInfo fileInfo : fileInfos) {
                int count = mUploadFileList.size();
                setImge(new File(fileInfo.filePath));
                // updateImage can reject a file at the size limit, so the category is set only
                // when the list actually grew, and then on the entry just appended at the old
                // size.
                if (mUploadFileList.size() > count) {
                    mUploadFileList.get(count).setCategory(fileInfo.category);
                }
            }
        }


        super.onActivityResult(requestCode, resultCode, data);
    }

    @Click(resName = {"ll_wenjian", "ll_photo", "ll_camera", "tv_confirm"})
    void onViewClick(View view) {

        int id = view.getId();
        if (id == R.id.ll_photo) {

            // Requests code FROM_IMAGE so that onActivityResult reads the "images" extra.
            SelectPhotoActivity_.intent(this).needNum(9).resultNum(2).startForResult(FROM_IMAGE);

        } else if (id == R.id.ll_camera) {

            openCamera();

        } else if (id == R.id.ll_wenjian) {

            // Requests code FROM_FILE so that onActivityResult reads the "paths" extra.
            FileCategoryActivity_.intent(this).startForResult(FROM_FILE);

        } else if (id == R.id.tv_confirm) {
            checkAttech();
        }
    }

    void setImge(File imgFile) {
        // Each gallery, camera and file pick goes through here.
        updateImage(imgFile);
    }

    private void updateImage(File imgFile){
        // The check runs before adding, so an eighth item is still accepted and the ninth is
        // refused: at size 8 the toast appears and nothing is added.
        if (mUploadFileList.size() > 7) {
            MyToastUtils.showToast(getResources().getString(R.string.max_upload_hint));
            return;
        }
        FileBean fileBean = new FileBean();
        fileBean.setFilePath(imgFile.getPath());
        // The compress path is set to the same file because checkAttech watermarks and uploads
        // from getCompressPath.
        fileBean.setCompressPath(imgFile.getPath());
        // Picture is the default category; the FROM_FILE branch overwrites it afterwards.
        fileBean.setCategory(FileInfo.FileCategory.Picture);
        mUploadFileList.add(fileBean);
        mGridAdapter.refresh(mUploadFileList);
        mGvImages.setVisibility(mUploadFileList.size() > 0?View.VISIBLE:View.GONE);
    }

    //获取文件指定文件的大小
    @SuppressWarnings("resource")
    private static long getFileSize(File file) {
        long size = 0;
        try {
            if (file.exists()) {
                FileInputStream fis = null;
                fis = new FileInputStream(file);
                size = fis.available();
            } else {
                file.createNewFile();

                Log.e("获取文件大小", "文件不存在!");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return size;
    }


}
