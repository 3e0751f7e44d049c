/*
 * Tests paying from Unity's call through PublishPayActivity: the channel choice dialog, QR dialogs
 * with order polling, channel adapters, refused pay info and the specify-pay path. login() reaches
 * a logged-in state and clears got; pay() sends a 6.48 order with id A1; unity() and event() poll
 * until a matching message or backend event appears. The adapter answers, the backend's order
 * query answer and PayPollingRegistry's timers outlive a test, so restore() resets them afterwards
 * and stops any polling left running.
 */
package com.lorretia.bydrqpb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.lanrelor.publisher.core.bean.OrderInfo;
import com.lanrelor.publisher.core.helper.AppInfoHelper;
import com.lanrelor.publisher.core.helper.GaiaPayInfoHelper;
import com.lanrelor.publisher.pay.hx.callback.PayPollingRegistry;
import com.lanrelor.publisher.pay.hx.dialog.PayTypeDialog;
import com.lanrelor.publisher.pay.hx.dialog.QrPayDialog;
import com.lanrelor.publisher.pay.hx.webview.WebViewActivity;
import com.lanrelor.publisher.pay.view.PublishPayActivity;
import com.lanrelor.publisher.thirdparty.apiadapter.AliPayAdapter;
import com.lanrelor.publisher.thirdparty.apiadapter.DouyinAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Pay from Unity's call through PublishPayActivity, its channels and order polling. */
@RunWith(RobolectricTestRunner.class)
public class PayFlowTest {
  private static final String RESULT = "onReunionSDKInfullResult@";
  private AppHarness h;
  /**
   * Collects Unity messages across polls in unity(); login() clears it so its own result does not
   * count.
   */
  private final List<String> got = new ArrayList<>();

  @After
  public void restore() {
    // The chained assignment sets both adapters back to "cancel".
    AliPayAdapter.answer = DouyinAdapter.answer = "cancel";
    h.backend.orderQueryAnswer = null;
    PayPollingRegistry.timers.keySet().forEach(PayPollingRegistry::stopPolling);
  }

  private void login() throws Exception {
    h = AppHarness.launch();
    h.tap("agreeBtn");
    h.call("doReunionSDKInit", "0", "1", "0");
    h.tap("同意");
    h.tap("同意");
    h.call("doReunionSDKLogin");
    assertTrue(unity("onReunionSDKLoginResult@success@"));
    got.clear();
  }

  private void pay(String method, String id, String name, String amount) throws Exception {
    // Order id A1 and the amount in cents come first, then product id and name; "648" shows as
    // ¥6.48.
    h.call(method, "A1", amount, id, name, "p", "v", "t", "a", "cb", "sp", "0", "1", "2", "3", "4", "ali");
  }

  private void pay() throws Exception {
    pay("doReunionSDKGameUserPay", "g1", "Gems", "648");
  }

  /** Waits until Unity got a message starting with this. */
  private boolean unity(String start) {
    // got is not cleared here, so a match may come from any earlier read in the test.
    return h.waitFor(() -> {
      got.addAll(h.unity());
      return got.stream().anyMatch(m -> m.startsWith(start));
    });
  }

  private boolean event(String name) {
    return h.waitFor(() -> h.backend.events.stream().anyMatch(e -> e.startsWith(name + " ")));
  }

  private List<String> texts(Dialog d) {
    List<String> texts = new ArrayList<>();
    AppHarness.collectTexts(d.getWindow().getDecorView(), texts);
    return texts;
  }

  private QrPayDialog qr() {
    assertTrue(h.waitFor(() -> h.topDialog() instanceof QrPayDialog));
    return (QrPayDialog) h.topDialog();
  }

