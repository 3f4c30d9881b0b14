/*
 * Turns GoogleBillingUtil's results into ChannelUtils calls. A pay result is written into the
 * order, and the whole order is sent as JSON. Product details pass through unchanged.
 */
package com.m2.m2frame.billing;

import com.m2.m2frame.OrderInfo;
import com.m2.sdk.ChannelUtils;

/**
 * Answers the scripts for GoogleBillingUtil: pay results and product details.
 */
public class OnGoogleBillingListener {
    /**
     * result is "0" paid, "-1" failed, "1" cancelled; receipt is the purchase's data, or "".
     */
    public void onPayResult(OrderInfo orderInfo, String receipt, String result) {
        // The same OrderInfo is changed by every answer, so the latest receipt and result
        // overwrite earlier ones.
        orderInfo.setReceipt(receipt);
        orderInfo.setResult(result);
        ChannelUtils.onPayRespone(orderInfo.toJson().toString());
    }

    public void onProductInfo(String productInfo) {
        ChannelUtils.onExtenInterRespone("requestProductInfo", productInfo);
    }
}
