/*
 * Lists files of one category from the external MediaStore volume, newest first, and returns the
 * ones the user ticks. onCreate builds a content URI and selection from the category extra and
 * turns each cursor row into a FileInfo by checking its DATA path on disk. It keeps only files
 * over 1024 bytes. The right title button collects items whose Selected flag is set and hands them
 * back under "paths" with result code 5. The static helpers build FileInfo records and file names
 * from paths.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Files.FileColumns;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.FileListAdapter;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 选择文件列表
 */
@EActivity
public class FileListActivity extends BaseActivity {

    @ViewById(resName = "lv_fileList")
    ListView lv_fileList;
    private FileListAdapter adapter;
    private List<FileInfo> data;
    private List<FileInfo> selectedFilePath;

    @Extra
    FileInfo.FileCategory category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // lv_fileList is only used after setContentView, once the layout holding it is set.
        setContentView(R.layout.activity_file_list);

        Cursor cursor = query(category);
        data = new ArrayList<FileInfo>();
        // A null cursor (no URI for the category) or an empty one leaves data empty, so the list
        // shows the empty view.
        if (cursor != null && cursor.moveToFirst()) {
            int nameIdx = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
            int idIdx = cursor.getColumnIndex(BaseColumns._ID);
            int sizeIdx = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE);
            int dataIdx = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            do {
                cursor.getString(nameIdx);
                cursor.getLong(idIdx);
                cursor.getLong(sizeIdx);
                String url = cursor.getString(dataIdx);
                // Rows whose path no longer exists on disk yield null and are skipped.
                FileInfo fileInfo = GetFileInfo(url);

                if(fileInfo == null)
                    continue;

                // Only files larger than 1024 bytes are listed: a 1024-byte file is dropped and a
                // 1025-byte one kept. Each kept item is tagged with the requested category for the
                // adapter.
                if(fileInfo.fileSize > 1024) {
                    fileInfo.setCategory(category);
                    data.add(fileInfo);
                }

            } while (cursor.moveToNext());
        }
        // Closed once every row has been copied into FileInfo objects, so the adapter only works
        // on data.
        if (cursor != null) {
            cursor.close();
        }
        adapter = new FileListAdapter(data, this, category);
        lv_fileList.setAdapter(adapter);
        View view = View.inflate(this, R.layout.listview_emptyview, null);
        lv_fileList.setEmptyView(view);
    }

    //排序方式
    public enum SortMethod {
        name,
        size,
        date,
        type,
    }

    @AfterViews
    void onInit() {
        setTitleText(getResources().getString(R.string.choose_file));
        setRightText(getResources().getString(R.string.ok));
    }

    /*
    *   根据分类,检索指定的数据
    *
    */
    public Cursor query(FileInfo.FileCategory fc) {
        // Returns null when the category has no content URI; otherwise returns the cursor for that
        // URI, selection and date order, which the caller must close.
        Cursor ret = null;
        // content uri
        Uri contentUri = getContentUriByCategory(fc);

        //检索条件
        String selection = buildSelectionByCategory(fc);
        //排序顺序
        String order = buildSortOrder(SortMethod.date);
        Log.e("aaa", "selection  " + selection);
        if (contentUri == null) {
            Log.e("aaa", "invalid uri, category:" + fc.name());
        } else {
            ret = getContentResolver().query(contentUri, null, selection, null, order);
        }
        return ret;
    }

    /*
    *   根据分类,获取检索Uri
    *
    */
    private Uri getContentUriByCategory(FileInfo.FileCategory cat) {
        Uri uri;
        String volumeName = "external";
        // Video, audio and image categories use their own media collections; Theme, Doc, Zip and
        // Apk search the generic files table and rely on the selection to narrow it.
        switch (cat) {
            case Video:
                uri = MediaStore.Video.Media.getContentUri(volumeName);
                break;
            case Music:
                uri = MediaStore.Audio.Media.getContentUri(volumeName);
                break;
            case Picture:
                uri = MediaStore.Images.Media.getContentUri(volumeName);
                break;
            case Theme:
            case Doc:
            case Zip:
            case Apk:
                uri = MediaStore.Files.getContentUri(volumeName);
                break;
            default:
                uri = null;
                break;
        }
        return uri;
    }

    /**
     * MIME types that count as documents; buildDocSelection ORs them together, so adding an entry
     * widens the Doc query.
     */
    public static HashSet<String> sDocMimeTypesSet = new HashSet<String>() {
        {
            add("text/plain");
            add("application/pdf");
            add("application/msword");
            add("application/vnd.ms-excel");
            add("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
            add("application/vnd.openxmlformats-officedocument.wordprocessingml.template");
        }
    };
    public static String sZipFileMimeType = "application/zip";

    /*
    *   根据分类,获取检索条件
    *
    */
    private String buildSelectionByCategory(FileInfo.FileCategory cat) {
        String selection;
        // Video, Music and Picture fall to the default and get a null selection, so they return
        // every row of their media collection. Theme and Apk match by path suffix, Zip and Doc by
        // MIME type.
        switch (cat) {
            case Theme:
                selection = FileColumns.DATA + " LIKE '%.mtz'";
                break;
            case Doc:
                selection = buildDocSelection();
                break;
            case Zip:
                selection = "(" + FileColumns.MIME_TYPE + " == '" + sZipFileMimeType + "')";
                break;
            case Apk:
                selection = FileColumns.DATA + " LIKE '%.apk'";
                break;
            default:
                selection = null;
                break;
        }
        return selection;
    }

    private String buildDocSelection() {
        StringBuilder selection = new StringBuilder();
        // Each type appends a clause followed by " OR ", and the substring cuts just after the
        // last ')' to drop that trailing " OR ". Example with one type: "(mime_type=='text/plain')
        // OR " becomes "(mime_type=='text/plain')". An empty set would give an empty string.
        for (Iterator<String> iter = sDocMimeTypesSet.iterator(); iter.hasNext(); ) {
            selection.append("(" + FileColumns.MIME_TYPE + "=='" + iter.next() + "') OR ");
        }
        Log.e("aaa", "selection  " + selection.substring(0, selection.lastIndexOf(")") + 1));
        return selection.substring(0, selection.lastIndexOf(")") + 1);
    }

    /**
     * query only passes date, which sorts by modification time, newest first.
     */
    private String buildSortOrder(SortMethod sort) {
        String sortOrder = null;
        switch (sort) {
            case name:
                sortOrder = FileColumns.TITLE + " asc";
                break;
            case size:
                sortOrder = FileColumns.SIZE + " asc";
                break;
            case type:
                sortOrder = FileColumns.MIME_TYPE + " asc, " + FileColumns.TITLE + " asc";
                break;
            case date:
                sortOrder = FileColumns.DATE_MODIFIED + " desc";
                break;
        }
        return sortOrder;
    }

    /**
     * Returns null when the path does not exist; otherwise fills the record from the File's read,
     * write and hidden flags, its length, its modification time and the name after the last '/'.
     */
    public static FileInfo GetFileInfo(String filePath) {

        FileInfo lFileInfo;

        File lFile = new File(filePath);
        if (!lFile.exists())
            return null;
        else
            lFileInfo = new FileInfo();

        lFileInfo.canRead = lFile.canRead();
        lFileInfo.canWrite = lFile.canWrite();
        lFileInfo.isHidden = lFile.isHidden();
        lFileInfo.fileName = getNameFromFilepath(filePath);
        lFileInfo.ModifiedDate = lFile.lastModified();
        lFileInfo.IsDir = lFile.isDirectory();
        lFileInfo.filePath = filePath;
        lFileInfo.fileSize = lFile.length();
        return lFileInfo;
    }

    /**
     * Returns the text after the last '/', e.g. "/sdcard/Download/a.pdf" gives "a.pdf"; a path
     * without '/' yields an empty string.
     */
    public static String getNameFromFilepath(String filepath) {
        int pos = filepath.lastIndexOf('/');
        if (pos != -1) {
            return filepath.substring(pos + 1);
        }
        return "";
    }

    @Click(resName = "tv_right_title")
    void onRightclick(View view) {
        int id = view.getId();
        if (id == R.id.tv_right_title) {
            selectedFilePath = new ArrayList<FileInfo>();

            // Gathers every item flagged Selected, in list order.
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).Selected)
                    selectedFilePath.add(data.get(i));
            }
            // The list goes into the Intent as Serializable under "paths" with result code 5,
            // which the category screen forwards. With nothing selected, a toast asks the user to
            // pick a file and the screen stays open.
            if (selectedFilePath.size() > 0) {
                Intent intent = new Intent();
                intent.putExtra("paths", (Serializable) selectedFilePath);
                setResult(5, intent);
                finish();
            } else
                MyToastUtils.showToast(getResources().getString(R.string.please_choose_file));
        }
    }
}
