/*
 * Shows a swipeable, full-screen pager of image and video attachments and lets the user save the
 * current image to the system album. The attachments come from the "OBJECT" extra, or from the
 * single "url"/"localUrl" extras, and are copied into an inner PagerAdapter. Each page loads its
 * picture with Glide, or a thumbnail plus a play button for ".mp4" items, and tapping a page
 * closes the activity. The page-change listener keeps mCurrentItem in step with the pager, and the
 * save button reads it to pick the URL. The save button downloads that URL on a new thread into
 * the app's external or internal files directory, then hands the file to CommonUtil for the album.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.tencent.qcloud.uikit.common.Bean.Attachment;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.common.ImageLoadManager;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Image Browser
 */
@EActivity(resName = "activity_browser")
public class ImageBrowserActivity02 extends BaseActivity {

    /**
     * Static, so shared by every instance of this activity; releaseBitmapResources recycles and
     * empties it whenever any instance is destroyed.
     */
    private static Map<String, Bitmap> mBitmapMap = new HashMap<String, Bitmap>();

    String imagePath;

    @ViewById(resName = "vp_images")
    ViewPager mViewPager;

    /**
     * Null when the caller did not put an "OBJECT" extra; receivedDataFromIntent then replaces it
     * with a one-item list.
     */
    @Extra("OBJECT")
    ArrayList<Attachment> mImageList;    // image list

    /**
     * Starts as the page to open on, then tracks the page the user has swiped to, so the save
     * button downloads the visible item.
     */
    @Extra("position")
    int mCurrentItem;                  // current selected position

    private LayoutInflater mLayoutInflater;
    /**
     * Built from mImageList once in init; it keeps its own copy, so later changes to mImageList do
     * not reach the pager.
     */
    private ImageBrowserAdapter<Attachment> mAdapter;

