package com.lorretia.bydrqpb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.core.LogConfig;
import app.core.LogConfigSaver;
import app.core.RequestFactory;

import com.jdpaysdk.author.AuthorActivity;
import com.lanrelor.publisher.core.bean.OrderInfo;
import com.lanrelor.publisher.core.helper.GaiaPayInfoHelper;
import com.lanrelor.publisher.core.listener.jd.JdPayListener;
import com.lanrelor.publisher.pay.view.PublishPayActivity;
import com.lanrelor.publisher.thirdparty.apiadapter.JdPayAdapter;
import com.lanrelor.reunion.core.listener.ReunionPayListener;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 27: JD pay through JdPayAdapter and the author page. */
@RunWith(RobolectricTestRunner.class)
public class JdPayTest {
  private static final String OK = "{merchant:m,orderId:o,sign:s}";
  private final List<String> got = new ArrayList<>();

  @SuppressWarnings("unchecked")
  private <T> T rec(Class<T> c) {
    return (T) Proxy.newProxyInstance(c.getClassLoader(), new Class<?>[] {c},
        (p, m, a) -> {
          got.add(m.getName() + (a == null ? "" : Arrays.toString(a)));
          return null;
        });
  }

  private static OrderInfo order(String data) {
    OrderInfo o = new OrderInfo();
    o.setPlatformOrderNo("P9");
    o.setInfullType(80297);
    o.setInfullData(data);
    return o;
  }

  /** An 80297 order paid from PublishPayActivity (target 10), as the order-creation step opens it. */
  private void pay(AppHarness h, long after) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(after));
    GaiaPayInfoHelper.setPayInfo(order(OK), rec(ReunionPayListener.class));
    h.app.startActivity(new Intent(h.app, PublishPayActivity.class).putExtra("targetDialog", 10)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    h.pump(300);
  }

  private static long authorStarts(AppHarness h) {
    return h.started.stream().filter(i -> i.getComponent().getClassName().equals(AuthorActivity.class.getName())).count();
  }

  @Test
  public void jdRowOpensTheAuthorPageAndItsAnswerReachesUnity() throws Exception {
    AppHarness h = AppHarness.launch();
    h.tap("agreeBtn");
    h.call("doReunionSDKInit", "0", "1", "0");
    h.tap("同意");
    h.tap("同意");
    h.call("doReunionSDKLogin");
    try {
      for (String answer : new String[] {"JDP_PAY_CANCEL", "JDP_PAY_SUCCESS"}) {
        AuthorActivity.answer = answer;
        got.clear();
        h.call("doReunionSDKGameUserPay", "A1", "600", "p1", "宝石", "pl", "1", "t", "at", "cb", "sp",
            "0", "0", "1", "1", "1", "1");
        h.tap("gpi_pay_jd_lay");
        h.tap("gpi_pay_btn_pay");
        String result = answer.endsWith("CANCEL") ? "fail@取消" : "success@成功";
        assertTrue(h.waitFor(() -> got.addAll(h.unity()) && false || got.contains("onReunionSDKInfullResult@" + result)));
      }
    } finally {
      AuthorActivity.answer = "JDP_PAY_CANCEL";
    }
    Intent page = h.started.get(h.started.size() - 1);
    assertEquals(AuthorActivity.class.getName(), page.getComponent().getClassName());
    assertEquals("m100", page.getStringExtra("merchant"));
    assertEquals("jd-app-key-100861", page.getStringExtra("appkey"));
    assertEquals(32, page.getStringExtra("signData").length());
  }

  @Test
  public void blankOrBadPayDataIsRefusedAndARepeatWithinASecondIsIgnored() {
    AppHarness h = new AppHarness();
    JdPayListener l = rec(JdPayListener.class);
    for (String data : new String[] {"{orderId:o,sign:s}", "{merchant:m,sign:s}", "{merchant:m,orderId:o}", "x"}) {
      new JdPayAdapter().doPay(null, "k", order(data), l);
    }
    new JdPayAdapter().doPay(null, "", order(OK), l);
    String blank = "onError[支付参数有空,请检查!, P9]";
    assertEquals(Arrays.asList(blank, blank, blank, "onError[支付参数解析异常,请检查支付参数!, P9]", blank), got);

    got.clear();
    pay(h, 1100);
    pay(h, 0);
    assertEquals(1, authorStarts(h));
    pay(h, 1100);
    assertEquals(2, authorStarts(h));
    assertEquals(Arrays.asList("onCancel", "onCancel"), got);
  }

  @Test
  public void pageResultsMapToTheListener() {
    JdPayAdapter a = new JdPayAdapter();
    a.doPay(null, "", order(OK), rec(JdPayListener.class));
    got.clear();
    for (String r : new String[] {"{payStatus:JDP_PAY_FAIL,errorCode:E1}", "{payStatus:X}", "x"}) {
      a.onActivityResult(100, 1024, new Intent().putExtra("jdpay_Result", r));
    }
    a.onActivityResult(100, 1024, null);
    a.onActivityResult(100, 0, new Intent().putExtra("jdpay_Result", "{payStatus:JDP_PAY_SUCCESS}"));
    assertEquals(Arrays.asList("onError[京东支付失败！errorCode:E1, P9]", "onError[京东支付失败！未知错误:X, P9]",
        "onError[京东支付失败！result解析失败, P9]", "onError[京东支付失败！data为空:, P9]",
        "onError[京东支付失败！resultCode != 1024], P9]"), got);
  }

  @Test
  public void authorEventsArePostedOnlyWhileTheSavedLogConfigAsks() {
    AppHarness h = new AppHarness();
    h.backend.authorLogs.clear();
    pay(h, 1100);
    pay(h, 1100); // the first pay in a process attaches the SDK's context after its page-open event
    assertTrue(h.waitFor(() -> logged(h, "JDPAYAUTH_PAGE_OPEN") && logged(h, "ABSTRACT_AUTHOR_DELEGATE_FINISH_I")));
    assertTrue(h.waitFor(() -> h.app.getSharedPreferences("jdpay_author_log", 0).getBoolean("needLog", false)));

    new LogConfigSaver(RequestFactory.RequestFactoryHolder.INSTANCE).onSuccess(new LogConfig(false, 0));
    h.backend.authorLogs.clear();
    pay(h, 1100);
    h.pump(500);
    assertEquals(Arrays.asList("onCancel", "onCancel", "onCancel"), got);
    assertEquals(0, h.backend.authorLogs.size());
  }

  private static boolean logged(AppHarness h, String event) {
    return h.backend.authorLogs.stream().anyMatch(s -> s.contains(event));
  }
}
