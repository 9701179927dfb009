/*
 * Runs a report-composing screen: the user enters content, a contact name and phone, the reported
 * person's name, a region picked from a two-level picker, a detail address, and up to nine images.
 * Selected images live in mImageList, whose last entry is always mDefaultFileBean; ImageAddAdapter
 * shows that entry as the add-image cell. On publish, checkParams validates the form. Any images
 * are then uploaded one at a time over xUtils HttpUtils, and each success stores the returned URL
 * and starts the next upload. After the last upload, or at once if there are no images,
 * postPolicyAdvice submits the report over Retrofit and finishes with result code 10001. Region
 * data is requested in onInit, and the picker is built only when it arrives.
 */
package com.renrevia.app.folk.common.sari.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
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
import com.renrevia.app.folk.common.bean.RegionDetailBean;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.InfoItem;
import com.renrevia.app.folk.common.mentality.bean.Attachments;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.sari.bean.DisasterRegionData;
import com.renrevia.app.folk.common.sari.bean.DisasterRegionResult;
import com.renrevia.app.folk.common.sari.bean.DisasterSaveRequestBean;
import com.renrevia.app.folk.common.ui.activity.BaseCreateActivity;
import com.renrevia.app.folk.common.ui.activity.ImageBrowserActivity_;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.CompressImageUtil;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity(resName = "activity_sari_hands_up_create")
public class SariHandsUpCreateActivity extends BaseCreateActivity {
    /**
     * Caps the content length; it is handed to EditTextManager and shown as the denominator of the
     * counter, for example "12/1000".
     */
    private static final int MAX_LENGTH = 1000;
    @ViewById(resName = "et_content")
    EditText mContentEdit;
    @ViewById(resName = "gv_image")
    GridView mImageGrid;
    @ViewById(resName = "tv_title")
    TextView mTvTitle;
    @ViewById(resName = "tv_publish")
    TextView mTvPublish;
    @ViewById(resName = "tv_count")
    TextView mTvCount;
    @Extra
    ArrayList<FileBean> imageList;
    private ImageAddAdapter mImageAdapter;
    /**
     * Always ends with mDefaultFileBean, so the real image count is size() minus one; a size of 1
     * means no images.
     */
    private List<FileBean> mImageList = new ArrayList<>();//所有图片
    /**
     * Set on publish to a subList view of mImageList, so URLs written during upload land on the
     * same FileBean objects; postPolicyAdvice reads it for the attachments.
     */
    private List<FileBean> mNeedUploadImageList = new ArrayList<>();//需上传图片

    /**
     * Holds the single add-image option; its size is treated as the number of trailing non-image
     * cells in the grid and in mImageList.
     */
    private List<InfoItem> mOptionsItem = new ArrayList<>();
    /**
     * Stays 0 until the grid has been measured once; the layout listener uses it so the item size
     * is computed only on the first real layout.
     */
    private int mImageContainerWidth;
    private FileBean mDefaultFileBean = new FileBean();
    /**
     * Counts the trailing mDefaultFileBean entry, so 10 allows nine real images, matching the 9 in
     * the limit toast.
     */
    private int mMaxGridItems = 10;//最大选取图片数目
    /**
     * Position in mNeedUploadImageList of the image being uploaded; the success callback advances
     * it, and it is reset to 0 after the last upload or on failure.
     */
    private int mCurrentUploadIndex = 0;
    @ViewById(resName = "tv_name")
    TextView tv_name;
    @ViewById(resName = "tv_handsup_phone")
    TextView tv_handsup_phone;
    @ViewById(resName = "tv_handsup_name")
    TextView tv_handsup_name;
    @ViewById(resName = "ll_address")
    LinearLayout ll_address;
    @ViewById(resName = "tv_address")
    TextView tv_address;
    @ViewById(resName = "tv_address_detail")
    TextView tv_address_detail;

    private OptionsPickerView mPvOptionsRegion;//选择地址位置

    /**
     * options1Items and options2Items are index-aligned: options2Items.get(i) holds the
     * second-level choices for options1Items.get(i), which the picker and onOptionsSelect rely on.
     */
    private List<RegionDetailBean.ListBean> options1Items = new ArrayList<>();
    private ArrayList<List<RegionDetailBean.ListBean>> options2Items = new ArrayList<>();

