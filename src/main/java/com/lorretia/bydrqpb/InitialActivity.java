/*
 * Launch screen that gates the game behind a privacy agreement stored in shared preferences. Each
 * onCreate first initialises ReunionSDK with the application. If the stored flag "isPrivacyAgreed"
 * is 1, it runs ReunionOnCreate and jumps straight to MainActivity. Otherwise it shows the
 * agreement layout, where buttons open policy pages in the SDK web view, accept (save the flag,
 * then the same startup path) or refuse (a dialog that can kill the process). The static instance
 * field is set before any of this so the listeners can reach the activity, and switchToAlias swaps
 * the enabled launcher component to InitialActivityAlias.
 */
package com.lorretia.bydrqpb;

import static android.content.ContentValues.TAG;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.lanrelor.reunion.ReunionSDK;
import com.lanrelor.reunion.core.listener.ReunionWebViewListener;
import com.lanrelor.reunion.utils.ReunionLog;

import org.json.JSONException;
import org.json.JSONObject;

public class InitialActivity extends Activity {
    /**
     * Static reference to the most recently created activity; onCreate assigns it before any
     * listener or intent uses it.
     */
    public static InitialActivity instance = null;
    //切换应用图标的方法
    public void switchToAlias() {
        // Disables the component of the running activity and then enables the alias, so the app's
        // entry point moves from this class to InitialActivityAlias.
        ComponentName defaultComponent = getComponentName(); // 首先获取到主页面的组件
        // The alias is addressed by its fully qualified class name, so this string must match the
        // InitialActivityAlias class if that class moves or is renamed.
        ComponentName aliasComponent = new ComponentName(getBaseContext(),"com.lorretia.bydrqpb.InitialActivityAlias");
        if (defaultComponent != null){
            Log.d(TAG, "defaultComponent:"+ defaultComponent);
        }else{
            Log.d(TAG, "defaultComponent:isnull");
        }
        disableComponent(defaultComponent);  //  禁用默认启动页面组件
        Log.d(TAG, "aliasComponent:"+ aliasComponent);
        enableComponent(aliasComponent); //  启用别名启动组件
    }

