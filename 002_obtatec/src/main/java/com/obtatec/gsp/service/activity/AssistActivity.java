/*
 * Invisible helper activity that runs one of two flows chosen by its intent extras and then
 * finishes. With a filePath extra it opens the system installer for that APK. It then waits,
 * through a PACKAGE_ADDED receiver or the return to onResume, to notify the static install
 * listener once. Otherwise it starts the account upgrade screen when a pid extra is present, or
 * else the login screen. It forwards whatever result comes back to GnCommplatform before
 * finishing, including a cancel when the start fails.
 */
package com.obtatec.gsp.service.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.obtatec.gsp.GnCommplatform;
import com.obtatec.gsp.GnEType;
import com.obtatec.gsp.common.GnCommonConfig;
import com.obtatec.gsp.service.GnBaseInstallListener;
import com.obtatec.gsp.util.GnCommonUtil;
import com.obtatec.gsp.util.GnLogUtil;
import com.obtatec.gsp.util.WriteApkcomment;

import java.io.File;

public class AssistActivity extends Activity {
    
    public static final int LOGIN_REQUEST_CODE = 111;
    
    public static final int UPGRADE_USING_ACCOUNT_CODE = 222; 
    /**
     * The only request code onActivityResult handles itself, by ending the install flow instead of
     * forwarding the result.
     */
    public static final int INSTALL_APP_REQUESTCODE = 333; 
    public static class ResultCode{
         public static final int LOGIN_SUCCESS = 1001;
         public static final int UPGRADE_USING_ACCOUNT_SUCCESS = 1007;
    }
    
    private String mFilePath;
    private BroadcastReceiver mBroadcastReceiver;

