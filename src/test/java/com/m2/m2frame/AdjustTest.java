/*
 * Drives Adjust event tracking through ChannelAndroid.extenInter with "adjustEvent". It then reads
 * the event package that Adjust writes to its package queue file, because no request is sent in
 * the test. Each test sends eventName, eventToken, eventValue and parameters, with parameters
 * itself a JSON string, and checks the queued parameters.
 */
package com.m2.m2frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.adjust.sdk.ActivityKind;
import com.adjust.sdk.ActivityPackage;
import com.adjust.sdk.Util;
import com.m2.sdk.ChannelAndroid;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class AdjustTest extends RunningApp {
    /** The parameters of the event that Adjust queued to send (its server is not here). */
    private Map<String, String> queuedEvent(String body) throws Exception {
        ChannelAndroid.extenInter("adjustEvent", body);
        // Polls up to 100 times, 50 ms apart, for about five seconds in all, because the call is
        // posted and queued asynchronously. A null return means no event package appeared.
        for (int i = 0; i < 100; i++) {
            List<?> queue = Util.readObject(activity, "AdjustIoPackageQueue", "Package queue", List.class);
            // A queue file that does not exist yet reads as null and is treated as empty.
            for (Object queued : queue == null ? List.of() : queue) {
                // Only the first EVENT package counts, so other kinds of package in the queue are
                // skipped.
                if (((ActivityPackage) queued).getActivityKind() == ActivityKind.EVENT) {
                    return ((ActivityPackage) queued).getParameters();
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void eventIsTrackedWithItsToken() throws Exception {
        Map<String, String> event = queuedEvent("{\"eventName\":\"level\",\"eventToken\":\"lvl123\",\"eventValue\":\"\",\"parameters\":\"\"}");
        assertEquals("lvl123", event.get("event_token"));
        // An empty eventValue must give no revenue parameter.
        assertNull(event.get("revenue"));
    }

    @Test
    public void purchaseCarriesRevenueAndOrderId() throws Exception {
        Map<String, String> event = queuedEvent("{\"eventName\":\"purchase\",\"eventToken\":\"pur123\",\"eventValue\":\"1.99\","
                + "\"parameters\":\"{\\\"eventOrderId\\\":\\\"A1\\\",\\\"eventCurrency\\\":\\\"USD\\\"}\"}");
        // "1.99" must arrive as revenue 1.99 with currency USD, and eventOrderId must arrive as
        // deduplication_id.
        assertEquals(1.99, Double.parseDouble(event.get("revenue")), 0.001);
        assertEquals("USD", event.get("currency"));
        assertEquals("A1", event.get("deduplication_id"));
    }

    @Test
    public void purchaseWithoutEventValueCarriesNoRevenue() throws Exception {
        // The body has no eventValue at all, yet the event must still be queued with its token.
        Map<String, String> event = queuedEvent("{\"eventName\":\"purchase\",\"eventToken\":\"pur123\","
                + "\"parameters\":\"{\\\"eventOrderId\\\":\\\"A1\\\",\\\"eventCurrency\\\":\\\"USD\\\"}\"}");
        assertEquals("pur123", event.get("event_token"));
        assertNull(event.get("revenue"));
    }
}
