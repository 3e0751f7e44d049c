/*
 * Tests the first-run privacy screen, InitialActivity: its backend events, the agree, refuse and
 * link buttons, that agreement survives a new launch, and moving the launcher entry to
 * InitialActivityAlias. Each test builds its own AppHarness and polls backend events by name.
 */
package com.lorretia.bydrqpb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.lanrelor.publisher.pay.hx.webview.WebViewActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher's privacy agreement screen. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

  private static boolean hasEvent(AppHarness h, String name) {
    // The name must be followed by a space, so "AppStartPrivacyAgreement" does not match the
    // longer confirm or refuse events.
    return h.waitFor(() -> h.backend.events.stream().anyMatch(e -> e.startsWith(name + " ")));
  }

  @Test
  public void freshInstallShowsAgreementThenAgreeOpensMainActivityAndIsRemembered() {
    AppHarness h = AppHarness.launch();
    assertTrue(h.top() instanceof InitialActivity);
    assertTrue(hasEvent(h, "AppStartPrivacyAgreement"));

    h.tap("agreeBtn");
    assertTrue(h.top() instanceof MainActivity);
    assertTrue(hasEvent(h, "AppStartPrivacyAgreementConfirmWithCheck"));
    assertTrue(MainActivity.instance.isPrivacyAgreedInInitialPage());

    // A second launch goes straight to MainActivity, so the agreement is kept beyond the first
    // harness.
    AppHarness again = AppHarness.launch();
    assertTrue(again.top() instanceof MainActivity);
  }

  @Test
  public void linkButtonsOpenTheirPrivacyConfigUrlInTheWebPage() {
    AppHarness h = AppHarness.launch();
    // Each pair is a button id and the page path its privacy config URL ends with; back must
    // return to InitialActivity before the next tap.
    String[][] links = {{"agreementBtn", "userAgreement"}, {"privacyBtn", "privacyPolicy"},
        {"thirdPartyBtn", "shareSdk"}, {"personalBtn", "personalInfo"}};
    for (String[] link : links) {
      h.tap(link[0]);
      assertTrue(h.top() instanceof WebViewActivity);
      assertEquals("http://127.0.0.1:18620/page/" + link[1], ((WebViewActivity) h.top()).url);
      h.top().onBackPressed();
      h.pump(100);
      assertTrue(h.top() instanceof InitialActivity);
    }
  }

  @Test
  public void refuseReportsAndAsksToConfirmCancelKeepsTheScreen() {
    AppHarness h = AppHarness.launch();
    h.tap("cancelBtn");
    assertTrue(hasEvent(h, "AppStartPrivacyAgreementRefuse"));
    // Refusing opens a confirmation dialog rather than leaving the screen.
    assertNotNull(h.topDialog());
    h.tap("取消");
    assertNull(h.topDialog());
    assertTrue(h.top() instanceof InitialActivity);
  }

  @Test
  public void switchToAliasMovesTheLauncherEntry() {
    AppHarness h = AppHarness.launch();
    ((InitialActivity) h.top()).switchToAlias();
    PackageManager pm = h.app.getPackageManager();
    assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
        pm.getComponentEnabledSetting(new ComponentName(h.app, InitialActivity.class)));
    assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
        pm.getComponentEnabledSetting(new ComponentName(h.app, InitialActivityAlias.class)));
  }
}
