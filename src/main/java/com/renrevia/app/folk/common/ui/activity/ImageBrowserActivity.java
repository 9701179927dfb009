/*
 * Shows a list of image or video attachments full screen, one per pager page, loaded from local
 * paths or from URLs, with a "current/total" counter and a save button. init runs after extras and
 * views are injected: it builds the list, attaches the adapter and wires the counter and the save
 * handler. The adapter inflates each page and picks a placeholder, a video thumbnail with a play
 * button, or a Glide-loaded image. Save downloads the current item's URL on a background thread
 * into app storage and passes the file to album saving. matchAll is a standalone helper that fits
 * an ImageView to the screen.
 */
package com.renrevia.app.folk.common.ui.activity;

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
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.Attachment;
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

@EActivity(resName = "activity_browser")
public class ImageBrowserActivity extends BaseActivity {

    /**
     * Null when the "OBJECT" extra is absent; receivedDataFromIntent then builds a one-item list,
     * so init can rely on it being non-null afterwards.
     */
    @Extra("OBJECT")
    ArrayList<Attachment> mImageList ;

    /**
     * Index of the page shown first; onPageScrolled keeps overwriting it, and the save button
     * reads it to pick which URL to download.
     */
    @Extra("position")
    int mCurrentItem ;

    /**
     * When true, pages load from getLocalPath and the save button is hidden; the fallback in
     * receivedDataFromIntent may overwrite it from the "is_local" extra.
     */
    @Extra
    boolean isLocal = false;

    @ViewById(resName = "vp_images")
    ViewPager mViewPager ;

    private ImageBrowserAdapter<Attachment> mAdapter ;

    private LayoutInflater mLayoutInflater;

    /**
     * Static, so it outlives a single activity instance; onDestroy recycles every bitmap in it and
     * empties it for all instances alike.
     */
    private static Map<String, Bitmap> mBitmapMap = new HashMap<>();

    TextView number;
    TextView save;

    /**
     * Denominator of the counter, fixed once in init from the list size.
     */
    int nTotalNum;

