/*
 * Tests the Jd pay path from the pay choice to AuthorActivity and back to Unity, plus the author
 * page's event logging. login() brings the SDK to a logged-in state. payWithJd() pays with the Jd
 * row and runs its hook between tapping pay and waiting for Unity's result, so a test can hold the
 * author page or the pay activity and act before it answers. The got list gathers both Unity
 * results and the calls recorded by rec() proxies, so it is cleared before each pay.
 * AuthorActivity.answer is static, so restore() sets it back to cancel after each test.
 */
package com.lorretia.bydrqpb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import app.core.LogConfig;
import app.core.LogConfigSaver;
import app.core.RequestFactory;
import app.core.StringCallback;
import app.core.SuccessTask;

import com.jdpaysdk.author.AuthorActivity;
import com.lanrelor.publisher.core.bean.OrderInfo;
import com.lanrelor.publisher.core.helper.GaiaPayInfoHelper;
import com.lanrelor.publisher.pay.view.PublishPayActivity;
import com.lanrelor.reunion.core.listener.ReunionPayListener;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** JD pay through PublishPayActivity, JdPayAdapter and the author page. */
@RunWith(RobolectricTestRunner.class)
public class JdPayTest {
  /**
   * Pay data with all three fields; the case "{orderId:o,sign:s}" drops merchant and gets the
   * empty-parameter failure instead.
   */
  private static final String OK = "{merchant:m,orderId:o,sign:s}";
  private final List<String> got = new ArrayList<>();
  private AppHarness h;

  @After
  public void restore() {
    // The field is static, so each test starts from cancel whatever the previous one set.
    AuthorActivity.answer = "JDP_PAY_CANCEL";
  }

  @SuppressWarnings("unchecked")
  private <T> T rec(Class<T> c) {
    // Every method of interface c is recorded as its name plus Arrays.toString of its arguments,
    // and nothing is appended when the args array is null; so a no-argument onCancel is recorded
    // as "onCancel".
    return (T) Proxy.newProxyInstance(c.getClassLoader(), new Class<?>[] {c},
        (p, m, a) -> {
          got.add(m.getName() + (a == null ? "" : Arrays.toString(a)));
          return null;
        });
  }

