/*
 * Checks that MainActivity's share methods, called by name through AppHarness the way Unity calls
 * them, start an ACTION_SEND intent and report each outcome back to Unity. The helper sent runs
 * one call, takes the intent it started, unwraps a chooser and flattens the fields into one string
 * to compare. Failing inputs must start no intent and report "failed" with a reason. Last,
 * shareWord is called from a thread without a Looper.
 */
package com.lorretia.bydrqpb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;


import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Sharing through Android's share intent. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

  /** The share intent the call started, as "[chooser ]type text subject stream". */
  private static String sent(AppHarness h, String... call) throws Exception {
    h.call(call[0], Arrays.copyOfRange(call, 1, call.length));
    // Takes the newest recorded intent, so the call is expected to have started one.
    Intent i = h.started.get(h.started.size() - 1);
    String via = "";
    if (Intent.ACTION_CHOOSER.equals(i.getAction())) {
      // A chooser carries the real send intent in EXTRA_INTENT; the "chooser " prefix records the
      // wrapping.
      i = i.getParcelableExtra(Intent.EXTRA_INTENT);
      via = "chooser ";
    }
    assertEquals(Intent.ACTION_SEND, i.getAction());
    // Missing extras print as "null", so shareWord with "hi" gives "chooser text/plain hi null
    // null".
    return via + i.getType() + " " + i.getStringExtra(Intent.EXTRA_TEXT) + " "
        + i.getStringExtra(Intent.EXTRA_SUBJECT) + " " + i.getParcelableExtra(Intent.EXTRA_STREAM);
  }

  @Test
  public void shareStartsSendIntentAndReportsToUnity() throws Exception {
    AppHarness h = AppHarness.launch();
    h.tap("agreeBtn");
    File img = new File(Environment.getExternalStorageDirectory(), "shot.png");
    Files.write(img.toPath(), new byte[] {1, 2, 3});
    Uri uri = Uri.parse("content://com.lorretia.bydrqpb.share.CCfileProvider/external/shot.png");
    // Read once before sharing, so the list checked later holds only the seven share messages.
    h.unity();
    assertEquals("chooser text/plain hi null null", sent(h, "shareWord", "true", "hi"));
    assertEquals("image/* null null " + uri, sent(h, "shareImg", "false", img.getPath()));
    assertEquals("chooser image/* look null " + uri, sent(h, "shareImgText", "true", img.getPath(), "look"));
    // For shareUrl, the text is the summary, a newline and then the URL, and the title becomes the
    // subject. The last argument, "pic", appears nowhere in the intent.
    assertEquals("text/plain Sum\nhttp://x/y T null", sent(h, "shareUrl", "http://x/y", "T", "Sum", "pic"));
    int started = h.started.size();
    // A blank " " counts as empty content, and the ".gone" paths name files that do not exist.
    h.call("shareWord", "false", " ");
    h.call("shareImg", "true", img.getPath() + ".gone");
    h.call("shareImgText", "false", img.getPath() + ".gone", "look");
    assertEquals(started, h.started.size());
    assertEquals(List.of("onReunionSDKShareWord@success", "onReunionSDKShareImg@success",
        "onReunionSDKShareImgText@success", "onReunionSDKShareUrl@success",
        "onReunionSDKShareWord@failed@分享内容为空", "onReunionSDKShareImg@failed@图片不存在",
        "onReunionSDKShareImgText@failed@图片不存在"), h.unity());

    // Unity calls from its own thread, which has no Looper: the toast still shows and the call returns
    Thread unityThread = new Thread(() -> MainActivity.instance.shareWord(false, "hi"));
    // The thread is a daemon with a 3000 ms join, so a call that hangs fails the test instead of
    // keeping the JVM alive.
    unityThread.setDaemon(true);
    unityThread.start();
    unityThread.join(3000);
    assertFalse(unityThread.isAlive());
    // Gives the main looper 100 ms to show the toast that was posted from the other thread.
    h.pump(100);
    assertEquals("shareWord", ShadowToast.getTextOfLatestToast());
  }
}
