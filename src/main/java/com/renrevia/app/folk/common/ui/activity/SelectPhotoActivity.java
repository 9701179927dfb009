/*
 * Shows the device's images in a four-column grid for the user to mark, and returns the marked
 * models when the right-title button is tapped. Images load in onCreate if read-storage access is
 * already granted, after a grant in onRequestPermissionsResult, and again on every onResume.
 * Models passed in under K_SELECTED_PHOTOS are matched to the loaded list and marked, and their
 * count seeds chosedNum. Each tap toggles one mark while keeping chosedNum within needNum. onOk
 * collects the marked models into the "images" extra and returns resultNum as the result code.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.SPhotoAdapter;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.PhotoUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity
public class SelectPhotoActivity extends BaseActivity {

    /**
     * Extra key under which callers pass an already selected List<ImageModel>; its full size is
     * added to chosedNum, even for entries that match no loaded image.
     */
    public static final String K_SELECTED_PHOTOS = "selected_photos";
    @ViewById(resName = "gv_Sphoto")
    GridView gv_Sphoto;
    private SPhotoAdapter adapter;
    private List<ImageModel> imageModelList = new ArrayList<>();
    private ArrayList<Object> choseBean;
    /**
     * Running count of marked photos, checked against needNum after every tap and lowered in
     * onResume when marked images disappear.
     */
    private int chosedNum = 0;
    /**
     * Passed to setResult in onOk as the result code, so the caller receives this value rather
     * than RESULT_OK.
     */
    @Extra
    int resultNum = -1;
    /**
     * Upper bound on marks; 0 disables the limit because the tap handler then skips the check.
     */
    @Extra
    int needNum;

    List<ImageModel> mSelectedList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_photo);
        Log.e("aaa", "SelectPhotoActivity:   " + this.toString());
        setTitleText(getResources().getString(R.string.choose_pic));
        setRightText(getResources().getString(R.string.done));

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            // requestPermissions exists only from API 23, so below that no request is made here;
            // the list is still filled by the reload in onResume, which runs after onCreate once
            // the adapter exists.
            if(Build.VERSION.SDK_INT>=23)
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 9897);
        }else {
            imageModelList = PhotoUtils.getAllImages(this);
        }

        if (getIntent().hasExtra(K_SELECTED_PHOTOS)) {
            mSelectedList = (List<ImageModel>) getIntent().getSerializableExtra(K_SELECTED_PHOTOS);

            if(mSelectedList != null) {
                chosedNum += mSelectedList.size();
            }
        }

        // Only images already loaded can be marked here; while permission is pending the list is
        // empty and no incoming entry finds a match.
        syncData(imageModelList, mSelectedList);

        adapter = new SPhotoAdapter(imageModelList, this);
        gv_Sphoto.setAdapter(adapter);
        // A quarter of the window width per column gives four columns.
        gv_Sphoto.setColumnWidth(SystemInfoUtils.getWindowsWidth(this) / 4);
        //判断点击的哪个
        gv_Sphoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("aaa", "onItemClick   " + position);
                // The mark is toggled first and the count adjusted afterwards. For example, with
                // needNum 3 and three marks, tapping an unmarked image gives chosedNum 4 > 3, so
                // the branch below undoes the toggle and brings the count back to 3.
                imageModelList.get(position).setIs_selected(!imageModelList.get(position).is_selected());
                if (imageModelList.get(position).is_selected()) {
                    chosedNum++;
                } else {
                    chosedNum--;
                }
                if (needNum == 0) {

                } else if (chosedNum > needNum) {
                    // Flips the flag back to its state before the tap. Only a new mark can push
                    // the count over the limit, so this always ends unmarked.
                    imageModelList.get(position).setIs_selected(imageModelList.get(position).is_selected() ? !true : true);
                    chosedNum--;
                    MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + needNum + getResources().getString(R.string.num_pic));
                }

                adapter.refresh(imageModelList);
            }
        });
    }

    /**
     * Matches through indexOf, so ImageModel's equals decides which loaded model each selected
     * entry marks; entries with no match are skipped, and a null list on either side does nothing.
     */
    private void syncData(List<ImageModel> imageModelList, List<ImageModel> selectedList) {
        if(selectedList == null || imageModelList == null) {
            return;
        }

        for (ImageModel imageModel : selectedList) {
            int index = imageModelList.indexOf(imageModel);
            if(index != -1) {
                // 标记选中
                imageModelList.get(index).setIs_selected(true);
            }
        }
    }

    @Click(resName = {"tv_right_title"})
    void onOk() {
        // Rebuilt on each press so that repeated presses do not pile up duplicate entries.
        choseBean = new ArrayList<>();
        if (imageModelList != null) {
            for (int i = 0; i < imageModelList.size(); i++) {
                if (imageModelList.get(i).is_selected()) {
                    choseBean.add(imageModelList.get(i));
                }
            }
        }
        // With nothing marked the screen stays open and a toast asks for at least one picture.
        if (choseBean.size() != 0) {
            // Reuses the launching intent, so the returned data also carries every extra the
            // activity was started with, K_SELECTED_PHOTOS included.
            Intent intent = getIntent();
            intent.putExtra("images", choseBean);
            setResult(resultNum, intent);
            Log.e("aaa", "  setResult(resultNum, intent)  " + resultNum);
            finish();
        } else {
            MyToastUtils.showToast(getResources().getString(R.string.atlest_one_pic));
        }
    }

    /**
     * Reloads the images each time the activity resumes. The marks held before the reload are
     * reapplied to the fresh models by path; a marked photo that is gone no longer counts in
     * chosedNum.
     */
    @Override
    protected void onResume() {
        if (imageModelList != null && adapter!=null){
            // Paths are collected before the reload because the freshly loaded models come back
            // unmarked.
            List<String> selected = new ArrayList<>();
            for (ImageModel model : imageModelList) {
                if (model.is_selected()) {
                    selected.add(model.getImagePath());
                }
            }
            imageModelList = PhotoUtils.getAllImages(this);
            for (int i = 0; imageModelList != null && i < imageModelList.size(); i++) {
                // remove takes out one matching path per model, so afterwards selected holds only
                // marks whose image is gone. For example, with three marks and one image deleted,
                // one path remains and chosedNum drops by 1.
                if (selected.remove(imageModelList.get(i).getImagePath())) {
                    imageModelList.get(i).setIs_selected(true);
                }
            }
            chosedNum -= selected.size();
            adapter.refresh(imageModelList);
        }
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(permissions != null && permissions.length > 0 && grantResults != null && grantResults.length > 0) {
            // Only the first entry of the result is examined and the request code is not checked;
            // the reload drops any marks on the previous list.
            if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[0]) && grantResults[0]== PackageManager.PERMISSION_GRANTED){
                imageModelList = PhotoUtils.getAllImages(this);
                adapter.refresh(imageModelList);
            }
        }
    }
}