    String IMAGE = "image";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatuBarColor(0);
    }

    /**
     * receivedDataFromIntent must run first, because the adapter, nTotalNum and the counter all
     * read mImageList.
     */
    @AfterViews
    void init(){
        receivedDataFromIntent();
        mLayoutInflater = LayoutInflater.from(this);
        // The adapter copies the list into its own, so later changes to mImageList do not reach
        // the pages.
        mAdapter = new ImageBrowserAdapter<>(this, mImageList);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(mCurrentItem);
        number = (TextView)findViewById(R.id.number);
        save =  (TextView)findViewById(R.id.save);
        if (isLocal){
            save.setVisibility(View.GONE);
        }
        nTotalNum = mImageList.size();
        // Evaluated left to right, so mCurrentItem + 1 is an int sum before string joining:
        // position 0 of 4 items shows "1/4".
        number.setText(mCurrentItem +1 + "/" + nTotalNum);
        ImageBrowserActivity activity = this;
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // requestPermissions returns at once; the download below starts in the same click
                // whatever the user answers.
                String[] PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE" };
                int permission = ContextCompat.checkSelfPermission(activity,
                        "android.permission.WRITE_EXTERNAL_STORAGE");
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    // We don't have permission so prompt the user
                    ActivityCompat.requestPermissions(ImageBrowserActivity.this, PERMISSIONS, 1);
                }
                // The URL comes from the page the counter currently shows; in local mode the
                // button is hidden, so only remote items reach here.
                final String urlPath = mImageList.get(mCurrentItem).getUrl();
                final String filePath = getFileRoot(activity);
                LogUtils.e("jdoe---------urlPath---------",urlPath);
                LogUtils.e("jdoe---------filePath---------",filePath);
                // Network access runs on a new thread because Android does not allow network I/O
                // on the main thread; the returned path is kept in imagePath.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ImageBrowserActivity.this.imagePath = getDownloadFile2CacheByHttpUrlConnect(urlPath, filePath);
                    }
                }).start();
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled fires repeatedly during a drag with the leftmost visible page, so
                // the counter and mCurrentItem follow the finger instead of waiting for
                // onPageSelected.
                number.setText(position+1 + "/" + nTotalNum);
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
     * Fallback for callers that pass a single image: "url", "localUrl" and "is_local" extras
     * become one Attachment, and mCurrentItem keeps its injected value, which is 0 when "position"
     * is absent.
     */
    private void receivedDataFromIntent() {
        if (mImageList == null) {
            mImageList = new ArrayList<>();
            Attachment attachment = new Attachment();
            Intent intent = this.getIntent();
            if (intent != null) {
                String url = intent.getStringExtra("url");
                attachment.setUrl(url);
                boolean is_local = intent.getBooleanExtra("is_local",false);
                isLocal = is_local;
                String localUrl = intent.getStringExtra("localUrl");
                attachment.setLocalPath(localUrl);
                mImageList.clear();
                mImageList.add(0, attachment);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Bitmaps are released before the base class finishes destruction.
        releaseBitmapResources();

        super.onDestroy();
    }

    /**
     * Recycling first and clearing afterwards stops any later lookup from handing out an already
     * recycled bitmap.
     */
    private void releaseBitmapResources() {
        for (Map.Entry<String, Bitmap> entry: mBitmapMap.entrySet()) {
            entry.getValue().recycle();
        }

        mBitmapMap.clear();
    }

    /**
     * Inner, not static, so it uses the activity's mLayoutInflater, isLocal and finish(); pages
     * are built fresh on each instantiateItem and never cached.
     */
    class ImageBrowserAdapter<T> extends PagerAdapter {

        private List<T> mDataList = new ArrayList<>();
        private Context mContext ;

        public ImageBrowserAdapter(Context context, List<T> list){
            this.mContext = context ;
            if(list != null)
                this.mDataList.addAll(list);
        }
        @Override
        public int getCount() {
            return mDataList.size();
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view itself is the key object that instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated without a parent; the container receives it explicitly below.
            View v = mLayoutInflater.inflate(R.layout.item_page_image_browser, null);
            PhotoView imageView = (PhotoView)v.findViewById(R.id.image);
            final ImageView playIcon = (ImageView)v.findViewById(R.id.playIcon);
            Object o = mDataList.get(position);
            // Items that are not Attachment instances get an empty page that still closes the
            // activity on tap.
            if(o != null && o instanceof Attachment){
                final Attachment a = (Attachment) o ;


                // Local mode reads getLocalPath, remote mode reads getUrl; in both an empty value
                // gives the placeholder with no play icon.
                if(isLocal){
                    if (TextUtils.isEmpty(a.getLocalPath())){
                        imageView.setImageResource(R.drawable.ic_placeholder_1);
                        playIcon.setVisibility(View.GONE);
                    }else {
                        // Videos are detected only by a ".mp4" suffix (case-sensitive); they get a
                        // thumbnail through ImageLoadManager and a play button that starts the player.
                        if (a.getLocalPath().endsWith(".mp4")){
                            playIcon.setVisibility(View.VISIBLE);
                            setImage(imageView, a.getLocalPath(),R.drawable.ic_list_item_default);
                            playIcon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    playVideo(a.getLocalPath());
                                }
                            });
                        }else {
                            playIcon.setVisibility(View.GONE);
                            loadImage(mContext, imageView, a.getLocalPath());
                        }
                    }
                }else {
                    // Same choice as the local branch, keyed on the URL instead of the local path.
                    if (TextUtils.isEmpty(a.getUrl())){
                        imageView.setImageResource(R.drawable.ic_placeholder_1);
                        playIcon.setVisibility(View.GONE);
                    }else {
                        if (a.getUrl().endsWith(".mp4")){
                            playIcon.setVisibility(View.VISIBLE);
                            setImage(imageView, a.getUrl(), R.drawable.ic_list_item_default);
                            playIcon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    playVideo(a.getUrl());
                                }
                            });
                        }else {
                            playIcon.setVisibility(View.GONE);
                            loadImage(mContext, imageView, a.getUrl());
                        }
                    }
                }
            }
            // PagerAdapter requires instantiateItem to add the view itself; the same view is
            // returned as the key used by isViewFromObject and destroyItem.
            container.addView(v);
            // Click on the picture to close
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // PhotoView consumes taps on the image, so the page's click listener alone would not
            // close the activity there.
            imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    finish();
                }

                public void onOutsidePhotoTap() {

                }
            });
            return v;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added; the object is that same view.
            container.removeView((View)object);
        }
    }


    /**
     * Starts the player through the generated builder, passing the local path or URL unchanged.
     */
    private void playVideo(String path) {
        VideoPlayActivity_
                .intent(this)
                .path(path)
                .start();
    }

    /**
     * A new ImageLoadManager per call; r is handed to it as the fallback resource for the
     * thumbnail.
     */
    private void setImage(ImageView imageView, String tkPath, int r) {
        ImageLoadManager mgr = new ImageLoadManager();
        mgr.loadImage(tkPath, imageView, r);
    }


    /**
     * The same placeholder is shown while loading and on error; Glide.with(context) ties the
     * request to the activity's lifecycle.
     */
    private void loadImage(Context context,final ImageView iv, String url){
        Glide.with(context).load(url).placeholder(R.drawable.ic_placeholder_1)
                .error(R.drawable.ic_placeholder_1)
                .into(iv);
    }

    /**
     * Written by the download thread with whatever getDownloadFile2CacheByHttpUrlConnect returns.
     */
    String imagePath;

    // 根据url下载文件到缓存目录并保存到相册，返回本地文件路径
    public String getDownloadFile2Cache(String url,String cachePath) {
        // The file name is the text after the last '/', e.g. ".../a/photo.jpg" gives cachePath +
        // "/photo.jpg"; an existing file skips the download and the path is still returned.
        String filePath = null;
        try {
            String fileName = url.substring(url.lastIndexOf('/') +1);
            filePath = cachePath+"/"+fileName;
            File fileIsHas = new File(filePath);
            if (!fileIsHas.exists()) {
                FileOutputStream fos = new FileOutputStream(cachePath+"/"+fileName);
                HttpGet httpRequest = new HttpGet(url);
                // 取得HttpClient
                HttpClient httpclient = new DefaultHttpClient();
                // 请求HttpClient，取得HttpResponse
                HttpResponse response = httpclient.execute(httpRequest);
                HttpEntity entity = response.getEntity();
                // BufferedHttpEntity reads the whole response body into memory before it is copied
                // to the file.
                BufferedHttpEntity bufferedHttpEntity = new BufferedHttpEntity(
                        entity);
                InputStream is = bufferedHttpEntity.getContent();
                byte[] buf = new byte[1024];
                int numread = 0;
                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                while ((numread = is.read(buf)) != -1) {
                    fos.write(buf, 0, numread);
                }
                fos.close();
                is.close();
                String saveMsg = getResources().getString(R.string.saved_to_the_system_album);
                // The album copy is made only after both streams are closed, so it sees the
                // complete file.
                CommonUtil.saveImageToAlbumCJW(this,filePath);
                MyToastUtils.showToast(saveMsg,Toast.LENGTH_SHORT);
            }else{
                MyToastUtils.showToast("图片已经保存");
            }
        } catch (IOException e) {
            e.printStackTrace();
            String failSave = getResources().getString(R.string.failed_to_save_image);
            MyToastUtils.showToast(failSave,Toast.LENGTH_SHORT);
        }catch (Exception e){
            e.printStackTrace();
            String failSave = getResources().getString(R.string.failed_to_save_image);
            MyToastUtils.showToast(failSave,Toast.LENGTH_SHORT);
        }
        return  filePath;
    }
    //第二种下载方式，使用HttpURLConnection
    public String getDownloadFile2CacheByHttpUrlConnect(String url,String cachePath) {
        // Used by the save button. partialFile marks a file that may be incomplete: it is set
        // before the output stream creates the file and cleared only after the stream closes, so
        // finally deletes a half-written download and a later exists() check does not report it as
        // already saved.
        String filePath = null;
        File partialFile = null;
        try {
            //获取文件名
            String fileName = url.substring(url.lastIndexOf('/') +1);
            filePath = cachePath + "/"+fileName;
            File fileIsHas = new File(filePath);
            if (!fileIsHas.exists()) {
                partialFile = fileIsHas;
                FileOutputStream fos = new FileOutputStream(cachePath + "/" + fileName);
                URL httpUrl=new URL(url);
                HttpURLConnection conn=(HttpURLConnection)httpUrl.openConnection();
                // 10000 ms is the limit for waiting on each read; no connect timeout is set here.
                conn.setReadTimeout(10000);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                InputStream is = conn.getInputStream();
                byte[] buf = new byte[1024];
                int numread = 0;
                while ((numread = is.read(buf)) != -1) {
                    fos.write(buf, 0, numread);
                }
                fos.close();
                partialFile = null;
                is.close();
                String saveMsg = getResources().getString(R.string.saved_to_the_system_album);
                CommonUtil.saveImageToAlbumCJW(this,filePath);
                MyToastUtils.showToast(saveMsg,Toast.LENGTH_SHORT);
            }else{
                // An existing file with the same name counts as already saved, and nothing is
                // fetched again.
                MyToastUtils.showToast("图片已经保存");
            }
        } catch (IOException e) {
            e.printStackTrace();
            MyToastUtils.showToast(getResources().getString(R.string.failed_to_save_image),Toast.LENGTH_SHORT);
        }catch (Exception e){
            e.printStackTrace();
            MyToastUtils.showToast(getResources().getString(R.string.failed_to_save_image),Toast.LENGTH_SHORT);
        } finally {
            if (partialFile != null) {
                partialFile.delete();
            }
        }
        // The built path is returned even when the download failed and the file was deleted; it
        // stays null only if building the name threw, e.g. for a null url caught by the Exception
        // clause.
        return  filePath;
    }



    /**
     * Prefers the app-specific external files directory when storage is mounted, and falls back to
     * the internal files directory when it is not mounted or getExternalFilesDir returns null.
     */
    private String getFileRoot(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File external = context.getExternalFilesDir(null);
            if (external != null) {
                return external.getAbsolutePath();
            }
            }
            return context.getFilesDir().getAbsolutePath();
    }

    /**
     * Inserts the file into MediaStore titled with the current time, then asks the media scanner
     * to index the path; "hh" is the 12-hour field, so 01:00 and 13:00 give the same digits.
     */
    private void saveImage(String imagePath) {
        if(!isEmptyText(imagePath) && new File(imagePath).exists())
        {
            try {
                MediaStore.Images.Media.insertImage(getContentResolver(), imagePath,
                        new SimpleDateFormat("yyyyMMddhhmmss").format(new Date()), "");

                MyToastUtils.showToast("已成功保存到相册",Toast.LENGTH_SHORT);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            // 更新图库
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(imagePath)));
        }else
            MyToastUtils.showToast("保存失败");
    }


    /**
     * Sizes the view to fill the screen along one axis and keep the drawable's aspect ratio on the
     * other. It needs a drawable already set and a RelativeLayout parent, since it installs
     * RelativeLayout.LayoutParams.
     */
    public static void matchAll(Context context, ImageView imageView) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // 屏幕宽
        int sWidth = outMetrics.widthPixels;
        int sHeight = outMetrics.heightPixels;

        // 原始drawable宽
        Drawable drawable = imageView.getDrawable();
        int dWidth = drawable.getIntrinsicWidth();
        int dHeight = drawable.getIntrinsicHeight();

        float scale;
        float sp = (float) sWidth / (float) sHeight;
        float dp = (float) dWidth / (float) dHeight;

        // Example on a 1080x1920 screen: a 300x1000 drawable has a ratio of 0.3, below the
        // screen's 0.5625, so the height stays 1920 and the width becomes about 576.
        if (sp > dp) {
            scale = (float) dHeight / (float) sHeight;
            sWidth = (int) (dWidth / scale);
        } else if (sp < dp) {
            scale = (float) dWidth / (float) sWidth;
            double d = dHeight / scale;
            sHeight = (int) d;
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                sWidth, sHeight);
        imageView.setLayoutParams(layoutParams);
    }

}