    /*
     *启用app入口
     * */
    private void enableComponent(ComponentName componentName) {
        // DONT_KILL_APP lets the enabled state change without stopping the running process.
        getApplicationContext().getPackageManager().setComponentEnabledSetting(componentName,    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }
    /*
     *关闭app入口
     * */
    private void disableComponent(ComponentName componentName) {
        getApplicationContext().getPackageManager().setComponentEnabledSetting(componentName,    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Called only once agreement is known (stored flag or the agree button), so
     * ReunionSDK.onCreate never runs before the user has agreed.
     */
    protected void ReunionOnCreate(){
        Log.d(TAG, "ReunionOnCreate");

        ReunionSDK.onCreate(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "InitialActivity onCreate");
    	super.onCreate(savedInstanceState);
        instance = this;
        // A failure here is only logged; startup continues to the privacy check either way.
        try {
            ReunionSDK.initApplication(getApplication(),getApplication().getPackageName());
        } catch (Exception e) {
            ReunionLog.error("ReunionSdkApplication is error! error:"+e.getMessage());
        }
        Log.d(TAG, "FinishSetWindow");
        // The file name is the package name plus "SharedPref", and the agree listener writes to
        // the same file. A missing key reads as 0, so a first launch shows the agreement screen.
        SharedPreferences sharedPref = getSharedPreferences(getPackageName()+"SharedPref", MODE_PRIVATE);
        int isPrivacyAgreed = sharedPref.getInt("isPrivacyAgreed", 0);

        // Only the exact value 1 counts as agreed; any other value shows the agreement UI.
        if(isPrivacyAgreed == 1) {
            ReunionOnCreate();

            // NO_ANIMATION together with overridePendingTransition(0,0) suppresses the transition,
            // and finish removes this screen so it is not left behind MainActivity.
            Intent intent4MainActivity = new Intent(instance, MainActivity.class);
            intent4MainActivity.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent4MainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent4MainActivity);
            overridePendingTransition(0,0);
            instance.finish();
        } else {
            // requestWindowFeature has to run before setContentView below, because a window
            // feature cannot be requested once content has been added.
            getWindow().setNavigationBarColor(Color.BLACK);
            getWindow().setStatusBarColor(Color.BLACK);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            // The layout and view ids are looked up by name at runtime; getIdentifier returns 0
            // when no resource of that name and type exists.
            setContentView(getResources().getIdentifier("activity_initial","layout",getPackageName()));
            //上报"当前用户进入隐私协议弹窗界面"打点数据
            instance.doReunionSDKReportEventCustom("AppStartPrivacyAgreement");
            //用户协议的点击事件
            findViewById(getResources().getIdentifier("agreementBtn","id",getPackageName())).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // optString returns an empty string when the key is absent from the SDK's
                    // privacy config, and that string is passed on as the URL unchanged.
                    String urlStr = ReunionSDK.getPrivacyConfig().optString("userAgreement");
                    InitialActivityOpenWeb(urlStr);
                }
            });
            //Privacy policy
            findViewById(getResources().getIdentifier("privacyBtn","id",getPackageName())).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String urlStr = ReunionSDK.getPrivacyConfig().optString("privacyPolicy");
                    InitialActivityOpenWeb(urlStr);
                }
            });
            //ThirdParty
            findViewById(getResources().getIdentifier("thirdPartyBtn","id",getPackageName())).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String urlStr = ReunionSDK.getPrivacyConfig().optString("shareSdkUrl");
                    InitialActivityOpenWeb(urlStr);
                }
            });
            //Personal info
            findViewById(getResources().getIdentifier("personalBtn","id",getPackageName())).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String urlStr = ReunionSDK.getPrivacyConfig().optString("personalInfoUrl");
                    InitialActivityOpenWeb(urlStr);
                }
            });
            //同意并启动游戏的按钮响应事件
            findViewById(getResources().getIdentifier("agreeBtn","id",getPackageName())).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Order matters: the SDK is started, then the acceptance event is reported,
                    // then the flag is saved so later launches take the fast path.
                    SharedPreferences sharedPref = getSharedPreferences(getPackageName()+"SharedPref", MODE_PRIVATE);

                    ReunionOnCreate();

                    //上报"当前用户选择同意启动游戏"打点数据
                    instance.doReunionSDKReportEventCustom("AppStartPrivacyAgreementConfirmWithCheck");

                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("isPrivacyAgreed", 1);
                    // apply writes the preference asynchronously; the value is already visible in
                    // memory to the next getInt on this file.
                    editor.apply();

                    Intent intent4MainActivity = new Intent(instance, MainActivity.class);
                    intent4MainActivity.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent4MainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent4MainActivity);
                    overridePendingTransition(0,0);
                    instance.finish();
                }
            });
            //取消按钮的响应事件
            findViewById(getResources().getIdentifier("cancelBtn","id",getPackageName())).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //弹框提示
                    AlertDialog.Builder builder = new AlertDialog.Builder(instance);

                    //上报"当前用户拒绝隐私协议"打点数据
                    instance.doReunionSDKReportEventCustom("AppStartPrivacyAgreementRefuse");
                    builder.setMessage("您确定要拒绝隐私政策、用户协议和第三方信息共享清单吗？拒绝后将直接退出游戏客户端哦")
                            .setCancelable(false)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    //系统退出
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    //Action for "Cancel".
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            });
        }
    }

    /**
     * Each event carries the current epoch time in milliseconds and an empty JSON object as its
     * parameters.
     */
    public void doReunionSDKReportEventCustom(String eventName) {
        ReunionSDK.reportEventCustom(eventName, System.currentTimeMillis(), new JSONObject());
    }

    /**
     * 打开内嵌webview
     *
     * @param urlStr 要打开的URL
     */

    public void InitialActivityOpenWeb(String urlStr){
        // Every web view is opened with the single parameter customExtendKey1 set to "value1". The
        // catch is needed only because put declares JSONException.
        JSONObject params = new JSONObject();
        try {
            params.put("customExtendKey1", "value1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // All three listener callbacks are empty, so the page's close, success and failure results
        // are ignored.
        ReunionSDK.openWebView(this,
                urlStr,
                new ReunionWebViewListener() {
                    //网页关闭回调
                    @Override
                    public void onBack(JSONObject result) {
                    }

                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                    }
                },
                params
        );
    }

}
