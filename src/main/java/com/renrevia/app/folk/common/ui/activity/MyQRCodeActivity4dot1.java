/*
 * Shows a QR code card for either a user's invite link or a group, with the avatar and name, and
 * lets the user save or share it. onInit reads the QR size from resources and requests the invite
 * count and code from the server. A group QR is built at once, while a user QR waits for that
 * response because its URL contains the code. getQRcode writes the image to a file on a worker
 * thread, then posts back to the UI thread to display it and record its path in mQrCodePath, which
 * saving depends on. Sharing goes through an OnekeyShare panel whose per-platform fields are
 * filled from a ShareBean by the inner callback class.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.ShareBean;
import com.renrevia.app.folk.common.bean.moment.RecommendInfoBean;
import com.renrevia.app.folk.common.common.Global;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.result.user.RecommendResult;
import com.renrevia.app.folk.common.sharesdk.onekeyshare.OnekeyShare;
import com.renrevia.app.folk.common.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import com.renrevia.app.folk.common.utils.BitmapUtil;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.QRCodeUtil;
import com.renrevia.app.folk.common.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * AndroidAnnotations generates the MyQRCodeActivity4dot1_ subclass, which injects the extras and
 * views and calls onInit once the layout is bound.
 */
@EActivity(resName = "activity_my_qrcode4dot1")
public class MyQRCodeActivity4dot1 extends BaseActivity {

    /**
     * Each prefix plus the id and ".jpg" gives one fixed file per kind and id, so regenerating
     * reuses the path; for example, user 42 maps to "<root>/folk_userId_42.jpg".
     */
    private static final String PREFIX_USER = "folk_userId_";
    private static final String PREFIX_GROUP = "folk_groupId_";

    /**
     * Chooses the group or user path for the title, default avatar, file prefix and which URL is
     * encoded.
     */
    @Extra
    boolean isGroup;

    /**
     * Also used as the group id when isGroup is true, since getGroupQrCode passes it to
     * Global.getQrCodeForGroup.
     */
    @Extra
    long userId;

    @Extra
    String title;

    @Extra
    String name;

    @Extra
    String avatar;

    @ViewById(resName = "iv_avatar")
    ImageView mIvAvatar;

    @ViewById(resName = "tv_name")
    TextView mTvName;

    @ViewById(resName = "tv_desc")
    TextView mTvDesc;

    @ViewById(resName = "tv_right_title")
    TextView mTvRightTitle;

    @ViewById(resName = "iv_qr_code")
    ImageView mIvQrCode;

    @ViewById(resName = "tv_added")
    TextView tv_added;

    @ViewById(resName = "tv_invite")
    TextView tv_invite;

    @ViewById(resName = "tv_hint")
    TextView tv_hint;

    @ViewById(resName = "cv_qrcode")
    FrameLayout cv_qrcode;

    /**
     * Read in onInit before any QR generation starts, because the worker thread in getQRcode uses
     * these sizes.
     */
    private int mQRCodeImgHeight;
    private int mQRCodeImgWidth;
    private int mQrLogoWidth;
    private Bitmap mHeadBitmap;
    /**
     * Set by showQrImage; saveQrToAlbum refuses to save unless it names an existing file.
     */
    private String mQrCodePath;
    int totalRecomend = 0;
    String recomendCode = "";
    /**
     * Stays null until the recommend response arrives, so an invite tapped earlier is shared
     * without a URL.
     */
    private String recomendUrl;
    /**
     * Blocks a second share panel while set; every share callback clears it.
     */
    private boolean isShare;

    /**
     * The dimensions must be read before getRecommend and getGroupQrCode, since both lead to
     * getQRcode.
     */
    @AfterViews
    void onInit() {
        mTvName.setText(name);
        // An app id of 2 selects app_name and any other value selects app_name02; the share title
        // and the QZone site make the same choice.
        if (Utils.getApp() == 2){
            tv_hint.setText("扫描或长按加入"+getResources().getString(R.string.app_name));
        }else {
            tv_hint.setText("扫描或长按加入" + getResources().getString(R.string.app_name02));
        }
        mQRCodeImgHeight = getResources().getDimensionPixelOffset(R.dimen.qr_code_image_height);
        mQRCodeImgWidth = getResources().getDimensionPixelOffset(R.dimen.qr_code_image_width);
        mQrLogoWidth = getResources().getDimensionPixelOffset(R.dimen.qr_logo_width);
        getLogoBitmap();
        getRecommend();

        int defaultAvatar;
        // A group builds its QR code now, while a user's QR code is built in getRecommend's
        // success callback.
        if (isGroup) {
            setTitleText(R.string.group_qr_code_hint);
            defaultAvatar = R.drawable.ic_group_avatar;
            mTvDesc.setText(R.string.join_group_hint);
            getGroupQrCode();

        } else {
            defaultAvatar = R.drawable.ic_avatar;
            if (!TextUtils.isEmpty(title))
                setTitleText(title);
            else
                setTitleText("推荐给好友");
        }

        // Without an avatar the default drawable is loaded directly; otherwise the default shows
        // as a placeholder while the URL loads.
        if (isEmptyText(avatar)) {
            Glide.with(this).load(defaultAvatar).into(mIvAvatar);
        } else {
            Glide.with(this)
                    .load(avatar)
                    .placeholder(defaultAvatar)
                    .placeholder(defaultAvatar)
                    .into(mIvAvatar);
        }

    }