    /**
     * Last picked indices, used to restore the picker's selection each time it is shown.
     */
    private int mRegionIndex1;
    private int mRegionIndex2;
    /**
     * Id of the chosen second-level region, sent as targetRegionId; it stays 0 until the user
     * picks something.
     */
    private long regionId;
    /**
     * The previous selection, compared in onOptionsSelect so the address text is rewritten only on
     * a real change.
     */
    private RegionDetailBean.ListBean mCommunity;
    private RegionDetailBean.ListBean mStreet;
    /**
     * Created lazily by the first upload and reused for the rest of the chain.
     */
    private HttpUtils httpUtils;

    @AfterViews
    void onInit() {
        mTvTitle.setText("在线举报");
        InfoItem infoItem = new InfoItem();
        // imageList is an optional extra, so it may be null when the screen opens with no
        // preselected images.
        if (imageList != null) {
            mImageList.addAll(imageList);
        }
        infoItem.iconResId = R.drawable.ic_add_image_round;
        mOptionsItem.add(infoItem);
        // Appended after the extras so that the add cell comes last.
        mImageList.add(mDefaultFileBean);
        mImageAdapter = new ImageAddAdapter(this, mImageList);
        mImageAdapter.setOptionItems(mOptionsItem);
        mImageAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // Bounds check before removing, since the adapter callback reports a raw position.
                if (position < mImageList.size()) {
                    mImageList.remove(position);
                    mImageAdapter.refresh(mImageList);
                }
            }
        });

        mImageGrid.setAdapter(mImageAdapter);
        mImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions below getCount minus the option count are real images. For example, if
                // the adapter reports 4 cells and there is one option, positions 0–2 open the
                // browser and position 3 opens the add dialog.
                int enableRage = mImageAdapter.getCount() - mOptionsItem.size();

                if (position < enableRage) {
                    browseImage(position);
                } else {
                    toggleOptions();
                }
            }
        });

        mImageGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int containerWidth = mImageGrid.getWidth();
                // Runs only once a non-zero width exists and no size has been stored yet; the
                // listener then removes itself, so later layouts skip the calculation.
                if (containerWidth != 0 && mImageContainerWidth == 0) {
                    int spacing = mImageGrid.getHorizontalSpacing();
                    int paddingLeft = mImageGrid.getPaddingLeft();
                    int paddingRight = mImageGrid.getPaddingRight();
                    int numColumns = mImageGrid.getNumColumns();

                    // Splits the inner width evenly among the columns. For example, width 1000,
                    // padding 20 each side, 4 columns and spacing 10 give (1000 - 40 - 30) / 4 =
                    // 232 with integer division, used for both width and height.
                    int itemWidth = (containerWidth - paddingLeft - paddingRight - (numColumns - 1) * spacing)
                            / numColumns;

                    mImageAdapter.setSize(itemWidth, itemWidth);
                    mImageAdapter.notifyDataSetChanged();
                    mImageContainerWidth = containerWidth;
                    mImageGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        EditTextManager manager = new EditTextManager(mContentEdit, MAX_LENGTH);
        manager.init();

        mContentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Refreshes the counter after every edit.
                mTvCount.setText(String.format("%d/%d", s.length(), MAX_LENGTH));
                // Re-evaluates the publish button, because emptying the text can disable it.
                updateStatus(s.toString());
            }
        });

        // Sets the initial button state before any typing, since the extras may already supply
        // images.
        updateStatus(mContentEdit.getText().toString());
        // Starts loading region data; tapping the address row does nothing until the load
        // succeeds.
        getRegion();
    }

    private void updateStatus(String s) {
        boolean enable = true;
        // Publish is disabled only when the text is empty and mImageList holds nothing but the add
        // entry. Disabled means unclickable and dimmed to 0.8 alpha.
        if (isEmptyText(s) && mImageList.size() <= 1) {
            enable = false;
        }
        mTvPublish.setClickable(enable);
        mTvPublish.setAlpha(enable ? 1.0f : 0.8f);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Click(resName = {"iv_back", "ll_address", "tv_cancel", "tv_publish"})
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.ll_address) {
            hideInputMethod();
            showRegionPicker();
        } else if (id == R.id.tv_publish) {
            if (checkParams()) {
                showLoading("");
                // Blocks double submission; resetUpload or the report's afterRequest turns the
                // button back on.
                UiUtils.setViewClickAble(mTvPublish, false);
                // More entries than option items means at least one real image precedes
                // mDefaultFileBean.
                if (mImageList.size() > mOptionsItem.size()) {
                    mNeedUploadImageList = getNeedUploadList();
                    // mCurrentUploadIndex is 0 here, so the chain starts with the first image.
                    FileBean f = mNeedUploadImageList.get(mCurrentUploadIndex);
                    upload(getRequestParams(f), mNeedUploadImageList, mCurrentUploadIndex);
                } else {
                    // No images: the report goes out with an empty attachment list.
                    mNeedUploadImageList = new ArrayList<>();
                    postPolicyAdvice();
                }
            }
        }
    }

    private void photograph() {
        // The size includes the add entry, so this trips once nine real images are held.
        if (mImageList.size() >= mMaxGridItems) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + 9 + getResources().getString(R.string.num_pic));
        } else {
            openCamera();
        }
    }

    private void pickImage() {
        if (mImageList.size() >= mMaxGridItems) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + 9 + getResources().getString(R.string.num_pic));
        } else {
            // Passes the current selection to the gallery without the trailing add entry.
            openGallery(getSelectedImageModels(mImageList.subList(0, mImageList.size() - 1)));
        }
    }

    private boolean checkParams() {
        // Checks run in order and the first failure shows its toast; the form is valid only if
        // every field is present and EditTextManager.checkText accepts the content.
        boolean isValid = false;

        if (!CommonUtil.isNetworkAvailable(this)) {
            MyToastUtils.showToast(R.string.network_unavailable);
        } else if (isEmptyText(mContentEdit)) {
            MyToastUtils.showToast("请输入举报内容");
        } else if (TextUtils.isEmpty(tv_handsup_phone.getText())) {
            MyToastUtils.showToast("请输入联系电话");
        } else if (TextUtils.isEmpty(tv_handsup_name.getText())) {
            MyToastUtils.showToast("请输入联系人");

        } else if (TextUtils.isEmpty(tv_name.getText())) {
            MyToastUtils.showToast("请输入被举报人姓名");

        } else if (TextUtils.isEmpty(tv_address.getText())) {
            MyToastUtils.showToast("请选择被举报人所在地");

        } else if (TextUtils.isEmpty(tv_address_detail.getText())) {
            MyToastUtils.showToast("请输入详细地址");

        } else if (EditTextManager.checkText(this, mContentEdit.getText().toString())) {
            isValid = true;
        }

        return isValid;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Camera results arrive as request 5 with RESULT_OK, and gallery results as request 2 with
        // resultCode 2. The base class still receives every result afterwards.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 5:
                    updateCameraImage(data);
                    break;
            }

        } else if (resultCode == 2) {

            if (requestCode == 2) {
                updateImage(data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    private void updateImage(Intent data) {
        // Expects the "images" extra to hold a serializable list of ImageModel; each path is
        // compressed, and syncUploadFileData adds it subject to mMaxGridItems.
        List<ImageModel> imageModels = (List<ImageModel>) data.getSerializableExtra("images");
        for (int i = 0; i < imageModels.size(); i++) {
            ImageModel image = imageModels.get(i);
            String originPath = image.getImagePath();
            String compressPath = CompressImageUtil.scal(originPath).getPath();
            FileBean f = new FileBean(originPath);
            f.setCompressPath(compressPath);
            f.category = FileInfo.FileCategory.Picture;
            syncUploadFileData(mImageList, f, mMaxGridItems);
        }
        // New images are appended after mDefaultFileBean, so it has to be moved back to the end.
        addDefaultImage();
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
        // A new image can enable publish even with empty text.
        updateStatus(mContentEdit.getText().toString());
    }


    private void updateCameraImage(Intent data) {
        // Builds the entry from the captured file and then overwrites its filePath with the
        // compressed copy's path; it is marked not uploaded so the publish chain sends it.
        if (file.getPath() != null && file.length() > 5) {
            FileBean filebean = new FileBean(file.getPath());
            filebean.setFilePath(file.getPath());
            filebean.category = FileInfo.FileCategory.Picture;
            filebean.setFilePath(CompressImageUtil.scal(file.getPath()).getPath());
            filebean.getFilePath();
            filebean.setUpload(false);
            syncUploadFileData(mImageList, filebean, mMaxGridItems);
        }
        addDefaultImage();
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
    }

    /**
     * Remove then add keeps mDefaultFileBean as the last element after images were appended behind
     * it.
     */
    private void addDefaultImage() {
        mImageList.remove(mDefaultFileBean);
        mImageList.add(mDefaultFileBean);
    }

    private void browseImage(int index) {
        List<Attachment> images = getAttachments(mImageList);
        List<Attachment> imageSet = new ArrayList<>();
        // getAttachments is given the whole list, including the add entry, so the loop stops one
        // short to drop it; only local paths are copied for the browser.
        if (images != null && images.size() > 1) {
            for (int i = 0; i < images.size() - 1; i++) {
                Attachment attachment = new Attachment();
                attachment.setLocalPath(images.get(i).getLocalPath());
                imageSet.add(attachment);
            }
        }
        ImageBrowserActivity_.intent(this).isLocal(true).mCurrentItem(index).mImageList((ArrayList<Attachment>) imageSet).start();
    }

    private void toggleOptions() {
        hideSoftKeyBoard(mContentEdit);
        DialogService dialogService = new DialogService();
        // Option 0 opens the camera and option 1 the gallery; both are blocked at the image limit.
        String[] options = getResources().getStringArray(R.array.pick_picture);
        dialogService.showOptionDialog(this, Arrays.asList(options), new DialogService.OptionCallback() {
            @Override
            public void onCallback(int position) {
                if (position == 0) {
                    photograph();
                } else if (position == 1) {
                    pickImage();
                }
            }
        });
    }

    private List<FileBean> getNeedUploadList() {
        // With 3 images plus the add entry, needCount is 3 and the view covers indices 0–2. The
        // result is a live subList, not a copy.
        int needCount = mImageList.size() - mOptionsItem.size();
        return needCount >= 0 ? mImageList.subList(0, needCount) : null;
    }

    private void postPolicyAdvice() {
        // Fills the request from the form fields and regionId; the attachment images come from
        // mNeedUploadImageList, whose URLs were set during upload.
        DisasterSaveRequestBean params = new DisasterSaveRequestBean(myPrefs.sessionId().get());
        params.content = mContentEdit.getText().toString();
        params.contactName = tv_handsup_name.getText().toString();
        params.contactNumber = tv_handsup_phone.getText().toString();
        params.targetName = tv_name.getText().toString();
        params.targetRegionId = regionId;
        params.targetAddr = tv_address_detail.getText().toString();
        Attachments attachments = new Attachments();
        attachments.images = getAttachments(mNeedUploadImageList);
        params.attachment = attachments;
        Call<EmptyResult> call = userBiz.disaster_report_save(params);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                MyToastUtils.showToast("发送成功");
                // The caller receives 10001 after a successful submission.
                setResult(10001);
                finish();
            }

            @Override
            public void afterRequest() {
                // Runs after the request to re-enable publish and close the loading dialog.
                UiUtils.setViewClickAble(mTvPublish, true);
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                closeLoading();
                Utils.showErrorToast(t);
            }
        });
    }

    // 逐张上传图片，全部上传完成后提交举报
    private void upload(final RequestParams params, final List<FileBean> reqList, final int index) {

        // Each call sends one file; the next request starts only from this one's success callback,
        // so uploads run strictly one after another.
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://backend.example:8080/backend/util/upload", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String msg) {
                // A failed request ends the whole chain; resetUpload re-enables publish so the
                // user can try again.
                e.printStackTrace();
                hideDialog();
                resetUpload();
                Utils.showErrorToast(e);
            }

            @Override
            public void onSuccess(ResponseInfo<String> resInfo) {
                UpFile bean = JsonParser.getJson(resInfo.result.toString(),
                        UpFile.class);
                // Success needs status 1 and at least one returned file name; the first name is
                // stored as the image URL and the entry is flagged uploaded.
                if (bean.getStatus() == 1) {
                    List<String> resUrls = null;
                    if (bean.getData() != null) {
                        resUrls = bean.getData().getFileNames();
                    }
                    if (resUrls != null && resUrls.size() > 0) {
                        if (reqList != null) {
                            String url = resUrls.get(0);
                            FileBean b = reqList.get(index);
                            b.setUrl(url);
                            b.setUpload(true);
                            // When isUploadedAll reports every entry done, the index is cleared
                            // and the report is posted; otherwise the index advances and the next
                            // image is sent.
                            if (isUploadedAll(reqList)) {
                                mCurrentUploadIndex = 0;
                                postPolicyAdvice();
                            } else {
                                mCurrentUploadIndex++;
                                upload(getRequestParams(reqList.get(mCurrentUploadIndex)), reqList, mCurrentUploadIndex);
                            }
                        }
                        return;
                    }
                }
                // Reached when the status is not 1 or no file names come back; the chain stops and
                // the user is told the image upload failed.
                resetUpload();
                MyToastUtils.showToast("图片上传失败");
            }

            @Override
            public void onStart() {
                super.onStart();
                if (index == 0) {
                }
            }
        });
    }


    /**
     * Returns the screen to its pre-publish state: the index goes back to 0, the button becomes
     * clickable again and the loading dialog closes.
     */
    private void resetUpload() {
        mCurrentUploadIndex = 0;
        UiUtils.setViewClickAble(mTvPublish, true);
        closeLoading();
    }

    // 初始化地区选择器
    private void initPickerView() {
// 条件选择器
        mPvOptionsRegion = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The indices are saved even when nothing changes, so the next showRegionPicker
                // reopens on this choice.
                mRegionIndex1 = options1;
                mRegionIndex2 = options2;
                RegionDetailBean.ListBean street = options1Items.get(options1);
                // Relies on options2Items being index-aligned with options1Items.
                RegionDetailBean.ListBean community = options2Items.get(options1).get(options2);
                // Only a different first- or second-level choice updates regionId and the address
                // text; regionId comes from the second level.
                if (!street.equals(mStreet) || !community.equals(mCommunity)) {
                    regionId = community.getId();
                    mCommunity = community;
                    mStreet = street;
                    setData();
                }
            }
        })
                .setTitleText("")
                .setDividerColor(getResources().getColor(R.color.divider_color_1))
                .setTextColorCenter(getResources().getColor(R.color.textColorTitle))
                .setContentTextSize(18)
                .setCancelColor(getResources().getColor(R.color.colorPrimary))
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setBackgroundId(0x00ffffff) //设置外部遮罩颜色
                .setTitleBgColor(getResources().getColor(R.color.white))
                .build();
    }

    private void setData() {
        // Shows both names joined with no separator.
        tv_address.setText(mStreet.getName() + mCommunity.getName());
    }


    /**
     * 弹出地址选择器
     */
    public void showRegionPicker() {
        // 地区数据尚未加载
        if (mPvOptionsRegion == null) {
            return;
        }
        // The data is set on every show, and the selection is restored afterwards so it applies to
        // the loaded lists.
        mPvOptionsRegion.setPicker(options1Items, options2Items);
        mPvOptionsRegion.show();
        mPvOptionsRegion.setSelectOptions(mRegionIndex1, mRegionIndex2);
    }


    private void getRegion() {
        SessionParam params = new SessionParam(myPrefs.sessionId().get());
        Call<DisasterRegionResult> call = userBiz.disaster_region(params);
        call.enqueue(new MyCallback<DisasterRegionResult>(this, call) {
            @Override
            public void onSuccessRequest(DisasterRegionResult result) {
                // Each top-level region gets exactly one options2Items entry: its children, or
                // otherwise a one-element list with a fixed named entry. This keeps the two lists
                // index-aligned.
                options1Items.addAll(result.getData().list);
                for (RegionDetailBean.ListBean listBean : result.getData().list) {
                    if (listBean.children != null && listBean.children.size() > 0) {
                        options2Items.add(listBean.children);
                    } else {
                        List<RegionDetailBean.ListBean> list = new ArrayList<>();
                        RegionDetailBean.ListBean listBean1 = new RegionDetailBean.ListBean();
                        listBean1.setName("缺省");
                        listBean1.setId(999999L);
                        listBean1.setCode("999999");
                        list.add(listBean1);
                        options2Items.add(list);
                    }
                }
                // Built only after the data arrives, so mPvOptionsRegion stays null, and
                // showRegionPicker returns early, until the load succeeds.
                initPickerView();
            }

            @Override
            public void afterRequest() {
                // Closes the loading dialog whatever the outcome.
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<DisasterRegionResult> call, Throwable t) {
                closeLoading();
                Utils.showErrorToast(t);
            }
        });
    }
}
