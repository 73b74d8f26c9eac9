/*
 * Exercises NetworkErrorDb the way its upload loop uses it: saving single errors and lists,
 * reading the oldest rows in batches, and deleting every row up to a given id. The first test
 * checks that each field set by error survives the round trip. The second checks that null and
 * empty inputs add no rows. Each test calls initialize before getInstance.
 */
package app.netlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkErrorDbTest {

    /**
     * Derives every field from the arguments. Type 1 with code 500 gives time 1500, cause
     * "server_error" and body "body 500"; type 2 gives cause "ad_error".
     */
    private static NetworkErrorInfo error(int type, String url, int code) {
        NetworkErrorInfo info = new NetworkErrorInfo();
        info.setType(type);
        info.setTime(1000L + code);
        info.setErrMsg("failed " + url);
        info.setCause(type == 1 ? "server_error" : "ad_error");
        info.setNetworkStatus("wifi");
        info.setRequestUrl(url);
        info.setRequestMethod("POST");
        info.setRequestBody("{\"k\":1}");
        info.setResponseCode(code);
        info.setResponseBody("body " + code);
        return info;
    }

    /** The upload loop's use: store errors, read the oldest batch, delete up to its last id. */
    @Test
    public void storesReadsBatchAndDeletesUpToLastId() {
        // initialize has to come before getInstance; the application context comes from
        // Robolectric.
        NetworkErrorDb.initialize(RuntimeEnvironment.getApplication());
        NetworkErrorDb db = NetworkErrorDb.getInstance();
        db.saveErrors(Arrays.asList(error(1, "http://a/1", 500), error(2, "http://a/2", 404)));
        db.saveError(error(1, "http://a/3", 502));

        // A limit of 2 with three rows stored returns the two saved first, in insertion order.
        List<NetworkErrorInfo> batch = db.queryErrors(2);
        assertEquals(2, batch.size());
        NetworkErrorInfo first = batch.get(0);
        assertEquals("http://a/1", first.getRequestUrl());
        assertEquals(1, first.getType());
        assertEquals(1500L, first.getTime());
        assertEquals("failed http://a/1", first.getErrMsg());
        assertEquals("server_error", first.getCause());
        assertEquals("wifi", first.getNetworkStatus());
        assertEquals("POST", first.getRequestMethod());
        assertEquals("{\"k\":1}", first.getRequestBody());
        assertEquals(500, first.getResponseCode());
        assertEquals("body 500", first.getResponseBody());
        assertEquals("http://a/2", batch.get(1).getRequestUrl());
        // Ids rise with insertion order, which lets deleteUpTo drop a batch by its last id.
        assertTrue(batch.get(0).getId() < batch.get(1).getId());

        // Deleting up to the second row's id removes both rows of the batch and leaves only the
        // third.
        db.deleteUpTo(batch.get(1).getId());
        List<NetworkErrorInfo> rest = db.queryErrors(10);
        assertEquals(1, rest.size());
        assertEquals("http://a/3", rest.get(0).getRequestUrl());
    }

    @Test
    public void emptyOrNullBatchStoresNothing() {
        NetworkErrorDb.initialize(RuntimeEnvironment.getApplication());
        NetworkErrorDb db = NetworkErrorDb.getInstance();
        // A null list, an empty list and a null single record must each be ignored without
        // throwing.
        db.saveErrors(null);
        db.saveErrors(Arrays.<NetworkErrorInfo>asList());
        db.saveError(null);
        assertTrue(db.queryErrors(10).isEmpty());
    }
}
