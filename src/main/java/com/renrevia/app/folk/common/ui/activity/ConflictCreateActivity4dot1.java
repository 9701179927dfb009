/*
 * Runs the screen for filing a mediation request: the party defaults to the signed-in user, a
 * target is picked through a search screen, and the user adds text, voice clips and up to 9
 * images. Confirm first validates the input, then uploads the images one at a time and then the
 * audio clips one at a time. Each upload's success callback starts the next upload, and the last
 * one calls submit, which posts the request through the Retrofit service. mCurrentUploadIndex is
 * the shared cursor for this upload chain and is reused for both lists. A successful submit
 * broadcasts a refresh event and closes the screen.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.AudioAdapter;
import com.renrevia.app.folk.common.adapter.ImageAddAdapter;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.conflict.ConflictBean;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanConflictChanged;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.ImageInfo;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.ConflictPoseParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;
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
import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * 社会调解
 *
 * @see BaseCreateActivity
 */
@EActivity(resName = "activity_conflict_create")
public class ConflictCreateActivity4dot1 extends BaseCreateVoiceActivity {

    /**
     * Request codes for the shared search screen; onActivityResult uses them to decide whether the
     * returned user becomes the target or the party.
     */
    private static final int REQUEST_CODE_SELECT_TARGET = 10002;
    private static final int REQUEST_CODE_SELECT_GROUP = 10001;
    private static final int REQUEST_CODE_SELECT_PARTY = 10003;

    public static final int TYPE_CONFLICT = 6;
    /**
     * Caps the content field through EditTextManager and is the divisor in the counter text, for
     * example "12/1000".
     */
    private static final int MAX_CONTENT_LENGTH = 1000;

    @ViewById(resName = "tv_title")
    TextView mTvTitle;
    @ViewById(resName = "tv_num")
    TextView mTvNum;
    @ViewById(resName = "tv_party")
    TextView mTvParty;
    @ViewById(resName = "et_target")
    TextView mEditTarget;
    @ViewById(resName = "et_content")
    EditText mEtContent;
    @ViewById(resName = "gv_image")
    GridView mImageGrid;
    @ViewById(resName = "gv_voices")
    GridView mGvVoices;
    @ViewById(resName = "tv_confirm")
    TextView mTvConfirm;

    /**
     * 群ID
     */
    @Extra
    long groupId;
    @Extra
    long id_2;
    /**
     * 创建的类型
     */
    @Extra
    int createType;
    /**
     * 第三方信息
     */
    @Extra
    String thirdParty;

    /**
     * Filled during the upload chain with one entry per uploaded file; submit builds its
     * attachment list from the two file lists, not from this field.
     */
    private List<Attachment> mAttachments = new ArrayList<>();
    private List<FileBean> mImageList = new ArrayList<>();
    /**
     * Position within whichever list is uploading now. It is set to 0 when the chain moves from
     * images to audio or finishes, and advanced by one after each successful upload.
     */
    private int mCurrentUploadIndex = 0;
    private ImageAddAdapter mImageAdapter;
    private AudioAdapter<FileBean> mAudioAdapter;
    /**
     * Set from preferences in initParty, so the party starts as the signed-in user; the target
     * starts null, which keeps confirm disabled until one is chosen.
     */
    private ConflictBean.ConflictTarget mClient;
    private ConflictBean.ConflictTarget mTarget;
    /**
     * Created on the first upload and reused for every later upload.
     */
    private HttpUtils mHttpUtils;