    TextView number;
    int nTotalNum;
    TextView save;
    public ProgressDialog pDialog;
    /**
     * When true, pages load each attachment's local path instead of its URL and the save button is
     * hidden; receivedDataFromIntent may overwrite it from the "is_local" extra.
     */
    @Extra
    boolean isLocal = false;
    String IMAGE = "image";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatuBarColor(0);
    }

    /**
     * Runs after the layout's views are bound; the list must be filled before the adapter is made
     * because the adapter copies it.
     */
    @AfterViews
    void init() {
        receivedDataFromIntent();
        mLayoutInflater = LayoutInflater.from(this);
        mAdapter = new ImageBrowserAdapter<>(this, mImageList);
        mViewPager.setAdapter(mAdapter);
        // Must follow setAdapter, since the pager has no pages to select before it has an adapter.
        mViewPager.setCurrentItem(mCurrentItem);
        number = (TextView) findViewById(R.id.number);
        save = (TextView) findViewById(R.id.save);
        if (isLocal) {//隐藏保存
            save.setVisibility(View.GONE);
        }

        nTotalNum = mImageList.size();
        // Addition runs left to right, so the int sum comes first: item 2 of 5 gives 2 + 1 = 3,
        // shown as "3/5".
        number.setText(mCurrentItem + 1 + "/" + nTotalNum);
        final Context activity = this;
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] PERMISSIONS = {
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE"};
                //检测是否有写的权限
                int permission = ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
                // The request only shows the system dialog; the download below is started whether
                // or not permission has been granted yet.
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    // 没有写的权限，去申请写的权限，会弹出对话框
                    ActivityCompat.requestPermissions(ImageBrowserActivity02.this, PERMISSIONS, 1);
                }
                // Always the remote URL, even for local items; for local lists the button is
                // hidden, so this path is reached only for remote ones.
                final String urlPath = mImageList.get(mCurrentItem).getUrl();
                final String filePath = getFileRoot(activity);
                LogUtils.e("tester---------urlPath---------", urlPath);
                LogUtils.e("tester---------filePath---------", filePath);
                // Network and file I/O run off the main thread; the returned path is stored in
                // imagePath.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        imagePath = getDownloadFile2CacheByHttpUrlConnect(urlPath, filePath);
                    }
                }).start();
            }
        });

        //滑动切换listener
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Updates both the counter and the index the save button reads, using the position
                // the pager reports while it scrolls.
                number.setText(position + 1 + "/" + nTotalNum);
                mCurrentItem = position;
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 从Intent中获取传来的数据列表并保存在{@code mImageList}
     */
    private void receivedDataFromIntent() {
        // Only when no list extra was passed: builds one Attachment from the "url" and "localUrl"
        // extras, so the pager shows a single page.
        if (null == mImageList) {
            mImageList = new ArrayList<Attachment>();
            Attachment a = new Attachment();
            Intent recivedIntent = getIntent();
            if (null != recivedIntent) {
                String url = recivedIntent.getStringExtra("url");
                a.setUrl(url);

                boolean is_local = recivedIntent.getBooleanExtra("is_local", false);

                // Replaces any value injected for the isLocal extra with the "is_local" extra,
                // which defaults to false.
                isLocal = is_local;
                String localUrl = recivedIntent.getStringExtra("localUrl");
                a.setLocalPath(localUrl);
                mImageList.clear();
                mImageList.add(0, a);
            }
        }
    }

    @Override
    protected void onDestroy() {
        releaseBitmapResources();
        super.onDestroy();
    }

    /**
     *
     * 释放Bitmap资源
     */
    private void releaseBitmapResources() {
        // Recycles each cached bitmap before clearing, so no entry is still in use once the map is
        // empty.
        for (Map.Entry<String, Bitmap> entry : mBitmapMap.entrySet()) {
            entry.getValue().recycle();
        }
        mBitmapMap.clear();
    }

    /**
     * Opens the video player screen for the given local path or URL.
     */
    private void playVideo(String path) {
        VideoPlayActivity_.intent(ImageBrowserActivity02.this).path(path).start();
    }

    /**
     * Used for video items: ImageLoadManager draws a thumbnail into the page, showing the
     * placeholder until it arrives.
     */
    private void setImage(ImageView imageView, String path, int placeholder) {
        ImageLoadManager mgr = new ImageLoadManager();
        mgr.loadImage(path, imageView, placeholder);
    }

    private void loadImage(Context context, ImageView imageView, String url) {
        showMyDialog("加载中", true);
        // The progress dialog is shown before the request and dismissed in both listener
        // callbacks, so it closes on success and on failure.
        Glide.with(context)
                .load(url)
                .error(R.drawable.ic_placeholder_1)//请求失败显示图片
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        pDialog.dismiss();
                        // Returning false lets Glide go on to show the error drawable set above.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        pDialog.dismiss();
                        // Returning false lets Glide set the loaded drawable on the view itself.
                        return false;
                    }
                })
                .into(imageView);
    }


    @Override
    public void showMyDialog(String message, boolean b) {
        if (!ImageBrowserActivity02.this.isFinishing()) {
            // One dialog is reused across calls; it is skipped while the activity is finishing, so
            // no dialog is shown over a closing window.
            if (pDialog == null) pDialog = new ProgressDialog(this);
            pDialog.setCancelable(b);
            // An empty message falls back to the default wait text.
            if ("".equals(message)) {
                pDialog.setMessage("请稍后");
            } else {
                pDialog.setMessage(message);
            }
            pDialog.show();
        }
    }


    /**
     * Downloads with Apache HttpClient into cacheDir and registers the file with the album,
     * showing a toast for each outcome.
     */
    public String getDownloadFile2Cache(String httpUrl, String cacheDir) {

        String fileName, filePath = null;
        try {
            // The file is named after the text following the last '/': a URL ending in
            // "a/b/photo.jpg" saves as "photo.jpg", and a string with no '/' gives index -1 + 1 =
            // 0, so the whole string is used.
            fileName = httpUrl.substring(httpUrl.lastIndexOf('/') + 1);
            filePath = cacheDir + "/" + fileName;

            File fileIsHas = new File(filePath);
            // An existing file with the same name counts as already saved, so nothing is
            // downloaded.
            if (!(fileIsHas.exists())) {
                FileOutputStream fos = new FileOutputStream(cacheDir + "/" + fileName);
                HttpGet httpRequest = new HttpGet(httpUrl);
                HttpClient httpclient = new DefaultHttpClient();

                HttpResponse response;
                response = httpclient.execute(httpRequest);
                HttpEntity entity = response.getEntity();
                // Reads the whole response body into memory before it is copied to the file.
                BufferedHttpEntity bufferedHttpEntity = new BufferedHttpEntity(entity);
                InputStream is = bufferedHttpEntity.getContent();

                int numread;
                byte buf[] = new byte[1024];
                while ((numread = is.read(buf)) != -1) {
                    fos.write(buf, 0, numread);
                }
                fos.close();
                is.close();
                String saveMsg = getResources().getString(R.string.saved_to_the_system_album);

                CommonUtil.saveImageToAlbumCJW(ImageBrowserActivity02.this, filePath);
                MyToastUtils.showToast(saveMsg, Toast.LENGTH_SHORT);
                // Returns the full path on success; the already-saved branch also returns it, and
                // it is null only when an exception is thrown before it is built.
                return filePath;

            } else {
                MyToastUtils.showToast("图片已经保存");
            }
        } catch (IOException e) {
            e.printStackTrace();
            String failSave = getResources().getString(R.string.failed_to_save_image);
            MyToastUtils.showToast(failSave, Toast.LENGTH_SHORT);
        } catch (Exception e) {
            e.printStackTrace();
            String failSave = getResources().getString(R.string.failed_to_save_image);
            MyToastUtils.showToast(failSave, Toast.LENGTH_SHORT);
        }
        return filePath;
    }

    /**
     * HttpURLConnection 获取网络图片，并存储系统相册
     */
    public String getDownloadFile2CacheByHttpUrlConnect(String httpUrl, String cacheDir) {

        // Same flow as getDownloadFile2Cache but over HttpURLConnection, and a file created by
        // this call is deleted if the download fails.
        String fileName, filePath = null;
        File created = null;
        try {
            fileName = httpUrl.substring(httpUrl.lastIndexOf('/') + 1);
            filePath = cacheDir + "/" + fileName;

            File fileIsHas = new File(filePath);
            if (!(fileIsHas.exists())) {
                FileOutputStream fos = new FileOutputStream(cacheDir + "/" + fileName);
                // Set only after this call has opened the file, so the catch blocks never delete a
                // file that existed before.
                created = fileIsHas;
                URL url = new URL(httpUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Reads that stall for more than 10000 ms fail with an exception, which is handled
                // by the catch blocks below.
                conn.setReadTimeout(10000);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                InputStream is = conn.getInputStream();
                int numread;
                byte buf[] = new byte[1024];
                while ((numread = is.read(buf)) != -1) {
                    fos.write(buf, 0, numread);
                }
                fos.close();
                is.close();
                String saveMsg = getResources().getString(R.string.saved_to_the_system_album);

                CommonUtil.saveImageToAlbumCJW(ImageBrowserActivity02.this, filePath);
                MyToastUtils.showToast(saveMsg, Toast.LENGTH_SHORT);
                return filePath;
            } else {
                MyToastUtils.showToast("图片已经保存");
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Removes the partly written or empty file so a later save is not refused as "already
            // saved".
            if (created != null) created.delete();
            MyToastUtils.showToast(
                    getResources().getString(R.string.failed_to_save_image),
                    Toast.LENGTH_SHORT);
        } catch (Exception e) {
            e.printStackTrace();
            if (created != null) created.delete();
            MyToastUtils.showToast(
                    getResources().getString(R.string.failed_to_save_image),
                    Toast.LENGTH_SHORT);
        }
        return filePath;
    }

    /**
     * Uses the app-specific external files directory when external storage is mounted and it is
     * available, otherwise the internal files directory.
     */
    private String getFileRoot(Context context) {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File external = context.getExternalFilesDir(null);
            if (external != null) {
                return external.getAbsolutePath();
            }
        }

        return context.getFilesDir().getAbsolutePath();
    }


    /**
     * Refuses an empty or missing path with a failure toast; otherwise inserts the file into
     * MediaStore titled with the current time, then broadcasts a media-scan request for the path.
     */
    private void saveImage(String imagePath) {
        if (isEmptyText(imagePath) || !new File(imagePath).exists()) {
            MyToastUtils.showToast("保存失败");
            return;
        }
        try {
            MediaStore.Images.Media.insertImage(getContentResolver(), imagePath, (new SimpleDateFormat("yyyyMMddhhmmss")).format(new Date()), "");
            MyToastUtils.showToast("已成功保存到相册", Toast.LENGTH_SHORT);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        //发送广播，通知系统文件已更新，以刷新
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(imagePath)));
    }


    /**
     * 适配图片自适应显示
     */
    public static void matchAll(Context context, ImageView imageView) {
        // Sizes the view to fit the screen while keeping the drawable's aspect ratio; the view
        // must already hold a drawable and sit in a RelativeLayout.
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics outMetrics = new DisplayMetrics();

        wm.getDefaultDisplay().getMetrics(outMetrics);

        int sWidth = outMetrics.widthPixels;
        int sHeight = outMetrics.heightPixels;

        Drawable d = imageView.getDrawable();

        int dWidth = d.getIntrinsicWidth();//获取图片的宽和高
        int dHeight = d.getIntrinsicHeight();

        int lHeight, lWidth;

        float sScale = (float) sWidth / (float) sHeight;

        // Comparing width/height ratios decides which side fills the screen; on a 1080x1920 screen
        // the ratio is 0.5625.
        float dScale = (float) dWidth / (float) dHeight;//图片宽高比

        //图片整个屏幕都填充不了，要拉伸
        if (sScale > dScale) {//屏幕比例大，说明图片宽度比屏幕小，按照高度处理
            //屏幕高度和原始高度比例
            float wScale = (float) sHeight / (float) dHeight;

            // Image narrower than the screen: height fills it. A 500x1000 image has ratio 0.5 <
            // 0.5625, so the scale is 1920/1000 = 1.92 and the width becomes 960.
            lHeight = sHeight;//高度占满

            lWidth = (int) (dWidth * wScale);//计算出按照比例的放大实际宽度

        } else if (sScale < dScale) {//图片比屏幕宽

            // Image wider than the screen: width fills it. A 2000x1000 image gives 2000/1080 ≈
            // 1.852, so the height becomes (int)(1000/1.852) = 540.
            float hScale = (float) dWidth / (float) sWidth;

            lWidth = sWidth;

            lHeight = (int) (dHeight / hScale);

        } else {
            // Equal ratios stretch the view to the full screen size.
            lWidth = sWidth;

            lHeight = sHeight;
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(lWidth, lHeight);
        imageView.setLayoutParams(params);
    }

    /**
     * Makes one page view per item; the view itself is the page key, which is why isViewFromObject
     * compares identity.
     */
    class ImageBrowserAdapter<T> extends PagerAdapter {
        private List<T> mDataList = new ArrayList<T>();
        private Context mContext;

        /**
         * Copies the given list so the adapter's count stays fixed; a null list leaves it empty.
         */
        public ImageBrowserAdapter(Context context, List<T> list) {
            mContext = context;

            if (null != list) {
                mDataList.addAll(list);
            }
        }

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, int position) {
            // Each page is inflated fresh, filled from the attachment, added to the container and
            // returned as the key that destroyItem later removes.
            View v = mLayoutInflater.inflate(R.layout.item_page_image_browser, null);

            PhotoView imageView = (PhotoView) v.findViewById(R.id.image);
            final ImageView playIcon = (ImageView) v.findViewById(R.id.playIcon);
            Object o = mDataList.get(position);
            if (o != null && o instanceof Attachment) {
                final Attachment a = (Attachment) o;
                // Local pages read getLocalPath, remote ones getUrl; an empty value shows the
                // placeholder and hides the play button.
                if (isLocal) {
                    if (TextUtils.isEmpty(a.getLocalPath())) {
                        imageView.setImageResource(R.drawable.ic_placeholder_1);
                        playIcon.setVisibility(View.GONE);
                    } else {
                        // A ".mp4" suffix marks a video: it gets a thumbnail and a visible play
                        // button that opens the player with the same path.
                        if (a.getLocalPath().endsWith(".mp4")) {
                            //本地视频加载
                            playIcon.setVisibility(View.VISIBLE);
                            setImage(imageView, a.getLocalPath(), R.drawable.ic_list_item_default);
                            // The play icon starts the player on click.
                            playIcon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    playVideo(a.getLocalPath());
                                }
                            });
                        } else {
                            playIcon.setVisibility(View.GONE);
                            // Other local paths are treated as images and loaded through Glide
                            // with the loading dialog.
                            loadImage(mContext, imageView, a.getLocalPath());
                        }
                    }
                } else {
                    if (TextUtils.isEmpty(a.getUrl())) {
                        imageView.setImageResource(R.drawable.ic_placeholder_1);
                        playIcon.setVisibility(View.GONE);
                    } else {
                        if (a.getUrl().endsWith(".mp4")) {
                            //网络视频加载
                            playIcon.setVisibility(View.VISIBLE);
                            setImage(imageView, a.getUrl(), R.drawable.ic_list_item_default);
                            playIcon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    playVideo(a.getUrl());
                                }
                            });
                        } else {
                            playIcon.setVisibility(View.GONE);
                            loadImage(mContext, imageView, a.getUrl());
                        }
                    }
                }
            }
            // The page is added before its listeners are set; the pager only needs it attached by
            // the time instantiateItem returns.
            container.addView(v);

            // Tapping anywhere on the page outside the photo closes the browser.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            //图片点击
            imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                public void onOutsidePhotoTap() {
                }

                @Override
                public void onPhotoTap(View view, float x, float y) {
                        // Tapping the photo itself closes the browser too, since PhotoView handles
                        // its own taps.
                        finish();
                }
            });
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view instantiateItem returned, so pages the pager drops are freed
            // from the container.
            container.removeView((View) object);
        }
    }

}
