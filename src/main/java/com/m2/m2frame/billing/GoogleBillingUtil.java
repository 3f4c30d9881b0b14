/*
 * Keeps one BillingClient for the process and sends every store call through connect. connect
 * either runs the work at once or runs it after startConnection reports back. queryProducts looks
 * up products as one-time (INAPP) products. requestProductInfo turns their details into JSON, and
 * purchaseInApp launches the flow for the first match. The store's verdict arrives later in
 * onPurchasesUpdated, which pairs it with the order from the last purchaseInApp call, answers the
 * listener and then consumes or acknowledges paid purchases. build must run before any other call,
 * and the listener must be added before the first answer.
 */
package com.m2.m2frame.billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.m2.m2frame.OrderInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Play Billing for in-app products: connects, asks for product details and runs the
 * purchase flow; its listener answers the scripts.
 */
public class GoogleBillingUtil implements PurchasesUpdatedListener {
    private static final String TAG = "GoogleBillingUtil";
    private static GoogleBillingUtil mGoogleBillingUtil;
    private static String[] inAppSkus;
    private static String[] subsSkus;
    /**
     * When true, paid purchases are consumed so the product can be bought again. Acknowledgement
     * is used only when this is false.
     */
    private static boolean isAutoConsumeAsync = true;
    private static boolean isAutoAcknowledgePurchase = true;

    private BillingClient billingClient;
    private OnGoogleBillingListener onGoogleBillingListener;
    /**
     * Only the latest order is kept. A second purchaseInApp before the first is answered replaces
     * it, and every later answer carries the second order.
     */
    private OrderInfo orderInfo;

    public static GoogleBillingUtil getInstance() {
        if (mGoogleBillingUtil == null) {
            mGoogleBillingUtil = new GoogleBillingUtil();
        }
        return mGoogleBillingUtil;
    }

    /**
     * Product ids to preload; this build preloads none.
     */
    public static void setSkus(String[] inAppSkus, String[] subsSkus) {
        GoogleBillingUtil.inAppSkus = inAppSkus;
        GoogleBillingUtil.subsSkus = subsSkus;
    }

    public static void setIsAutoConsumeAsync(boolean isAutoConsumeAsync) {
        GoogleBillingUtil.isAutoConsumeAsync = isAutoConsumeAsync;
    }

    public static void setIsAutoAcknowledgePurchase(boolean isAutoAcknowledgePurchase) {
        GoogleBillingUtil.isAutoAcknowledgePurchase = isAutoAcknowledgePurchase;
    }

    /**
     * Replaces any earlier listener and returns this so that build can be chained.
     */
    public GoogleBillingUtil addOnGoogleBillingListener(Activity activity, OnGoogleBillingListener onGoogleBillingListener) {
        this.onGoogleBillingListener = onGoogleBillingListener;
        return this;
    }

    public GoogleBillingUtil build(Activity activity) {
        // The client reports to this object, so all the store's purchase results arrive in
        // onPurchasesUpdated. With pending purchases enabled, a pending one arrives with a state
        // other than PURCHASED and is answered "-1".
        billingClient = BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
        // A fresh client is not ready, so this goes straight to startConnection, with nothing to
        // run when setup ends.
        connect(null);
        return this;
    }

