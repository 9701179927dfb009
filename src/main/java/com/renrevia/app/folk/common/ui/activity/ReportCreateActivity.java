/*
 * Composes and submits one of three kinds of text post: a report, a reply to a report, or a
 * legal-consultation reply, chosen by the `type` extra. Only report mode shows the image grid and
 * the location row; the location service delivers fixes to MyLocationListener, which asks the
 * GeoCoder for a reverse lookup whose result fills the address fields unless the user has picked a
 * place by hand. Publishing first uploads the attached images one after another through HttpUtils,
 * storing each returned URL on its FileBean. Only after the last upload succeeds does submitByType
 * send the Retrofit call that matches the type. mImageList is shared by the grid adapter, the
 * publish check and the upload chain, and ends with the placeholder mDefaultFileBean.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bigkoo.pickerview.OptionsPickerView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ImageAddAdapter;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.FrindListBean;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanCloseTopScreen;
import com.renrevia.app.folk.common.bean.moment.MomentTag;
import com.renrevia.app.folk.common.bean.moment.MomentTagsData;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.InfoItem;
import com.renrevia.app.folk.common.loc.LocationService;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.ReportReplyParam;
import com.renrevia.app.folk.common.net.param.ReportSaveParam;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.moment.MomentSaveResult;
import com.renrevia.app.folk.common.net.result.moment.MomentTagsResult;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.CompressImageUtil;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

@EActivity(R.layout.activity_conflict_record_create)
public class ReportCreateActivity extends BaseCreateActivity {
    private static final String TAG = ReportCreateActivity.class.getSimpleName();
    // 举报
    public static final int TYPE_REPORT = 0;
    // 投诉回复
    public static final int TYPE_REPLY = 1;
    //法律咨询
    public static final int TYPE_LAW_REPLY = 2;

    /**
     * Request code for the overlay-permission settings page opened by
     * requestAlertWindowPermission; onActivityResult has no branch for it, so returning only
     * refreshes the publish state.
     */
    private static final int REQUEST_CODE_ALTER_SYSTEM = 1001;
    /**
     * Request code passed by selectGroup; onActivityResult has no case for it, so a returned group
     * is not read here.
     */
    private static final int REQUEST_CODE_SELECT_GROUP = 10003;
    /**
     * Request code for the permission picker; a RESULT_OK return is handled by
     * updatePermissionOption.
     */
    private static final int REQUEST_CODE_PERMISSION_OPTION = 10005;
    // 最多500个文字
    private static final int MAX_CONTENT_LEN = 500;

    @ViewById(resName = "ll_type")
    LinearLayout ll_type;
    @ViewById(resName = "ll_permission")
    LinearLayout ll_permission;
    @ViewById(resName = "rl_location")
    RelativeLayout rl_location;
    /**
     * Chooses the title, which views are shown, whether location runs and which endpoint
     * submitByType calls; stays TYPE_REPORT when the caller passes no value.
     */
    @Extra
    int type = TYPE_REPORT;
    @Extra
    boolean needSelectGroup = false;
    @Extra
    boolean isFromGroup = false;
    @ViewById(resName = "tv_title")
    TextView mTvTitle;
    @ViewById(resName = "tv_num")
    TextView mTvNum;
    @ViewById(resName = "tv_publish")
    TextView mTvPublish;
    @ViewById(resName = "tv_type")
    TextView mTypeView;
    @ViewById(resName = "tv_group")
    TextView mTvGroup;
    @ViewById(resName = "tv_permission")
    TextView mTvPermission;
    @ViewById(resName = "tv_poi")
    TextView mTvPoi;
    @ViewById(resName = "et_content")
    EditText mContentEdit;
    @ViewById(resName = "ll_select_group")
    View mSelectGroupView;
    @ViewById(resName = "gv_image")
    GridView mImageGrid;
    /**
     * Images handed in by the caller; onInit copies them into mImageList ahead of the placeholder.
     */
    @Extra
    ArrayList<FileBean> imageList;
    /**
     * Sent only by reportSave.
     */
    @Extra
    int termId;
    /**
     * Sent as the issue id in reply mode and as the question id in law-reply mode; report mode
     * does not send it.
     */
    @Extra
    long id;
    /**
     * Bound to the same view id as mTvPublish; the publish flow toggles clickability through this
     * field, while updateStatus uses mTvPublish.
     */
    @ViewById(resName = "tv_publish")
    TextView tv_publish;
    @ViewById(resName = "tv_address")
    TextView tv_address;

    /**
     * 0 means public and shows the "公开" label; any other value shows the chosen groups and friends
     * from getLimitText. It is passed back to the picker so the picker reopens with the current
     * setting.
     */
    private int mAccessLimit;

    private HttpUtils httpUtils;
    private ImageAddAdapter mImageAdapter;
    /**
     * Stays 0 until the grid has been measured once; the layout listener uses it so cell sizing
     * runs a single time.
     */
    private int mImageContainerWidth;
    /**
     * Picked images followed by the placeholder entry that draws the add-image cell; index math
     * throughout subtracts mOptionsItem.size() to skip that trailing cell.
     */
    private List<FileBean> mImageList = new ArrayList<>();
    /**
     * Set from getNeedUploadList, which returns a subList view of mImageList rather than a copy;
     * the upload chain walks it by index, and reportSave turns it into attachments.
     */
    private List<FileBean> mNeedUploadImageList = new ArrayList<>();
    /**
     * Holds the single add-image option created in onInit; its size is the number of trailing
     * non-image cells in the grid.
     */
    private List<InfoItem> mOptionsItem = new ArrayList<>();
    private FileBean mDefaultFileBean = new FileBean();
    /**
     * Nine images plus the placeholder; photograph and pickImage refuse once the list reaches 10
     * entries, which is why their toast says 9.
     */
    private int mMaxGridItems = 10;
    /**
     * Position in mNeedUploadImageList of the file now being uploaded; the upload callback
     * advances it and resets it to 0 when every file is done.
     */
    private int mCurrentUploadIndex = 0;
    /*
     * 显示类型，更新动态的分类
     */
    private OptionsPickerView mOptionsPicker;
    /**
     * Filled by loadMomentTags, which clears it and then adds the server's tags; options1 from the
     * picker indexes this list.
     */
    private List<MomentTag> mTagList = new ArrayList<>();
    private MomentTag mSelectedTag;

    /**
     * Current visibility selection from the permission picker. Both lists are handed back to the
     * picker in choosePermission and joined into the label by getLimitText.
     */
    private ArrayList<GroupListBean.BaseListBean> mGroups = new ArrayList<>();
    private ArrayList<FrindListBean.ListBean> mFriends = new ArrayList<>();
    private MomentSaveResult resultData = null;

    /**
     * address, longitude and latitude are sent by reportSave; they stay empty until a
     * reverse-geocode result or a manual pick on the location screen fills them.
     */
    private String address = "";
    private String longitude = "";
    private String latitude = "";
    private String locationBuildName = "";
    private GeoCoder mSearch;
    private MyLocationListener mLocationListener;
    /**
     * Set once the user picks a location by hand; updateAddressTextByCustom then returns at once,
     * so later automatic fixes cannot overwrite that choice.
     */
    private boolean mManualLocation = false;
    /**
     * Shared instance from the application object; startLocate starts it and onDestroy stops it,
     * in every mode.
     */
    private LocationService mLocationService = BesafeApplication.getInstance().getLocationService();

    /**
     * Runs after views and extras are injected, so type and imageList already hold the caller's
     * values. Only report mode registers the location listener and creates the geocoder, so in the
     * other modes mLocationListener and mSearch stay null; onDestroy checks for that.
     */
    @AfterViews
    void onInit() {
        String[] strings = WebViewActivity.CAMERA_PERMISSIONS;
        if (type == TYPE_REPORT) {
            mTvTitle.setText(getResources().getString(R.string.report));
            tv_address.setText("未获取到位置信息");
            mLocationListener = new MyLocationListener();
            mLocationService.registerListener(mLocationListener);
            mSearch = GeoCoder.newInstance();
            // The geocoder listener is a field initializer, so it already exists before this call.
            mSearch.setOnGetGeoCodeResultListener(mOnGetGeoCoderResultListener);
        } else if (type == TYPE_REPLY) {
            mTvTitle.setText(getResources().getString(R.string.reply_report));
        } else {
            mTvTitle.setText(getResources().getString(R.string.reply));
        }
        // The permission row is hidden in every mode, so choosePermission can only run if the view
        // is made visible again.
        ll_permission.setVisibility(View.GONE);
        if (type == TYPE_REPLY)
            mImageGrid.setVisibility(View.GONE);
        else if (type == TYPE_REPORT) {
            mImageGrid.setVisibility(View.VISIBLE);
        } else if (type == TYPE_LAW_REPLY) {
            mImageGrid.setVisibility(View.GONE);
        }
        rl_location.setVisibility(type == TYPE_REPORT ? View.VISIBLE : View.GONE);
        InfoItem infoItem = new InfoItem();

        // The caller's images go in first so that the placeholder appended below ends up last,
        // where the click logic expects the add cell.
        if (imageList != null) {
            mImageList.addAll(imageList);
        }
		infoItem.iconResId = R.drawable.ic_add_image_round;
		mOptionsItem.add(infoItem);
		mImageList.add(mDefaultFileBean);

        mImageAdapter = new ImageAddAdapter(this, mImageList);
        mImageAdapter.setOptionItems(mOptionsItem);
        // Remove callback from the adapter: it deletes the entry at the clicked position if that
        // position is in range and redraws the grid.
        mImageAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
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
                // Positions below adapter count minus the option cells are images. For example, a
                // count of 4 with one option item sends positions 0 to 2 to the image browser and
                // position 3 to the camera or gallery chooser.
                int enableRage = mImageAdapter.getCount() - mOptionsItem.size();
                if (position < enableRage) {
                    browseImage(position);
                } else {
                    toggleOptions();
                }
            }
        });

        // Sizes the cells as squares once the grid has a real width. Width 1000, padding 20 on
        // each side, 4 columns and spacing 10 give 1000-40-30=930 pixels, or 232 per cell. Early
        // layout passes can report width 0, hence the check. The listener then removes itself.
        mImageGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int containerWidth = mImageGrid.getWidth();

                if (containerWidth != 0 && mImageContainerWidth == 0) {
                    int space = mImageGrid.getHorizontalSpacing();
                    int paddingLeft = mImageGrid.getPaddingLeft();
                    int padingRight = mImageGrid.getPaddingRight();
                    int column = mImageGrid.getNumColumns();
                    int tmpWidth = containerWidth - paddingLeft - padingRight - (column - 1) * space;
                    int childSize = tmpWidth / column;
                    mImageAdapter.setSize(childSize, childSize);
                    mImageAdapter.notifyDataSetChanged();
                    mImageContainerWidth = containerWidth;
                    mImageGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        initOptionPicker();
        mContentEdit.setMaxEms(MAX_CONTENT_LEN);
        mContentEdit.setHint("请输入举报内容（必填）");
        EditTextManager textManager = new EditTextManager(mContentEdit, MAX_CONTENT_LEN);
        textManager.init();
        mContentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e(TAG, "onTextChanged#s==>" + s + ", start==>" + start
                        + ", before==>" + before + ", count==>" + count);
            }

            @Override
            public void afterTextChanged(android.text.Editable s) {
                // Each edit re-evaluates whether publishing is allowed and updates the character
                // counter.
                updateStatus(s.toString());
            }
        });
        // Sets the initial button state and counter, counting any images passed in by the caller.
        updateStatus(mContentEdit.getText().toString());

    }

    /**
     * Runs every time the screen becomes visible. On API 23 and above, without fine-location
     * permission, it asks with request code 9898, and onRequestPermissionsResult starts locating
     * once that is granted. Otherwise it starts the location service and offers the GPS settings
     * dialog when the gps provider is off.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (Build.VERSION.SDK_INT >= 23 && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 9898);
        } else {
            startLocate();
            if (!checkGPSIsOpen()) {
                showGPSopenDialog();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches tags on every resume with show false, so the list stays current without
        // popping up the picker.
        loadMomentTags(false);
    }

    /**
     * The button is usable unless the text is empty and the list holds only the placeholder. Blank
     * text with one image gives size 2, so it is valid; blank text alone gives size 1, so it is
     * not. A disabled button is dimmed to alpha 0.8. The counter shows length over 500, for
     * example "12/500".
     */
    private void updateStatus(String contentText) {
        boolean emptyText = isEmptyText(contentText);
        boolean isValid = !(emptyText && mImageList.size() <= 1);
        mTvPublish.setClickable(isValid);
        mTvPublish.setAlpha(isValid ? 1f : 0.8f);

        int len = TextUtils.isEmpty(contentText) ? 0 : contentText.length();
        mTvNum.setText(String.format("%d/%d", len, MAX_CONTENT_LEN));
    }

    /**
     * Builds the tag picker once; the selection handler indexes mTagList with the first-level
     * position and shows the chosen tag's name.
     */
    private void initOptionPicker() {
        mOptionsPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                mSelectedTag = mTagList.get(options1);
                if (mSelectedTag != null)
                    mTypeView.setText(mSelectedTag.getName());
            }
        }).setContentTextSize(20)
                .setDividerColor(0xFFffffff)
                .setSelectOptions(0, 1)
                .setTitleBgColor(0xFFffffff)
                .setCancelColor(getResources().getColor(R.color.colorPrimary))
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setTextColorCenter(0xFF333333)
                .isCenterLabel(false)
                .setLabels("", "", "")
                .setBackgroundId(0x7a333333)
                .build();
        mOptionsPicker.setPicker(mTagList);
    }

    /**
     * Ignored after a manual pick. Only the first POI is used, because isFind breaks the loop on
     * the second pass. Its name, address and coordinates become the fields sent by reportSave. The
     * label reads name（addr）, e.g. "A（B）"; an empty or null POI list shows the no-location text
     * and leaves the earlier field values in place.
     */
    private void updateAddressTextByCustom(final String address, List<PoiInfo> poiInfoList) {
        if (mManualLocation)
            return;
        String name = null;
        String addr = null;
        boolean isFind = false;
        if (poiInfoList != null && poiInfoList.size() > 0) {
            for (PoiInfo poiInfo : poiInfoList) {
                if (isFind)
                    break;
                addr = poiInfo.address;
                name = poiInfo.name;
                locationBuildName = poiInfo.name;
                isFind = true;

                this.address = poiInfo.address;
                LatLng latLng = poiInfo.location;
                latitude = String.valueOf(latLng.latitude);
                longitude = String.valueOf(latLng.longitude);
            }
        }
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(name)) {
            sb.append(name);
        }
        if (!TextUtils.isEmpty(addr)) {
            sb.append("（" + addr + "）");
        }

        String str = sb.toString();

        if (!TextUtils.isEmpty(str)) {
            tv_address.setText(str);
        } else {
            tv_address.setText("未获取到位置信息");
        }
    }

    /**
     * Releases location resources before super: it unregisters the listener only if one was
     * created, always stops the shared service, and destroys the geocoder only in report mode.
     */
    @Override
    protected void onDestroy() {
        if (mLocationListener != null) {
            mLocationService.unregisterListener(mLocationListener);
        }
        mLocationService.stop();
        if (mSearch != null) {
            mSearch.destroy();
        }
        super.onDestroy();
    }

    /**
     * One handler for all the listed views, dispatched on the clicked view's id.
     */
    @Click(resName = {"iv_back", "tv_gallery", "tv_cancel", "tv_publish",
            "ll_type", "ll_select_group", "ll_permission", "rl_location"})
    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_publish) {
            // 发布
            hideInputMethod();
            // checkParams must pass, and the text must also be non-empty. Images alone can enable
            // the button in updateStatus, but without text publishing stops here with a toast.
            if (checkParams()) {
                if (isEmptyText(mContentEdit.getText().toString())) {
                    MyToastUtils.showToast("内容不能为空");
                    return;
                }
                showLoading("");
                // Blocks repeat taps until a success or failure callback turns the button back on.
                tv_publish.setClickable(false);
                // More entries than option cells means at least one real image; upload starts with
                // the first file and the chain continues in its success callback. For example, 2
                // images plus the placeholder give size 3, which is greater than 1.
                if (mImageList.size() > mOptionsItem.size()) {
                    mNeedUploadImageList = getNeedUploadList();
                    mCurrentUploadIndex = 0;
                    FileBean bean = mNeedUploadImageList.get(mCurrentUploadIndex);
                    RequestParams params = getRequestParams(bean);
                    upload(params, mNeedUploadImageList, mCurrentUploadIndex);
                } else {
                    // With no images the attachment list is empty and the post is submitted at
                    // once.
                    mNeedUploadImageList = new ArrayList<>();
                    submitByType();
                }
            }
        } else if (id == R.id.ll_type) {
            hideInputMethod();
            // With no tags cached yet, fetch them and open the picker when they arrive.
            if (mTagList.isEmpty())
                loadMomentTags(true);
            else
                showTypeView();
        } else if (id == R.id.ll_select_group) {
            // 选择群
            hideInputMethod();
            selectGroup();
        } else if (id == R.id.ll_permission) {
            // 选择查看权限
            choosePermission();
        } else if (id == R.id.rl_location) {
            // The location screen returns through request code 1118, handled in onActivityResult.
            LocationGetActivity_.intent(this).isOnlyGetLocation(true).startForResult(1118);
        }
    }

    /**
     * Called directly when there are no images, or from the upload callback after the last file;
     * each branch enqueues its own request, which closes the loading dialog and re-enables the
     * button.
     */
    private void submitByType() {
        if (type == TYPE_REPORT) {
           reportSave();
        } else if (type == TYPE_REPLY) {
            reportReply();
        } else if (type == TYPE_LAW_REPLY) {
            reportLawReply();
        } else {
            MyToastUtils.showToast("未选择发布类型");
        }
    }

    /**
     * At 10 entries (9 images plus the placeholder) it shows a limit toast instead of opening the
     * camera.
     */
    private void photograph() {
        if (mImageList.size() >= mMaxGridItems) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9" + getResources().getString(R.string.num_pic));
        } else
            openCamera();
    }

    /**
     * Same limit as photograph. The sublist drops the trailing placeholder, so the gallery
     * receives only real images as already selected; 4 images means subList(0, 4) of a 5-entry
     * list.
     */
    private void pickImage() {
        if (mImageList.size() >= mMaxGridItems) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9" + getResources().getString(R.string.num_pic));
        } else
            openGallery(getSelectedImageModels(mImageList.subList(0, mImageList.size() - 1)));
    }

    private void selectGroup() {
        GroupList1dot4Activity_.intent(this).groupType(GroupList1dot4Activity_.TYPE_GROUP_SELECT)
                .startForResult(REQUEST_CODE_SELECT_GROUP);
    }

    private void choosePermission() {
        MomentPermissionPickerActivity_.intent(this).selectedGroups(mGroups).selectedFriends(mFriends)
                .accessLimit(mAccessLimit).startForResult(REQUEST_CODE_PERMISSION_OPTION);
    }

    private void showTypeView() {
        mOptionsPicker.show();
    }

    /**
     * Checks run in order and stop at the first failure: double-tap guard, network availability
     * with a toast, then EditTextManager.checkText on the content.
     */
    private boolean checkParams() {
        // 防止快速双击
        if (ButtonFastClick.isFastDoubleClickLong()) {
            return false;
        }
        if (!CommonUtil.isNetworkAvailable(this)) {
            MyToastUtils.showToast(R.string.network_unavailable);
            return false;
        }
        String content = mContentEdit.getText().toString();
        if (!EditTextManager.checkText(this, content)) {
            return false;
        }
        return true;

    }

    /**
     * Dispatch: with RESULT_OK, request 5 is the camera, REQUEST_CODE_PERMISSION_OPTION the
     * visibility picker and 1118 the location screen; result code 2 with request code 2 carries
     * gallery images. Whatever came back, the publish state is recomputed from the current text
     * before super runs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 5:
                    updateCameraImage(data);
                    break;
                case REQUEST_CODE_PERMISSION_OPTION:
                    updatePermissionOption(data);
                    break;
                case 1118:
                    if (data != null) {
                        // A manual pick replaces the address and coordinates and sets
                        // mManualLocation, so later reverse-geocode results no longer change them.
                        address = data.getStringExtra("k_address");
                        mManualLocation = true;
                        longitude = data.getStringExtra("longitude");
                        latitude = data.getStringExtra("latitude");

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!TextUtils.isEmpty(address)) {
                                    tv_address.setText(address);
                                } else {
                                    tv_address.setText("未获取到位置信息");
                                }
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        } else if (resultCode == 2) {
            if (requestCode == 2) {
                updateImage(data);
            }
        }
        if (mContentEdit != null)
            updateStatus(mContentEdit.getText().toString());
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The old selection is cleared before the null check, so a missing intent leaves both lists
     * empty while mAccessLimit and the label keep their earlier values.
     */
    private void updatePermissionOption(Intent data) {
        mGroups.clear();
        mFriends.clear();
        if (data == null)
            return;
        ArrayList<GroupListBean.ListBean> groups =
                (ArrayList<GroupListBean.ListBean>) data.getSerializableExtra("k_groups");
        ArrayList<FrindListBean.ListBean> friends =
                (ArrayList<FrindListBean.ListBean>) data.getSerializableExtra("k_friends");
        mAccessLimit = data.getIntExtra("k_access_limit", 0);

        if (groups != null) {
            mGroups.addAll(groups);
        }
        if (friends != null) {
            mFriends.addAll(friends);
        }
        String text = mAccessLimit == 0 ? "公开" : getLimitText();
        mTvPermission.setText(text);
    }

    /**
     * Joins group names, then friend names, with commas, adding a comma between the two parts only
     * when both have entries; groups [G1, G2] and friends [F1] give "G1,G2,F1".
     */
    private String getLimitText() {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < mGroups.size(); i++) {
            stringBuilder.append(mGroups.get(i).getName());
            if (i < mGroups.size() - 1) {
                stringBuilder.append(",");
            }
        }
        if (!mFriends.isEmpty() && !mGroups.isEmpty())
            stringBuilder.append(",");

        for (int i = 0; i < mFriends.size(); i++) {
            stringBuilder.append(mFriends.get(i).getName());
            if (i < mFriends.size() - 1) {
                stringBuilder.append(",");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Each returned image is compressed with CompressImageUtil.scal; its FileBean keeps the
     * original path plus the compressed path and is added through syncUploadFileData with the
     * 10-entry cap. The placeholder is then moved back to the end.
     */
    private void updateImage(Intent data) {
        List<ImageModel> list = (List<ImageModel>) data.getSerializableExtra("images");
        ImageModel imageModel;
        String path;
        String imagecompressPath;
        FileBean retelasePicBean;
        for (int i = 0; i < list.size(); i++) {
            imageModel = list.get(i);
            path = imageModel.getImagePath();
            imagecompressPath = CompressImageUtil.scal(path).getPath();
            retelasePicBean = new FileBean(path);
            retelasePicBean.setCompressPath(imagecompressPath);
            retelasePicBean.category = FileInfo.FileCategory.Picture;
            syncUploadFileData(mImageList, retelasePicBean, mMaxGridItems);
        }
        addDefaultImage();
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
        updateStatus(mContentEdit.getText().toString());
    }

    // 显示拍照图片
    private void updateCameraImage(Intent data) {
        // Adds the photo only when the file has a path and a length above 5; the scaled copy's
        // path replaces the file path, and the bean is marked not yet uploaded. updateStatus("")
        // judges the button on images alone here, and onActivityResult recomputes it with the real
        // text afterwards.
        if (file.getPath() != null && file.length() > 5) {
            FileBean retelasePicBean = new FileBean(file.getPath());
            retelasePicBean.setFilePath(file.getPath());
            retelasePicBean.category = FileInfo.FileCategory.Picture;
            retelasePicBean.setFilePath(CompressImageUtil.scal(file.getPath()).getPath());

            String imagePath = retelasePicBean.getFilePath();
            retelasePicBean.setUpload(false);
            syncUploadFileData(mImageList, retelasePicBean, mMaxGridItems);
        }
        addDefaultImage();
        updateStatus("");
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
    }

    /**
     * Removing and then appending moves the placeholder behind any newly added images.
     */
    private void addDefaultImage() {
        mImageList.remove(mDefaultFileBean);
        mImageList.add(mDefaultFileBean);
    }

    /**
     * Builds a list of local paths that leaves out the last attachment, the placeholder entry.
     * Nothing is copied when there is one attachment or fewer. The clicked grid position is passed
     * unchanged as the starting page.
     */
    private void browseImage(int position) {
        List<Attachment> attachmentList = getAttachments(mImageList);
        ArrayList<Attachment> listLocal = new ArrayList<Attachment>();
        if (attachmentList != null && attachmentList.size() > 1) {
            for (int i = 0; i < attachmentList.size() - 1; i++) {
                Attachment attachment;
                attachment = new Attachment();
                attachment.setLocalPath(attachmentList.get(i).getLocalPath());
                listLocal.add(attachment);
            }
        }

        ImageBrowserActivity_.intent(this).isLocal(true).mCurrentItem(position)
                .mImageList(listLocal).start();
    }

    /**
     * Option order comes from R.array.pick_picture: index 0 opens the camera path and index 1 the
     * gallery path.
     */
    private void toggleOptions() {
        hideSoftKeyBoard(mContentEdit);
        DialogService dialogService = new DialogService();
        String[] pictureOption = getResources().getStringArray(R.array.pick_picture);
        dialogService.showOptionDialog(ReportCreateActivity.this, Arrays.asList(pictureOption),
                new DialogService.OptionCallback() {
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

    /**
     * Returns the leading image entries as a subList view: 3 entries with 1 option cell give the
     * first 2. It returns null only when the list is shorter than the option cells.
     */
    private List<FileBean> getNeedUploadList() {
        List<FileBean> imgFileList = null;
        int endPoint = mImageList.size() - mOptionsItem.size();
        if (endPoint >= 0) {
            imgFileList = mImageList.subList(0, endPoint);
        }
        return imgFileList;
    }

    /**
     * Sends the untrimmed content, where the two reply methods trim theirs, together with the
     * uploaded attachments, coordinates, address and termId. The screen closes with RESULT_OK only
     * when the status is 1; any other status just re-enables the button and leaves the screen
     * open.
     */
    private void reportSave() {
        ReportSaveParam param = new ReportSaveParam(myPrefs.sessionId().get());
        param.setContent(mContentEdit.getText().toString());
        param.setAttachment(getAttachments(mNeedUploadImageList));
        param.setLatitude(latitude);
        param.setLongitude(longitude);
        param.setLocation(address);
        param.setTermId(termId);
        Call<EmptyResult> call = userBiz.reportSave(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onSuccessRequest(EmptyResult result) {
                tv_publish.setClickable(true);
                if (!isFinishing()) {
                    closeLoading();
                }
                if (result.getStatus() == 1) {
                    MyToastUtils.showToast("发布成功");
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                if (!isFinishing()) {
                    closeLoading();
                }
                tv_publish.setClickable(true);
                Utils.showErrorToast(t);
            }
        });
    }

    /**
     * Sends the trimmed content with id as the issue id to the report-reply endpoint; status
     * handling matches reportSave.
     */
    private void reportReply() {
        ReportReplyParam param = new ReportReplyParam(myPrefs.sessionId().get());
        param.setContent(mContentEdit.getText().toString().trim());
        param.setIssueId(id);
        Call<EmptyResult> call = userBiz.reportReply(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onSuccessRequest(EmptyResult result) {
                tv_publish.setClickable(true);
                if (!isFinishing()) {
                    closeLoading();
                }
                if (result.getStatus() == 1) {
                    MyToastUtils.showToast("发布成功");
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                if (!isFinishing()) {
                    closeLoading();
                }
                tv_publish.setClickable(true);
                Utils.showErrorToast(t);
            }
        });
    }

    /**
     * Same as reportReply, but id goes in as the question id and the call goes to the law-reply
     * endpoint.
     */
    private void reportLawReply() {
        ReportReplyParam param = new ReportReplyParam(myPrefs.sessionId().get());
        param.setContent(mContentEdit.getText().toString().trim());
        param.setQuestionId(id);
        Call<EmptyResult> call = userBiz.lawReply(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onSuccessRequest(EmptyResult result) {
                tv_publish.setClickable(true);
                if (!isFinishing()) {
                    closeLoading();
                }
                if (result.getStatus() == 1) {
                    MyToastUtils.showToast("发布成功");
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                if (!isFinishing()) {
                    closeLoading();
                }
                tv_publish.setClickable(true);
                Utils.showErrorToast(t);
            }
        });
    }

    /**
     * Posts one file. On success with status 1 and at least one returned file name, the first name
     * becomes that FileBean's URL and the bean is marked uploaded. When isUploadedAll reports the
     * whole list done, the post is submitted; otherwise the next index is uploaded from inside
     * this callback, so files go strictly one at a time. A transport failure re-enables the
     * button, closes loading and submits nothing.
     */
    private void upload(final RequestParams params, final List<FileBean> reqList,
                        final int index) {
        // HttpUtils is created on first use and reused for every later file in the chain.
        if (httpUtils == null)
            httpUtils = new HttpUtils();

        httpUtils.send(HttpRequest.HttpMethod.POST, "http://upload.example:8080/backend/util/upload",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String msg) {
                        e.printStackTrace();
                        tv_publish.setClickable(true);
                        closeLoading();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        UpFile data = JsonParser.getJson(responseInfo.result
                                .toString(), UpFile.class);
                        if (data.getStatus() == 1) {
                            List<String> resUrls = null;
                            if (data.getData() != null) {
                                resUrls = data.getData().getFileNames();
                            }
                            if (resUrls != null && resUrls.size() > 0) {
                                if (reqList != null) {
                                    String url = resUrls.get(0);
                                    FileBean file = reqList.get(index);
                                    file.setUrl(url);
                                    file.setUpload(true);
                                    if (isUploadedAll(reqList)) {
                                        mCurrentUploadIndex = 0;
                                        submitByType();
                                    } else {
                                        // upload the next file in sequence
                                        mCurrentUploadIndex++;
                                        RequestParams params = getRequestParams(reqList.get(mCurrentUploadIndex));
                                        upload(params, reqList, mCurrentUploadIndex);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });
    }

    /**
     * Asks for fine-location permission when it is missing on API 23 and above, but starts the
     * service either way.
     */
    protected void startLocate() {
        if (Build.VERSION.SDK_INT >= 23 && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 9898);
        }
        mLocationService.start();
    }

    /**
     * Each non-null fix is sent to reverse geocoding, and the answer arrives in
     * mOnGetGeoCoderResultListener. It is registered only in report mode, which is also the only
     * mode that creates mSearch.
     */
    public class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {

                String coorType = location.getCoorType();

                int errorCode = location.getLocType();
                LatLng ptCenter = new LatLng(location.getLatitude(),
                        location.getLongitude());
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
            }
        }
    }

    /**
     * Only reverse lookups are issued, so the forward-geocode callback does nothing. A null or
     * failed reverse result shows a toast; otherwise the POI list updates the address label and
     * fields.
     */
    OnGetGeoCoderResultListener mOnGetGeoCoderResultListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                MyToastUtils.showToast("没有找到检索结果");
            } else {
                String address = result.getAddress();
                updateAddressTextByCustom(address, result.getPoiList());
            }
        }
    };

    /**
     * The left button just closes the dialog. The right one opens the system location settings
     * with request code 1, which onActivityResult does not handle; when the user comes back,
     * onStart runs again and re-checks GPS.
     */
    private void showGPSopenDialog() {
        final DialogManager dialog = new DialogManager(this);
        dialog.setTitle("定位服务已关闭");
        dialog.setContent("请前往手机系统设置，允许一家亲访问你的位置。");
        dialog.setContentColor(getResources().getColor(R.color.c666666));
        dialog.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, 1);
            }
        });
        dialog.show();
    }

    private boolean checkGPSIsOpen() {
        boolean isOpen;
        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // "gps" is the value of LocationManager.GPS_PROVIDER, so only the satellite provider
        // counts, not network location.
        isOpen = locationManager.isProviderEnabled("gps");
        return isOpen;
    }

    /**
     * Replaces mTagList with the server's tags, or leaves it empty when the data or tag list is
     * missing. With show true it opens the picker, or toasts when no tags came back. A failed
     * request leaves the list unchanged and shows an error toast.
     */
    private void loadMomentTags(final boolean show) {
        Call<MomentTagsResult> call =
                userBiz.momentTags(new SessionParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<MomentTagsResult>(this, call) {
            @Override
            public void onSuccessRequest(MomentTagsResult result) {
                mTagList.clear();
                MomentTagsData data = result.getData();
                if (data != null) {
                    if (data.getTags() != null) {
                        mTagList.addAll(data.getTags());
                    }
                }
                if (show) {
                    if (mTagList.isEmpty()) {
                        MyToastUtils.showToast("未获取到动态分类");
                    } else {
                        showTypeView();
                    }
                }
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<MomentTagsResult> call, Throwable t) {
                Utils.showErrorToast(t);
            }
        });
    }

    /**
     * Opens the system screen where this package can be granted the draw-over-other-apps
     * permission; its result uses REQUEST_CODE_ALTER_SYSTEM.
     */
    private void requestAlertWindowPermission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, REQUEST_CODE_ALTER_SYSTEM);
    }


    /**
     * Only request 9898 with fine location as the first permission and a first grant result of 0
     * (PERMISSION_GRANTED) starts locating; a denial does nothing more.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 9898 && permissions != null && permissions.length > 0
                && permissions[0].equals(android.Manifest.permission.ACCESS_FINE_LOCATION)
                && grantResults != null && grantResults.length > 0 && grantResults[0] == 0) {
            startLocate();
        }
    }

    /**
     * Returns whether this app may draw overlays, showing a toast when it may not;
     * Settings.canDrawOverlays exists only from API 23, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public boolean hasPermission() {
        boolean flag = false;
        if (!Settings.canDrawOverlays(this)) {
            Toast.makeText(this, "当前无权限，请授权！", Toast.LENGTH_SHORT).show();
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * EventBus subscriber that receives DataBeanCloseTopScreen on the main thread at priority 80;
     * the body takes no action.
     */
    @Subscribe(priority = 80, threadMode = ThreadMode.MAIN)
    public void onMessageReceiveEvent(DataBeanCloseTopScreen dataBean) {
    }
}
