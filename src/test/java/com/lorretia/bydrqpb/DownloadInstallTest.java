/*
 * Tests APK download and install against a local HttpServer that serves fixed random bytes and
 * honours a Range start. downloadShowsProgress... covers a full download. The cancel test stops a
 * slowed download midway and checks that the next call resumes from the bytes already on disk. The
 * last test covers the unknown-sources permission detour before the install intent. install()
 * finds the install intent among everything AppHarness recorded in started.
 */
package com.lorretia.bydrqpb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;


import com.pelranor.androidbase.installapk.CCInstallPermissionSettingActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.Executors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Downloading and installing an APK. */
@RunWith(RobolectricTestRunner.class)
public class DownloadInstallTest {
  /**
   * Expected prefix of the install intent: ACTION_VIEW with a content URI from the app's file
   * provider under external/. Each test appends the file name.
   */
  private static final String VIEW = "android.intent.action.VIEW content://"
      + "com.lorretia.bydrqpb.share.CCfileProvider/external/";
  /**
   * 100,000 bytes, seeded with 7 in serve(), so every run serves the same content.
   */
  private static final byte[] APK = new byte[100_000];
  /**
   * lastRange and slow are volatile because server threads write lastRange and read slow while the
   * test thread does the opposite.
   */
  private static volatile String lastRange;
  private static volatile boolean slow;
  private static HttpServer server;

  /** Serves APK with Content-Length, from the Range start if asked, in 1000-byte pieces. */
  @BeforeClass
  public static void serve() throws Exception {
    new Random(7).nextBytes(APK);
    // Port 0 lets the system pick a free port, which url() reads back.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.setExecutor(Executors.newCachedThreadPool());
    server.createContext("/", ex -> {
      String range = ex.getRequestHeaders().getFirst("Range");
      lastRange = range;
      // All non-digits are stripped from the header, so "bytes=40000-" gives 40000. The server
      // handles only a single start offset.
      int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
      // A range request gets 206 with the remaining length, e.g. 100000 − 40000 = 60000, as
      // Content-Length.
      ex.sendResponseHeaders(range == null ? 200 : 206, APK.length - from);
      try (OutputStream out = ex.getResponseBody()) {
        // Data goes out in 1000-byte pieces, flushed one by one; from 40000 that is 60 pieces. The
        // flushing lets a cancel land between pieces.
        for (int i = from; i < APK.length; i += 1000) {
          out.write(APK, i, Math.min(1000, APK.length - i));
          out.flush();
          Thread.sleep(slow ? 30 : 0);
        }
      } catch (Exception closedByClient) {
        // the app stopped reading
      }
    });
    server.start();
  }

  @AfterClass
  public static void stop() {
    server.stop(0);
  }

  private static AppHarness main() throws Exception {
    AppHarness h = AppHarness.launch();
    h.tap("agreeBtn");
    return h;
  }

  private static String url(String name) {
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
  }

  /** The APK install intent started, as "action uri", or null. */
  private static String install(AppHarness h) {
    // Intents that are not this app's screens are recorded in started too, so the install intent
    // can be found here by its APK MIME type.
    for (Intent i : h.started) {
      if ("application/vnd.android.package-archive".equals(i.getType())) {
        return i.getAction() + " " + i.getData();
      }
    }
    return null;
  }

  @Test
  public void downloadShowsProgressStoresFileAndStartsInstall() throws Exception {
    AppHarness h = main();
    h.call("DownLoadApk", url("a.apk"));
    // The progress dialog is already showing when the call returns.
    assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    // waitFor gives up after 5 s. The assertion that follows then reports what was found.
    h.waitFor(() -> install(h) != null);
    assertEquals(VIEW + "a.apk", install(h));
    // The file lands in the external storage root under the URL's name and must match APK byte for
    // byte.
    assertArrayEquals(APK, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "a.apk").toPath()));
  }

  @Test
  public void cancelStopsAndNextDownloadResumesWithRange() throws Exception {
    AppHarness h = main();
    File file = new File(Environment.getExternalStorageDirectory(), "b.apk");
    // slow is on only for the start and the cancel tap, so the cancel comes mid-download. The
    // finally block turns it off so the resume runs at full speed.
    slow = true;
    try {
      h.call("DownLoadApk", url("b.apk"));
      h.tap("取消");
    } finally {
      slow = false;
    }
    long part = file.length();
    h.pump(300);
    // The size must not grow over 300 ms more of pumping, which shows the download really stopped.
    assertEquals(part, file.length());
    assertTrue(part > 0 && part < APK.length);
    assertNull(install(h));
    h.call("DownLoadApk", url("b.apk"));
    h.waitFor(() -> install(h) != null);
    assertEquals(VIEW + "b.apk", install(h));
    // The resume asks from the exact bytes already on disk, e.g. 30000 on disk gives
    // "bytes=30000-". The final file equals APK, so the rest was appended rather than restarted.
    assertEquals("bytes=" + part + "-", lastRange);
    assertArrayEquals(APK, Files.readAllBytes(file.toPath()));
  }

  @Test
  public void installAsksForUnknownSourcesPermissionFirstWhereMissing() throws Exception {
    AppHarness h = main();
    File apk = new File(Environment.getExternalStorageDirectory(), "c.apk");
    // Writing the file directly lets InstallApk run without a download.
    Files.write(apk.toPath(), APK);
    h.call("InstallApk", apk.getPath());
    assertNull(install(h));
    Activity page = h.top();
    // With installs not yet allowed, InstallApk opens CCInstallPermissionSettingActivity instead
    // of starting the install intent.
    assertTrue(page instanceof CCInstallPermissionSettingActivity);
    // The settings intent is not one of this app's activities, so the harness records it without
    // starting it. The test answers it below.
    Intent settings = h.started.get(h.started.size() - 1);
    assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES + " package:com.lorretia.bydrqpb",
        settings.getAction() + " " + settings.getData());
    shadowOf(h.app.getPackageManager()).setCanRequestPackageInstalls(true);
    // The permission is granted first, then the settings result is handed back to the page as if
    // the person returned.
    shadowOf(page).receiveResult(settings, Activity.RESULT_OK, null);
    h.pump(100);
    assertEquals(VIEW + "c.apk", install(h));
    // The page finishes after starting the install, and the harness's pump removes it, leaving
    // MainActivity on top.
    assertTrue(h.top() instanceof MainActivity);
    h.started.clear();
    h.call("InstallApk", apk.getPath());
    assertEquals(VIEW + "c.apk", install(h));
    // Once the permission is held, a second install starts only the install intent, with no
    // settings detour.
    assertEquals(1, h.started.size());
  }
}
