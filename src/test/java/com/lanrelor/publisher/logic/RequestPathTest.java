package com.lanrelor.publisher.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.lanrelor.publisher.core.config.SDKConfig;
import com.lanrelor.publisher.core.listener.RequestListener;
import com.lanrelor.publisher.logic.core.FuncMsg;
import com.lanrelor.publisher.logic.message.EventReportMsg;
import com.lanrelor.publisher.logic.message.LoginMsg;
import com.lanrelor.publisher.logic.message.OrderCreateMsg;
import com.lanrelor.publisher.logic.response.LoginResponse;
import com.lanrelor.publisher.logic.response.OrderCreateResponse;
import com.lanrelor.publisher.pay.hx.message.AppOrderQueryMsg;
import com.lanrelor.publisher.pay.hx.queryresult.OrderQueryResponse;
import com.lanrelor.publisher.utils.SignUtil;
import com.lorretia.bydrqpb.AppHarness;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 4: the SDK's signed requests to its backend and their answers (jobs 7, 9, 14). */
@RunWith(RobolectricTestRunner.class)
public class RequestPathTest {

  private static Object send(AppHarness h, FuncMsg msg) {
    Object[] out = new Object[1];
    RequestSender.send(msg, new RequestListener() {
      public void onSuccess(IResponse r) {
        out[0] = r;
      }

      public void onFail(int code, String m) {
        out[0] = code + " " + m;
      }

      public void onFinish() {
      }
    });
    assertTrue(h.waitFor(() -> out[0] != null));
    return out[0];
  }

  @Test
  public void signCoversEveryNonNullFieldInKeyOrder() {
    Map<String, Object> m = new TreeMap<>();
    m.put("b", "x");
    m.put("a", 1);
    m.put("c", null);
    String sign = SignUtil.generateSign(m, "k");
    assertEquals("9758484a5e52931c8ed842d7794b28bb", sign); // md5("a=1&b=x&key=k")
    m.put("b", "y");
    assertNotEquals(sign, SignUtil.generateSign(m, "k"));
  }

  @Test
  public void eachRequestIsAnsweredAndParsedIntoItsResponse() throws Exception {
    AppHarness h = new AppHarness();
    LoginResponse login = (LoginResponse) send(h, new LoginMsg("d1"));
    assertTrue(login.openId.startsWith("u") && login.openToken.length() == 32 && login.authCode.length() == 16);
    assertEquals(1, login.adultFlag);

    OrderCreateResponse qr = (OrderCreateResponse) send(h, new OrderCreateMsg("A1", 600, "p1", "宝石", 64, null));
    assertEquals("A1", qr.appOrderNo);
    assertEquals(600, qr.amount);
    assertEquals("qrpay://" + qr.platformOrderNo, qr.infullData);
    OrderCreateResponse jd = (OrderCreateResponse) send(h, new OrderCreateMsg("A2", 100, "p1", "宝石", 80297, "x"));
    JSONObject data = new JSONObject(jd.infullData);
    assertEquals(80297, jd.infullType);
    assertEquals(jd.platformOrderNo, data.getString("orderId"));
    assertEquals(32, data.getString("sign").length());
    assertEquals("m100", data.getString("merchant"));

    assertEquals(0, ((IResponse) send(h, new EventReportMsg("E1", 5, new JSONObject("{k:v}")))).ret);
    assertTrue(h.backend.events.stream().anyMatch(e -> e.startsWith("E1 ") && e.contains("\"k\":\"v\"")));

    OrderQueryResponse query = (OrderQueryResponse) send(h, new AppOrderQueryMsg("A1"));
    assertEquals("A1", query.appOrderNo);
    assertEquals(0, query.orderStatus);
  }

  @Test
  public void refusedAndUnreachableRequestsReachOnFail() throws Exception {
    AppHarness h = new AppHarness();
    String key = SDKConfig.signKey;
    String address = SDKConfig.getRequestAddress();
    Field field = SDKConfig.class.getDeclaredField("requestAddress");
    field.setAccessible(true);
    String closed;
    try (ServerSocket s = new ServerSocket(0)) {
      closed = "http://127.0.0.1:" + s.getLocalPort();
    }
    try {
      SDKConfig.signKey = "wrong";
      assertEquals("1001 sign error", send(h, new LoginMsg("d1")));
      assertEquals(Integer.valueOf(0), SDKConfig.serverFailCount.get(address));
      SDKConfig.signKey = key;
      field.set(null, closed);
      assertEquals("-1 操作失败，请稍后重试", send(h, new LoginMsg("d1")));
      assertEquals(Integer.valueOf(1), SDKConfig.serverFailCount.get(closed));
    } finally {
      SDKConfig.signKey = key;
      field.set(null, address);
    }
  }
}
