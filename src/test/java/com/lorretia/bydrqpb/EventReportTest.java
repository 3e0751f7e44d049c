/*
 * Checks that MainActivity's event-report methods, called by name through AppHarness, reach the
 * backend as JSON events with the expected name, a positive time and the expected properties, and
 * that malformed arguments send nothing. main() gives each test a clean start; call() expands a
 * compact "method|arg|…" string; event() polls the backend's recorded events until one matches.
 * The second test walks super properties through set, update, unset, read and clear.
 */
package com.lorretia.bydrqpb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Event report wrappers and super properties. */
@RunWith(RobolectricTestRunner.class)
public class EventReportTest {

  private static AppHarness main() throws Exception {
    AppHarness h = AppHarness.launch();
    h.tap("agreeBtn");
    // Super properties are cleared first and the recorded events emptied after, so each test
    // starts with no properties and only its own events.
    h.call("doReunionSDKClearSuperProperties");
    h.backend.events.clear();
    return h;
  }

  /** Unity's call written "method|arg|arg...", "" left out of the method name. */
  private static void call(AppHarness h, String call) throws Exception {
    // The -1 limit keeps trailing empty fields, so "A|x|" splits into three parts, the last one
    // "".
    String[] c = call.split("\\|", -1);
    // A short name gets the report prefix, e.g. "GameStart" calls doReunionSDKReportGameStart. A
    // name that already starts with "do" is called as it stands, as in the GameAdAddition row.
    h.call(c[0].startsWith("do") ? c[0] : "doReunionSDKReport" + c[0], Arrays.copyOfRange(c, 1, c.length));
  }

  /** Waits for an event of that name (with a time) whose properties hold every "key=value". */
  private static JSONObject event(AppHarness h, String name, String... fields) {
    // A one-element array lets the lambda hand the matching properties out to the caller.
    JSONObject[] found = {null};
    assertTrue(name + Arrays.toString(fields), h.waitFor(() -> {
      // A copy of the recorded list is walked, not the list itself.
      for (String e : new ArrayList<>(h.backend.events)) {
        try {
          // Each record holds a prefix up to the first space, then the event JSON. Records that do
          // not parse are skipped through JSONException.
          JSONObject ev = new JSONObject(e.substring(e.indexOf(' ') + 1));
          JSONObject p = ev.getJSONObject("properties");
          boolean all = ev.getString("eventName").equals(name) && ev.getLong("eventTime") > 0;
          for (String f : fields) {
            // Values are compared as text, so "roleLevel=7" matches a number 7 or a string "7". A
            // missing key prints as "null" and fails unless that is the expected value.
            all &= f.split("=")[1].equals(String.valueOf(p.opt(f.split("=")[0])));
          }
          if (all) {
            found[0] = p;
            return true;
          }
        } catch (JSONException notAnEvent) {
          // next
        }
      }
      return false;
    }));
    return found[0];
  }

