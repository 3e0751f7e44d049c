package com.lanrelor.publisher.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.lanrelor.publisher.core.config.SDKConfig;
import com.lanrelor.publisher.core.listener.RequestListener;
import com.lanrelor.publisher.logic.core.FuncMsg;
import com.lanrelor.publisher.logic.message.LoginMsg;
import com.lanrelor.publisher.utils.SignUtil;
import com.lorretia.bydrqpb.AppHarness;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sign rule of the SDK's requests, and a request whose server cannot be reached. */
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
  public void unreachableServerReachesOnFailAndCountsAFailure() throws Exception {
    AppHarness h = new AppHarness();
    String address = SDKConfig.getRequestAddress();
    Field field = SDKConfig.class.getDeclaredField("requestAddress");
    field.setAccessible(true);
    String closed;
    try (ServerSocket s = new ServerSocket(0)) {
      closed = "http://127.0.0.1:" + s.getLocalPort();
    }
    try {
      field.set(null, closed);
      assertEquals("-1 操作失败，请稍后重试", send(h, new LoginMsg("d1")));
      assertEquals(Integer.valueOf(1), SDKConfig.serverFailCount.get(closed));
    } finally {
      field.set(null, address);
    }
  }
}
