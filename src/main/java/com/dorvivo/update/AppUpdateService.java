/*
 * Downloads an update APK in a foreground service, shows progress in a single notification, checks
 * the file's MD5 and launches installation. onStartCommand reads versionCode, md5 and apkUrl and
 * starts the download. Before that, dealOldApk deletes a saved file whose recorded version or MD5
 * differs from the new ones. The download callbacks set status and refresh the notification.
 * Tapping the notification broadcasts ACTION_APP_UPDATE to the inner receiver, which acts on
 * status: a toast while downloading, a checked install after completion, and a fresh download
 * otherwise.
 */
package com.dorvivo.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.http.HttpUtils;
import com.fentezo.baselib.http.response.DownloadResponseBody;
import com.fentezo.baselib.logs.FileUtils;
import com.fentezo.baselib.logs.LogUtils;
import com.fentezo.baselib.utils.AppDealHelper;
import com.fentezo.baselib.utils.CommonUtils;
import com.fentezo.baselib.utils.SPUtils;
import com.dorvivo.R;
import com.dorvivo.push.NotificationHelper;

import java.io.File;

public class AppUpdateService extends Service {
    /**
     * The notification's PendingIntent and the receiver's filter both use this action, and they
     * must match for taps to reach DownloadReceiver.
     */
    public static final String ACTION_APP_UPDATE = "com.fentezo.smartlife.download";
    private DownloadReceiver downloadReceiver;
    private Notification notification;
    private NotificationCompat.Builder builder;
    private NotificationManager notificationManager;
    /**
     * startForeground and every notify use this one id, so each update replaces the same
     * notification.
     */
    private int notifyId = 101;

    private int versionCode;
    private String md5;
    private String downLoadApkUrl;
    /***
     * 0:未开启下载
     * 1:正在下载
     * 2:下载完成
     * 3:下载失败
     * 4:下载完成MD5校验失败
     */
    private int status = 0;
    private int preProgress = 0;

