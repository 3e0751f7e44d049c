/*
 * Drives WebViewActivity the way the game opens it. Each test builds it through open(): launch the
 * app, tap the agreement button, ask MainActivity to open URL, then take the activity left on top.
 * Robolectric's ShadowWebView stands in for a browser engine. The tests check loading, reload and
 * back navigation, how the file chooser callback is answered, and how the client sends non-page
 * URL schemes to outside apps.
 */
package com.lanrelor.publisher.pay.hx.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.lorretia.bydrqpb.AppHarness;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

/** The SDK web page. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
  /**
   * Port 18620 is AppHarness.BACKEND_PORT, so the page address points at the backend that every
   * harness starts.
   */
  private static final String URL = "http://127.0.0.1:18620/page/x";

  /** The game (MainActivity) opens the page as Unity asks. */
  private static WebViewActivity open() throws Exception {
    AppHarness h = AppHarness.launch();
    h.tap("agreeBtn");
    h.call("openReunionSDKWebView", URL);
    // The cast needs the web page to be on top of the harness stack. If openReunionSDKWebView
    // started nothing, top() is still MainActivity and this throws ClassCastException.
    return (WebViewActivity) h.top();
  }

  @Test
  public void loadsWithoutJavaScriptRefreshReloadsBackWalksHistoryThenCloses() throws Exception {
    WebViewActivity a = open();
    // The shadow records the last loaded URL and counts reload and goBack calls.
    ShadowWebView web = shadowOf(a.webView);
    assertEquals(URL, web.getLastLoadedUrl());
    assertFalse(a.webView.getSettings().getJavaScriptEnabled());
    a.refreshButton.performClick();
    assertEquals(1, web.getReloadInvocations());
    // canGoBack on the shadow chooses which way onBackPressed goes: with history it steps back one
    // page and the activity stays; without history it finishes.
    web.setCanGoBack(true);
    a.onBackPressed();
    assertEquals(1, web.getGoBackInvocations());
    assertFalse(a.isFinishing());
    web.setCanGoBack(false);
    a.onBackPressed();
    // isFinishing is read on the activity itself because no pump has run, so the harness has not
    // yet removed it from its stack.
    assertTrue(a.isFinishing());
  }

  @Test
  public void fileChooserIsAnsweredOnceWithThePickedFileOrNull() throws Exception {
    WebViewActivity a = open();
    // Calling onShowFileChooser on the chrome client directly plays the part of a file input on
    // the page.
    WebChromeClient chrome = shadowOf(a.webView).getWebChromeClient();
    ShadowActivity shadow = shadowOf(a);
    // answers::add serves as the ValueCallback<Uri[]>. Each answer is appended, so the list size
    // counts how many times the page was answered.
    List<Uri[]> answers = new ArrayList<>();
    Uri file = Uri.fromFile(File.createTempFile("pick", ".png"));
    chrome.onShowFileChooser(a.webView, answers::add, null);
    // The chooser has to be started for result. getNextStartedActivityForResult takes it off the
    // shadow's queue.
    Intent chooser = shadow.getNextStartedActivityForResult().intent;
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
    // The same file also arrives through the CAMERA_OPERATION request code. The size check of 1
    // below shows that the two deliveries together answer the callback once.
    a.onActivityResult(WebViewActivity.CAMERA_OPERATION, Activity.RESULT_OK, new Intent().setData(file));
    assertEquals(1, answers.size());
    assertArrayEquals(new Uri[] {file}, answers.get(0));

    chrome.onShowFileChooser(a.webView, answers::add, null);
    // A cancelled pick, with no data, still answers the callback, and the answer is null rather
    // than an empty array.
    shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
    assertEquals(2, answers.size());
    assertNull(answers.get(1));
  }

  @Test
  public void payPageSendsOtherSchemesToTheirApp() throws Exception {
    WebViewActivity a = open();
    WebViewClient client = shadowOf(a.webView).getWebViewClient();
    // The page's own http URL returns false, so the WebView loads it itself.
    assertFalse(client.shouldOverrideUrlLoading(a.webView, URL));
    // A custom scheme returns true. Instead of loading it, the client starts an ACTION_VIEW intent
    // carrying the whole URL, query included.
    assertTrue(client.shouldOverrideUrlLoading(a.webView, "weixin://wap/pay?prepayid=1"));
    Intent view = shadowOf(a).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, view.getAction());
    assertEquals("weixin://wap/pay?prepayid=1", view.getDataString());
  }
}