    /**
     * Counts resumes in the install flow: 0 before the first, 1 after it, 2 once the user returns
     * from the installer.
     */
    private int mStartInstallActivity;
    /**
     * Static and shared by every instance; it must be set through setGnBaseInstallListener before
     * an install flow completes, since callback calls it without a check.
     */
    private static GnBaseInstallListener sGnBaseInstallListener;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new View (this));
        // The launching intent must carry extras; a missing filePath leaves mFilePath null and
        // selects the login path.
        mFilePath = getIntent().getExtras().getString("filePath");
        requestBussiness();
    }
    
    private boolean pidIsNotNull(String pid){
       return pid != null;
    }
    
    private void callback(){
        // The receiver and onResume can both reach this; whichever runs first clears
        // mBroadcastReceiver, so the listener is notified and the activity finished only once.
        if (mBroadcastReceiver == null) return;
        synchronized(mBroadcastReceiver){
            if (GnCommonUtil.isNull(mBroadcastReceiver)) return;
            sGnBaseInstallListener.onReCheck();
            try{
                unregisterReceiver(mBroadcastReceiver);
            }catch(Exception e){
                e.printStackTrace();
            }
            mBroadcastReceiver = null;
            finish();
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        if (GnCommonUtil.isNull(mFilePath)) return;
        // The first resume is only counted; the second triggers callback whether or not an install
        // happened.
        if(mStartInstallActivity == 0) {
            mStartInstallActivity = 1;
            return;
        }
        if(mStartInstallActivity == 1) {
            mStartInstallActivity = 2;
            callback();
            return;
        }
    }

    private void requestBussiness() {
        if(GnCommonUtil.isNotNull(mFilePath)){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(mFilePath)), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            mBroadcastReceiver = new BroadcastReceiver(){
                @Override
                public void onReceive(Context context, Intent intent) {
                        // The data string has the form package:<name>, so dropping the 8-character
                        // prefix leaves the name, e.g. package:com.example.app gives
                        // com.example.app.
                        String packageName = intent.getDataString().substring(8);
                        GnLogUtil.i("---------------收到新装应用包名："  + packageName);
                        // Only the install of com.obtatec.gsp completes the flow. Other package
                        // installs are ignored.
                        if("com.obtatec.gsp".equals(packageName)){
                            callback();
                        }
                }};
             IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_PACKAGE_ADDED);
                // ACTION_PACKAGE_ADDED broadcasts carry package: URIs, so the filter needs this
                // scheme to match them.
                filter.addDataScheme("package");
                registerReceiver(mBroadcastReceiver, filter);
            return;
        }
        
        final boolean isAutoLogin = getIntent().getBooleanExtra("mode", false);
        final int requestCode = getIntent().getIntExtra("requestCode", 0);
        String pid = getIntent().getStringExtra("pid");
        // A non-null pid, even an empty one, selects the upgrade flow; its result comes back under
        // the caller's requestCode.
        if(pidIsNotNull(pid)){
            try {
                Intent intent = new Intent(
                        "com.obtatec.pay.components.activities.UpgradeAccountActivity");
                intent.putExtra("app_id", GnCommonConfig.sAppId);
                intent.putExtra("packageName", getPackageName());
                intent.putExtra("playerId", pid);
                intent.putExtra("requestCode", requestCode);
                startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                e.printStackTrace();
                // A failed start is reported as RESULT_CANCELED through the normal result path,
                // which forwards it and finishes.
                onActivityResult(requestCode, RESULT_CANCELED, null);
            }
            return;
        }
        final String channel = WriteApkcomment.readApkComentInfo(this);// 获取渠道号
        GnLogUtil.d("渠道号是:" + channel);
        // Game builds wait 500 ms on a background thread before starting login and pass mode 1
        // only for auto login; other builds start at once with fixed mode and intent_goal values.
        if (isGameVersion()) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                        Intent intent = new Intent(
                                "com.obtatec.account.activity.GSPLoginActivity");
                        if (isAutoLogin)
                            intent.putExtra("mode", 1);
                        intent.putExtra("showLoginingLayout", isAutoLogin);// 是否使用加载loading
                        intent.putExtra("showNotice", false);
                        intent.putExtra("GnEType", GnCommonConfig.sGnEType.toString());
                        intent.putExtra("a", GnCommonConfig.sAppId);
                        intent.putExtra("packageName", getPackageName());
                        intent.putExtra("channel", channel);
                        intent.putExtra("requestCode", requestCode);
                        startActivityForResult(intent, requestCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // onActivityResult forwards the result and calls finish, so the failure is
                        // posted back to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onActivityResult(requestCode, RESULT_CANCELED, null);
                            }
                        });
                    }
                }
            }.start();
        } else {
            try {
                Intent intent = new Intent(
                        "com.obtatec.account.activity.GSPLoginActivity");
                intent.putExtra("a", GnCommonConfig.sAppId);
                intent.putExtra("packageName", getPackageName());
                intent.putExtra("intent_goal", 1100);
                intent.putExtra("showNotice", true);
                intent.putExtra("GnEType", GnCommonConfig.sGnEType.toString());
                intent.putExtra("requestCode", requestCode);
                intent.putExtra("mode", 6);
                intent.putExtra("showLoginingLayout", isAutoLogin);
                intent.putExtra("channel", channel);
                startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                e.printStackTrace();
                onActivityResult(requestCode, RESULT_CANCELED, null);
            }
        }
    }
    
    private boolean isGameVersion(){
       // Compares the numeric values of the configured type and GAME.
       return  GnCommonConfig.sGnEType.getValue() == GnEType.GAME.getValue();
    }
    
    public static void setGnBaseInstallListener(GnBaseInstallListener baseInstallListener){
        sGnBaseInstallListener = baseInstallListener;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try{
            if(requestCode==INSTALL_APP_REQUESTCODE)
            {
                GnLogUtil.d("resultCode:"+resultCode);
                callback();
                return;
            }
            // Every other result is forwarded, and the finally block finishes the activity even if
            // forwarding throws.
            GnCommplatform.getInstance(this).onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
           e.printStackTrace();
        } finally {
            finish();
        }
    }
    
}
