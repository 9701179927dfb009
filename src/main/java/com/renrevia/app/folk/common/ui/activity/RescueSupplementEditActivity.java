/*
 * Lets the user write a supplementary note of at most 100 characters and attach files, then submit
 * them. Attachments live in mUploadFileList, which both the grid adapter and an anonymous
 * ViewPager adapter read. A grid tap opens the pager at the same index, where videos play and
 * photos can be zoomed. Long-pressing flags an entry, and the adapter's delete callback removes
 * it. Submitting checks the text first. It then starts the base class upload when attachments
 * exist, or goes straight to submit; the overridden refreshUpload and finishUpload hooks redraw
 * the grid and continue to submit.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.FeedAddAdapter;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.ScanPhoto.PhotoView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 补充
 * desc: 补充
 */

@EActivity(resName = "activity_rescue_supplement_edit")
public class RescueSupplementEditActivity extends BaseUploadActivity {
    private static final String TAG = RescueSupplementEditActivity.class.getSimpleName();
    /**
     * Filled by AndroidAnnotations from the launching intent's extra of the same name; stays 0
     * when the intent does not carry it.
     */
    @Extra
    long id_2 = 0;
    @ViewById(resName = "gv_attachs")
    GridView mGvAttachs;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @ViewById(resName = "et_content")
    EditText mContentView;

    @ViewById(resName = "tv_submit")
    TextView mTvSubmit;

    @ViewById(resName = "tv_contentNum")
    TextView tv_contentNum;

    @ViewById(resName= "viewPager")
    ViewPager viewPager;

    private FeedAddAdapter mAdapter;

    /**
     * Redraws the attachment grid from mUploadFileList, so the grid reflects whatever that list
     * holds at the time of the call.
     */
    @Override
    protected void refreshUpload() {
        mAdapter.refresh(mUploadFileList);
    }

    /**
     * Leads to the same submit step that viewClick uses when there are no attachments.
     */
    @Override
    protected void finishUpload() {
        submit();

    }


    //已上传附件
    private List<FileBean> mUploadFileList;

    @AfterViews
    void initViews() {
        setTitleText(R.string.supplementary_information);
        mTvSubmit.setText(getResources().getString(R.string.confirm));
        // The pager's getCount and instantiateItem read this field directly rather than a copy, so
        // it must exist before both adapters are set below.
        mUploadFileList = new ArrayList<>();
        mAdapter = new FeedAddAdapter(mUploadFileList, this);
        mAdapter.setEdit(true);
        mGvAttachs.setAdapter(mAdapter);




        // Both the grid adapter and the pager show the same list, so after a delete both must be
        // told: the grid by refresh, the pager by notifyDataSetChanged.
        mAdapter.setOnViewClickListener(new FeedAddAdapter.OnViewClick() {
            @Override
            public void onDeletViewClick(int position) {
                mUploadFileList.remove(position);
                mAdapter.refresh(mUploadFileList);
                viewPager.getAdapter().notifyDataSetChanged();
                // The grid stays visible while any attachment is left and is hidden only once the
                // last one is removed.
                if (mUploadFileList.size() == 0) {
                    mGvAttachs.setVisibility(View.GONE);
                }
            }

            @Override
            public void onUploadClick(int position) {

            }
        });
        final float density = getResources().getDisplayMetrics().density;
        // The margin is given in dp and converted to pixels; at density 2.0 the gap between pages
        // is 30 px.
        viewPager.setPageMargin((int) (15 * density));
        final Context activity = this;
        viewPager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return mUploadFileList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {

                // instantiateItem returns the page view itself as its key object, so identity is
                // the right match.
                return view == object;
            }


            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                View view;
                // Only Video entries get the player layout; every other category, pictures
                // included, falls through to a zoomable photo page.
                if (mUploadFileList.get(position).getCategory() == FileInfo.FileCategory.Video) {
                    view = View.inflate(activity, R.layout.viewpage_item, null);
                    final VideoView vv = (VideoView) view.findViewById(R.id.vv_play);
                    final ImageView iv_video = (ImageView) view.findViewById(R.id.iv_video);
                    // The thumbnail ImageView covers the player until it is tapped; if the file
                    // cannot be decoded, the default list icon is shown instead.
                    Glide.with(activity)
                            .load(mUploadFileList.get(position).getFilePath())
                            .error(R.drawable.ic_list_item_default)
                            .into(iv_video);
                    vv.setVideoPath(mUploadFileList.get(position).getFilePath());
                    vv.setMediaController(new MediaController(activity));
                    iv_video.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            iv_video.setVisibility(View.GONE);
                        }
                    });

                    // Playback begins as soon as the page is built, not when it is selected; a tap
                    // on the video pauses it and does not toggle it back on.
                    vv.start();
                    vv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            vv.pause();
                        }
                    });

                    container.addView(view);
                } else {
                    PhotoView photoView = new PhotoView(activity);
                    view = photoView;
                    photoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping a photo closes the whole pager and returns to the grid;
                            // there is no separate close control.
                            viewPager.setVisibility(View.GONE);
                        }
                    });
                    photoView.enable();
                    photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    Glide.with(activity)
                            .load(mUploadFileList.get(position).getFilePath())
                            .error(R.drawable.ic_list_item_default)
                            .into(photoView);

                    container.addView(view);
                }


                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pairs with the addView calls in instantiateItem, so each page is added once and
                // removed once.
                container.removeView((View) object);
            }
        });
        mGvAttachs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid and pager positions are the same list index, so the pager opens on the
                // tapped attachment.
                viewPager.setVisibility(View.VISIBLE);
                viewPager.setCurrentItem(position);
            }
        });

        mGvAttachs.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Flags the entry and redraws the grid. Returning true consumes the long press, so
                // the normal item click does not also open the pager.
                mUploadFileList.get(position).setDeleting(true);
                mAdapter.refresh(mUploadFileList);
                return true;
            }
        });

        mContentView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int len = s.length();
                int maxlen = 100;
                // The limit is 100 characters; pasting text that reaches 105 cuts it back to the
                // first 100 and moves the caret to the end.
                if (len > maxlen) {
                    // setText fires this watcher again with a length of exactly 100, so the
                    // counter is updated to "100/100" on that second pass, not in this branch.
                    mContentView.setText(s.toString().substring(0, maxlen));
                    mContentView.setSelection(maxlen);
                    MyToastUtils.showToast("输入字数已达上限");

                } else {
                    // Reads the field's current text rather than s, which matches s here because
                    // no trimming happened in this pass.
                    tv_contentNum.setText(mContentView.getText().length()+ "/" + 100);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
    }




    @Click(resName = {"iv_camera", "iv_photo", "tv_submit",})
    void viewClick(View v) {
        // One handler serves the camera button, the gallery button and submit, dispatching on the
        // view id.
        int id = v.getId();
        if (id == R.id.iv_camera) {
            openCamera();
        } else if (id == R.id.iv_photo) {
            openGallery();
        } else if (id == R.id.tv_submit) {
            // The checks run in order, empty text then emoji, and each one stops the submit with a
            // toast before any upload starts.
            if (isEmptyText(mContentView)) {
                MyToastUtils.showToast(getResources().getString(R.string.please_input_task_summary_data));
                return;
            }

            if (EditTextManager.containsEmoji(mContentView.getText().toString())) {
                MyToastUtils.showToast(getResources().getString(R.string.not_support_emoji));
                return;
            }
            // With attachments, submission waits for the base upload to finish; with none, submit
            // runs immediately.
            if (mUploadFileList.size() > 0) {
                upLoadFile();
            } else {
                submit();
            }
        }
    }

    private void submit() {
    }
}
