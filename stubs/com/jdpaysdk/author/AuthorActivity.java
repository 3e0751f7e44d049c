// Stand-in for JD pay's author page (com.jdpaysdk.author.AuthorActivity): it shows no page and
// at once finishes through an AuthorDelegate with result code 1024 and a jdpay_Result JSON whose
// payStatus is `answer` (JDP_PAY_CANCEL, unpaid, unless a test's own call sets another answer).
package com.jdpaysdk.author;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import app.core.AuthorDelegate;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthorActivity extends Activity {

    private static final String TAG = "AuthorActivity";

    public static String answer = "JDP_PAY_CANCEL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Log.i(TAG, "orderId=" + intent.getStringExtra("orderId")
                + " merchant=" + intent.getStringExtra("merchant")
                + " appkey=" + intent.getStringExtra("appkey")
                + " signData=" + intent.getStringExtra("signData"));

        JSONObject result = new JSONObject();
        try {
            result.put("payStatus", answer);
            if ("JDP_PAY_FAIL".equals(answer)) {
                result.put("errorCode", "stub");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new AuthorDelegate(this) {
        }.finish(result.toString());
    }
}
