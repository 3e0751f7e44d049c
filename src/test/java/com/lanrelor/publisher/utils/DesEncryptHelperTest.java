/*
 * Checks the DesEncryptHelper round trip: encrypt must change a string of Chinese and ASCII text,
 * and decrypt must give back exactly that string.
 */
package com.lanrelor.publisher.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The DES helper's round trip. */
@RunWith(RobolectricTestRunner.class)
public class DesEncryptHelperTest {

  @Test
  public void encryptThenDecryptGivesTheTextBack() {
    String text = "订单 appOrderNo=A1&amount=648";
    String secret = DesEncryptHelper.encrypt(text);
    assertNotEquals(text, secret);
    assertEquals(text, DesEncryptHelper.decrypt(secret));
  }
}