    /**
     * Runs then once connected, or once the connection attempt has ended (its calls then fail).
     */
    private void connect(final Runnable then) {
        // When already connected, the work runs at once on the caller's thread. Otherwise it runs
        // from the setup callback.
        if (billingClient.isReady()) {
            then.run();
            return;
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d(TAG, "onBillingSetupFinished " + billingResult.getResponseCode());
                // Because then runs whatever the response code was, every request gets an answer
                // even when billing is unavailable. BillingTest relies on this for its "-1"
                // answers.
                if (then != null) {
                    then.run();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect is only logged. The next connect call sees isReady false and starts
                // a new connection.
                Log.d(TAG, "onBillingServiceDisconnected");
            }
        });
    }

    /**
     * All ids go in one request as one-time products. The listener gets the details the store
     * found, and that list may be shorter than productIds.
     */
    private void queryProducts(List<String> productIds, ProductDetailsResponseListener listener) {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String productId : productIds) {
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }
        billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(), listener);
    }

    /**
     * The scripts name the products as {"productIds":["id1","id2"]}. The answer is
     * {"result":"0","products":[{productId, title, description, price, currency,
     * priceAmountMicros}]}, or result "-1" with no products when the store can't tell.
     */
    public void requestProductInfo(String str) {
        final List<String> productIds = new ArrayList<>();
        try {
            // A missing or malformed productIds leaves only the ids gathered so far, and the query
            // still runs with them.
            JSONArray ids = new JSONObject(str).getJSONArray("productIds");
            for (int i = 0; i < ids.length(); i++) {
                productIds.add(ids.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        connect(() -> queryProducts(productIds, (billingResult, list) -> {
            boolean ok = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
            JSONObject answer = new JSONObject();
            JSONArray products = new JSONArray();
            try {
                // When the response is not OK, the loop sees an empty list, so the answer still
                // carries an empty products array.
                for (ProductDetails details : ok ? list : Collections.<ProductDetails>emptyList()) {
                    // For INAPP products this offer holds the price. priceAmountMicros is the
                    // price times one million, so 0.99 is 990000.
                    ProductDetails.OneTimePurchaseOfferDetails offer = details.getOneTimePurchaseOfferDetails();
                    products.put(new JSONObject()
                            .put("productId", details.getProductId())
                            .put("title", details.getTitle())
                            .put("description", details.getDescription())
                            .put("price", offer.getFormattedPrice())
                            .put("currency", offer.getPriceCurrencyCode())
                            .put("priceAmountMicros", offer.getPriceAmountMicros()));
                }
                answer.put("result", ok ? "0" : "-1");
                answer.put("products", products);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Sent whether the query succeeded or the JSON building failed part-way.
            onGoogleBillingListener.onProductInfo(answer.toString());
        }));
    }

    /**
     * Launches the purchase flow for productId; orderInfo is kept for the answer.
     */
    public void purchaseInApp(final Activity activity, String productId, OrderInfo orderInfo) {
        // Stored before connecting, so every answer can carry it, including the immediate failure
        // below.
        this.orderInfo = orderInfo;
        connect(() -> queryProducts(Collections.singletonList(productId), (billingResult, list) -> {
            // A store error or no matching product answers "-1" at once, and no flow is opened.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || list.isEmpty()) {
                onGoogleBillingListener.onPayResult(orderInfo, "", "-1");
                return;
            }
            BillingFlowParams params = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(Collections.singletonList(
                            BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(list.get(0)).build()))
                    .build();
            // The outcome is not returned here. It arrives later through onPurchasesUpdated.
            billingClient.launchBillingFlow(activity, params);
        }));
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int code = billingResult.getResponseCode();
        if (code != BillingClient.BillingResponseCode.OK || purchases == null) {
            // Cancellation maps to "1". Any other error code, or OK with a null list, maps to
            // "-1". In both cases the receipt is "".
            onGoogleBillingListener.onPayResult(orderInfo, "", code == BillingClient.BillingResponseCode.USER_CANCELED ? "1" : "-1");
            return;
        }
        for (Purchase purchase : purchases) {
            boolean paid = purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
            // Each purchase is answered before it is consumed, with its original JSON as the
            // receipt. A purchase that is not yet paid answers "-1" and is left untouched.
            onGoogleBillingListener.onPayResult(orderInfo, purchase.getOriginalJson(), paid ? "0" : "-1");
            if (!paid) {
                continue;
            }
            // Consuming also acknowledges the purchase, so acknowledgement is needed only when
            // consumption is turned off.
            if (isAutoConsumeAsync) {
                billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                        (result, token) -> Log.d(TAG, "consume " + token + " " + result.getResponseCode()));
            } else if (isAutoAcknowledgePurchase && !purchase.isAcknowledged()) {
                billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                        result -> Log.d(TAG, "acknowledge " + result.getResponseCode()));
            }
        }
    }

    public void onDestroy(Activity activity) {
        billingClient.endConnection();
    }
}