    /**
     * Sends the session id, and on status 1 with data it stores the total and code, shows the
     * count, then builds the user QR. Any other status only closes the loading view.
     */
    private void getRecommend() {
        showLoading("");
        SessionParam param = new SessionParam(myPrefs.sessionId().get());
        Call<RecommendResult> favourCall = userBiz.getRecomendCode(param);
        favourCall.enqueue(new MyCallback<RecommendResult>(this, favourCall) {
            @Override
            public void onSuccessRequest(RecommendResult result) {

                // The loading view is closed only when ActivityIsDistory reports false for this
                // activity.
                if (!ActivityIsDistory(MyQRCodeActivity4dot1.this)){
                    closeLoading();
                }
                if (result.getStatus() == 1) {
                    if (result.getData() == null)
                        return;
                    RecommendInfoBean data = result.getData();
                    if (data != null) {
                        totalRecomend = data.getTotal();
                        recomendCode = data.getCode();

                        String color = "#FF820B";
                        // Html.fromHtml renders whatever markup getColorText wraps around the
                        // count, so a total of 3 is shown in #FF820B inside the sentence.
                        String colorText = CommonUtil.getColorText(totalRecomend + "", color);
                        tv_added.setText(Html.fromHtml("您已成功邀请" + colorText +"位好友加入>>"));
                        // Runs for groups too, but in that case it only stores recomendUrl.
                        getUserQrCode();
                    }
                }

            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<RecommendResult> call, Throwable t) {
                if (!ActivityIsDistory(MyQRCodeActivity4dot1.this)){
                    closeLoading();
                }
                // On failure no user QR is generated; only an error toast is shown.
                Utils.showErrorToast(t);
            }
        });
    }

    /**
     * Decodes only the launcher icon's bounds (inJustDecodeBounds gives outWidth and outHeight
     * without pixels). App ids 0, 1 and 3 use the chang_an icon, the rest the default round icon.
     * The sample size is the smaller integer ratio to the logo width: a 192x192 icon with a 48 px
     * logo gives 4. mHeadBitmap is left null.
     */
    private void getLogoBitmap() {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        int app = Utils.getApp();
        if (app == 2) {
            BitmapFactory.decodeResource(getResources(),R.mipmap.ic_launcher_round, opts);
        }else if(app == 0){
            BitmapFactory.decodeResource(getResources(),R.mipmap.ic_launcher_round_chang_an, opts);
        }else if(app == 1){
            BitmapFactory.decodeResource(getResources(),R.mipmap.ic_launcher_round_chang_an, opts);
        }else if(app == 3){
            BitmapFactory.decodeResource(getResources(),R.mipmap.ic_launcher_round_chang_an, opts);
        }else {
            BitmapFactory.decodeResource(getResources(),R.mipmap.ic_launcher_round, opts);
        }
        int width = opts.outWidth;
        int height = opts.outHeight;
        int widthSample = Math.min(width / mQrLogoWidth, height / mQrLogoWidth);
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = widthSample;
        mHeadBitmap = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Recycles the logo bitmap, if one was ever set, before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        if (mHeadBitmap != null) {
            mHeadBitmap.recycle();
        }
        super.onDestroy();
    }

    private void getGroupQrCode() {
        getQRcode(Global.getQrCodeForGroup(userId));
    }

    /**
     * Stores the URL for sharing on both paths but renders it only for a user.
     */
    private void getUserQrCode() {
        recomendUrl = Global.getQrCodeForUser(userId,recomendCode);
        if (!isGroup) {
            getQRcode(recomendUrl);
        }
    }

