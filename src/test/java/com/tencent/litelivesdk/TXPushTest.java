/*
 * Robolectric tests for the TXPush Weex module: cohost stream mixing over HTTP, licence setup,
 * pusher control shared with a TXPushView, and screen pushing through TCScreenAnchorActivity.
 * Every module callback is turned into a string and queued in messages, and next waits on that
 * queue for a message containing a given part. HTTP requests are sent to a local server through
 * the JVM proxy properties, either MixStreamServer or a server that refuses each request.
 * clearProxy removes those properties after each test.
 */
package com.tencent.litelivesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.action.BasicComponentData;
import com.tencent.cloud.MixStreamServer;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.utils.TCUtils;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class TXPushTest {
    private final BlockingQueue<String> messages = new LinkedBlockingQueue<>();
    /**
     * Both callback methods queue the same way, so the tests do not depend on which one the module
     * calls.
     */
    private final JSCallback callback = new JSCallback() {
        @Override
        public void invoke(Object data) {
            messages.add(String.valueOf(data));
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            messages.add(String.valueOf(data));
        }
    };
    private Activity activity;
    private TXPush module;

    @Before
    public void setUp() {
        // The pusher is static, so without this reset its state would carry over from an earlier
        // test.
        TXPush._pusher = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        module = new TXPush();
        module.mWXSDKInstance = new WXSDKInstance(activity);
    }

    @After
    public void clearProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private void proxyTo(int port) {
        // These standard properties send JDK plain-http requests to the local port, whatever host
        // the request names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    private String next(String part) throws InterruptedException {
        // Waits up to 10 seconds per message. Messages without the part are consumed and lost, so
        // calls to next must follow the order in which the module sends.
        for (String m; (m = messages.poll(10, TimeUnit.SECONDS)) != null; ) {
            if (m.contains(part)) {
                return m;
            }
        }
        throw new AssertionError("no message with " + part);
    }

    private static org.json.JSONObject para(MixStreamServer.Received request) throws Exception {
        return request.body.getJSONObject("interface").getJSONObject("para");
    }

    private static org.json.JSONObject layout(JSONArray list, int i, String streamId) throws Exception {
        // The stream id at index i is checked before its layout is returned, so a reordered list
        // fails here.
        assertEquals(streamId, list.getJSONObject(i).getString("input_stream_id"));
        return list.getJSONObject(i).getJSONObject("layout_params");
    }

    @Test
    public void cohostMixesLinkMicAndPkLayoutsAndCancels() throws Exception {
        MixStreamServer server = new MixStreamServer();
        proxyTo(server.getPort());
        try {
            JSONObject data = JSON.parseObject("{\"appId\":1400,\"key\":\"k\",\"retryCount\":1,"
                    + "\"pushUrl\":\"rtmp://h/live/abc.flv?x=1\",\"urls\":\"rtmp://h/live/s1?a=b,rtmp://h/live/s2.flv\"}");
            module.setCohostConfig(data, callback);
            // s2 is logged as subStream1, so sub-streams are numbered from 0.
            assertTrue(next("send request").contains("subStream1: s2"));
            assertTrue(next("recv response").contains("code = 0"));
            MixStreamServer.Received request = server.received.get(0);
            // Takes t out of the query. The sign must be the MD5 of the key followed by t; for
            // example, key k with t 1700000000 hashes "k1700000000".
            String t = request.query.replaceAll(".*&t=(\\d+).*", "$1");
            assertTrue(request.query.startsWith("appid=1400&interface=Mix_StreamV2&t="));
            assertTrue(request.query.endsWith("&sign=" + TCUtils.getMD5Encryption("k" + t)));
            org.json.JSONObject para = para(request);
            assertEquals("abc", para.getString("mix_stream_session_id"));
            JSONArray list = para.getJSONArray("input_stream_list");
            assertEquals(3, list.length());
            // In the default model the main stream is layer 1, and s1 at (380,630) and s2 at
            // (380,390) are stacked with the same x, 240 apart.
            assertEquals(1, layout(list, 0, "abc").getInt("image_layer"));
            org.json.JSONObject first = layout(list, 1, "s1");
            org.json.JSONObject second = layout(list, 2, "s2");
            assertEquals(380, first.getInt("location_x"));
            assertEquals(630, first.getInt("location_y"));
            assertEquals(380, second.getInt("location_x"));
            assertEquals(390, second.getInt("location_y"));

            // model 1 gives a side-by-side layout: abc appears first as the 720-wide layer and
            // again as a tile at x 0, and s1 follows at x 360.
            data.put("model", 1);
            module.setCohostConfig(data, callback);
            next("recv response");
            list = para(server.received.get(1)).getJSONArray("input_stream_list");
            assertEquals(720, layout(list, 0, "abc").getInt("image_width"));
            assertEquals(0, layout(list, 1, "abc").getInt("location_x"));
            assertEquals(360, layout(list, 2, "s1").getInt("location_x"));

            module.cancelCohostConfig(data, callback);
            assertTrue(next("recv response").contains("code = 0"));
            assertEquals("mix_streamv2.cancel_mix_stream", para(server.received.get(2)).getString("interface"));
            // Exactly three requests show that no retry followed the code 0 answers.
            assertEquals(3, server.received.size());
        } finally {
            server.stop();
        }
    }

    @Test
    public void refusedMixIsRetriedUntilRetryCountRunsOut() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", exchange -> {
            requests.incrementAndGet();
            // Every request gets code 4000, so the module sees a refusal each time.
            byte[] answer = "{\"code\":4000,\"message\":\"refused\",\"merge_code\":0}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        refusing.start();
        proxyTo(refusing.getAddress().getPort());
        try {
            module.setCohostConfig(JSON.parseObject("{\"appId\":1,\"retryCount\":2,"
                    + "\"pushUrl\":\"rtmp://h/live/abc\",\"urls\":\"rtmp://h/live/s1\"}"), callback);
            // With retryCount 2 the module sends once, gets 4000, resends with retryIndex 1, and
            // then stops, which the empty 3-second wait and the count of 2 requests confirm.
            assertTrue(next("recv response").contains("code = 4000"));
            assertTrue(next("send request").contains("retryIndex: 1"));
            next("recv response");
            assertNull(messages.poll(3, TimeUnit.SECONDS));
            assertEquals(2, requests.get());
        } finally {
            refusing.stop(0);
        }
    }

    @Test
    public void setLicenceHandsUrlAndKeyToTheSdk() {
        module.setLicence(JSON.parseObject("{\"licenceURL\":\"https://l/p.licence\",\"key\":\"k\"}"));
        // The module is expected to pass licenceURL and key straight to TXLiveBase.
        assertEquals("https://l/p.licence", TXLiveBase.getInstance().licenceUrl);
        assertEquals("k", TXLiveBase.getInstance().licenceKey);
    }

    @Test
    public void moduleCallsReachThePusherOfTheView() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        TXPushView view = new TXPushView(module.mWXSDKInstance, null, new BasicComponentData("1", "TXPushView", null));
        view.createView();
        view.setUrl("rtmp://h/live/v");
        view.startPushUrl(callback);
        // The view and the module share the pusher held by TXPush, so the module's calls act on
        // the push the view started.
        TXLivePusher pusher = TXPush.getInstance().getPusher(activity);
        assertTrue(pusher.isPushing());

        // quality 3 and adjustBitrate true are checked below; adjustResolution is not.
        module.setVideoQuality(JSON.parseObject("{\"quality\":3,\"adjustBitrate\":true,\"adjustResolution\":false}"));
        module.switchCamera();
        module.stopPush();
        assertSame(pusher, TXPush.getInstance().getPusher(activity));
        assertEquals(3, pusher.quality);
        assertTrue(pusher.adjustBitrate);
        // frontCamera is false after a single switch, so the push started on the front camera.
        assertFalse(pusher.frontCamera);
        assertFalse(pusher.isPushing());
        assertFalse(pusher.previewing);
        // stopPush also drops the listener that the view had set.
        assertNull(pusher.listener);

        // the page's module is destroyed: the push it left running stops
        view.startPushUrl(callback);
        // Destroying the module stops the push and the preview that the view started again.
        module.destroy();
        assertFalse(pusher.isPushing());
        assertFalse(pusher.previewing);
    }

    @Test
    public void startScreenPushesFromItsScreenAndAnswersTheStoredCallback() {
        module.startScreen(JSON.parseObject("{\"url\":\"rtmp://h/live/s\",\"audio\":1}"), callback);
        // Robolectric records the started intent instead of launching it, so the test builds
        // TCScreenAnchorActivity from that intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TCScreenAnchorActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<TCScreenAnchorActivity> screen = Robolectric.buildActivity(TCScreenAnchorActivity.class, intent).setup();
        // The callback given to startScreen has been answered with ret 0 by the time the screen
        // activity is set up.
        assertEquals("{\"ret\":0}", messages.poll());
        TXLivePusher pusher = TXPush.getInstance().getPusher(activity);
        assertEquals("rtmp://h/live/s", pusher.url);
        // audio 1 leaves the pusher unmuted.
        assertFalse(pusher.muted);
        assertTrue(pusher.screenCapture);

        ((android.view.ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        assertFalse(pusher.isPushing());
        assertFalse(pusher.screenCapture);
    }
}