    @AfterViews
    void onInit() {
        // Wires the image grid, the image picker callback, the remove-on-click handler and the
        // text counter, then sets the confirm button's initial state.
        mTvTitle.setText(R.string.resolve_conflicts);
        mEtContent.setHint(R.string.please_enter_content);
        mImageAdapter = new ImageAddAdapter(this, mImageList);
        mImageGrid.setAdapter(mImageAdapter);
        mImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            browseImages(position, getAttachments(mImageList), true);
          }
        });
        setOnImagePickListener(new OnImagePickListener() {
          @Override
          public void onRefresh() {
            mImageAdapter.refresh(mImageList);
            // The grid collapses when no images remain and reappears once one is added.
            mImageGrid.setVisibility(mImageList.size() > 0 ? View.VISIBLE : View.GONE);
          }

          @Override
          public void onRefreshCompleted() {
          }
        });
        mImageAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
          @Override
          public void onClick(int position) {
            // Removing an image does not reset mCurrentUploadIndex. The next confirm recomputes
            // that index from the list.
            mImageList.remove(position);
            mImageAdapter.refresh(mImageList);
          }
        });
        EditTextManager manager = new EditTextManager(mEtContent, MAX_CONTENT_LENGTH);
        manager.init();
        // initParty must run before the next line, because mClient is null until it does.
        initParty();
        mTvParty.setText(mClient.getUsername());
        updateTextView(mTvParty, getResources().getString(R.string.please_enter_name_or_phone));
        mEtContent.addTextChangedListener(new TextWatcher() {
          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {
          }

          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
          }

          @Override
          public void afterTextChanged(Editable s) {
            // Every edit refreshes the counter and also re-evaluates whether confirm can be
            // pressed.
            mTvNum.setText(String.format("%d/%d", s.toString().length(), MAX_CONTENT_LENGTH));
            updateView();
          }
        });
        updateView();
    }

    /**
     * Confirm is enabled only when both party and target are set and there is either text or at
     * least one voice clip. A disabled button is dimmed to 0.8 alpha rather than hidden.
     */
    private void updateView() {
        boolean isEmptyContent = isEmptyText(mEtContent);
        boolean isEmptyVoice = mAudioList.isEmpty();
        boolean clickable = mClient != null && mTarget != null
                && (!isEmptyContent || !isEmptyVoice);
        mTvConfirm.setClickable(clickable);
        mTvConfirm.setAlpha(clickable ? 1.f : 0.8f);
    }

    /**
     * Copies the signed-in user's icon, id, name, address and phone from preferences into a new
     * party object.
     */
    private void initParty() {
        mClient = new ConflictBean.ConflictTarget();
        mClient.setUserIcon(myPrefs.icon().get());
        mClient.setUserId(myPrefs.id().get());
        mClient.setUsername(myPrefs.name().get());
        mClient.setAddress(myPrefs.address().get());
        mClient.setCellPhone(myPrefs.cellPhone().get());
    }

    @Override
    protected void onDestroy() {
        // Closes any loading dialog before the activity is torn down, so none is left open after
        // the screen goes away.
        closeLoading();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 9999 is forwarded to the base handler; super has already received
        // every result.
        if (requestCode == 9999) {
            handleRequestPermissionResult(requestCode, grantResults);
        }
    }

    private void toggleOptions() {
          hideSoftKeyBoard(mEtContent);
          // Option 0 opens the camera and option 1 opens the gallery; any other position does
          // nothing.
          DialogService dialogService = new DialogService();
          String[] s = getResources().getStringArray(R.array.pick_picture);
          dialogService.showOptionDialog(this, Arrays.asList(s), new DialogService.OptionCallback() {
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

    private void photograph() {
          // Refuses when 9 images are already attached, so the camera cannot push the count past
          // the grid limit.
          if (mImageList.size() >= 9) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9" + getResources().getString(R.string.num_pic));
          } else {
            openCamera();
          }
    }

    private void pickImage() {
          if (mImageList.size() >= 9) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9" + getResources().getString(R.string.num_pic));
          } else {
            // Passes the current selection to the gallery so already chosen images are shown as
            // selected.
            openGallery(getSelectedImageModels(mImageList));
          }
    }

    @Click(resName = {"iv_back", "iv_image",
            "iv_voice", "tv_confirm", "v_party", "ll_target"})
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_image) {
            toggleOptions();
        } else if (id == R.id.iv_voice) {
            showRecording();
        } else if (id == R.id.tv_confirm) {
            // Nothing is uploaded unless checkParams passes, and the loading dialog stays up until
            // the chain either fails or submit finishes.
            if (checkParams()) {
              showLoading("");
              // 先上传图片,再上传音频,全部完成后提交
              if (mImageList.size() > 0) {
                // Upload resumes at the first image not yet uploaded, so a retry after a failed
                // image upload starts at the file that failed, even if images were removed since.
                mCurrentUploadIndex = firstPendingIndex(mImageList);
                // Images always go before audio. When both lists are empty, the request is
                // submitted at once with no upload.
                upload(getRequestParams(mImageList.get(mCurrentUploadIndex)), mImageList, mCurrentUploadIndex);
              } else if (mAudioList.size() > 0) {
                // There are no images, so the same index is reused for audio. It starts at the
                // first clip not yet uploaded.
                mCurrentUploadIndex = firstPendingIndex(mAudioList);
                upload(getRequestParams(mAudioList.get(mCurrentUploadIndex)), mAudioList, mCurrentUploadIndex);
              } else {
                submit();
              }
            }
        } else if (id == R.id.ll_target) {
            searchTarget();
        } else if (id == R.id.v_party) {
            searchParty();
        }
    }

    /**
     * Checks run in a fixed order: network, party, target, then content. Only the first failure is
     * shown as a toast. Voice alone is enough: with empty text and one clip, the method returns
     * true without calling checkText. With text present, the result is whatever
     * EditTextManager.checkText returns.
     */
    private boolean checkParams() {
        boolean b = false;
        if (!CommonUtil.isNetworkAvailable(this)) {
          MyToastUtils.showToast(R.string.network_unavailable);
        } else if (mClient == null) {
          MyToastUtils.showToast("请选择当事人");
        } else if (mTarget == null) {
          MyToastUtils.showToast("请选择调解对象");
        } else if (isEmptyText(mEtContent) && mAudioList.isEmpty()) {
          MyToastUtils.showToast("请输入内容或录制声音");
        } else {
          if (!isEmptyText(mEtContent)) {
            b = EditTextManager.checkText(this, mEtContent.getText().toString());
          } else {
            b = true;
          }
        }
        return b;
    }

    /**
     * Walks growing prefixes and stops at the first index whose prefix is not fully uploaded. The
     * result is capped at size - 1 and is 0 for a list of one item. For example, with 3 files
     * where only the first is uploaded, the prefix [0] passes, [0,1] fails, and the method returns
     * 1.
     */
    private int firstPendingIndex(List<FileBean> list) {
        int i = 0;
        while (i < list.size() - 1 && isUploadedAll(list.subList(0, i + 1))) {
          i++;
        }
        return i;
    }

    private void submit() {
        // Content may be an empty string when only voice was recorded. Party and target ids come
        // from the objects chosen on screen.
        ConflictPoseParam param = new ConflictPoseParam(myPrefs.sessionId().get());
        param.setTargetId(mTarget.getUserId());
        param.setTargetName(mTarget.getUsername());
        param.setClientId(mClient.getUserId());
        param.setPartyUserName(mClient.getUsername());
        param.setContent(mEtContent.getText().toString());
        param.setAttachment(getAttachment(mImageList, mAudioList));
        Call<EmptyResult> call = userBiz.conflictPose4dot1(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
          @Override
          public void onSuccessRequest(EmptyResult result) {
            // Success is taken only from an affected count of exactly 1. Any other result shows
            // the server message and closes the loading dialog.
            if (result.getData() != null && result.getData().getAffected() == 1) {
              closeLoading();
              DataBeanConflictChanged event = new DataBeanConflictChanged();
              event.setRefresh(true);
              // DataBeanConflictChanged with refresh set tells listeners to reload after the record is
              // created.
              EventBus.getDefault().post(event);
              MyToastUtils.showToast("创建成功");
              finish();
            } else {
              closeLoading();
              MyToastUtils.showToast(result.getMsg());
            }
          }

          @Override
          public void afterRequest() {

          }

          @Override
          public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
            // A transport failure shows the error and closes the dialog but keeps the uploaded
            // URLs, so another confirm does not upload those files again.
            Utils.showErrorToast(t);
            closeLoading();
          }
        }
        );
        // Registers the call with the base activity's task list.
        addTask(call);
    }

    /**
     * Appends images first as type 0, each with height and width strings when the file can be
     * read, then audio as type 1 with its seconds. For example, 2 images and 1 clip give three
     * entries of types 0, 0, 1.
     */
    private void syncAttachments(List<Attachment> attachments) {
        if (mImageList.size() > 0) {
          for (int i = 0; i < mImageList.size(); ++ i) {
            FileBean f = mImageList.get(i);
            ImageInfo info = getImageInfo(f.getFilePath());
            Attachment e = new Attachment();
            e.setUrl(f.getUrl());
            if (info != null) {
              e.setTall(info.getHeight() + "");
              e.setWide(info.getWidth() + "");
            }
            e.setType(0);
            attachments.add(e);
          }
        }
        if (mAudioList.size() > 0) {
          for (int i = 0; i < mAudioList.size(); ++ i) {
            FileBean f = mAudioList.get(i);
            Attachment e = new Attachment();
            e.setUrl(f.getUrl());
            e.setSeconds(f.getSeconds());
            e.setType(1);
            attachments.add(e);
          }
        }
    }

    /**
     * Returns null for an empty path or a missing file. inJustDecodeBounds reads only the image
     * header, so outHeight and outWidth are filled without allocating pixels.
     */
    private ImageInfo getImageInfo(String filePath) {
        ImageInfo info = null;
        if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
          BitmapFactory.Options options = new BitmapFactory.Options();
          options.inJustDecodeBounds = true;
          BitmapFactory.decodeFile(filePath, options);
          info = new ImageInfo();
          info.setHeight(options.outHeight);
          info.setWidth(options.outWidth);
        }
        return info;
    }

    /**
     * Posts one file. On success, it either recurses to the next file in the same list, switches
     * from images to audio, or calls submit. With 3 images and 2 clips the order is image 0, 1, 2,
     * then index reset to 0, then audio 0, 1, then submit.
     */
    private void upload(RequestParams params, final List<FileBean> reqList, final int index) {
        if (mHttpUtils == null) {
          mHttpUtils = new HttpUtils();
        }
        mHttpUtils.send(HttpRequest.HttpMethod.POST,
                "http://upload.example:8080/backend/util/upload", params,
                new RequestCallBack<String>() {
          @Override
          public void onStart() {
            super.onStart();
            if (index == 0) {
            }
          }

          @Override
          public void onFailure(HttpException e, String msg) {
            e.printStackTrace();
            MyToastUtils.showToast(msg);
            closeLoading();
          }

          @Override
          public void onSuccess(ResponseInfo<String> responseInfo) {
            // A status of 1 marks success, and only the first returned file name is used as this
            // file's URL.
            UpFile bean = JsonParser.getJson(responseInfo.result.toString(),
                    UpFile.class);
            if (bean.getStatus() == 1) {
              List<String> resUrls = null;
              if (bean.getData() != null) {
                resUrls = bean.getData().getFileNames();
              }
              if (resUrls != null && resUrls.size() > 0 && reqList != null) {
                String url = resUrls.get(0);
                FileBean b = reqList.get(index);
                // Marking the bean uploaded is what isUploadedAll and firstPendingIndex read on a
                // later pass.
                b.setUrl(url);
                b.setUpload(true);
                // The list is identified by reference, not by contents, to decide whether images
                // or audio are being uploaded.
                if (mImageList == reqList) {
                  mImageAdapter.refresh(reqList);
                  // 将图片地址添加到待提交集合
                  Attachment e = new Attachment();
                  e.setType(0);
                  e.setUrl(url);
                  mAttachments.add(e);
                  if (isUploadedAll(reqList)) {
                    mCurrentUploadIndex = 0;
                    // 判断是否含有音频附件
                    if (mAudioList.size() > 0) {
                      // Once all images are done, audio starts from index 0 of the audio list.
                      FileBean voiceFile = mAudioList.get(mCurrentUploadIndex);
                      upload(getRequestParams(voiceFile),
                              mAudioList,
                              mCurrentUploadIndex);
                    } else {
                      submit();
                    }
                  } else {
                    mCurrentUploadIndex++;
                    upload(getRequestParams(reqList.get(mCurrentUploadIndex)),
                            reqList,
                            mCurrentUploadIndex);
                  }
                } else if (mAudioList == reqList) {
                  // 将音频地址添加到待提交集合
                  Attachment e = new Attachment();
                  e.setType(1);
                  e.setUrl(url);
                  // Audio entries keep the clip length from the local bean.
                  e.setSeconds(b.getSeconds());
                  mAttachments.add(e);
                  if (isUploadedAll(reqList)) {
                    mCurrentUploadIndex = 0;
                    submit();
                  } else {
                    mCurrentUploadIndex++;
                    upload(getRequestParams(reqList.get(mCurrentUploadIndex)),
                            reqList,
                            mCurrentUploadIndex);
                  }
                }
              }
            } else {
              closeLoading();
              // Skips the toast when the activity is already closing.
              if (!isFinishing()) {
                MyToastUtils.showToast("文件上传失败");
              }
            }
          }
        });
    }

    @Override
    protected void setAudioData() {
        if (mAudioList.size() < 1) {
          mGvVoices.setVisibility(View.GONE);
        } else {
          mGvVoices.setVisibility(View.VISIBLE);
        }
        mAudioAdapter = (AudioAdapter<FileBean>)mGvVoices.getAdapter();
        if (mAudioAdapter == null) {
          mAudioAdapter = new AudioAdapter<>(this, mAudioList);
          mAudioAdapter.setOnAudioListener(new AudioAdapter.OnAudioListener() {
            @Override
            public void onStop(int position) {
              stopPlaying();
            }

            @Override
            public void onPlay(int position) {
              // Ignores a play request whose position is past the end of the list.
              if (mAudioList.size() > position) {
                FileBean b = mAudioList.get(position);
                String path = b.getFilePath();
                startPlaying(path, position);
              }
            }

            @Override
            public void onRemove(int position) {
              mAudioList.remove(position);
              // Calls itself again so the grid visibility, the adapter and the confirm state all
              // follow the removal.
              setAudioData();
            }
          });
          mGvVoices.setAdapter(mAudioAdapter);
        } else {
          mAudioAdapter.refresh(mAudioList);
        }
        updateView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
          switch (requestCode) {
            // Request 5 is the camera result. The gallery reports back with result code 2 and is
            // handled in the else branch, capped at 9 images.
            case 5:
              updateCameraImage(mImageList);
              break;
            case REQUEST_CODE_SELECT_TARGET:
              updateTarget(data);
              break;
            case REQUEST_CODE_SELECT_PARTY:
              updateParty(data);
              break;
          }
          updateView();
        } else if (resultCode == 2 && requestCode == 2) {
          updateImage(getImagesFromGallery(data), mImageList, 9);
          updateView();
        }
        // super runs for every result, including the codes handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Refuses a target whose positive user id equals the party's id and keeps the previous target.
     * Ids of 0 or less skip that comparison. A result with no OBJECT extra clears the target and
     * restores the hint.
     */
    private void updateTarget(Intent data) {
        ConflictBean.ConflictTarget obj = null;
        if (data != null && data.hasExtra("OBJECT")) {
          obj = (ConflictBean.ConflictTarget)data.getSerializableExtra("OBJECT");
        }
        if (obj != null && mClient != null && obj.getUserId() > 0
                && obj.getUserId() == mClient.getUserId()) {
          MyToastUtils.showToast("当事人与和解对象不能为同一人");
        } else {
          mTarget = obj;
          String s = "";
          if (mTarget != null) {
            s = mTarget.getUsername();
          }
          mEditTarget.setText(s);
          updateTextView(mEditTarget, getResources().getString(R.string.please_enter_name_or_phone));
        }
    }

    /**
     * Mirror of updateTarget for the party: the same-person check compares against the current
     * target, and a missing extra clears the party.
     */
    private void updateParty(Intent data) {
        ConflictBean.ConflictTarget obj = null;
        if (data != null && data.hasExtra("OBJECT")) {
          obj = (ConflictBean.ConflictTarget)data.getSerializableExtra("OBJECT");
        }
        if (obj != null && mTarget != null && obj.getUserId() > 0
                && obj.getUserId() == mTarget.getUserId()) {
          MyToastUtils.showToast("当事人与和解对象不能为同一人");
        } else {
          mClient = obj;
          mTvParty.setText(mClient != null ? mClient.getUsername() : "");
          updateTextView(mTvParty, getResources().getString(R.string.please_enter_name_or_phone));
        }
    }

    /**
     * Shows the hint only while the view is empty, and clears it once a name is shown so it cannot
     * show through.
     */
    private void updateTextView(TextView textView, String hint) {
        if (textView != null) {
          if (isEmptyText(textView)) {
            textView.setHint(hint);
          } else {
            textView.setHint("");
          }
        }
    }

    @Override
    public void onPlayCompletion(int position) {
        super.onPlayCompletion(position);
        if (mAudioAdapter != null) {
          // Stops the playing animation only after the adapter exists, that is, after setAudioData
          // has run once.
          mAudioAdapter.stopPlayAnim(position);
        }
    }

    private void searchTarget() {
        // Both searches open the same screen, and only the request code tells onActivityResult
        // which role the result fills.
        ConflictTargetSearchActivity_.intent(this).startForResult(REQUEST_CODE_SELECT_TARGET);
    }

    private void searchParty() {
        ConflictTargetSearchActivity_.intent(this).startForResult(REQUEST_CODE_SELECT_PARTY);
    }
}