    /**
     * Builds the target path, creates missing parent folders and deletes any earlier image, so a
     * file at that path afterwards comes from this run. The image is then generated off the UI
     * thread.
     */
    void getQRcode(String code){
        String qrCodeName;
        if (isGroup) {
            qrCodeName = getFileRoot(this) + "/" + PREFIX_GROUP + userId + ".jpg";
        } else {
            qrCodeName = getFileRoot(this) + "/" + PREFIX_USER + userId + ".jpg";
        }
        File parentFile = new File(qrCodeName).getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        if (new File(qrCodeName).exists()){
            Log.e("aaa","二维码已经存在");
            File files = new File(qrCodeName);
            files.delete();
            Log.e("aaa","wenjian删除了");
        }
        Log.e("aaa","二维码重新生成");
        // The anonymous Runnable needs an effectively final copy of the path.
        String finalQrCodeName = qrCodeName;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The logo passed to createQRImage is therefore null.
                mHeadBitmap = null;
                // createQRImage writes the image to the file and reports success; on false nothing
                // is shown and no toast appears.
                final boolean isSucc = QRCodeUtil.createQRImage(
                        code,
                        mQRCodeImgWidth,
                        mQRCodeImgHeight,
                        mHeadBitmap,
                        finalQrCodeName);
                if (isSucc) {
                    // Views may only be touched on the main thread, so the result is shown through
                    // runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showQrImage(finalQrCodeName);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * The path is recorded before the checks, so a failed path is still stored; saveQrToAlbum
     * checks that the file exists again.
     */
    private void showQrImage(String qrCodeName) {
        mQrCodePath = qrCodeName;
        if (TextUtils.isEmpty(qrCodeName) || !new File(qrCodeName).exists()) {
            MyToastUtils.showToast("生成二维码失败");
            return;
        }

        // Skips the image load when the activity is already finishing.
        if (!MyQRCodeActivity4dot1.this.isFinishing())
            Glide.with(MyQRCodeActivity4dot1.this).load(qrCodeName).into(mIvQrCode);
    }

    /**
     * Uses the app-specific external files folder when storage is mounted and that folder is
     * non-null, otherwise the internal files folder.
     */
    private String getFileRoot(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File external = context.getExternalFilesDir(null);
            if (external != null) {
                return external.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * The right title saves, the count opens the invite records, and invite opens the share panel.
     */
    @Click(resName = {"tv_right_title", "tv_added", "tv_invite"})
    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.tv_right_title) {
            saveQrToAlbum();
        } else if (id == R.id.tv_added) {//邀请记录
            InvitedRecordActivity_.intent(this).start();
        } else if (id == R.id.tv_invite) {//邀请好友
            // ButtonFastClick.isFastDoubleClickLong filters out rapid repeated taps.
            if (!ButtonFastClick.isFastDoubleClickLong()) {
                final ShareBean shareBean = new ShareBean();
                final String packageName = "夷陵一家亲";
                if (!TextUtils.isEmpty(packageName)) {
                    if (Utils.getApp() == 2){
                        shareBean.setTitle(getResources().getString(R.string.app_name));
                    }else {
                        shareBean.setTitle(getResources().getString(R.string.app_name02));
                    }
                }
                if (!TextUtils.isEmpty(recomendUrl)) {
                    shareBean.setUrl(recomendUrl);
                }
                // Holds just the avatar, which may be null or empty when no avatar extra was
                // given; platforms use its first entry as the image URL.
                List<String> list = new ArrayList<>();
                list.add(avatar);
                if (list != null) {
                    shareBean.setImages(list);
                }
                shareBean.setText("");
                if (isShare) {
                    MyToastUtils.showToast("正在准备分享");
                } else {
                    showShare(shareBean);
                }
            }
        }
    }

    /**
     * Renders the whole cv_qrcode card (avatar, name and QR) to a bitmap and overwrites the
     * generated QR file with it. After that the file holds the composed card, which
     * CommonUtil.saveImageToAlbumCJW then puts into the album.
     */
    private void saveQrToAlbum() {
        if (isEmptyText(mQrCodePath) || !new File(mQrCodePath).exists()) {
            MyToastUtils.showToast("保存失败");
            return;
        }

        // 保存图片
        Bitmap qrcodeBmp = CommonUtil.makeViewToBitmap(cv_qrcode);
        boolean isSaveSucc = false;
        try {
            // A FileNotFoundException leaves isSaveSucc false, as does a failed compress, and both
            // lead to the failure toast.
            isSaveSucc = qrcodeBmp.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(mQrCodePath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        String name = mTvName.getText().toString();
        if (isSaveSucc) {
            //保存到相册的
            CommonUtil.saveImageToAlbumCJW(this, mQrCodePath);
            MyToastUtils.showToast("已成功保存到相册");
        } else {
            MyToastUtils.showToast("保存二维码失败");
        }
    }

    /**
     * Builds a timestamped name of the form "Folk_yyyyMMdd_HHmmss.jpg" from the current time.
     */
    private String getQrCodeName() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String date = sdf.format(new Date());
        String name = String.format("Folk_%s.jpg", date);
        return name;
    }

    /**
     * Configures the share panel. Its callbacks toast the outcome and clear isShare, and two extra
     * buttons copy the link or save the card to the phone.
     */
    private void showShare(final ShareBean shareBean) {
        final OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                String str=getResources().getString(R.string.sharing_success);
                MyToastUtils.showToast(str);
                isShare = false;
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                String str=getResources().getString(R.string.sharing_failure);
                MyToastUtils.showToast(str);
                isShare = false;
            }

            @Override
            public void onCancel(Platform platform, int i) {
                String str=getResources().getString(R.string.cancel_sharing);
                MyToastUtils.showToast(str);
                isShare = false;
            }
        });
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo(shareBean));
        Bitmap bmpCopy = BitmapFactory.decodeResource(getResources(), R.drawable.image_fx_fz);
        BitmapFactory.decodeResource(getResources(), R.drawable.icon_yijiaqin);
        BitmapFactory.decodeResource(getResources(), R.drawable.icon_share_linyouquan);
        Bitmap bmpSave = BitmapFactory.decodeResource(getResources(), R.drawable.icon_save);

