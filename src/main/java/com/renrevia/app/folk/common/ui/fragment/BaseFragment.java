package com.renrevia.app.folk.common.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.net.MyUrls;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.ui.activity.ImageBrowserActivity_;
import com.renrevia.app.folk.common.ui.activity.SelectPhotoActivity_;
import com.renrevia.app.folk.common.utils.ContactUtil;
import com.renrevia.app.folk.common.utils.LoadingDialog;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * Base of the app's fragments: the login prefs, the backend interface, the loading dialog, the
 * keyboard, photo picking and the IM unread count, as BaseActivity offers them to activities.
 */
@EFragment
public abstract class BaseFragment extends Fragment {
    /** Request code of the camera capture; the photo is written to {@link #file}. */
    private static final int FROM_CAMERA = 5;
    private static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Pref
    public LoginUserPrefs_ myPrefs;
    public MyUrls userBiz;
    /** The file the last openCamera() asked the camera to write. */
    public File file;
    private LoadingDialog mLoading;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        userBiz = ContactUtil.userBiz;
    }

    @Override
    public void onDestroy() {
        closeLoading();
        super.onDestroy();
    }

    public void showLoading(String title) {
        if (getActivity() == null) {
            return;
        }
        if (mLoading == null) {
            mLoading = new LoadingDialog(getActivity());
        }
        mLoading.setTitle(TextUtils.isEmpty(title) ? getString(R.string.loading) : title);
        mLoading.show();
    }

    public void closeLoading() {
        if (mLoading != null) {
            mLoading.dismiss();
        }
    }

    public void hideInputMethod() {
        View focus = getActivity() != null ? getActivity().getCurrentFocus() : null;
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public void showInputMethod(EditText editText) {
        if (getActivity() == null) {
            return;
        }
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    /** Empties a search box. */
    public void clearSearch(EditText editText) {
        editText.setText("");
    }

    public void browserImages(int position, ArrayList<Attachment> imageList, boolean isLocal) {
        ImageBrowserActivity_.intent(this).mCurrentItem(position).mImageList(imageList).isLocal(isLocal).start();
    }

    private boolean hasPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Takes a photo into {@link #file}; the result comes back to this fragment with request code
     * {@link #FROM_CAMERA}. Without the permissions they are asked for first.
     */
    public void openCamera() {
        if (Build.VERSION.SDK_INT >= 23 && !hasPermissions(CAMERA_PERMISSIONS)) {
            requestPermissions(CAMERA_PERMISSIONS, 9998);
            return;
        }
        String name = new SimpleDateFormat("'PNG'_yyyyMMdd_HHmmss").format(new Date());
        file = new File(Environment.getExternalStorageDirectory(), name + ".png");
        Uri imageUri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= 23) {
            imageUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            imageUri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, FROM_CAMERA);
    }

    /**
     * Opens the photo picker (up to 9, the given ones preselected); it answers this fragment with
     * result code 2 for request code 2.
     */
    public void openGallery(List<ImageModel> selected) {
        String[] photoPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT >= 23 && !hasPermissions(photoPermissions)) {
            requestPermissions(photoPermissions, 9994);
            return;
        }
        SelectPhotoActivity_.IntentBuilder_ builder = SelectPhotoActivity_.intent(this);
        if (selected != null && selected.size() > 0) {
            builder.extra("selected_photos", (Serializable) selected);
        }
        builder.needNum(9).resultNum(2).startForResult(2);
    }

    /**
     * Counts the unread IM messages of all conversations and hands the sum to
     * {@link #onGetUnreadMsgNumber(int)}.
     */
    public void getUnreadMsgNumber() {
        long unread = 0;
        List<TIMConversation> conversations = TIMManager.getInstance().getConversationList();
        if (conversations != null) {
            for (TIMConversation conversation : conversations) {
                unread += conversation.getUnreadMessageNum();
            }
        }
        onGetUnreadMsgNumber((int) Math.min(unread, Integer.MAX_VALUE));
    }

    /** Receives the IM unread count that getUnreadMsgNumber() counted. */
    public void onGetUnreadMsgNumber(int unreadMsgCount) {
    }

    /** Shows a count badge ("99+" above 99), hidden for 0. */
    public void updateUnreadMsgView(TextView view, int unreadMsgCount) {
        if (view == null) {
            return;
        }
        if (unreadMsgCount > 0) {
            view.setText(unreadMsgCount > 99 ? "99+" : String.valueOf(unreadMsgCount));
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
