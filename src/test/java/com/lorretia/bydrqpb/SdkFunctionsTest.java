/*
 * Checks SDK calls from Unity that open pages or act on the app: the float button and SDK web
 * pages, store update, exit with a delayed process kill, lifecycle events and resolution reports.
 * main() agrees on the launcher and clears backend events so each test sees only its own. page()
 * reads the top WebViewActivity's URL and backs out to MainActivity, so page calls can follow one
 * another.
 */
package com.lorretia.bydrqpb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.Process;

import com.lanrelor.publisher.pay.hx.webview.WebViewActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** SDK functions, web page, update, exit and lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class SdkFunctionsTest {
  private static final String PAGE = "http://127.0.0.1:18620/page/";

  private static AppHarness main() {
    AppHarness h = AppHarness.launch();
    h.tap("agreeBtn");
    h.backend.events.clear();
    return h;
  }

  /** The page the top WebViewActivity shows; closes it with back. */
  private static String page(AppHarness h) {
    // The top activity must be a WebViewActivity here, or the cast throws.
    String url = ((WebViewActivity) h.top()).url;
    h.top().onBackPressed();
    h.pump(100);
    assertTrue(h.top() instanceof MainActivity);
    return url;
  }

  private static boolean shows(AppHarness h, String text) {
    List<String> texts = new ArrayList<>();
    AppHarness.collectTexts(h.top().getWindow().getDecorView(), texts);
    return texts.contains(text);
  }

  private static boolean hasEvent(AppHarness h, String start) {
    // Streams a copy of the event list rather than the list itself.
    return h.waitFor(() -> new ArrayList<>(h.backend.events).stream().anyMatch(e -> e.startsWith(start)));
  }

  @Test
  public void floatButtonAndSdkPagesOpenTheirUrls() throws Exception {
    AppHarness h = main();
    h.call("setReunionSDKFloatView");
    // The float view adds a button labelled "SDK"; it opens the personal center page with
    // JavaScript enabled.
    h.tap("SDK");
    assertTrue(((WebViewActivity) h.top()).enableJs);
    assertEquals(PAGE + "personalCenter", page(h));
    assertTrue(shows(h, "SDK"));
    h.call("setReunionSDKFloatHide");
    assertFalse(shows(h, "SDK"));
    h.call("deleteReunionSDKAccount");
    assertEquals(PAGE + "accountDelete", page(h));
    h.call("openReunionSDKPersonalCenter");
    assertEquals(PAGE + "personalCenter", page(h));
  }

  @Test
  public void webViewOpensUrlAndBlankUrlToasts() throws Exception {
    AppHarness h = main();
    h.call("openReunionSDKWebView", PAGE + "notice");
    assertFalse(((WebViewActivity) h.top()).enableJs);
    assertEquals(PAGE + "notice", page(h));
    // A URL of one space counts as blank and only shows a toast.
    h.call("openReunionSDKWebView", " ");
    assertEquals("网页地址为空", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void updateOpensStorePageOrToastsWhenNoStore() throws Exception {
    AppHarness h = main();
    h.call("openUpdateInAppOrStore");
    Intent store = h.started.get(h.started.size() - 1);
    assertEquals(Intent.ACTION_VIEW, store.getAction());
    assertEquals("market://details?id=com.lorretia.bydrqpb", store.getDataString());
    // With activity checking on, Robolectric fails a start no activity resolves, so the second
    // call reaches the failure toast.
    shadowOf(h.app).checkActivities(true);
    h.call("openUpdateInAppOrStore");
    assertTrue(ShadowToast.getTextOfLatestToast().startsWith("拉起失败:"));
  }

  @Test
  public void exitAsksThenReportsAndEndsProcessAfterHalfASecond() throws Exception {
    AppHarness h = main();
    h.call("doExitGame");
    h.tap("取消");
    assertNull(h.topDialog());
    h.call("doExitGame");
    h.tap("确定");
    // The kill is posted 500 ms later on the main looper, not done on the tap.
    assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    assertTrue(hasEvent(h, "AppExit "));
  }

  @Test
  @SuppressWarnings("unchecked")
  public void lifecycleAndResolutionReachSdkAndUnity() throws Exception {
    AppHarness h = main();
    ActivityController<?> c = h.controller(h.top());
    c.pause().stop();
    assertTrue(hasEvent(h, "AppBackground "));
    c.restart().resume();
    assertTrue(hasEvent(h, "AppForeground "));
    // Drains earlier Unity messages so only the resolution message is compared.
    h.unity();
    // 640x360 dp at xhdpi (2x): Unity gets "640@360", while getReunionSDKScreenResolution reports
    // pixels, "1280@720".
    RuntimeEnvironment.setQualifiers("w640dp-h360dp-land-xhdpi");
    c.configurationChange();
    assertEquals(List.of("onResolutionChanged@640@360"), h.unity());
    assertEquals("1280@720", MainActivity.instance.getReunionSDKScreenResolution());
  }
}
