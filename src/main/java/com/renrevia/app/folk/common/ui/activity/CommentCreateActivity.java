/*
 * Builds a reply screen where the user types text and attaches pictures, then posts the reply for
 * the question given by the id extra. Picked images share one list with a trailing placeholder
 * entry that renders the add-image tile, so most size checks subtract that entry. Publishing first
 * uploads each attached image one at a time over HTTP, starting the next upload from the previous
 * success callback. Only after every image has a returned URL does it send the reply through the
 * Retrofit call, and the publish button stays disabled while this chain runs.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ImageAddAdapter;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.InfoItem;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.policy.PolicyReplyParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.CompressImageUtil;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * Reuses the advice-creation layout; onInit retitles it and hides the anonymous toggle.
 */
@EActivity(resName = "activity_policy_advice_create")
public class CommentCreateActivity extends BaseCreateActivity
{
    @ViewById(resName = "tv_title")
    TextView mTvTitle;

    @ViewById(resName = "et_content")
    EditText mContentEdit;

    @ViewById(resName = "tv_count")
    TextView mTvCount;

    @ViewById(resName = "gv_image")
    GridView mImageGrid;

    @ViewById(resName = "tv_publish")
    TextView mTvPublish;

    @ViewById(resName = "rl_anonymous_toggle")
    RelativeLayout rl_anonymous_toggle;

    @Extra
    long id;

    /**
     * Images passed in by the caller; they are copied into mImageList before the placeholder is
     * appended, so they appear ahead of the add tile.
     */
    @Extra
    ArrayList<FileBean> imageList;

    /**
     * Backing list for the grid; addDefaultImage keeps mDefaultFileBean as its last entry after
     * each addition.
     */
    private List<FileBean> mImageList = new ArrayList<FileBean>();

    /**
     * Filled on publish with the entries in front of the placeholder; upload callbacks give each
     * entry its URL, and policyReply builds the attachment from this list.
     */
    private List<FileBean> mNeedUploadImageList = new ArrayList<FileBean>();

    private ImageAddAdapter mImageAdapter;

    private List<InfoItem> mOptionsItem = new ArrayList<InfoItem>();


    private static final int MAX_LENGTH = 3000;

    private static final int REQUEST_CODE_SELECT_GROUP = 0x2713;

    /**
     * Placeholder standing for the add-image tile; addDefaultImage removes it and adds it again.
     */
    private FileBean mDefaultFileBean = new FileBean();

    /**
     * The cap counts the placeholder too, so a list of nine pictures plus the tile already reaches
     * it.
     */
    private int mMaxGridItems = 10;

    /**
     * Stays zero until the first layout that reports a non-zero grid width, so tile sizing runs
     * only once.
     */
    private int mImageContainerWidth;//图片容器宽度

    private HttpUtils httpUtils;

    /**
     * Position in mNeedUploadImageList of the image being uploaded; each successful callback
     * advances it, and it goes back to 0 once all images are uploaded.
     */
    private int mCurrentUploadIndex = 0;

