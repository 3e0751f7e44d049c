/*
 * Drives SDK initialisation from the launcher through the SDK's privacy and permission dialogs and
 * checks what reaches Unity and the backend's event list. main() agrees on the launcher only, and
 * init() builds on it: it makes Unity's init call, agrees both dialogs and asserts the single
 * success message. Both helpers are package-private and static, so any test can start from either
 * state. Unity messages and backend events are read through AppHarness polling, so an assertion
 * that a list is empty also shows that no later message arrived.
 */
package com.lorretia.bydrqpb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.util.Log;

import com.lanrelor.publisher.core.helper.AppInfoHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** SDK init through the privacy, permission and channel dialogs. */
@RunWith(RobolectricTestRunner.class)
public class InitFlowTest {
  /**
   * The Unity message for a successful init; tests compare whole lists against it, so a second
   * success or any extra message fails them.
   */
  static final String INIT_OK = "onReunionSDKInitResult@success";
  private static final String[] PERMS = {"android.permission.READ_EXTERNAL_STORAGE",
      "android.permission.WRITE_EXTERNAL_STORAGE"};

  /** Launcher agreed: MainActivity on top, SDK not yet initialised. */
  static AppHarness main() {
    AppHarness h = AppHarness.launch();
    h.tap("agreeBtn");
    return h;
  }

  /** Unity's init call, then the SDK privacy and permission dialogs agreed. */
  static AppHarness init() throws Exception {
    AppHarness h = main();
    h.call("doReunionSDKInit", "0", "1", "0");
    h.tap("同意");
    h.tap("同意");
    // The whole list must equal the one success message, so a duplicate or failure message fails
    // the helper itself.
    assertEquals(List.of(INIT_OK), h.unity());
    return h;
  }

  /** Waits for n messages to Unity, then a little longer so extra ones show too. */
  static List<String> unity(AppHarness h, int n) {
    // got keeps what each poll returns; the final 300 ms pump and one more read catch messages
    // sent after the nth, so a caller can see duplicates.
    List<String> got = new ArrayList<>();
    h.waitFor(() -> {
      got.addAll(h.unity());
      return got.size() >= n;
    });
    h.pump(300);
    got.addAll(h.unity());
    return got;
  }

  /**
   * Joins every text in the top dialog's view tree into one List.toString string such as "[a, b]",
   * so callers can test a fragment like a page path with contains().
   */
  static String dialog(AppHarness h) {
    List<String> texts = new ArrayList<>();
    AppHarness.collectTexts(h.topDialog().getWindow().getDecorView(), texts);
    return texts.toString();
  }

  /**
   * An event matches only when the name is followed by a space, so a longer event name that merely
   * begins with this one does not count.
   */
  private static boolean hasEvent(AppHarness h, String name) {
    return h.waitFor(() -> h.backend.events.stream().anyMatch(e -> e.startsWith(name + " ")));
  }

  @Test
  public void initThroughDialogsSendsSuccessOnceAndPermissionResultsReport() throws Exception {
    AppHarness h = init();
    assertNull(h.topDialog());
    // The SDK's storage request uses code 100000, and the results below are fed back with the same
    // code.
    assertEquals(100000, shadowOf(MainActivity.instance).getLastRequestedPermission().requestCode);

    MainActivity.instance.onRequestPermissionsResult(100000, PERMS,
        new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
    assertTrue(hasEvent(h, "WriteExStorageGranted"));
    // Read granted but write denied must still report a denial.
    MainActivity.instance.onRequestPermissionsResult(100000, PERMS,
        new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
    assertTrue(hasEvent(h, "WriteExStorageDenied"));

    // The static requestPermissions reports a request event and passes the same permission array
    // on to the activity.
    MainActivity.requestPermissions(MainActivity.instance, PERMS, 100000);
    assertTrue(hasEvent(h, "RequestWriteExStorage"));
    assertTrue(Arrays.equals(PERMS,
        shadowOf(MainActivity.instance).getLastRequestedPermission().requestedPermissions));
    // After pumping, none of these permission steps may have sent anything to Unity.
    h.pump(300);
    assertEquals(List.of(), h.unity());
  }

  @Test
  public void eachRefusalOffersEndOrRetryAndRetryAsksAgain() throws Exception {
    AppHarness h = main();
    // With a channel privacy URL set, a dialog showing that page follows the storage permission
    // step; init() without it finishes after two agreements.
    AppInfoHelper.getSettings().put("channelPrivacyUrl", "http://127.0.0.1:18620/page/channel");
    h.call("doReunionSDKInit", "0", "1", "0");
    // Each pair is the button to tap and a text the next dialog must contain: each refusal opens a
    // confirmation, and its cancel brings back the step refused, e.g. cancel after refusing
    // privacy shows the welcome dialog again.
    String[][] steps = {{"拒绝", "拒绝隐私政策"}, {"取消", "欢迎进入游戏"}, {"同意", "存储权限"},
        {"拒绝", "拒绝权限申请"}, {"取消", "存储权限"}, {"同意", "page/channel"},
        {"拒绝", "拒绝用户协议"}, {"取消", "page/channel"}};
    for (String[] step : steps) {
      h.tap(step[0]);
      assertTrue(step[1] + " in " + dialog(h), dialog(h).contains(step[1]));
      // Refusals and cancels must send nothing to Unity; only the final agreement may.
      assertEquals(List.of(), h.unity());
    }
    h.tap("同意");
    assertEquals(List.of(INIT_OK), h.unity());
  }

  @Test
  public void initWithoutPrivacyReportsThroughTheInitListenerOnce() throws Exception {
    AppHarness h = main();
    h.call("initSdkWithoutPrivacy", "0", "1", "0");
    assertNull(h.topDialog());
    assertEquals(List.of(INIT_OK), h.unity());
    // A second call after success sends nothing, so init is reported once.
    h.call("initSdkWithoutPrivacy", "0", "1", "0");
    assertEquals(List.of(), h.unity());
  }

  /** The levels of what the SDK logs, under its tags, for init (its result is a warning) and a report with bad JSON. */
  private static Set<Integer> sdkLogLevels(AppHarness h, String... init) throws Exception {
    // Clearing first keeps log lines from earlier calls in the same test out of the result.
    ShadowLog.clear();
    if (init.length > 0) {
      h.call("initSdkWithoutPrivacy", init[0], init[1], "0");
    }
    // The malformed JSON makes the report log at least one line, which is why even the no-init
    // case finds an ERROR.
    h.call("doReunionSDKReportEventCustomWithExtraInfo", "E1", "{bad");
    Set<Integer> levels = new TreeSet<>();
    for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
      if (item.tag.equals("ReunionSDK") || item.tag.equals("PublishSDK")) {
        levels.add(item.type);
      }
    }
    return levels;
  }

  @Test
  public void initLogModesSilenceTheSdkLogsOrAddTheirDebugLines() throws Exception {
    AppHarness h = main();
    // Worked cases: no init gives ERROR; flags "1","0" silence both tags; "0","1" leave WARN from
    // the init result plus ERROR; "1","1" add DEBUG.
    assertTrue(sdkLogLevels(h).contains(Log.ERROR));
    assertEquals(Set.of(), sdkLogLevels(h, "1", "0"));
    assertEquals(Set.of(Log.WARN, Log.ERROR), sdkLogLevels(h, "0", "1"));
    assertEquals(Set.of(Log.DEBUG, Log.WARN, Log.ERROR), sdkLogLevels(h, "1", "1"));
  }
}
