package com.lorretia.bydrqpb;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command's host (not a test; surefire does not pick it up by name): starts the backend
 * stand-in, creates the application, launches the launcher, then plays Unity's part from the calls
 * file given as -Dcalls=FILE: each line "method arg..." calls that public MainActivity method, each
 * line "tap <idName or text>" is a person's tap on the current screen or topmost dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

  @Test
  public void run() throws Exception {
    AppHarness harness = AppHarness.launch();
    harness.report();
    for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
      String[] words = line.trim().split("\\s+");
      if (words[0].isEmpty() || words[0].startsWith("#")) {
        continue;
      }
      System.out.println("> " + line.trim());
      if (words[0].equals("tap")) {
        harness.tap(line.trim().substring(4).trim());
      } else {
        Object result = harness.call(words[0], Arrays.copyOfRange(words, 1, words.length));
        if (result != null) {
          System.out.println("[return] " + result);
        }
      }
      harness.pump(500);
      harness.report();
    }
  }
}
