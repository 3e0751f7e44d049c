/*
 * Exercises MainActivity's account methods through AppHarness and compares the exact strings Unity
 * receives, of the form callback@result@detail. The InitFlowTest helpers supply a harness before
 * or after SDK init, and InitFlowTest.unity reads back the expected number of messages. The tests
 * cover login before and after init, a failed login, logout and account switching, and the
 * identity check with no account, an adult, a cancelled check and a minor.
 */
package com.lorretia.bydrqpb;

import static com.lorretia.bydrqpb.InitFlowTest.unity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.lanrelor.reunion.core.helper.AccountHelper;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Login, logout / switch account, identity check. */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowTest {
  private static final String LOGIN_OK = "onReunionSDKLoginResult@success@";
  private static final String NO_ACCOUNT = "onReunionSDKLogoutResult@当前没有已登录的账号";
  private static final String VERIFY = "onReunionSdkVerifyIdentityResult@";

  /** Logs in and returns the auth code Unity got. */
  private static String login(AppHarness h) throws Exception {
    h.call("doReunionSDKLogin");
    List<String> got = unity(h, 1);
    assertEquals(1, got.size());
    // The text after the prefix must be exactly 16 lowercase hex characters. The message itself is
    // the assertion text, so a failure shows what actually arrived.
    assertTrue(got.get(0), got.get(0).matches(LOGIN_OK + "[0-9a-f]{16}"));
    // Only the auth code is returned, so callers can compare codes from two logins.
    return got.get(0).substring(LOGIN_OK.length());
  }

  @Test
  public void loginSendsTheBackendAuthCodeOnlyAfterInit() throws Exception {
    AppHarness h = InitFlowTest.main();
    h.call("doReunionSDKLogin");
    h.pump(1000);
    // Before doReunionSDKInit, a login call yields no Unity message at all, even after a full
    // second of pumping.
    assertEquals(List.of(), h.unity());
    h.call("doReunionSDKInit", "0", "1", "0");
    h.tap("同意");
    h.tap("同意");
    // After the two 同意 taps, this unity() call discards the init messages so that login(h) sees
    // only the login result.
    h.unity();
    login(h);
  }

  @Test
  public void loginFailureShowsToastAndSendsFail() throws Exception {
    AppHarness h = InitFlowTest.init();
    String key = h.backend.signKey;
    // A wrong signKey on the backend makes the login exchange fail. The finally block restores the
    // key.
    h.backend.signKey = "changed";
    try {
      h.call("doReunionSDKLogin");
      List<String> got = unity(h, 1);
      assertEquals(1, got.size());
      String message = ShadowToast.getTextOfLatestToast();
      assertTrue(message, message != null && !message.isEmpty());
      // The fail message carries exactly the toast's text, so the user and Unity see one wording.
      assertEquals("onReunionSDKLoginResult@fail@" + message, got.get(0));
    } finally {
      h.backend.signKey = key;
    }
  }

  @Test
  public void logoutAndSwitchAccount() throws Exception {
    AppHarness h = InitFlowTest.init();
    h.call("doReunionSDKLogout");
    // A logout with no account reports NO_ACCOUNT, not success.
    assertEquals(List.of(NO_ACCOUNT), unity(h, 1));
    String first = login(h);

    h.call("doReunionSDKLogin");
    // Logging in while already logged in yields two messages: a logout success, then a new login
    // whose code differs from the first one.
    List<String> got = unity(h, 2);
    assertEquals(2, got.size());
    assertEquals("onReunionSDKLogoutResult@success", got.get(0));
    assertTrue(got.get(1), got.get(1).matches(LOGIN_OK + "[0-9a-f]{16}"));
    assertNotEquals(LOGIN_OK + first, got.get(1));

    h.call("doReunionSDKLogout");
    assertEquals(List.of("onReunionSDKLogoutResult@success"), unity(h, 1));
    // A second logout right after a successful one again reports NO_ACCOUNT.
    h.call("doReunionSDKLogout");
    assertEquals(List.of(NO_ACCOUNT), unity(h, 1));
  }

  @Test
  public void verifyIdentityBeforeAndAfterLoginForAdultAndMinorAndCancel() throws Exception {
    AppHarness h = InitFlowTest.init();
    h.call("doReunionSdkVerifyIdentity");
    assertEquals(List.of(VERIFY + "failed@请先登录"), unity(h, 1));

    login(h);
    h.call("doReunionSdkVerifyIdentity");
    assertEquals(List.of(VERIFY + "success@认证成功"), unity(h, 1));

    MainActivity.instance.doReunionSdkVerifyIdentity();
    // The check and its cancel are called straight on MainActivity.instance with no pump between
    // them. The 500 ms that follow deliver nothing, so the cancel drops the pending result.
    MainActivity.instance.doReunionSdkCancelVerifyIdCheck();
    h.pump(500);
    assertEquals(List.of(), h.unity());

    Field account = AccountHelper.class.getDeclaredField("account");
    account.setAccessible(true);
    ((JSONObject) account.get(null)).put("adultFlag", 0);
    h.call("doReunionSdkVerifyIdentity");
    assertEquals(List.of(VERIFY + "failed@未成年用户无法进入游戏"), unity(h, 1));
  }
}
