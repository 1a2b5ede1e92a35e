/*
 * Robolectric tests that drive a TXPushView and check the effect on the TXLivePusher that TXPush
 * shares. setUp clears the static pusher and builds the view in a Weex instance whose fireEvent
 * asserts that each event is a statechange before keeping its data in events. Callback answers
 * land in the answers queue. pusher() looks up the shared pusher on every call, so the assertions
 * always see the one the view is using.
 */
package com.tencent.litelivesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.action.BasicComponentData;
import com.tencent.rtmp.TXLivePusher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class TXPushViewTest {
    private final BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
    private final List<Map<String, Object>> events = new ArrayList<>();
    private final JSCallback callback = new JSCallback() {
        @Override
        public void invoke(Object data) {
            answers.add(data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            answers.add(data);
        }
    };
    private Activity activity;
    private TXPushView view;

    @Before
    public void setUp() {
        TXPush._pusher = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        WXSDKInstance instance = new WXSDKInstance(activity) {
            @Override
            public void fireEvent(String ref, String type, Map<String, Object> data) {
                assertEquals("statechange", type);
                events.add(data);
            }
        };
        view = new TXPushView(instance, null, new BasicComponentData("1", "TXPushView", null));
        view.createView();
    }

    private TXLivePusher pusher() {
        return TXPush.getInstance().getPusher(activity);
    }

    private static Map<?, ?> detail(Map<String, Object> event) {
        return (Map<?, ?>) event.get("detail");
    }

    @Test
    public void startPushUrlWithCameraPushesAndFiresTheEvent() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Surrounding spaces are expected to be trimmed before the push starts.
        view.setUrl("  rtmp://h/live/v  ");
        // With the camera granted, startPushUrl returns 0 and also answers the callback with ret
        // 0.
        assertEquals(0, view.startPushUrl(callback));
        assertEquals("{\"ret\":0}", answers.poll().toString());
        assertEquals("rtmp://h/live/v", pusher().url);
        // The view registers itself as the pusher's listener and previews into its own host view.
        assertSame(view, pusher().listener);
        assertSame(view.getHostView(), pusher().previewView);
        assertEquals(1, events.size());
        // Exactly one event is fired, carrying EvtID 1002 and a message.
        assertEquals(1002, detail(events.get(0)).get("EvtID"));
        assertNotNull(detail(events.get(0)).get("EVT_MSG"));
    }

    @Test
    public void startPushUrlAsksForTheCameraAndGoesOnWithTheAnswer() {
        view.setUrl("rtmp://h/live/v");
        // Without the camera, -1 is returned and request code 1 asks for it; nothing is pushed
        // yet.
        assertEquals(-1, view.startPushUrl(callback));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        assertFalse(pusher().isPushing());

        // A grant under code 1 resumes the push and answers the stored callback, and the
        // microphone is asked for next.
        view.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("{\"ret\":0}", answers.poll().toString());
        assertTrue(pusher().isPushing());
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        pusher().stopPusher();
        // The push is stopped by hand first, so this shows that a denial does not start it. The
        // denial shows a toast and still moves on to the microphone request, code 2.
        view.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请开启拍照权限", ShadowToast.getTextOfLatestToast());
        assertFalse(pusher().isPushing());
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void controlsReachTheSharedPusher() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The preview can start before any url is set.
        view.startPreview();
        assertSame(view.getHostView(), pusher().previewView);
        view.setUrl("rtmp://h/live/v");
        view.startPushUrl(callback);
        view.pausePush();
        assertTrue(pusher().paused);
        view.resumePush();
        assertFalse(pusher().paused);
        // Each call to toggleTorch flips the torch state.
        view.toggleTorch();
        assertTrue(pusher().torch);
        view.toggleTorch();
        assertFalse(pusher().torch);
        // stopPush ends the preview as well as the push.
        view.stopPush();
        assertFalse(pusher().isPushing());
        assertFalse(pusher().previewing);
    }

    @Test
    public void snapshotSavesAPngOnlyWhilePushing() throws Exception {
        // Before any push, snapshot fails and answers with a map that holds the message.
        view.snapshot(callback);
        assertEquals("截图失败，请先发起推流", ((JSONObject) answers.poll(5, TimeUnit.SECONDS)).getString("msg"));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        view.setUrl("rtmp://h/live/v");
        view.startPushUrl(callback);
        answers.clear();
        view.snapshot(callback);
        // The answer arrives asynchronously, so the poll waits up to 10 seconds. It carries the
        // saved path, which must be a non-empty PNG that decodes.
        JSONObject answer = (JSONObject) answers.poll(10, TimeUnit.SECONDS);
        assertEquals("截图成功", answer.getString("msg"));
        File png = new File(answer.getString("path"));
        assertTrue(png.getName().endsWith(".png"));
        assertTrue(png.length() > 0);
        assertNotNull(BitmapFactory.decodeFile(png.getPath()));
    }

    @Test
    public void propsReachThePusherAndItsConfig() throws Exception {
        // frontCamera follows the prop both ways, even before any push.
        view.setFrontCamera(true);
        assertTrue(pusher().frontCamera);
        view.setFrontCamera(false);
        assertFalse(pusher().frontCamera);

        view.setBeatyStyle(1);
        view.setBeauty(5);
        view.setWhiteness(3);
        // Beauty is applied only once all four values are known, in the order style, level,
        // whiteness, ruddiness.
        assertNull(pusher().beauty);
        view.setRuddiness(2);
        assertEquals("[1, 5, 3, 2]", java.util.Arrays.toString(pusher().beauty));

        view.setPauseFps(10);
        assertEquals(10, pusher().config.pauseFps);
        // pauseFps and pauseTime are set separately: setting one keeps the other, and an unset
        // pauseTime reads 0.
        assertEquals(0, pusher().config.pauseTime);
        view.setPauseTime(300);
        assertEquals(10, pusher().config.pauseFps);
        assertEquals(300, pusher().config.pauseTime);

        // Writes assets/pause.png, a 4x4 PNG, into a zip and adds the zip as an asset path, so the
        // view can load pause.png by name from the app assets.
        File zip = new File(activity.getCacheDir(), "assets.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("assets/pause.png"));
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ReflectionHelpers.callInstanceMethod(activity.getAssets(), "addAssetPath",
                ReflectionHelpers.ClassParameter.from(String.class, zip.getPath()));
        view.setPauseImg("pause.png");
        // A width of 4 shows the asset was decoded and passed into the config.
        assertEquals(4, pusher().config.pauseImg.getWidth());

        view.setUrl("ftp://x");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // An ftp url is refused with -1 and ret -1, even though the camera is granted.
        assertEquals(-1, view.startPushUrl(callback));
        assertEquals("{\"ret\":-1}", answers.poll().toString());
    }
}
