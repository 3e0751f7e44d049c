/*
 * Checks MainActivity's device and configuration getters after the agreement tap. Robolectric is
 * fed an Android id, the ADB setting, build brand, model and release, and an active network, and
 * the getters' strings are compared. The test also checks the channel and app ids, the privacy
 * page URLs built on the backend's address, and how the stored privacy flag is read.
 */
package com.lorretia.bydrqpb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Device info, ids from the SDK settings, privacy URLs. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

  @Test
  public void deviceInfoIdsAndPrivacyUrls() throws Exception {
    AppHarness h = AppHarness.launch();
    h.tap("agreeBtn");
    MainActivity m = (MainActivity) h.top();
    Settings.Secure.putString(h.app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
    Settings.Global.putInt(h.app.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
    ShadowBuild.setBrand("Acme");
    ShadowBuild.setModel("X1");
    ShadowBuild.setVersionRelease("14.1");
    // Several getters are joined into one string so that a failure shows every value at once. The
    // final 1 comes from ADB_ENABLED.
    assertEquals("a1b2c3 Acme X1 14.1 1", m.getReunionSDKMac() + " " + m.getReunionSDKPhoneName() + " "
        + m.getReunionSDKOsVersion() + " " + m.getAdbState());
    // The device info is read after the settings above, so androidId must reflect a1b2c3.
    JSONObject info = new JSONObject(m.reunionGetDeviceInfo());
    // no OAID service here: the OAID is empty, so getReunionSDKMac gave the Android id
    assertEquals("", info.getString("oaid"));
    assertEquals("a1b2c3", info.getString("androidId"));
    assertEquals("bydrqpb-client", info.getString("bokeId"));
    ConnectivityManager cm = (ConnectivityManager) m.getSystemService(Context.CONNECTIVITY_SERVICE);
    shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
    // A connected mobile network with LTE subtype is reported as "4G".
    assertEquals("4G", m.getReunionSDKNetInfo());
    shadowOf(cm).setActiveNetworkInfo(null);
    // With no active network at all, the result is "LOST".
    assertEquals("LOST", m.getReunionSDKNetInfo());

    assertEquals("1 0 0 0 100861 0", m.getReunionSDKChannelId() + " " + m.getReunionSDKSecondaryChannelId() + " "
        + m.getReunionSDKSubChannelId() + " " + m.getReunionSDKMediaId() + " " + m.getReunionSDKAppId() + " "
        + m.getReunionSDKApcId());

    // Each privacy page is the backend address on port 18620, plus /page/ and the page name.
    String p = "http://127.0.0.1:18620/page/";
    assertEquals(p + "privacyPolicy " + p + "userAgreement " + p + "shareSdk " + p + "personalInfo " + p
        + "accountDelete", m.getPrivacyUrl() + " " + m.getAgreementUrl() + " " + m.getThirdPartyUrl() + " "
        + m.getPersonalUrl() + " " + m.getAccountDeleteUrl());
    // The agreement tap leaves the flag reading true. Writing 2 to isPrivacyAgreed in the
    // package-named SharedPref file then makes it read false.
    assertTrue(m.isPrivacyAgreedInInitialPage());
    m.getSharedPreferences(m.getPackageName() + "SharedPref", Context.MODE_PRIVATE).edit()
        .putInt("isPrivacyAgreed", 2).commit();
    assertFalse(m.isPrivacyAgreedInInitialPage());
  }
}
