/*
 * Runs payments and product queries through the scripts' entry points with no Play Store
 * connection, so every store request fails. The tests call onPurchasesUpdated directly to deliver
 * the store's verdict. Answers are read back as JSON, and the order's fields must survive into
 * every pay answer.
 */
package com.m2.m2frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.m2.m2frame.billing.GoogleBillingUtil;
import com.m2.sdk.ChannelAndroid;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class BillingTest extends RunningApp {
    /**
     * The order the scripts send. Its orderId A1 and userId u1 are checked in the answers.
     */
    private static final String ORDER = "{\"iapId\":\"1\",\"orderId\":\"A1\",\"productId\":\"gem_100\",\"serverId\":\"s1\",\"userId\":\"u1\",\"extendInfo\":\"x\"}";

    @Test
    public void payWithNoStoreAnswersUnpaidWithTheOrder() throws Exception {
        // With no store, the connection and product query both fail, and purchaseInApp answers
        // "-1" without opening a flow.
        ChannelAndroid.pay(ORDER);
        JSONObject answer = lastAnswer("onPayRespone");
        assertEquals("-1", answer.getString("result"));
        assertEquals("A1", answer.getString("orderId"));
        assertEquals("u1", answer.getString("userId"));
    }

    @Test
    public void paidPurchaseAnswersItsReceiptAndIsConsumed() throws Exception {
        ChannelAndroid.pay(ORDER);
        // The pay call must have stored the order before onPurchasesUpdated runs, because the
        // answer takes its fields from that order.
        settle();
        String receipt = "{\"orderId\":\"GPA.1\",\"productId\":\"gem_100\",\"purchaseToken\":\"tok-1\",\"purchaseState\":0}";
        GoogleBillingUtil.getInstance().onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(new Purchase(receipt, "signature")));
        JSONObject answer = lastAnswer("onPayRespone");
        assertEquals("0", answer.getString("result"));
        assertEquals(receipt, answer.getString("receipt"));
        assertEquals("A1", answer.getString("orderId"));
        // The consume callback logs "consume" followed by the token, so this shows that
        // consumption ran for tok-1.
        assertTrue(ShadowLog.getLogsForTag("GoogleBillingUtil").stream().anyMatch(log -> log.msg.startsWith("consume tok-1")));

        // A null purchase list with USER_CANCELED still answers "1", and the answer reuses the
        // stored order.
        GoogleBillingUtil.getInstance().onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.USER_CANCELED).build(), null);
        assertEquals("1", lastAnswer("onPayRespone").getString("result"));
    }

    @Test
    public void productInfoWithNoStoreAnswersFailure() throws Exception {
        ChannelAndroid.extenInter("requestProductInfo", "{\"productIds\":[\"gem_100\"]}");
        // The product answer arrives as a JSON string inside the envelope's data, so it is parsed
        // a second time here.
        assertEquals("-1", new JSONObject(extenAnswer("requestProductInfo")).getString("result"));
    }
}