    @AfterViews
    void onInit()
    {
        //匿名投诉无此布局 其他模块显示此布局
        rl_anonymous_toggle.setVisibility(View.GONE);
        mTvTitle.setText("回复");
        mContentEdit.setHint("请输入回复内容（必填）");
        // This single option item becomes the trailing add tile; the grid click handler uses
        // mOptionsItem.size() to tell pictures apart from that tile.
        InfoItem infoItem = new InfoItem();
        if (null != imageList)
        {
            mImageList.addAll(imageList);
        }
        infoItem.iconResId = R.drawable.ic_add_image_round;
        mOptionsItem.add(infoItem);
        mImageList.add(mDefaultFileBean);
        mImageAdapter = new ImageAddAdapter(this, mImageList);
        mImageAdapter.setOptionItems(mOptionsItem);
        // Delete action from the adapter; the bounds check ignores any position at or beyond the
        // list size.
        mImageAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener()
        {
            @Override
            public void onClick(int position)
            {
                if (position < mImageList.size())
                {
                    mImageList.remove(position);
                    mImageAdapter.refresh(mImageList);
                }
            }
        });
        mImageGrid.setAdapter(mImageAdapter);
        mImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Positions below the adapter count minus the option count are pictures, and the
                // rest hit the add tile; with a count of 3, positions 0 and 1 open the preview and
                // 2 opens the picker dialog.
                int enableRage = mImageAdapter.getCount() - mOptionsItem.size();
                if (position < enableRage)
                {
                    browseImage(position);
                }
                else
                {
                    toggleOptions();
                }
            }
        });


        // Column width is unknown until layout, so tiles are sized in the first global layout pass
        // that reports a width.
        ViewTreeObserver vto = mImageGrid.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                int containerWidth = mImageGrid.getWidth();
                if (0 != containerWidth && 0 == mImageContainerWidth)
                {
                    int cWidth;
                    int horizontalSpacing = mImageGrid.getHorizontalSpacing();
                    int paddingLeft = mImageGrid.getPaddingLeft();
                    int paddingRight = mImageGrid.getPaddingRight();
                    int columnCount = mImageGrid.getNumColumns();
                    // Width left after padding and gaps, split evenly across the columns: 1000
                    // wide, 20+20 padding, 10 spacing and 4 columns give (1000-40-30)/4 = 232
                    // after integer division.
                    cWidth = (containerWidth - paddingLeft - paddingRight - horizontalSpacing * (columnCount - 1)) / columnCount;
                    mImageAdapter.setSize(cWidth, cWidth);
                    mImageAdapter.notifyDataSetChanged();
                    mImageContainerWidth = containerWidth;
                    // Removing the listener after the first sizing stops a recompute on every
                    // later layout pass.
                    mImageGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        // EditTextManager gets the same MAX_LENGTH that the counter displays.
        EditTextManager manager = new EditTextManager(mContentEdit, MAX_LENGTH);
        manager.init();

        mContentEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Counter shows the length over the maximum, such as 12/3000, and the publish
                // state is recomputed on every edit.
                mTvCount.setText(String.format("%d/%d", s.length(), MAX_LENGTH));
                updateStatus(s.toString());
            }
        });

        // First evaluation, so the button starts dimmed when there is neither text nor a picture.
        updateStatus(mContentEdit.getText().toString());
    }


    private void updateStatus(String text)
    {
        // Publishing is available unless the text is empty and the list holds only the
        // placeholder; empty text with one picture (size 2) still enables it.
        boolean isAvaliable = (!(isEmptyText(text) && mImageList.size() <= 1));
        mTvPublish.setClickable(isAvaliable);
        // A disabled button is only dimmed to 0.8 alpha, not hidden.
        mTvPublish.setAlpha(isAvaliable ? 1.0f : 0.8f);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Click(resName = {"iv_back", "tv_cancel", "rl_anonymous_toggle", "tv_publish"})
    void onClickView(View v)
    {
        // This local id hides the question id extra; only back and publish have actions here, and
        // cancel and the toggle do nothing.
        int id = v.getId();
        if (id == R.id.iv_back)
        {
            finish();
        } else if (id == R.id.tv_publish)
        {
            if (checkParams())
            {
                showLoading("");
                // The button stays disabled until onUploadFailed or the reply's afterRequest turns
                // it back on, which blocks a second submit during the chain.
                UiUtils.setViewClickAble(mTvPublish, false);
                /*答复要找出他的id值 然后上传附件后再拿回来的值传进去*/
                if (mImageList.size() > mOptionsItem.size())
                {
                    mNeedUploadImageList = getNeedUploadList();
                    FileBean f = mNeedUploadImageList.get(mCurrentUploadIndex);
                    RequestParams requestParams = getRequestParams(f);
                    upload(requestParams, mNeedUploadImageList, mCurrentUploadIndex);
                } else
                {
                    policyReply();
                }
            }
        }
    }


    //照相
    private void photograph()
    {
        // The size includes the placeholder, so the camera is refused once nine pictures plus the
        // tile fill the ten slots.
        if (mImageList.size() >= mMaxGridItems)
        {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9" + getResources().getString(R.string.num_pic));
        }else {
            openCamera();
        }
    }

    //相册选取
    private void pickImage()
    {
        if (mImageList.size() >= mMaxGridItems)
        {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9" + getResources().getString(R.string.num_pic));
        }else {
            // The trailing placeholder is left out of the current selection handed to the gallery.
            openGallery(getSelectedImageModels(mImageList.subList(0, mImageList.size() - 1)));
        }
    }

    /**
     * Checks run in order and stop at the first failure: network first, then non-empty content,
     * then EditTextManager.checkText; true is returned only when that last check passes.
     */
    private boolean checkParams()
    {
        if (!CommonUtil.isNetworkAvailable(this))
        {
            MyToastUtils.showToast(R.string.network_unavailable);
        } else if (isEmptyText(mContentEdit))
        {
            MyToastUtils.showToast(R.string.please_enter_content);
        } else if (EditTextManager.checkText(this, mContentEdit.getText()
                .toString()))
        {
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Camera results are handled on RESULT_OK with request 0x5, and gallery results on result
        // code 0x02 with request 0x02; any other pair is ignored.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case 0x5:
                    updateCameraImage(data);
                    break;

                default:
                    break;
            }
        }else if (resultCode == 0x02){
            switch (requestCode)
            {
                case 0x02:
                    updateImage(data);
                    break;

                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateImage(Intent data)
    {
        List<ImageModel> imageModels = (List<ImageModel>)data.getSerializableExtra("images");
        // Each picked image is compressed with CompressImageUtil.scal; the original path stays the
        // FileBean path and the scaled copy is stored as its compress path.
        for (int i = 0; i < imageModels.size(); i++) {
            ImageModel imageModel = imageModels.get(i);
            String imagePath = imageModel.getImagePath();
            File smallImage = CompressImageUtil.scal(imagePath);
            String smallImagePath = smallImage.getPath();
            FileBean f = new FileBean(imagePath);
            f.setCompressPath(smallImagePath);
            f.category = FileInfo.FileCategory.Picture;
            syncUploadFileData(mImageList, f, mMaxGridItems);
        }
        // Moving the placeholder back to the end keeps the add tile last after new entries were
        // appended.
        addDefaultImage();
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
        updateStatus(mContentEdit.getText().toString());
    }

    private void updateCameraImage(Intent data)
    {
        // Reads the inherited file the camera wrote to; a length of 5 bytes or less counts as no
        // photo, and then the list is only reordered.
        if (file.getPath() != null && file.length() > 5)
        {
            FileBean filebean = new FileBean(file.getPath());
            filebean.setFilePath(file.getPath());
            filebean.category = FileInfo.FileCategory.Picture;
            File smallImage = CompressImageUtil.scal(file.getPath());
            // Here the file path is overwritten with the compressed copy, whereas the gallery path
            // keeps the original and sets a compress path.
            filebean.setFilePath(smallImage.getPath());
            String smallImagePath = filebean.getFilePath();
            filebean.setUpload(false);
            syncUploadFileData(mImageList, filebean, mMaxGridItems);
        }
        addDefaultImage();
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
    }


    /**
     * 添加默认数据 避让照相图片
     */
    private void addDefaultImage()
    {
        // Remove followed by add moves the placeholder to the last position; if it was missing, it
        // is simply appended.
        mImageList.remove(mDefaultFileBean);
        mImageList.add(mDefaultFileBean);
    }

    /**
     * 图片预览
     *
     * @param index
     */
    private void browseImage(int index)
    {
        List<Attachment> images = getAttachments(mImageList);
        ArrayList<Attachment> imageSet = new ArrayList<Attachment>();
        // Copies every attachment except the last one, which drops the placeholder; with only the
        // placeholder, the preview opens with an empty set.
        if (null != images && images.size() > 1)
        {
            for (int i = 0; i < images.size() - 1; i++)
            {
                Attachment attachment = new Attachment();
                attachment.setLocalPath(images.get(i).getLocalPath());
                imageSet.add(attachment);
            }
        }
        // The grid position is passed unchanged as the current item; it matches the copied list
        // because the placeholder comes last.
        ImageBrowserActivity_.intent(this).isLocal(true).mCurrentItem(index).mImageList(imageSet).start();
    }


    //拍照选择系统还是九宫格选择
    private void toggleOptions()
    {
        // The keyboard is hidden before the dialog opens; option 0 goes to the camera, option 1 to
        // the gallery, and others are ignored.
        hideSoftKeyBoard(mContentEdit);
        DialogService ds = new DialogService();
        String[] pick = CommentCreateActivity.this.getResources().getStringArray(
                R.array.pick_picture);
        ds.showOptionDialog(CommentCreateActivity.this, Arrays.asList(pick),
                new DialogService.OptionCallback()
                {
                    @Override
                    public void onCallback(int position)
                    {
                        if (position == 0)
                        {
                            photograph();
                        } else if (position == 1)
                        {
                            pickImage();
                        }
                    }
                });
    }

    private List<FileBean> getNeedUploadList()
    {
        List<FileBean> needUploadList = null;
        // Counts the pictures in front of the placeholder: list size 4 minus 1 option gives 3. The
        // sublist is a view backed by mImageList, so URL updates land on the grid's own entries.
        int needUploadCount = mImageList.size() - mOptionsItem.size();
        if (needUploadCount >= 0)
        {
            needUploadList = mImageList.subList(0, needUploadCount);
        }
        return needUploadList;
    }


    private void policyReply()
    {
        // The reply is keyed by the stored session id and the question id extra; its attachment
        // comes from the uploaded entries.
        PolicyReplyParam params = new PolicyReplyParam(myPrefs.sessionId().get());
        params.setContent(mContentEdit.getText().toString());
        params.setQuestionId(id);
        params.setAttachment(getAttachment(mNeedUploadImageList,null));
        Call<EmptyResult> call = userBiz.policyReply(params);

        call.enqueue(new MyCallback<EmptyResult>(CommentCreateActivity.this, call)
        {
            @Override
            public void onSuccessRequest(EmptyResult result)
            {
                MyToastUtils.showToast("发送成功");
                // On success, result code 0x2711 is reported to the caller before the screen
                // closes.
                setResult(0x2711);
                finish();
            }

            @Override
            public void afterRequest()
            {
                UiUtils.setViewClickAble(mTvPublish, true);
                closeLoading();

            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t)
            {
                closeLoading();
                Utils.showErrorToast(t);
            }
        });
    }


    /**
     * Shared by the network failure callback and by any response without a usable URL; it ends the
     * loading state and turns publish back on so the user can retry.
     */
    private void onUploadFailed()
    {
        closeLoading();
        UiUtils.setViewClickAble(mTvPublish, true);
        MyToastUtils.showToast("上传失败");
    }

    private void upload(RequestParams params, final List<FileBean> reqList, final int index)
    {
        if (null == httpUtils)
        {
            httpUtils = new HttpUtils();
        }
        // Each call uploads one image as a POST; the next upload starts inside onSuccess, so
        // images go strictly one after another.
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://upload-host.example:8080/backend/util/upload", params,new

                RequestCallBack<String>()
                {

                    @Override
                    public void onFailure(HttpException e, String s)
                    {
                        e.printStackTrace();
                        hideDialog();
                        onUploadFailed();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo)
                    {
                        UpFile bean = JsonParser.getJson(responseInfo.result.toString(), UpFile.class);
                        // Only status 1 with a non-empty list of file names counts as success, and
                        // the first returned name becomes the entry's URL.
                        if (bean.getStatus() == 1)
                        {
                            List<String> resUrls = null;
                            if (null != bean.getData())
                            {
                                resUrls = bean.getData().getFileNames();
                            }
                            if (null != resUrls && resUrls.size() > 0 && null != reqList)
                            {
                                String url = resUrls.get(0);
                                FileBean b = reqList.get(index);
                                b.setUrl(url);
                                b.setUpload(true);

                                // When every entry is uploaded, the index is reset and the reply
                                // is sent; otherwise the next index is uploaded. With three
                                // pictures, uploads run at 0, 1 and 2, and the reply follows.
                                if (isUploadedAll(reqList))
                                {
                                    mCurrentUploadIndex = 0;
                                    policyReply();
                                } else
                                {
                                    mCurrentUploadIndex++;
                                    upload(getRequestParams(reqList.get(mCurrentUploadIndex)), reqList, mCurrentUploadIndex);
                                }
                                // The return skips the failure handler, which runs for every other
                                // outcome.
                                return;
                            }
                        }
                        onUploadFailed();
                    }

                    @Override
                    public void onStart()
                    {
                        super.onStart();
                        if (index == 0)
                        {
                        }
                    }
                }

        );
    }
}
