/*
 * Shows an update screen that downloads a new APK from the url extra with FileDownloader and then
 * opens the system installer on it. Tapping tv_liji calls versionUp, which shows the progress
 * area, posts a notification under id 3, and starts the download. The listener callbacks update
 * that same notification and the on-screen bar, and cancel it when the download ends or fails.
 * Back goes to the home screen instead of closing this screen.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.io.File;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity
public class LoadAPKActivity extends BaseActivity {

    @ViewById(resName = "ll_bg")
    LinearLayout ll_bg;
    @ViewById(resName = "pb_load")
    ProgressBar pb_load;
    @ViewById(resName = "tv_precent")
    TextView tv_precent;
    @ViewById(resName = "ll_probar")
    LinearLayout ll_probar;
    /**
     * Download address of the APK, passed in the launching intent.
     */
    @Extra
    String url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_apk);
    }

    @Click(resName = {"tv_liji", "tv_xiachi"})
    void onViewClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_liji) {
            // tv_liji starts the download; tv_xiachi just closes the screen.
            versionUp();
        } else if (id == R.id.tv_xiachi) {
            finish();
        }
    }

    void versionUp() {
        ll_bg.setVisibility(View.VISIBLE);
        ll_probar.setVisibility(View.VISIBLE);
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        // The small icon depends on Utils.getApp: values 0, 1 and 3 use the chang_an round icon,
        // and 2 or any other value uses the default round icon.
        int app = Utils.getApp();
        if (app == 2) {
            builder.setSmallIcon(R.mipmap.ic_launcher_round);
        }else if (app == 0){
            builder.setSmallIcon(R.mipmap.ic_launcher_round_chang_an);
        }else if (app == 1){
            builder.setSmallIcon(R.mipmap.ic_launcher_round_chang_an);
        }else if (app == 3){
            builder.setSmallIcon(R.mipmap.ic_launcher_round_chang_an);
        }else {
            builder.setSmallIcon(R.mipmap.ic_launcher_round);
        }
        builder.setContentTitle("下载中");
        builder.setContentText("正在下载");
        final NotificationManager manager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
        // Every later notify and cancel reuses id 3, so all updates replace this one notification
        // instead of adding new ones.
        manager.notify(3, builder.build());
        builder.setProgress(100, 0, false);
        // The file goes under FileDownloader's default root with "/cache" replaced by "/", named
        // by the current version code plus "besafe.apk". The installer later opens this same path.
        final String path = FileDownloadUtils.getDefaultSaveRootPath().replace("/cache","/") + SystemInfoUtils.getAppVersionCode(this) + "besafe.apk";
        Log.e("aaa",url);
        FileDownloader.getImpl().create(url)
                .setPath(path)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // The notification bar uses raw byte counts as max and progress.
                        builder.setProgress(totalBytes, soFarBytes, false);
                        manager.notify(3, builder.build());
                        // This text is stored on the builder after the notify above, so it only
                        // shows on the next notify.
                        builder.setContentText("下载" + (long) soFarBytes * 100 / totalBytes + "%");
                        if (totalBytes > 0) {
                            // Multiplying as long keeps large files from overflowing int. For
                            // example, 5,242,880 of 20,971,520 bytes gives 524,288,000 /
                            // 20,971,520 = 25%.
                            int percent = (int) ((long) soFarBytes * 100 / totalBytes);
                            tv_precent.setText("正在下载：" + percent + "%");
                            pb_load.setProgress(percent);
                        }

                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask task) {
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        builder.setContentTitle("开始安装");
                        builder.setContentText("安装中...");
                        builder.setProgress(0, 0, true);
                        pb_load.setProgress(100);
                        manager.notify(3, builder.build());
                        // The notification is posted and then cancelled at once, so the finished
                        // download leaves no notification behind.
                        manager.cancel(3);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // NEW_TASK is needed because the installer is started from the application
                        // context, not from this activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // ACTION_VIEW with the APK MIME type sends the downloaded file to the
                        // system package installer.
                        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
                        BesafeApplication.getInstance().getApplicationContext().startActivity(intent);
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        builder.setContentTitle("暂停下载");
                        builder.setContentText("暂停下载");
                        manager.notify(3, builder.build());
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        // On failure the user gets a toast, and the notification is updated and
                        // then cancelled, so none is left showing.
                        MyToastUtils.showToast("下载失败");
                        builder.setContentTitle("下载失败");
                        builder.setContentText("下载失败");
                        builder.setProgress(0, 0, true);
                        manager.notify(3, builder.build());
                        manager.cancel(3);
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        builder.setContentTitle("下载失败");
                        builder.setContentText("下载失败");
                        MyToastUtils.showToast("下载失败");
                        builder.setProgress(0, 0, true);
                        manager.notify(3, builder.build());
                        manager.cancel(3);
                    }
                }).start();
    }

    @Override
    public void onBackPressed() {
        // Sends the user to the launcher instead of finishing, so back never closes the update
        // screen; only tv_xiachi does.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        startActivity(i);
    }
}
