/*
 * Offers six file categories in a grid and, on a tap, opens the file list for that category, then
 * passes the chosen files back to its own caller. The Intent the list returns is forwarded with
 * RESULT_OK and this screen finishes.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.FileCategoryAdapter;
import com.renrevia.app.folk.common.bean.FileInfo;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/*
 *文件分类
 */
@EActivity(resName = "activity_file_category")
public class FileCategoryActivity extends BaseActivity {


    @ViewById(resName = "gv_fileCategory")
    GridView gv_fileCategory;

    private List<String> data;
    private FileCategoryAdapter adapter;

    @AfterViews
    void onInit() {
        setTitleText(getResources().getString(R.string.choose_file));
        data = new ArrayList<String>();

        // Labels are added in the same order the click switch maps positions to categories, so
        // reordering one requires reordering the other.
        data.add(getResources().getString(R.string.attach_video));
        data.add(getResources().getString(R.string.attach_picture));
        data.add(getResources().getString(R.string.audio));
        data.add(getResources().getString(R.string.document));
        data.add(getResources().getString(R.string.installation_package));
        data.add(getResources().getString(R.string.compression_package));

        adapter = new FileCategoryAdapter(data, this);
        gv_fileCategory.setAdapter(adapter);
        gv_fileCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                FileInfo.FileCategory category = null;
                // Example: tapping position 3 picks Doc and opens the list with request code 5.
                // Only positions 0 to 5 exist in the grid.
                switch (position) {
                    case 0:
                        category = FileInfo.FileCategory.Video;
                        break;
                    case 1:
                        category = FileInfo.FileCategory.Picture;
                        break;
                    case 2:
                        category = FileInfo.FileCategory.Music;
                        break;
                    case 3:
                        category = FileInfo.FileCategory.Doc;
                        break;
                    case 4:
                        category = FileInfo.FileCategory.Apk;
                        break;
                    case 5:
                        category = FileInfo.FileCategory.Zip;
                        break;
                }
                FileListActivity_.intent(FileCategoryActivity.this).category(category).startForResult(5);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The check relies on the returned Intent rather than resultCode, since the file list sets
        // result code 5 rather than RESULT_OK; backing out of the list returns no Intent, so this
        // screen stays open.
        if (data != null && requestCode == 5) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
