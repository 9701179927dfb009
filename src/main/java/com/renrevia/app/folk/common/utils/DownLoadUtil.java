/*
 * Downloads an updated APK with the FileDownloader library and mirrors its progress in a
 * notification with id 3. When the download completes, the archive's package name and signatures
 * are checked against the installed app; on a match the system package installer is launched,
 * otherwise the file is deleted. All callbacks share the final builder, manager and path captured
 * in VersionUpAPK.
 */
package com.renrevia.app.folk.common.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;

import java.io.File;
import java.util.Arrays;

public class DownLoadUtil {

    private static boolean isSignedLikeInstalledApp(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        // Returns false when the archive cannot be parsed or declares another package name. It
        // returns true only when the archive has at least one signature and its signature array
        // equals the installed one element by element, in the same order and count.
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return archive.signatures != null && archive.signatures.length > 0
                    && installed.signatures != null
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void VersionUpAPK(String uriPath, Context context) {
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // Only values 0, 1 and 3 get the chang_an icon; 2 and any other value get the default
        // round launcher icon.
        int app = Utils.getApp();
        if (app!=2){
            if (app==0){
                builder.setSmallIcon(R.mipmap.ic_launcher_round_chang_an);
            }else if (app==1){
                builder.setSmallIcon(R.mipmap.ic_launcher_round_chang_an);
            }else if (app==3){
                builder.setSmallIcon(R.mipmap.ic_launcher_round_chang_an);
            }else {
                builder.setSmallIcon(R.mipmap.ic_launcher_round);
            }
        }else {
            builder.setSmallIcon(R.mipmap.ic_launcher_round);
        }
        builder.setContentTitle("下载中");
        builder.setContentText("正在下载");
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        final int NOTIFY_ID = 3;
        // The first notify happens before setProgress, so the 0-of-100 bar shows only from the
        // next notify.
        manager.notify(NOTIFY_ID, builder.build());
        builder.setProgress(100, 0, false);
        // Every "/cache" in the library's default root is replaced with "/", then the installed
        // version code and "besafe.apk" are appended, so a root ending in "/cache" yields ".../"
        // followed by, for example, "12besafe.apk".
        final String path = FileDownloadUtils.getDefaultSaveRootPath().replace("/cache", "/")+SystemInfoUtils.getAppVersionCode(context) + "besafe.apk";
        Log.e("aaa", uriPath);
        FileDownloader.getImpl().create(uriPath)
                .setPath(path)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // The notification is posted before the percent text is updated, so the
                        // text shown trails by one callback. The 100L literal makes the product a
                        // long, so large byte counts do not overflow int: 512 of 2048 bytes gives
                        // 25%.
                        builder.setProgress(totalBytes, soFarBytes, false);
                        manager.notify(NOTIFY_ID, builder.build());
                        builder.setContentText("下载" + soFarBytes * 100L / totalBytes + "%");
                        Log.e("aaa", soFarBytes + "  " + totalBytes);
                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask task) {

                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        builder.setContentTitle("开始安装");
                        builder.setContentText("安装中...");
                        builder.setProgress(0, 0, true);
                        manager.notify(NOTIFY_ID, builder.build());
                        // The notification is cancelled right after its final update, so none
                        // remains once installation begins.
                        manager.cancel(NOTIFY_ID);

                        // The check and the installer launch use the application context from
                        // BesafeApplication, not the context passed in.
                        Context appContext = BesafeApplication.getInstance().getApplicationContext();
                        // A mismatched or unreadable archive is deleted and reported as a failed
                        // download, and the installer is never started.
                        if (!isSignedLikeInstalledApp(appContext, path)) {
                            new File(path).delete();
                            MyToastUtils.showToast("下载失败");
                            return;
                        }

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from an
                        // application context rather than an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
                        BesafeApplication.getInstance().getApplicationContext().startActivity(intent);
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // A pause keeps the notification posted and only changes its title and
                        // text.
                        builder.setContentTitle("暂停下载");
                        builder.setContentText("暂停下载");
                        manager.notify(NOTIFY_ID, builder.build());

                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        // Shows the failure toast, switches the bar to indeterminate, posts once,
                        // then removes the notification.
                        MyToastUtils.showToast("下载失败");
                        builder.setContentTitle("下载失败");
                        builder.setContentText("下载失败");
                        builder.setProgress(0, 0, true);
                        manager.notify(NOTIFY_ID, builder.build());
                        manager.cancel(NOTIFY_ID);

                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        // Handled the same way as error: a failure toast, and the notification is
                        // posted and then removed.
                        builder.setContentTitle("下载失败");
                        builder.setContentText("下载失败");
                        MyToastUtils.showToast("下载失败");

                        builder.setProgress(0, 0, true);
                        manager.notify(NOTIFY_ID, builder.build());
                        manager.cancel(NOTIFY_ID);

                    }
                }).start();
    }

}