        oks.setCustomerLogo(bmpCopy, "复制链接", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies shareBean's URL, which is unset when recomendUrl was empty at tap time.
                ClipData mClipData = ClipData.newPlainText("Label", shareBean.getUrl());
                cm.setPrimaryClip(mClipData);
                MyToastUtils.showToast("已复制到剪切板");
                isShare = false;
            }
        });
        oks.setCustomerLogo(bmpSave, "保存到手机", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Captures the card view with BitmapUtil.saveViewBitmap and writes it under the
                // external storage root; an empty returned path is reported as failure.
                View v1 = cv_qrcode;
                Bitmap bitmap1 = BitmapUtil.saveViewBitmap(v1);
                String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
                String path = CommonUtil.saveImageToSDCard(MyQRCodeActivity4dot1.this, rootDir ,bitmap1);
                if (!TextUtils.isEmpty(path)) {
                    MyToastUtils.showToast("保存成功");
                } else {
                    MyToastUtils.showToast("保存失败");
                }
                isShare = false;
            }
        });

        oks.show(this);
        // Cleared right after show, so the callbacks only repeat this reset.
        isShare = false;
    }


    /**
     * Called by OnekeyShare for the chosen platform to fill its ShareParams from the bean;
     * platforms not listed get nothing from it. It is an inner class so it can read the activity's
     * resources for the QZone site name.
     */
    public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {
        private ShareBean shareBean;

        public ShareContentCustomizeDemo(ShareBean shareBean) {
            this.shareBean = shareBean;
        }

        @Override
        public void onShare(Platform platform, Platform.ShareParams paramsToShare) {

            // Weibo gets the title and URL joined into one text, plus every image as an array.
            if (SinaWeibo.NAME.equals(platform.getName())) {
                paramsToShare.setText(shareBean.getTitle() + shareBean.getUrl());
                String[] imgArr = new String[shareBean.getImages().size()];
                for (int i = 0; i < shareBean.getImages().size(); i++) {
                    imgArr[i] = shareBean.getImages().get(i);
                }
                paramsToShare.setImageArray(imgArr);
            } else if (QQ.NAME.equals(platform.getName())) {
                paramsToShare.setTitle(shareBean.getTitle());
                paramsToShare.setText(shareBean.getShareAbstract());
                paramsToShare.setTitleUrl(shareBean.getUrl());
                // The list always holds exactly one entry from onClickView, so this check passes
                // even when that entry is a null avatar.
                if (shareBean.getImages().size() != 0) {
                    paramsToShare.setImageUrl(shareBean.getImages().get(0));
                }
            } else if (Wechat.NAME.equals(platform.getName())) {
                // Both WeChat targets share as a web page, so the URL is the link and the image is
                // the thumbnail.
                paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                paramsToShare.setTitle(shareBean.getTitle());
                paramsToShare.setText(shareBean.getShareAbstract());
                paramsToShare.setUrl(shareBean.getUrl());
                if (shareBean.getImages().size() != 0) {
                    paramsToShare.setImageUrl(shareBean.getImages().get(0));
                }
            } else if (QZone.NAME.equals(platform.getName())) {
                paramsToShare.setTitle(shareBean.getTitle());
                paramsToShare.setTitleUrl(shareBean.getUrl());
                if (shareBean.getImages().size() != 0) {
                    paramsToShare.setImageUrl(shareBean.getImages().get(0));
                }
                if (Utils.getApp() == 2){
                    paramsToShare.setSite(getResources().getString(R.string.app_name));
                }else {
                    paramsToShare.setSite(getResources().getString(R.string.app_name02));
                }

                paramsToShare.setSiteUrl(shareBean.getUrl());
            } else if (WechatMoments.NAME.equals(platform.getName())) {
                paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                paramsToShare.setTitle(shareBean.getTitle());
                paramsToShare.setUrl(shareBean.getUrl());
                if (shareBean.getImages().size() != 0) {
                    paramsToShare.setImageUrl(shareBean.getImages().get(0));
                }
            }
        }
    }

}