    public AppUpdateService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        downloadReceiver = new DownloadReceiver();
        IntentFilter intentFilter = new IntentFilter(ACTION_APP_UPDATE);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the service.
        registerReceiver(downloadReceiver,intentFilter);
        createNotification();
    }
    @Override
    public void onDestroy() {
        if(downloadReceiver != null)
            unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing versionCode gives -1, which dealOldApk then compares with the stored value.
        versionCode = intent.getIntExtra("versionCode",-1);
        md5 = intent.getStringExtra("md5");
        downLoadApkUrl = intent.getStringExtra("apkUrl");
        downLoadApk();
        // If the system kills the service, it restarts with the same intent, and the download runs
        // again with the same extras.
        return START_REDELIVER_INTENT;
    }
    private void createNotification(){
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        String channelName = "更新下载apk";
        String channelId = "UpdateApp";
        // Channels exist only from Android O. On earlier versions the builder ignores the channel
        // id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper.getInstance().createNotificationChannelNoVibAndLight(this,channelName,channelId);
        }
        Intent emptyIntent = new Intent();
        emptyIntent.setAction(ACTION_APP_UPDATE);
        // A tap sends a broadcast instead of opening an activity. Request code 1 with
        // FLAG_UPDATE_CURRENT reuses one PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1, emptyIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.mipmap.app_icon)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(),R.mipmap.app_icon))
                .setColor(getResources().getColor(R.color.app_themeColor))//设置小图标的背景色
                .setPriority(NotificationCompat.PRIORITY_DEFAULT) //设置此通知的相对优先级
                .setAutoCancel(false)//用户点击后通知是否自动删除
                .setContentTitle("开始下载")
                .setContentText("0%")
                .setTicker("开始下载")
                .setProgress(100, 0, false)
                .setContentIntent(pendingIntent);
        notification = builder.build();
        startForeground(notifyId, notification);
    }
    private void downLoadApk(){
        dealOldApk();
        LogHelper.e("======downLoadApk========");
        // The target is always the fixed path from getSavePath, so any file that dealOldApk kept
        // is the file this download writes to.
        HttpUtils.getWithRange(downLoadApkUrl, null, getSavePath(), new DownloadResponseBody.DownloadListener() {
            @Override
            public void onStart(long totalSize) {
                status = 1;
                builder.setContentTitle("正在下载");
                builder.setProgress(100, 0, false);
                String fitSize = CommonUtils.byteFitMemorySize(totalSize);
                builder.setContentText("0% (0K/"+fitSize+")");
                notification = builder.build();
                notificationManager.notify(notifyId, notification);
            }

            @Override
            public void onDownload(long curLen, long totalSize, int progress) {
                status = 1;
                // progress is drawn against a maximum of 100. For example, a callback with
                // progress 25 fills a quarter of the bar and shows "25% (cur/total)".
                builder.setProgress(100, progress, false);
                String curFitSize = CommonUtils.byteFitMemorySize(curLen);
                String sumFitSize = CommonUtils.byteFitMemorySize(totalSize);
                builder.setContentText(progress+"% ("+curFitSize+"/"+sumFitSize+")");
                notification = builder.build();
                notificationManager.notify(notifyId, notification);
            }

            @Override
            public void onComplete(String path) {
                // If the md5 extra was null, equals returns false, so the result is status 4 with
                // the failure text.
                if(FileUtils.getFileMD5ToString(path).equals(md5)){
                    status = 2;
                    LogHelper.d("apk下载完成,MD5校验成功");
                    builder.setContentTitle("下载完成").setContentText("点击安装");
                    notification = builder.build();
                    //开始安装
                    AppDealHelper.installApk(AppUpdateService.this, new File(path));
                }else{
                    status = 4;
                    LogHelper.d("apk下载完成,MD5校验失败");
                    builder.setContentTitle("下载完成").setContentText("文件校验失败,点击重新下载");
                    notification = builder.build();
                }
                // Both branches post their text here. Status 2 has already started installing, and
                // a later tap retries the install.
                notificationManager.notify(notifyId, notification);
            }

            @Override
            public void onFailure(String errorInfo) {
                status = 3;
                builder.setContentTitle("下载失败").setContentText("请检查网络连接，点击重试");
                notification = builder.build();
                notificationManager.notify(notifyId, notification);
            }
        });
    }

    private void dealOldApk(){
        SharedPreferences preferences = SPUtils.getSp("bw_version_info");
        int oldVersionCode = preferences.getInt("appVersionCode",-1);
        String oldMd5 = preferences.getString("apkMD5","");
        // The old file is kept only when both the version and the MD5 match the stored values, and
        // a null md5 always deletes it. For example, stored version 12 with a new versionCode of
        // 13 deletes the file.
        if(oldVersionCode != versionCode || md5 == null || !md5.equals(oldMd5)){
            //若版本号不同或者MD5不一致，删除旧文件
            FileUtils.delete(getSavePath());
        }
        // The current values are recorded so the next start compares against them.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("appVersionCode",versionCode);
        editor.putString("apkMD5",md5);
        editor.apply();
    }
    /**
     * Creates the folder on external storage when it is missing. Every caller gets the same file
     * path.
     */
    public String getSavePath(){
        String savePath = Environment.getExternalStorageDirectory()+"/fentezo/";
        File folder = new File(savePath);
        if(!folder.exists()){
            folder.mkdirs();
        }
        return savePath+"SmartLifev32_android.apk";
    }

    public class DownloadReceiver extends BroadcastReceiver{
        public final static String TAG="DownloadReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_APP_UPDATE.equals(action)) {
                LogUtils.d(TAG, "通知被点击，点击前app更新状态——" + status);
                // Status 0 and status 3 fall through to the final else, which starts a new
                // download.
                if(status == 1){
                    Toast.makeText(context,"正在下载",Toast.LENGTH_SHORT).show();
                }else if(status == 2){
                    String saveFile = getSavePath();
                    // The file is hashed again before installing, so a file changed after
                    // completion is not installed. A mismatch deletes it and downloads it again.
                    if (FileUtils.getFileMD5ToString(saveFile).equals(md5)) {
                        AppDealHelper.installApk(context, new File(saveFile));
                        // This is the only place the service stops itself. Every other branch
                        // keeps it running in the foreground.
                        stopForeground(true);
                        stopSelf();
                    } else {
                        LogHelper.d("apk安装前MD5校验失败,重新下载");
                        File f = new File(saveFile);
                        if (f.exists()) {
                            f.delete();
                        }
                        downLoadApk();
                    }
                }else if (status == 4) {
                    // After a failed checksum the bad file is deleted first, so the new download
                    // does not write onto it.
                    String saveFile = getSavePath();
                    File f = new File(saveFile);
                    if (f.exists()) {
                        f.delete();
                    }
                    downLoadApk();
                }else{
                    downLoadApk();
                }
            }
        }
    }
}
