/*
 * Lists the files found in the album and video directories (from getSharpAlbumDir and
 * getSharpVideoDir) in a grid, lets the user select and delete them, and opens a tapped item in
 * ImageBrowserActivity. After the views are injected, initView fills mDataSet through initData,
 * builds the grid adapter over it, sets up a full-screen ViewPager over imgPaths and picks the
 * empty state. Edit mode, held in mIsEdit, turns grid taps into selection changes. The right title
 * button toggles it, and the select-all and delete buttons work on the adapter's selection. After
 * each change updateDeleteState enables or greys the delete button, and updateVisibleStatus swaps
 * the list and empty layouts.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.FileTrimPicAdapter;
import com.renrevia.app.folk.common.utils.CustomGridVeiw;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.ScanPhoto.PhotoView;
import com.renrevia.app.folk.common.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity
public class SharpFileActivity extends BaseActivity {

    private static final String TAG = "SharpFileActivity";
    @ViewById(resName = "gv_capture")
    CustomGridVeiw mImageGrid;
    /**
     * Holds the displayed paths and the current selection; it is created in initView, so it is
     * null until the views have been injected.
     */
    FileTrimPicAdapter mImageAdapter;
    @ViewById(resName = "ll_select_del")
    LinearLayout mLlSelectDel;
    @ViewById(resName = "tv_del")
    TextView mTvDel;
    @ViewById(resName = "tv_right_title")
    TextView tv_right;
    @ViewById
    TextView tv_luping;
    @ViewById
    TextView tv_jieping;
    @ViewById(resName = "tv_select")
    TextView mTvSelectAll;
    @ViewById(resName = "vp_rescue")
    ViewPager vp_rescue;

    private View mEmptyView;
    private TextView mEmptyText;

    /**
     * True while grid taps select items instead of opening them; set only through setEdit, so the
     * adapter, the right title text and the select/delete bar change together.
     */
    private boolean mIsEdit;

    /**
     * Last value passed to setSelectAll; the select button flips it, and tapping single items does
     * not update it.
     */
    private boolean mIsSelectAll;
    /**
     * Absolute paths in display order, appended once by initData and passed to the grid adapter.
     */
    private List<String> mDataSet = new ArrayList<>();
    /**
     * Paths paged by vp_rescue; initView starts it as an empty list, and getSharpImages replaces
     * it, which getCount reads through the field.
     */
    private List<String> imgPaths;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_trim);
    }

    @AfterViews
    void initView() {
        // Must run before the adapter is built, because the adapter is constructed from the filled
        // mDataSet.
        initData();
        setTitleText(getResources().getString(R.string.sharp_album));

        setRightText(getResources().getString(R.string.delete));

        // Inflated without a parent; it is only attached to the grid further down, when the list
        // starts out empty.
        mEmptyView = View.inflate(this,  R.layout.list_empty_common, null);
        mEmptyText = (TextView) mEmptyView.findViewById(R.id.emptyTextView);
        mEmptyText.setText(R.string.no_sharp_files);

        imgPaths = new ArrayList<>();
        mImageAdapter = new FileTrimPicAdapter(this, mDataSet);
        mImageGrid.setAdapter(mImageAdapter);

        // Depends on the adapter just created, since it reads the adapter's count.
        updateVisibleStatus();

        mImageGrid.setOnItemClickListener(new MyOnItemClickListener());


        // Gives a 15 dp gap between pages; on a density of 2.0 that is 30 px.
        vp_rescue.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));
        vp_rescue.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imgPaths.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page is a new zoomable PhotoView, and tapping it hides the whole pager and
                // shows the grid again.
                PhotoView view = new PhotoView(SharpFileActivity.this);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vp_rescue.setVisibility(View.GONE);
                    }
                });
                view.enable();
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);

                // Only the error placeholder changes with Utils.getApp(): 0, 1 and 3 use
                // ic_launcher_round_chang_an, while 2 and any other value use ic_launcher_round.
                // The load itself is the same in every branch.
                int app = Utils.getApp();
                if (app == 2){
                    Glide.with(SharpFileActivity.this)
                            .load(imgPaths.get(position))
                            .error(R.mipmap.ic_launcher_round)
                            .into(view);
                }else if (app == 0){
                    Glide.with(SharpFileActivity.this)
                            .load(imgPaths.get(position))
                            .error(R.mipmap.ic_launcher_round_chang_an)
                            .into(view);
                }else if (app == 1){
                    Glide.with(SharpFileActivity.this)
                            .load(imgPaths.get(position))
                            .error(R.mipmap.ic_launcher_round_chang_an)
                            .into(view);
                }else if (app == 3){
                    Glide.with(SharpFileActivity.this)
                            .load(imgPaths.get(position))
                            .error(R.mipmap.ic_launcher_round_chang_an)
                            .into(view);
                }else {
                    Glide.with(SharpFileActivity.this)
                            .load(imgPaths.get(position))
                            .error(R.mipmap.ic_launcher_round)
                            .into(view);
                }
                // The page is added to the container and returned as its key, so the identity
                // check in isViewFromObject matches it.
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });

        // The grid gets the empty view only if the list is empty at start and none is set yet;
        // otherwise any existing empty view is removed.
        View emptyView = mImageGrid.getEmptyView();
        if (mDataSet.isEmpty()) {
            if (emptyView == null) {
                mImageGrid.setEmptyView(mEmptyView);
            }
        } else {
            if (emptyView != null) {
                mImageGrid.setEmptyView(null);
            }
        }
    }

    /**
     * Gathers the files of the image directory and, when it is a different directory, the video
     * directory. It sorts them and appends their absolute paths to mDataSet. Either list may be
     * null from getFiles, and a null list is skipped. mDataSet is not cleared first.
     */
    private void initData() {
        List<File> images = getSharpImageFiles();
        // The camera keeps photos and videos in one folder: list it once.
        List<File> videos = getSharpVideoDir().equals(getSharpAlbumDir()) ? null : getSharpVideoFiles();
        List<File> dataSet = new ArrayList<>();
        if (images != null) {
            dataSet.addAll(images);
        }
        if (videos != null) {
            dataSet.addAll(videos);
        }

//      排序
        if (dataSet.size() > 0) {
            // File ordering compares path names, so this pass first puts the files in name order.
            Collections.sort(dataSet);
        }
        // An exchange sort that reorders by lastModified, oldest first: for each pair with i < j
        // it swaps when the earlier slot holds the newer time. For example, times [30,10,20] give
        // [10,30,20] at i=0, j=1, then [10,20,30] at i=1, j=2. Files with equal times are never
        // swapped.
        for (int i = 0; i < dataSet.size(); i++) {
            for (int j = 0; j < dataSet.size(); j++) {
                File tmpFile;
                File leftFile = dataSet.get(i);
                long leftLastModified = leftFile.lastModified();

                File rightFile = dataSet.get(j);
                long rightLastModified = rightFile.lastModified();
                if (i < j && leftLastModified > rightLastModified) {
                    tmpFile = leftFile;
                    dataSet.set(i, rightFile);
                    dataSet.set(j, tmpFile);
                }
            }
        }

        if (!dataSet.isEmpty()) {
            for (File f : dataSet) {
                mDataSet.add(f.getAbsolutePath());
            }
        }
    }

    /**
     * The scroll view and the empty layout are always shown exclusively, based on the adapter's
     * current count.
     */
    private void updateVisibleStatus() {
        if (mImageAdapter.getCount() == 0) {
            findViewById(R.id.sv).setVisibility(View.GONE);
            findViewById(R.id.ll_empty).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_empty).setVisibility(View.GONE);
            findViewById(R.id.sv).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Back first closes the full-screen pager if it is showing, and only then leaves the activity.
     */
    @Override
    public void onBackPressed() {
        if (vp_rescue.getVisibility() == View.VISIBLE) {
            vp_rescue.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Collects the mp4 paths in the video directory, returning an empty list when the directory
     * cannot be listed.
     */
    private List<String> getCutVideo() {
        List<String> videoPathList = new ArrayList<>();
        File f = getSharpVideoDir();
        File[] files = f.listFiles();
        if (files != null) {
            for (File file : files) {
                if (checkIsVideoFile(file.getPath())) {
                    videoPathList.add(file.getPath());
                }
            }
        }
        return videoPathList;
    }

    /**
     * 获取已经砍过的视频
     */
    private List<File> getSharpVideoFiles() {
        File f = getSharpVideoDir();
        return getFiles(f);
    }

    /**
     * 获取已经砍过的图片
     */
    private List<File> getSharpImageFiles() {
        File f = getSharpAlbumDir();
        return getFiles(f);
    }


    /**
     * Returns null instead of an empty list for a null path, a regular file, a directory that
     * cannot be listed, or an empty directory. Otherwise it returns a fixed-size Arrays.asList
     * view, so callers copy it before adding to it, as initData does.
     */
    private List<File> getFiles(File f) {
        if (f == null || f.isFile()) {
            return null;
        }
        File[] files = f.listFiles();
        if (files == null || files.length <= 0) {
            return null;
        }
        return Arrays.asList(files);
    }

    /**
     * Keeps only names that checkIsImageFile accepts and also stores the result in imgPaths, which
     * replaces the list the pager reads.
     */
    private List<String> getSharpImages() {
        List<String> imagePathList = new ArrayList<>();
        File f = getSharpAlbumDir();
        File[] files = f.listFiles();
        if (files != null) {
            for (File file : files) {
                if (checkIsImageFile(file.getPath())) {
                    imagePathList.add(file.getPath());
                }
            }
        }
        imgPaths = imagePathList;
        return imagePathList;
    }

    private boolean checkIsVideoFile(String fName) {
        boolean isImageFile = false;
        // The extension is the text after the last dot, lowercased; with no dot, lastIndexOf gives
        // -1 and the whole name is compared. For example, "clip.MP4" gives "mp4", so the result is
        // true.
        String FileEnd = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();
        if (FileEnd.equals("mp4")) {
            isImageFile = true;
        } else {
            isImageFile = false;
        }
        return isImageFile;
    }


    @SuppressLint("DefaultLocale")
    private boolean checkIsImageFile(String fName) {
        boolean isImageFile = false;
        // Uses the same extension rule as checkIsVideoFile; for example "shot.JPEG" gives "jpeg"
        // and is accepted, while "shot.webp" is not.
        String FileEnd = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();
        if (FileEnd.equals("jpg") || FileEnd.equals("png") || FileEnd.equals("gif")
                || FileEnd.equals("jpeg")
                || FileEnd.equals("bmp")) {
            isImageFile = true;
        } else {
            isImageFile = false;
        }
        return isImageFile;
    }

    private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // In edit mode a tap only passes the position to the adapter's selection and refreshes
            // the delete button.
            if (mIsEdit) {
                mImageAdapter.setSelected(position);
                updateDeleteState();
            } else {
                // Outside edit mode it opens the browser with attachments built from every path in
                // mDataSet plus the tapped position, so the browser can page through all of them.
                ImageBrowserActivity_.intent(SharpFileActivity.this)
                        .parcelableArrayListExtra("OBJECT", (ArrayList<? extends Parcelable>) getAttachmentsFromLocal(mDataSet))
                        .extra("position", position)
                        .isLocal(true)
                        .start();
            }

        }
    }


    @Click(resName = {"tv_right_title", "tv_select", "tv_del"})
    void onViewClick(View v) {
      int id = v.getId();
      if (id == R.id.tv_right_title) {
          // Edit mode cannot be entered when there is nothing listed; a toast is shown instead.
          if (mImageAdapter.getCount() < 1) {
            MyToastUtils.showToast(getResources().getString(R.string.no_files_can_be_deleted));
            return;
          }
          setEdit(!mIsEdit);
      } else if (id == R.id.tv_select) {
          setSelectAll(!mIsSelectAll);
          // The delete button is refreshed because select-all changes the adapter's selection.
          updateDeleteState();
      } else if (id == R.id.tv_del) {
          delSelectedFiles();
          updateDeleteState();
      }
    }

    /**
     * Works on the adapter's selection list. A path is deleted and removed from the adapter only
     * if its file still exists, so a path whose file is already gone stays listed. When nothing
     * remains, the button bar is hidden and the activity closes.
     */
    private void delSelectedFiles() {
        List<String> selectedList = mImageAdapter.getSelectedList();
        if (selectedList.size() < 1) {
            return;
        }
        showMyDialog("");
        for (String fileName : selectedList) {
            File file = new File(fileName);
            if (file.exists()) {
                file.delete();
                mImageAdapter.remove(fileName);
            }
        }
        hideDialog();
        updateVisibleStatus();
        if (mImageAdapter.getCount() == 0) {
            if (mLlSelectDel.getVisibility() == View.VISIBLE) {
                mLlSelectDel.setVisibility(View.GONE);
            }
            // Deleting the last item closes the screen instead of leaving an empty grid in edit
            // mode.
            finish();
        }
    }

    private void setSelectAll(boolean isSelectedAll) {
        mImageAdapter.setSelectAll(isSelectedAll);
        mIsSelectAll = isSelectedAll;
    }

    /**
     * Keeps the adapter, the right title text (cancel or delete) and the select/delete bar in step
     * with the new mode.
     */
    private void setEdit(boolean isEdit) {
        mIsEdit = isEdit;
        mImageAdapter.setEdit(mIsEdit);
        tv_right.setText(mIsEdit ? getResources().getString(R.string.cancel) :
                getResources().getString(R.string.delete));
        mLlSelectDel.setVisibility(mIsEdit ? View.VISIBLE : View.GONE);
        updateDeleteState();
    }

    private void updateDeleteState() {
        // A null selection list counts as no selection, so the delete button is disabled and
        // unselected.
        boolean hasSelection = mImageAdapter.getSelectedList() != null && mImageAdapter.getSelectedList().size() > 0;
        mTvDel.setClickable(hasSelection);
        mTvDel.setSelected(hasSelection);
    }
}