  /** An 80297 order paid from PublishPayActivity (target 10), as the order-creation step opens it. */
  private void pay(AppHarness h, long after) {
    // Advancing the clock first places this pay after the previous one; with after = 0 the second
    // pay falls within a second and is ignored.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(after));
    OrderInfo o = new OrderInfo();
    o.setPlatformOrderNo("P9");
    o.setInfullType(80297);
    o.setInfullData(OK);
    // The recording listener lets a test see onCancel from the author page's default answer.
    GaiaPayInfoHelper.setPayInfo(o, rec(ReunionPayListener.class));
    // Opening PublishPayActivity with targetDialog 10 stands in for the order-creation step;
    // NEW_TASK is required because the application context, not an activity, starts it.
    h.app.startActivity(new Intent(h.app, PublishPayActivity.class).putExtra("targetDialog", 10)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    h.pump(300);
  }

  private static boolean isAuthorPage(Intent i) {
    // Only explicit intents naming AuthorActivity match; an intent with no component never does.
    return i.getComponent() != null && i.getComponent().getClassName().equals(AuthorActivity.class.getName());
  }

  private static long authorStarts(AppHarness h) {
    // h.started holds intents from the whole test, so this counts every author-page launch so far.
    return h.started.stream().filter(JdPayTest::isAuthorPage).count();
  }

  private void login() throws Exception {
    h = AppHarness.launch();
    h.tap("agreeBtn");
    h.call("doReunionSDKInit", "0", "1", "0");
    h.tap("同意");
    h.tap("同意");
    h.call("doReunionSDKLogin");
  }

  /** Unity pays 6.00 with the JD row, a second after the last pay; returns Unity's pay result. */
  private String payWithJd(Runnable beforeTheAnswer) throws Exception {
    // 1100 ms passes first so this pay is more than a second after the last one and not ignored.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    // The result is dropped; this read clears older messages before the pay.
    h.unity();
    // Amount 600 is in cents, i.e. 6.00.
    h.call("doReunionSDKGameUserPay", "A1", "600", "p1", "宝石", "pl", "1", "t", "at", "cb", "sp",
        "0", "0", "1", "1", "1", "1");
    h.tap("gpi_pay_jd_lay");
    // Cleared after choosing the row and before paying, so only this pay's result is recorded.
    got.clear();
    h.tap("gpi_pay_btn_pay");
    beforeTheAnswer.run();
    // "got.addAll(...) && false" is always false, so the condition is just !got.isEmpty(), while
    // addAll still runs on each poll.
    assertTrue(h.waitFor(() -> got.addAll(h.unity()) && false || !got.isEmpty()));
    assertTrue(h.top() instanceof MainActivity);
    // E.g. "onReunionSDKInfullResult@fail@取消" becomes "fail@取消".
    return got.get(0).replace("onReunionSDKInfullResult@", "");
  }

  /** The held author page's result, as Android hands it to the pay activity that started it. */
  private void answer(int resultCode, Intent data) {
    // The last started intent is taken as the held author page; its result goes to the top
    // activity, the pay activity that started it.
    shadowOf(h.top()).receiveResult(h.started.get(h.started.size() - 1), resultCode, data);
    h.pump(300);
  }

  @Test
  public void authorPageAnswersComeBackThroughThePayActivityToUnity() throws Exception {
    login();
    // Each row is the page's answer and the text Unity gets; an unknown answer like "X" is
    // appended to the unknown-error text.
    String[][] answers = {{"JDP_PAY_SUCCESS", "success@成功"}, {"JDP_PAY_FAIL", "fail@京东支付失败！errorCode:stub"},
        {"X", "fail@京东支付失败！未知错误:X"}, {"JDP_PAY_CANCEL", "fail@取消"}};
    for (String[] a : answers) {
      AuthorActivity.answer = a[0];
      assertEquals(a[1], payWithJd(() -> { }));
    }
    Intent page = h.started.get(h.started.size() - 1);
    assertEquals(AuthorActivity.class.getName(), page.getComponent().getClassName());
    // The page gets merchant "m100" and a 32-character signData, not the order's "m" and "s".
    assertEquals("m100", page.getStringExtra("merchant"));
    assertEquals("jd-app-key-100861", page.getStringExtra("appkey"));
    assertEquals(32, page.getStringExtra("signData").length());

    // From here the author page is held, so each hook supplies the result: 1024 with unparsable
    // jdpay_Result, 1024 with no data, and a cancelled code give three distinct failures.
    h.hold = JdPayTest::isAuthorPage;
    assertEquals("fail@京东支付失败！result解析失败",
        payWithJd(() -> answer(1024, new Intent().putExtra("jdpay_Result", "x"))));
    assertEquals("fail@京东支付失败！data为空:", payWithJd(() -> answer(1024, null)));
    assertEquals("fail@京东支付失败！resultCode != 1024]", payWithJd(() -> answer(Activity.RESULT_CANCELED, null)));
  }

  @Test
  public void badPayDataInTheOrderIsRefusedAndARepeatWithinASecondIsIgnored() throws Exception {
    login();
    String[][] cases = {{"{orderId:o,sign:s}", "fail@支付参数有空,请检查!"}, {"x", "fail@支付参数解析异常,请检查支付参数!"}};
    for (String[] c : cases) {
      // the order's pay activity is held, its pay data changed, then it opens
      h.hold = i -> i.getIntExtra("targetDialog", 0) == 10;
      assertEquals(c[1], payWithJd(() -> {
        GaiaPayInfoHelper.getCurrentOrderInfo().setInfullData(c[0]);
        h.hold = i -> false;
        h.top().startActivity(h.started.get(h.started.size() - 1));
        h.pump(300);
      }));
    }

    got.clear();
    // Three pays, the middle one within a second of the first, give two author launches and one
    // onCancel each.
    pay(h, 1100);
    pay(h, 0);
    assertEquals(1, authorStarts(h));
    pay(h, 1100);
    assertEquals(2, authorStarts(h));
    assertEquals(Arrays.asList("onCancel", "onCancel"), got);
  }

  @Test
  public void authorEventsArePostedOnlyWhileTheSavedLogConfigAsks() {
    // A bare harness with no launch or login; pay() sets the order and listener itself.
    AppHarness h = new AppHarness();
    pay(h, 1100);
    pay(h, 1100); // the first pay in a process attaches the SDK's context after its page-open event
    assertTrue(h.waitFor(() -> logged(h, "JDPAYAUTH_PAGE_OPEN") && logged(h, "ABSTRACT_AUTHOR_DELEGATE_FINISH_I")));
    // The saved needLog flag is true while author logging is asked for.
    assertTrue(h.waitFor(() -> h.app.getSharedPreferences("jdpay_author_log", 0).getBoolean("needLog", false)));

    // Saving a config with logging off means the next pay posts no author logs.
    new LogConfigSaver(RequestFactory.RequestFactoryHolder.INSTANCE).onSuccess(new LogConfig(false, 0));
    h.backend.authorLogs.clear();
    pay(h, 1100);
    h.pump(500);
    // got still holds the two earlier onCancel calls; the third is from this pay.
    assertEquals(Arrays.asList("onCancel", "onCancel", "onCancel"), got);
    assertEquals(0, h.backend.authorLogs.size());

    // an answer delivered as a success reaches onSuccess alone
    got.clear();
    new SuccessTask(new StringCallback() {
      @Override
      public void onFailure(Call call, Exception exception, int code) {
        got.add("onFailure");
      }

      @Override
      public void onError(int code) {
        got.add("onError");
      }

      @Override
      public void onSuccess(Object result, int code) {
        got.add("onSuccess " + result);
      }
    }, "{}", 200).run();
    assertEquals(Arrays.asList("onSuccess {}"), got);
  }

  private static boolean logged(AppHarness h, String event) {
    // Substring match, so the event name may sit anywhere in a posted log line.
    return h.backend.authorLogs.stream().anyMatch(s -> s.contains(event));
  }
}
