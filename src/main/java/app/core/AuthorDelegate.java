/*
 * Base for delegates that hand a result string back from an Activity. The result lives in one
 * static field shared by every delegate, and saveState and restoreState carry it across Activity
 * recreation through a Bundle. finish logs the result through AuthorSdk's logger, returns it to
 * the caller with a fixed result code and closes the Activity. The lifecycle hooks are empty for
 * subclasses to override.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public abstract class AuthorDelegate {
    
    /**
     * Static, so every delegate instance and every Activity in the process reads and writes the
     * same value.
     */
    public static String sResultData;
    public final Activity activity;
    
    public AuthorDelegate(Activity activity) {
        this.activity = activity;
    }
    
    public static String getResultData() {
        return sResultData;
    }
    
    public static void setResultData(String resultData) {
        sResultData = resultData;
        Log.e("AbstractAuthorDelegate", "sResultData:" + sResultData);
    }
    
    public void restoreState(Bundle savedInstanceState) {
        // A null Bundle means a fresh start, and the static value is kept as it is.
        if (savedInstanceState != null) {
            setResultData(savedInstanceState.getString("result_data"));
        }
    }
    
    public void saveState(Bundle outState) {
        outState.putString("result_data", sResultData);
        // Stores only the Activity's toString text; restoreState never reads this key back.
        outState.putString("from_activity", "" + activity);
    }
    
    /**
     * Returns result under "jdpay_Result" with result code 1024, then finishes without a transition
     * animation.
     */
    public void finish(String result) {
        AuthorSdk.EventLogger logger = AuthorSdk.getLogger();
        logger.logEvent("ABSTRACT_AUTHOR_DELEGATE_FINISH_I", "AbstractAuthorDelegate finish 51 data=" + result + " ");
        
        Intent intent = new Intent();
        // The caller must check this key together with result code 1024 in its own
        // onActivityResult.
        intent.putExtra("jdpay_Result", result);
        activity.setResult(1024, intent);
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }
    
    /**
     * These hooks do nothing; subclasses override the ones their Activity forwards.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        
    }
    
    public void onResume() {
        
    }
    
    public void onDestroy() {
        
    }
}