  @Test
  public void payTypeDialogOffersChannelsThenAlipayQrGivenUpIsCancelled() throws Exception {
    login();
    pay();
    assertTrue(event("InfullRequest"));
    assertTrue(h.top() instanceof PublishPayActivity);
    PayTypeDialog d = (PayTypeDialog) h.topDialog();
    // The first eight texts are the product name, price, the channel rows, the "more" row and the
    // pay button with its amount.
    assertEquals(List.of("Gems", "¥6.48", "支付宝支付", "支付宝支付立减1元", "微信支付", "京东支付", "更多支付方式",
        "确认支付 ¥6.48"), texts(d));
    // This row is selected by default, so paying without choosing goes to its QR dialog.
    assertTrue(((CheckBox) d.findViewByName("gpi_pay_ali_cb_select")).isChecked());
    h.tap("gpi_pay_more_pay_ll");
    // After "more" is tapped, indexes 4 to 8 list the rows that row folded away, followed by the
    // pay button.
    assertEquals(List.of("微信支付", "京东支付", "云闪付", "抖音支付", "确认支付 ¥6.48"), texts(d).subList(4, 9));

    h.tap("gpi_pay_btn_pay");
    QrPayDialog q = qr();
    // This channel's QR order has infull type 64; the wx row later gives 80012.
    assertEquals(64, q.orderInfo.getInfullType());
    assertTrue(q.orderInfo.getPlatformOrderNo().startsWith("P"));
    assertEquals("支付宝扫码支付", q.titleView.getText().toString());
    assertEquals("¥6.48", q.amountView.getText().toString());
    assertNotNull(((ImageView) q.findViewByName("gpi_iv_pq_qr")).getDrawable());
    // Polling is keyed by the game order id A1, not the platform order number.
    assertTrue(PayPollingRegistry.timers.containsKey("A1"));
    // Closing asks for confirmation: continuing keeps the QR dialog; giving up cancels, stops
    // polling and returns to MainActivity.
    h.tap("gpi_pq_iv_close");
    assertEquals(List.of("是否继续支付？", "放弃", "继续付款"), texts(h.topDialog()));
    h.tap("继续付款");
    assertTrue(q.isShowing());
    h.tap("gpi_pq_iv_close");
    h.tap("放弃");
    assertTrue(unity(RESULT + "fail@取消"));
    assertTrue(event("InfullCancel"));
    assertFalse(q.isShowing());
    assertFalse(PayPollingRegistry.timers.containsKey("A1"));
    assertTrue(h.top() instanceof MainActivity);
  }

  @Test
  public void foldedChannelPaysThroughItsSdkAndClosingTheChoiceCancels() throws Exception {
    login();
    DouyinAdapter.answer = "success";
    pay();
    h.tap("gpi_pay_more_pay_ll");
    h.tap("gpi_pay_douyin_lay");
    PayTypeDialog d = (PayTypeDialog) h.topDialog();
    // Choosing the folded row clears the default one, so only one channel is selected.
    assertFalse(((CheckBox) d.findViewByName("gpi_pay_ali_cb_select")).isChecked());
    assertTrue(((CheckBox) d.findViewByName("gpi_pay_dy_cb_select")).isChecked());
    h.tap("gpi_pay_btn_pay");
    assertTrue(unity(RESULT + "success@成功"));
    assertTrue(event("InfullSuccess"));
    assertTrue(h.top() instanceof MainActivity);

    pay();
    // Closing the choice dialog itself reports a cancel to Unity.
    h.tap("gpi_pay_iv_close");
    assertTrue(unity(RESULT + "fail@取消"));
    assertTrue(h.top() instanceof MainActivity);
  }

  /** WeChat H5 (3) is not in the configured list, so its type is set on the dialog. */
  private void payWith(int type) throws Exception {
    pay();
    ((PayTypeDialog) h.topDialog()).selectedPayType = type;
    h.tap("gpi_pay_btn_pay");
  }

  @Test
  public void wechatPaysByQrCodeOrOnTheH5OrderPageWithJavaScript() throws Exception {
    login();
    pay();
    h.tap("gpi_pay_wx_ll_lay");
    h.tap("gpi_pay_btn_pay");
    QrPayDialog q = qr();
    assertEquals(80012, q.orderInfo.getInfullType());
    assertEquals("微信扫码支付", q.titleView.getText().toString());
    h.tap("gpi_pq_iv_close");
    h.tap("放弃");
    payWith(3);
    assertTrue(h.waitFor(() -> h.top() instanceof WebViewActivity));
    WebViewActivity page = (WebViewActivity) h.top();
    // The page is the h5pay path followed by the platform order number, "P" and digits.
    assertTrue(page.url, page.url.matches("http://127.0.0.1:18620/h5pay/P\\d+"));
    assertTrue(page.webView.getSettings().getJavaScriptEnabled());
  }

