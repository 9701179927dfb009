/*
 * Shows the faces passed from the detection screen in a list and draws all their frames on the
 * photo, with the selected face marked. The first face is selected on open, and tapping a row
 * redraws the frames and moves the adapter's selection to it. When the activity is destroyed, the
 * image file is deleted.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.FaceResultAdapter;
import com.renrevia.app.folk.common.bean.FaceResultBean;
import com.renrevia.app.folk.common.face.FaceService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "activity_face_result")
public class FaceResultActivity extends BaseActivity {
    @ViewById(resName = "image")
    ImageView mImage;
    @ViewById(resName = "lv_face")
    ListView mResultList;
    @ViewById(resName = "empty")
    View mEmpty;
    /**
     * May be null; the adapter receives it as it is, and the empty view appears when the list
     * shows no rows.
     */
    @Extra
    ArrayList<FaceResultBean> result;
    @Extra
    String imagePath;

    private FaceResultAdapter<FaceResultBean> mAdapter;

    /**
     * Attaches the adapter and the empty view before drawing. Only a non-null list is drawn, with
     * index 0 selected in both the frames and the adapter.
     */
    @AfterViews
    void onInit() {
        setTitleText(R.string.recognition_results);
        mAdapter = new FaceResultAdapter<>(this, result);
        mResultList.setAdapter(mAdapter);
        mResultList.setEmptyView(mEmpty);
        if (result != null) {
            drawFaceFrame(result, 0);
            mAdapter.selected(0);
        }
        mResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FaceResultBean bean = (FaceResultBean) mAdapter.getItem(position);
                if (result != null && bean != null) {
                    // Maps the tapped item back to its index in result through indexOf, which
                    // returns the first equal element; -1 leaves the current selection unchanged.
                    int selectedPos = result.indexOf(bean);
                    if (selectedPos != -1) {
                        drawFaceFrame(result, selectedPos);
                        mAdapter.selected(selectedPos);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, deleting the photo file, which nothing on this screen reads
        // after it closes.
        release();
        super.onDestroy();
    }

    // Deletes the captured image file
    private void release() {
        if (!TextUtils.isEmpty(imagePath)) {
            File file = new File(imagePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Decodes the image file again on every call and hands FaceService all the rectangles together
     * with the index of the one to mark.
     */
    private void drawFaceFrame(List<FaceResultBean> faces, int position) {
        if (faces != null) {
            List<Rect> faceRects = new ArrayList<>();
            int index = 0;
            int rectPos = -1;
            for (FaceResultBean b : faces) {
                FaceResultBean.FaceRectangle fr = b.getFace_rectangle();
                if (fr != null) {
                    // Example: for faces A with a rectangle, B without one and C with one,
                    // position 2 gives rectPos 1, C's slot in faceRects.
                    if (index == position) {
                        rectPos = faceRects.size();
                    }
                    Rect rect = new Rect(fr.getLeft(), fr.getTop(), fr.getLeft() + fr.getWidth(), fr.getTop() + fr.getHeight());
                    faceRects.add(rect);
                }
                index++;
            }

            // Faces without a rectangle are skipped, so position is mapped to its index in
            // faceRects; a selected face without one leaves every frame white.
            if (faceRects.size() > 0) {
                FaceService faceService = new FaceService();
                Bitmap bmp = BitmapFactory.decodeFile(imagePath);
                faceService.drawInBitmap(this, bmp, mImage, faceRects, rectPos);
            }
        }
    }
}
