/*
 * Drives a screen-push component through its page-facing calls and checks the results in three
 * places: the stub RTMP pusher that TXPush hands out, Robolectric's window manager, and the
 * services the application started. Each test starts from a fresh activity and a created view
 * whose URL is already set. Permission dialogs and the overlay settings screen are never shown.
 * Instead, the tests read the request the view made and feed the outcome back through
 * onRequestPermissionsResult or onActivityResult, and only then does the push begin. The component
 * answers each accepted start once through the callback, so the tests clear the recorded answers
 * before every further start.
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
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.SurfaceView;
import android.view.View;

import com.alibaba.fastjson.JSON;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TXScreenViewTest {
    /**
     * Holds the text of every payload the view sends back, in order. assertPushedScreen compares
     * the whole list, so it also fails when the view answers twice.
     */
    private final List<String> answers = new ArrayList<>();
    /**
     * Both callback methods record the same way, so these tests cannot tell a single answer from a
     * kept-alive one.
     */
    private final JSCallback callback = new JSCallback() {
        @Override
        public void invoke(Object data) {
            answers.add(data.toString());
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            answers.add(data.toString());
        }
    };
    private Activity activity;
    private TXScreenView view;

    @Before
    public void setUp() {
        // Clears the pusher slot kept statically in TXPush, since a static field keeps its value
        // from one test to the next. pusher() always reads through TXPush, so without this reset,
        // fields set in one test could show up in the next.
        TXPush._pusher = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new TXScreenView(new WXSDKInstance(activity), null, new BasicComponentData("1", "TXScreenView", null));
        view.createView();
        view.setUrl("rtmp://h/live/screen");
    }

    private TXLivePusher pusher() {
        return TXPush.getInstance().getPusher(activity);
    }

    /**
     * Counts the SurfaceViews added through the activity's window manager, which stand for the
     * floating camera window; any other added view is ignored.
     */
    private int floatingWindows() {
        int count = 0;
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (v instanceof SurfaceView) {
                count++;
            }
        }
        return count;
    }

    /**
     * An accepted push means all of these: exactly one answer whose ret is 0, the set URL on the
     * pusher, the view itself as push listener, the given mute state, and screen capture switched
     * on.
     */
    private void assertPushedScreen(boolean muted) {
        assertEquals("[{\"ret\":0}]", answers.toString());
        assertEquals("rtmp://h/live/screen", pusher().url);
        assertSame(view, pusher().listener);
        assertEquals(muted, pusher().muted);
        assertTrue(pusher().screenCapture);
    }

    @Test
    public void audioScreenPushAsksForTheMicrophoneFirst() {
        // With audio asked for, the view first requests the microphone with request code 2 and
        // does not push until the result comes back.
        view.startScreen(JSON.parseObject("{\"audio\":1,\"video\":0}"), callback);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
        assertFalse(pusher().isPushing());

        // The shadow grant lets the later startScreen find the microphone already allowed, so it
        // pushes at once without a new request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        view.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertPushedScreen(false);

        answers.clear();
        view.startScreen(JSON.parseObject("{\"audio\":1,\"video\":0}"), callback);
        assertPushedScreen(false);
        // An audio-only push adds no floating camera window.
        assertEquals(0, floatingWindows());

        view.pausePusher();
        assertTrue(pusher().paused);
        view.resumePusher();
        assertFalse(pusher().paused);
        // Stopping does more than end the push: it also turns screen capture off and detaches the
        // view as listener.
        view.stopScreen();
        assertFalse(pusher().isPushing());
        assertFalse(pusher().screenCapture);
        assertNull(pusher().listener);
    }

    @Test
    public void cameraScreenPushShowsTheFloatingCamera() {
        // Overlays are allowed here, so only the camera permission, asked with request code 1,
        // stands between startScreen and the floating camera.
        ShadowSettings.setCanDrawOverlays(true);
        view.startScreen(JSON.parseObject("{\"video\":1}"), callback);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        assertEquals(0, floatingWindows());

        // a cancelled dialog counts as refused: the screen is pushed without the camera
        view.onRequestPermissionsResult(1, request.requestedPermissions, new int[0]);
        // With video asked for but no audio, the push is muted.
        assertPushedScreen(true);
        assertEquals(0, floatingWindows());

        answers.clear();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        view.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertPushedScreen(true);
        // Once the camera is granted, the same result also adds one SurfaceView.
        assertEquals(1, floatingWindows());

        answers.clear();
        view.startScreen(JSON.parseObject("{\"video\":1}"), callback);
        assertPushedScreen(true);
        // A second start while the window is up still leaves exactly one floating camera, not two.
        assertEquals(1, floatingWindows());

        // Destroying the activity removes the floating camera window.
        view.onActivityDestroy();
        assertEquals(0, floatingWindows());
    }

    @Test
    public void withoutOverlaysTheSettingsScreenIsAskedAndItsResultFinishesThePush() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The camera is already granted, so the only missing step is the overlay permission. It is
        // asked for by opening the system settings screen for a result.
        ShadowSettings.setCanDrawOverlays(false);
        view.startScreen(JSON.parseObject("{\"video\":1}"), callback);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.getAction());
        assertEquals(TXScreenView.OVERLAY_PERMISSION_REQ_CODE, settings.requestCode);
        assertFalse(pusher().isPushing());

        // Even a cancelled settings screen ends in a muted screen push, only without the floating
        // camera.
        view.onActivityResult(settings.requestCode, Activity.RESULT_CANCELED, null);
        assertPushedScreen(true);
        assertEquals(0, floatingWindows());
    }

    @Test
    public void theViewKeepsTheForegroundServiceUntilTheActivityIsDestroyed() {
        // The record service was started while setUp built the view, before this test body ran, so
        // it is the next started service here.
        Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(TCScreenRecordService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records startService calls, so the test creates the service itself to
        // check that it goes to the foreground and refuses binding.
        TCScreenRecordService service = Robolectric.buildService(TCScreenRecordService.class, started).create().get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertNull(service.onBind(started));

        view.onActivityDestroy();
        Intent stopped = shadowOf(activity.getApplication()).getNextStoppedService();
        assertEquals(TCScreenRecordService.class.getName(), stopped.getComponent().getClassName());
    }
}