  @Test
  public void badPayInfoAndChannelCountRules() throws Exception {
    login();
    // Each row is product id, name, amount and expected reason; a name of one space counts as
    // empty and amount 0 is below one cent.
    String[][] bad = {{"", "Gems", "648", "商品编号为空"}, {"g1", " ", "648", "商品名称为空"},
        {"g1", "Gems", "0", "商品金额不能低于1分"}};
    for (String[] b : bad) {
      pay("doReunionSDKGameUserPay", b[0], b[1], b[2]);
      assertTrue(b[3], unity(RESULT + "fail@" + b[3]));
    }
    // the choice is counted on the loaded config: [default] offers nothing, [default, 1] one channel
    List<Integer> types = AppInfoHelper.getAppPckConfig().getPayTypelist();
    // Only the first entry is left, which offers no channel.
    types.subList(1, types.size()).clear();
    pay();
    assertTrue(unity(RESULT + "fail@支付方式不存在，请联系客服！"));
    // With exactly one channel the choice dialog is skipped and its QR opens directly.
    types.add(1);
    pay();
    assertEquals(64, qr().orderInfo.getInfullType());
    assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof PayTypeDialog));

    // an order whose type no channel pays, held without a pay listener: the pay page closes
    Activity before = h.top();
    OrderInfo order = new OrderInfo();
    order.setPlatformOrderNo("P1");
    order.setInfullData("x");
    // With a null listener there is no result to check; the test only expects the pay page to
    // close and the earlier top activity to return.
    GaiaPayInfoHelper.setPayInfo(order, null);
    h.app.startActivity(new Intent(h.app, PublishPayActivity.class).putExtra("targetDialog", 10)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    h.pump(300);
    assertEquals(before, h.top());
  }

  @Test
  public void specifyPayGoesStraightToAlipayAndAnErrorFallsBackToPay() throws Exception {
    login();
    AliPayAdapter.answer = "success";
    pay("doReunionSDKGameUserSpecifyPay", "g1", "Gems", "648");
    assertTrue(unity(RESULT + "success@成功"));
    assertTrue(event("InfullSuccess"));
    // One pay activity start in total: specify pay goes straight to the channel without a choice.
    assertEquals(1, h.started.stream().filter(i -> i.getIntExtra("targetDialog", 0) == 10).count());
    assertTrue(h.top() instanceof MainActivity);

    AliPayAdapter.answer = "fail";
    // Cleared so the count below covers only this pay: the failed attempt's request plus the
    // fallback pay's.
    h.backend.events.clear();
    pay("doReunionSDKGameUserSpecifyPay", "g1", "Gems", "648");
    assertTrue(h.waitFor(() -> h.topDialog() instanceof PayTypeDialog));
    assertTrue(h.waitFor(() -> h.backend.events.stream().filter(e -> e.startsWith("InfullRequest ")).count() == 2));
  }

  @Test
  public void paidOrderClosesQrDialogAndSucceeds() throws Exception {
    login();
    // An orderStatus of 1 in the query answer makes polling report success and dismiss the QR
    // dialog.
    h.backend.orderQueryAnswer = "{\"ret\":0,\"msg\":\"ok\",\"data\":{\"orderStatus\":1}}";
    pay();
    h.tap("gpi_pay_btn_pay");
    assertTrue(unity(RESULT + "success@成功"));
    assertTrue(event("InfullSuccess"));
    assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof QrPayDialog && !d.isShowing()));
    assertFalse(PayPollingRegistry.timers.containsKey("A1"));
    assertTrue(h.top() instanceof MainActivity);
  }

  @Test
  public void failedQueryStopsPollingAndReportsItsCode() throws Exception {
    login();
    // A non-zero ret fails the pay with the code in brackets, e.g. 7 gives "支付失败[7]".
    h.backend.orderQueryAnswer = "{\"ret\":7,\"msg\":\"x\",\"data\":{}}";
    pay();
    h.tap("gpi_pay_btn_pay");
    assertTrue(unity(RESULT + "fail@支付失败[7]"));
    // Four more seconds show polling has stopped: no second failure arrives.
    h.pump(4000);
    got.addAll(h.unity());
    assertEquals(List.of(RESULT + "fail@支付失败[7]"), got);
    assertTrue(h.top() instanceof MainActivity);
  }

  @Test
  public void pollingStopsAfter200Answers() throws Exception {
    login();
    pay();
    h.tap("gpi_pay_btn_pay");
    QrPayDialog q = qr();
    assertTrue(h.waitFor(() -> PayPollingRegistry.pollCount == 1));
    // pollCount is static; jumping from 1 to 198 skips most of the 200 answers.
    PayPollingRegistry.pollCount = 198;
    assertTrue(h.waitFor(() -> PayPollingRegistry.pollCount == 199));
    assertTrue(PayPollingRegistry.timers.containsKey("A1"));
    // The 200th answer ends polling, yet the QR dialog stays open.
    assertTrue(h.waitFor(() -> !PayPollingRegistry.timers.containsKey("A1")));
    assertEquals(200, PayPollingRegistry.pollCount);
    assertTrue(q.isShowing());
  }
}
