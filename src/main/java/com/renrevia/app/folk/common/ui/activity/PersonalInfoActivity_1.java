/*
 * Shows the signed-in user's profile (name, phone, avatar) and lets the user change the name or
 * the avatar. getPersonInfo fetches the contact detail at start-up and again after each change,
 * and setData fills the views and caches the editable fields in modifyParams. Tapping the name row
 * opens PersonalInfoEditActivity_ with modifyParams. Tapping the avatar row offers camera or
 * gallery. The chosen picture is compressed and stored in filebean, uploaded by upLoadFile, and
 * its returned file name is saved as the new icon through modifyInfo.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.qcloud.uikit.business.chat.model.EaseUser;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.ContantDetailBean;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.ModifyInfoParam;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.result.ContactDetailResult;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.CompressImageUtil;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity
public class PersonalInfoActivity_1 extends BaseActivity {
    private static final String TAG = PersonalInfoActivity_1.class.getSimpleName();
    /**
     * Request code for the name editor, which onActivityResult answers with a refresh. It is kept
     * apart from the gallery code 2 and the code 5 branch.
     */
    private static final int REQUEST_CODE_MODIFY_NAME = 9001;
    @ViewById(resName = "iv_avatar")
    ImageView ivAvatar;
    @ViewById(resName = "tv_phone")
    TextView tvPhone;
    @ViewById(resName = "tv_username")
    TextView tvUsername;
    /**
     * Filled by setData from the server copy, and handed to the name editor as its starting
     * values.
     */
    private ModifyInfoParam modifyParams = new ModifyInfoParam();
    /**
     * Stays -1 until a successful detail response sets it.
     */
    private int gender = -1;
    private boolean isChangingName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info_1);
        setTitleText(getResources().getString(R.string.personal_information));
        getPersonInfo();
    }

    /**
     * Deletes every character in the bracket class, including ASCII and full-width punctuation and
     * the space, then logs and trims the result. For example, "Tom (Jr.)" becomes "TomJr".
     */
    public String stringFilter(String str) {
        String regEx = "[`《》~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……& amp;*（）——+|{}【】‘；：”“’。，、？|-]";
        str = str.replaceAll(regEx, "");
        Log.e(TAG, str + "  正则后str");
        return str.trim();
    }

    /**
     * Sends a profile update. Failures are ignored, and afterRequest always closes the progress
     * dialog.
     */
    void modifyInfo(final ModifyInfoParam param, final boolean isChangingName) {
        Call<EmptyResult> call = userBiz.modifyInfo(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (result != null && result.getStatus() == 1) {
                    // Only avatar updates (isChangingName false) refresh the page and push the new
                    // icon into preferences and the chat contact cache, keyed by the thirdParty
                    // id.
                    if (!isChangingName) {
                        // The refresh is only enqueued here, so the cache update below runs before
                        // the fresh details arrive.
                        getPersonInfo();
                        myPrefs.icon().put(param.getIcon());
                        EaseUser user = new EaseUser(myPrefs.thirdParty().get());
                        user.setAvatar(param.getIcon());
                        user.setNick(myPrefs.name().get());
                        user.setUserRemark(myPrefs.userRemark().get());
                        updateContactToCache(user);
                    }
                }
            }

            @Override
            public void afterRequest() {
                hideDialog();
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {

            }

        });
    }

    /**
     * Requests the current user's details using the stored id and session. Network failures are
     * silent.
     */
    void getPersonInfo() {
        Call<ContactDetailResult> call = userBiz.contactDetail(new SessionAndIdParam(myPrefs.id().get(), myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<ContactDetailResult>(this, call) {
            @Override
            public void onSuccessRequest(ContactDetailResult result) {
                if (result != null && result.getStatus() == 1) {
                    setData(result);
                } else if (result != null) {
                    MyToastUtils.showToast(result.getMsg());
                }
                // Status 1000 means the session has expired. The code records the time in
                // confimTime, opens the login screen and closes this page.
                if (result != null && result.getStatus() == 1000) {
                    MyToastUtils.showToast("您的账户已过期，请重新登录");
                    myPrefs.confimTime().put(System.currentTimeMillis());
                    LoginExActivity_.intent(PersonalInfoActivity_1.this).start();
                    finish();
                }
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<ContactDetailResult> call, Throwable t) {
            }
        });
    }

    /**
     * Reads result.getData().getObject() with null checks at each step. If any step is null, the
     * views and modifyParams are left untouched.
     */
    private void setData(ContactDetailResult result) {
        if (result != null) {
            String icon = null;
            ContantDetailBean objectBean = result.getData();
            ContantDetailBean.ObjectBean data = null;
            if (objectBean != null) {
                data = objectBean.getObject();
            }


            if (data != null) {
                tvUsername.setText(data.getName());
                tvPhone.setText(data.getCellPhone());

                icon = data.getIcon();
                // Gender goes only into the field, not into modifyParams.
                gender = data.getGender();
                modifyParams.setAddress(data.getAddress());
                modifyParams.setName(data.getName());
                modifyParams.setIcon(data.getIcon());
                modifyParams.setRegionId(data.getRegionId());
            }

            // The avatar is skipped when the icon is empty or the activity is closing, because
            // Glide is bound to this activity. A failed load shows ic_avatar, clipped to a circle.
            if (!isFinishing() && !TextUtils.isEmpty(icon)) {
                Glide.with(this).load(icon)
                        .bitmapTransform(new GlideCircleTransform(this))
                        .error(R.drawable.ic_avatar)
                        .into(ivAvatar);
            }
        }
    }

    /**
     * One handler serves both rows, told apart by view id.
     */
    @Click(resName = {"ll_avatar", "ll_username"})
    void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_username) {
            // Passed as an extra; the editor reads it with getParcelableExtra.
            PersonalInfoEditActivity_.intent(this)
                    .extra("modifyUserBean", modifyParams)
                    .startForResult(REQUEST_CODE_MODIFY_NAME);
        } else if (id == R.id.ll_avatar) {
            showPictureChooseDialog();
        }
    }

    /**
     * Option 0 opens the camera and option 1 the gallery. Any other position does nothing.
     */
    private void showPictureChooseDialog() {
        DialogService dialogService = new DialogService();
        String[] options = getResources().getStringArray(R.array.pick_picture);
        dialogService.showOptionDialog(this, Arrays.asList(options), new DialogService.OptionCallback() {
            @Override
            public void onCallback(int position) {
                if (position == 0) {
                    openCamera();
                } else if (position == 1) {
                    openGallery();
                }
            }
        });
    }

    /**
     * Alternative chooser built from a custom layout, with each row dismissing the dialog after
     * starting its picker.
     */
    private void showChosePicDialog() {
        final CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_choose_pic);
        dialog.show();
        // The window attributes are changed only after show(), when the dialog's window is set up.
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.CENTER);
        // 95% of the screen width, so on a 1080-pixel-wide screen the dialog is 1026 pixels wide.
        attributes.width = (int) (SystemInfoUtils.getWindowsWidth(this) * 0.95);
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(attributes);
        LinearLayout ll_camera = (LinearLayout) dialog.getCustomView().findViewById(R.id.ll_camera);
        LinearLayout ll_photo = (LinearLayout) dialog.getCustomView().findViewById(R.id.ll_photo);
        ll_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
                dialog.dismiss();
            }
        });
        ll_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
                dialog.dismiss();
            }
        });
    }

    /**
     * Request code 2 here must match the first branch of onActivityResult.
     */
    @Override
    public void openGallery() {
        SelectPhotoActivity_.intent(this)
                .needNum(5)
                .resultNum(2)
                .startForResult(2);
    }


    //处理返回得到的图片
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // The gallery branch runs whenever data is present, even if resultCode is not RESULT_OK.
        if (requestCode == 2 && data != null) {
            List<ImageModel> imageModels = (List<ImageModel>) data.getSerializableExtra("images");
        for (int i = 0; i < imageModels.size(); i++) {
            // Each picture is compressed first, and filebean then points at the compressed copy.
            filebean = new FileBean(CompressImageUtil.scal(imageModels.get(i).getImagePath()).getPath());
            Log.e("aaa", filebean.getFilePath()+"   pathan  相册  dlength  "  );
            filebean.category = FileInfo.FileCategory.Picture;

            Glide.with(this).load(filebean.getFilePath())
                    .bitmapTransform(new GlideCircleTransform(this))
                    .into(ivAvatar);
            showMyDialog("正在上传");
            // upLoadFile reads filebean at once to build its File, so each pass through the loop
            // uploads its own picture even though filebean is overwritten.
            upLoadFile();

        }
        } else if (requestCode == 5 && file.getPath() != null && file.length()>5) {
            filebean = new FileBean(file.getPath());
            Log.e("aaa", file.getPath()+"   pathandlength  "+ file.length());
            filebean.category = FileInfo.FileCategory.Picture;
            // The path of filebean is replaced by the path of the compressed copy before
            // previewing and uploading.
            filebean.setFilePath(CompressImageUtil.scal(file.getPath()).getPath());
            filebean.getFilePath();
            Log.e("aaa", filebean.getFilePath()+"   filebeanpathandlength  " );
            Glide.with(this).load(filebean.getFilePath())
                    .bitmapTransform(new GlideCircleTransform(this))
                    .into(ivAvatar);
            showMyDialog("正在上传");
            upLoadFile();

        }else if (requestCode == REQUEST_CODE_MODIFY_NAME){   //修改後名字后反馈
            getPersonInfo();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Uploads the file at filebean's path as a multipart POST. On a status of 1, the first
     * returned file name becomes the new icon through modifyInfo.
     */
    private void upLoadFile() {
        // One HttpUtils is created lazily and reused for every later upload.
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        RequestParams params = new RequestParams();  // 创建请求参数
        File file = new File(filebean.getFilePath());
        // The body part is named after the file's own name.
        params.addBodyParameter(file.getName(), file);
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://backend.example:8080/backend/util/upload", params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String s) {
                        MyToastUtils.showToast(s.toString());
                        hideDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        UpFile bean = JsonParser.getJson(responseInfo.result.toString(), UpFile.class);
                        if (bean.getStatus() == 1) {
                            // Only the icon and session are set, so the update carries just the
                            // new avatar.
                            ModifyInfoParam param = new ModifyInfoParam();
                            param.setIcon(bean.getData().getFileNames().get(0));
                            param.setSessionId(myPrefs.sessionId().get());
                            modifyInfo(param, false);
                        }
                        // Runs whatever the status. A non-1 status shows no message and leaves the
                        // local preview in place.
                        hideDialog();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        showMyDialog("");
                        MyToastUtils.showToast("正在上传文件。。");
                    }
                }
        );
    }


    /**
     * Holds the picture being uploaded; onActivityResult writes it and upLoadFile reads it.
     */
    FileBean filebean;
    /**
     * Created on the first upload.
     */
    HttpUtils httpUtils;

}