  @Test
  public void wrappersReachBackendWithNameAndFieldsAndBadInputSendsNothing() throws Exception {
    AppHarness h = main();
    // Each row holds the call, the event name the backend should record, then key=value
    // properties. Some names change on the way, e.g. GameExit arrives as AppExit and GameLoadStart
    // as #pubGameLoadStart.
    String[][] rows = {
        {"GameStart", "GameStart"},
        {"GameEnd", "GameEnd"},
        {"GameExit", "AppExit"},
        {"CreateRole|u1|s1|7|r1|Ann|G1|12345678901|3", "CreateRole", "userId=u1", "serverId=s1",
            "roleLevel=7", "roleId=r1", "roleName=Ann", "guildName=G1", "balance=12345678901", "vip=3"},
        {"RoleLogin|u2|s|8|r|A|G|5|1", "RoleLogin", "userId=u2", "roleLevel=8"},
        {"RoleLogout|u3|s|8|r|A|G|5|1", "RoleLogout", "userId=u3"},
        {"RoleSet|u4|s|8|r|A|G|5|1", "RoleSet", "userId=u4"},
        {"EventCustom|Tap", "Tap"},
        {"EventCustomWithExtraInfo|Quest|{\"step\":4}", "Quest", "step=4"},
        {"EventUserSet|{\"nick\":\"Ann\"}", "UserSet", "nick=Ann"},
        {"GameShowStart", "GameShowStart"},
        {"GameLoadStart", "#pubGameLoadStart"},
        {"GameLoadEnd", "#pubGameLoadEnd"},
        {"SDKUserRegister|1|u5", "Register", "type=1", "userId=u5"},
        {"SDKUserLogin|2|u6", "Login", "type=2", "userId=u6"},
        {"GameUserRegister|3|u7|9", "Register", "type=3", "userId=u7", "serverId=9"},
        {"GameUserLogin|4|u8|9|true|no|5", "Login", "type=4", "userId=u8", "serverId=9",
            "isNewAccount=true", "isNewDevice=false", "playerLevel=5"},
        {"GameUserLogout", "Logout"},
        {"GameUserBindMobile|13800000000", "BindMobile", "bindMobile=13800000000"},
        {"GameUserIdentity|id1", "Identity", "identity=id1"},
        {"InfullRequest|o1|p1|Gem|1|2|3|600", "InfullRequest", "orderNo=o1", "productId=p1",
            "productName=Gem", "useType=1", "goodsCategory=2", "quantityOfGoods=3", "money=600"},
        {"InfullCancel|o2|p1|Gem|1|2|3|600", "InfullCancel", "orderNo=o2", "money=600"},
        {"InfullSuccess|o3|p1|Gem|1|2|3|ali|600", "InfullSuccess", "orderNo=o3", "payMode=ali",
            "money=600"},
        {"SDKUserInfullSuccess|o4|p1|Gem|600|wx", "InfullSuccess", "appOrderNo=o4",
            "productId=p1", "amount=600", "payType=wx"},
        {"doReunionReportEventGameAdAddition|plan1|2|{\"cb\":\"x\"}", "GameAdAddition", "planId=plan1", "adType=2",
            "cb=x"}};
    // Every bad call carries "bad" in a field alongside a malformed value: non-numeric type or
    // amount, a decimal amount, or broken JSON. They run before the good calls so the final check
    // can search for "bad".
    for (String bad : new String[] {"SDKUserRegister|x|bad1",
        "GameUserLogin|1|bad2|s|true|true|1",
        "InfullCancel|bad3|p|n|1|1|1|ten",
        "SDKUserInfullSuccess|bad4|p|n|1.5|wx", "EventCustomWithExtraInfo|bad5|{oops",
        "doReunionReportEventGameAdAddition|bad6|1|not json", "EventUserSet|{\"bad7\":1"}) {
      call(h, bad);
    }
    for (String[] row : rows) {
      call(h, row[0]);
    }
    // Each event is awaited separately, up to 5 s apiece, after all the calls have been made.
    for (String[] row : rows) {
      event(h, row[1], Arrays.copyOfRange(row, 2, row.length));
    }
    // By the time every valid event has arrived, no recorded event may contain "bad".
    assertFalse(h.backend.events.toString().contains("bad"));
  }

  @Test
  public void superPropertiesJoinEventsAndCanBeUpdatedReadUnsetAndCleared() throws Exception {
    AppHarness h = main();
    // With no super properties set, the read gives "" rather than "{}".
    assertEquals("", h.call("getReunionSDKUpdateSuperProperties"));
    h.call("doReunionSDKSetSuperProperties", "{\"lv\":3,\"srv\":\"s1\"}");
    h.call("doReunionSDKReportEventCustomWithExtraInfo", "SpA", "{\"srv\":\"s2\"}");
    // lv=3 joins from the super properties, while the event's own srv s2 overrides the super value
    // s1.
    event(h, "SpA", "lv=3", "srv=s2");
    h.call("doReunionSDKUpdateSuperProperties", "{\"vip\":1,\"lv\":4}");
    // An update merges: lv is replaced by 4, vip is added and srv is kept.
    assertEquals("{\"lv\":4,\"srv\":\"s1\",\"vip\":1}", h.call("getReunionSDKUpdateSuperProperties"));
    h.call("doReunionSDKUnsetSuperProperties", "lv");
    // An unset removes only the named key.
    assertEquals("{\"srv\":\"s1\",\"vip\":1}", h.call("getReunionSDKUpdateSuperProperties"));
    h.call("doReunionSDKSetSuperProperties", "{\"x\":1}");
    // A set replaces the whole collection rather than merging into it.
    assertEquals("{\"x\":1}", h.call("getReunionSDKUpdateSuperProperties"));
    h.call("doReunionSDKClearSuperProperties");
    assertEquals("", h.call("getReunionSDKUpdateSuperProperties"));
    h.call("doReunionSDKReportEventCustom", "SpB");
    // After a clear, even a plain custom event carries no x property.
    assertFalse(event(h, "SpB").has("x"));
  }
}
