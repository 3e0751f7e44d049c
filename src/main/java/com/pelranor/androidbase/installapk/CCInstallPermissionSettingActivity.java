/*
 * Starts the system installer for an APK URI, going through the "install unknown apps" settings
 * page first when needed. ReqInstallApk stores the context and URI in static fields. On Android O
 * and later, when p_fAndroidMShouldBeReject is false and install permission is missing, it
 * launches this activity, whose onCreate opens that settings page for this package. When the user
 * returns, onActivityResult finishes the activity and calls ReqInstallApk again with true, which
 * skips the check and sends the ACTION_VIEW install intent built from the stored values, then
 * clears them.
 */
package com.pelranor.androidbase.installapk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

public class CCInstallPermissionSettingActivity extends Activity{
	/**
	 * 20001 fits in a short and is widened to int when passed to startActivityForResult.
	 */
	private static final short REQUEST_CODE_APP_INSTALL = 20001;
	/**
	 * Static state shared by the static entry point and the activity instance. Each call to
	 * ReqInstallApk overwrites it, and it is cleared only after the install intent has been
	 * started.
	 */
	private static Uri m_uriOfReqInstall;
	private static Context m_contextOfReqInstall;
	private static void log(Object p_obj) {
		System.out.println("CCInstallPermissionSettingActivity:" + p_obj);
	}

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Handler is created on the main thread, so the settings page is opened on a later
        // pass of the main looper, after onCreate has returned.
        new Handler(){
            public void handleMessage(android.os.Message msg){
                super.handleMessage(msg);
                Intent localIntent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                localIntent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(localIntent,REQUEST_CODE_APP_INSTALL);
            }
        }.sendEmptyMessage(0);
    }
    
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	super.onActivityResult(requestCode, resultCode, intent);
    	log("onActivityResult("+requestCode+","+resultCode+","+intent+")");
    	if (requestCode==REQUEST_CODE_APP_INSTALL){
        	new Handler() {
                public void handleMessage(android.os.Message msg){
                    super.handleMessage(msg);
                    finish();
                    // Passing true makes this call go straight to the install intent, whether or
                    // not the permission was granted on the settings page.
                    ReqInstallApk(m_contextOfReqInstall, m_uriOfReqInstall, true);
                }
            }.sendEmptyMessage(0);
    	}
    }
	
	/**
	 * Below Android O this always returns true. On O and later it returns false for a null
	 * context, otherwise the result of canRequestPackageInstalls.
	 */
	private static boolean isHasInstallPermissionWithO(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (context==null){
                return false;
            }
            return context.getPackageManager().canRequestPackageInstalls();
        }
        return true;
    }
	
	public static void ReqInstallApk(Context p_context,Uri p_uri,boolean p_fAndroidMShouldBeReject){
		log("ReqInstallApk in");
		m_contextOfReqInstall=p_context;
		m_uriOfReqInstall=p_uri;
		// The settings detour happens only when all three conditions hold, for example on API 26
		// with the flag false and canRequestPackageInstalls returning false.
		if (!p_fAndroidMShouldBeReject && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !isHasInstallPermissionWithO(m_contextOfReqInstall)){
			//需要8.0以上系统允许安装应用
			log("ReqInstallApk REQUEST_CODE_APP_INSTALL");
			m_contextOfReqInstall.startActivity(new Intent(m_contextOfReqInstall,CCInstallPermissionSettingActivity.class));
		}else{
			log("System.out.println install");
			Intent intent = new Intent();
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
	            // From Android N on, the URI is expected to be a content URI, and these flags let
	            // the installer read it.
	            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
	        }
	        intent.setAction(Intent.ACTION_VIEW);
	        intent.setDataAndType(p_uri, "application/vnd.android.package-archive");
	        System.out.println("InstallGame uri="+m_uriOfReqInstall);
	        m_contextOfReqInstall.startActivity(intent);
	        // Clearing the fields after starting the intent drops the stored context and URI.
	        m_contextOfReqInstall=null;
	        m_uriOfReqInstall=null;
		}
	}

}
