/*
 * Robolectric tests that drive a TXPlayView inside a Weex instance and read back from the
 * TRTCCloud shared instance what the view handed to the room. The create helper builds each view
 * with an instance that records every statechange event in the events list, and detail searches
 * that list from the newest end. The joined helper sets appId, userId, roomId and a userSig, then
 * enters the room, so most tests start from an entered room. tearDown destroys the shared cloud
 * after each test, so every test sees a fresh one.
 */
package com.tencent.liteav.trtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.zip.Inflater;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class TXPlayViewTest {
    private Activity activity;
    /**
     * Holds the data map of each statechange event in firing order. JUnit makes a new test object
     * per test, so the list starts empty each time.
     */
    private final List<Map<String, Object>> events = new ArrayList<>();

    @Before
    public void setUp() {
        // setup moves the activity through create, start and resume, so it can request permissions
        // like a visible page.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Without this step, params, views and the listener from one test would stay on the shared
        // cloud for the next test.
        TRTCCloud.destroySharedInstance();
    }

    private TXPlayView create() {
        // fireEvent is overridden so that events are kept here instead of being dispatched to a
        // page; types other than statechange are dropped.
        WXSDKInstance inst = new WXSDKInstance(activity) {
            @Override
            public void fireEvent(String ref, String type, Map<String, Object> data) {
                if ("statechange".equals(type)) {
                    events.add(data);
                }
            }
        };
        TXPlayView v = new TXPlayView(inst, null, new BasicComponentData("ref1", "TXPlayView", null));
        v.createView();
        return v;
    }

    private TXPlayView joined(String userSig) {
        TXPlayView v = create();
        v.setAppId(1400000001);
        v.setUserId("a");
        v.setRoomId(123);
        v.setUserSig(userSig);
        v.joinRoom();
        return v;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> detail(String type) {
        // Walks backwards so the latest event of the type wins: after a leave and a rejoin, the
        // second onEnterRoom is returned. Each event's data must hold a detail map, or the cast or
        // get fails.
        for (int i = events.size() - 1; i >= 0; i--) {
            Map<String, Object> d = (Map<String, Object>) events.get(i).get("detail");
            if (type.equals(d.get("type"))) {
                return d;
            }
        }
        throw new AssertionError("no statechange " + type + " in " + events);
    }

    private static void assertPlace(TRTCCloudDef.TRTCMixUser u, String userId, int x, int y, int w, int h) {
        assertEquals(userId, u.userId);
        // Joins the four numbers into one string so a failure shows the whole rectangle at once,
        // such as 273,430,90,160.
        assertEquals(userId + " place", x + "," + y + "," + w + "," + h, u.x + "," + u.y + "," + u.width + "," + u.height);
    }

    @Test
    public void joinRoomEntersWithPropsAndLeaveRoomExitsAndDestroys() {
        TXPlayView v = joined("sig-a");
        TRTCCloud cloud = TRTCCloud.sharedInstance(activity);
        TRTCCloudDef.TRTCParams p = cloud.getParams();
        assertEquals(1400000001, p.sdkAppId);
        assertEquals("a", p.userId);
        assertEquals("sig-a", p.userSig);
        assertEquals(123, p.roomId);
        // The view is expected to enter as an anchor in the video-call scene.
        assertEquals(TRTCCloudDef.TRTCRoleAnchor, p.role);
        assertEquals(TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL, cloud.getScene());
        // A positive onEnterRoom code marks a successful entry; a refused entry reports a negative
        // one, as checked further down.
        assertTrue(((Number) detail("onEnterRoom").get("code")).longValue() > 0);

        v.leaveRoom();
        assertEquals(0, detail("onExitRoom").get("code"));
        // A different shared instance after leaving shows that the old cloud was destroyed.
        assertNotSame(cloud, TRTCCloud.sharedInstance(activity));

        // the page updates attributes as strings
        v.updateAttrs(Map.<String, Object>of("appId", "1400000002", "roomId", "124"));
        v.joinRoom();
        // The new appId reaching the new cloud shows that the string attributes were parsed into
        // numbers.
        assertEquals(1400000002, TRTCCloud.sharedInstance(activity).getParams().sdkAppId);
    }

    @Test
    public void joinRoomWithoutUserSigUsesGeneratedSigOrFailsWithoutKey() throws Exception {
        TXPlayView v = create();
        v.setAppId(1400000001);
        v.setUserId("a");
        v.setRoomId(123);
        // With no userSig set but an app key given, the view is expected to build the signature
        // itself.
        v.setAppKey("secret-key");
        v.joinRoom();
        assertTrue(((Number) detail("onEnterRoom").get("code")).longValue() > 0);

        String userSig = TRTCCloud.sharedInstance(activity).getParams().userSig;
        // The sig uses a Base64 variant where '*', '-' and '_' stand for '+', '/' and '=', so
        // those characters are mapped back before standard decoding.
        assertTrue(userSig, userSig.matches("[A-Za-z0-9*_-]+"));
        byte[] zipped = Base64.getDecoder().decode(userSig.replace('*', '+').replace('-', '/').replace('_', '='));
        // The decoded bytes are zlib-compressed JSON, inflated 256 bytes at a time until the
        // stream ends.
        Inflater inflater = new Inflater();
        inflater.setInput(zipped);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[256];
        while (!inflater.finished()) {
            out.write(buf, 0, inflater.inflate(buf));
        }
        JSONObject json = new JSONObject(out.toString("UTF-8"));
        assertEquals("2.0", json.getString("TLS.ver"));
        assertEquals("a", json.getString("TLS.identifier"));
        assertEquals(1400000001, json.getInt("TLS.sdkappid"));
        // 604800 seconds is seven days.
        assertEquals(604800, json.getLong("TLS.expire"));
        long time = json.getLong("TLS.time");
        // TLS.time is in seconds and must lie within a minute of now.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - time) < 60);
        // Rebuilds the signed text in this exact field order, each line ending in a newline, and
        // computes HMAC-SHA256 over it with the same key. Any change to the order or the
        // separators in the view changes TLS.sig and fails the comparison.
        String content = "TLS.identifier:a\nTLS.sdkappid:1400000001\nTLS.time:" + time + "\nTLS.expire:604800\n";
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("secret-key".getBytes("UTF-8"), "HmacSHA256"));
        assertEquals(Base64.getEncoder().encodeToString(mac.doFinal(content.getBytes("UTF-8"))), json.getString("TLS.sig"));

        // no key: no sig can be made, so the room refuses the entry
        joined(null);
        // The missing signature reaches the room as an empty string, not as null.
        assertEquals("", TRTCCloud.sharedInstance(activity).getParams().userSig);
        assertTrue(((Number) detail("onEnterRoom").get("code")).longValue() < 0);
    }

    @Test
    public void enableLocalPreviewStartsAtOnceOrAfterCameraGrantThenAsksAudio() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        TXPlayView v = create();
        v.setEnableLocalPreview(true);
        // With the camera already granted, the preview starts at once on the host view and no
        // permission is requested.
        assertSame(v.getHostView(), TRTCCloud.sharedInstance(activity).getLocalView());
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // The cloud is reset so that the first view's local view cannot mask the result for the
        // second view.
        TRTCCloud.destroySharedInstance();
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        TXPlayView w = create();
        w.setEnableLocalPreview(true);
        w.setEnableLocalAudio(true);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // With the camera denied, enabling preview and audio asks for the camera first and starts
        // no preview yet.
        assertNull(TRTCCloud.sharedInstance(activity).getLocalView());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Feeding the grant back under the same request code starts the preview, and only after
        // that is the microphone requested.
        w.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertSame(w.getHostView(), TRTCCloud.sharedInstance(activity).getLocalView());
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // a refused camera is not asked again once the microphone has answered
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        TXPlayView x = create();
        x.setEnableLocalPreview(true);
        x.setEnableLocalAudio(true);
        // The earlier request code is reused for x, which works only if each view asks for the
        // camera under the same code. A denied camera still leads on to the microphone request.
        x.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowActivity.PermissionsRequest audio = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, audio.requestedPermissions[0]);
        x.onRequestPermissionsResult(audio.requestCode, audio.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertSame(audio, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void audioEnabledAfterTheCameraAnswerAsksTheMicrophoneAndStartsOnceGranted() {
        TXPlayView v = joined("sig-a");
        v.setEnableLocalPreview(true);
        ShadowActivity.PermissionsRequest camera = shadowOf(activity).getLastRequestedPermission();
        // The camera is refused before audio is turned on, so the microphone request comes from
        // setEnableLocalAudio and not from the camera answer.
        v.onRequestPermissionsResult(camera.requestCode, camera.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        v.setEnableLocalAudio(true);
        ShadowActivity.PermissionsRequest audio = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, audio.requestedPermissions[0]);

        // Clearing the events means detail can only find an onMicDidReady fired by the grant
        // below.
        events.clear();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        v.onRequestPermissionsResult(audio.requestCode, audio.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        detail("onMicDidReady");
    }

    @Test
    public void viewAndEncoderPropsReachTheRoom() {
        TXPlayView v = joined("sig-a");
        TRTCCloud cloud = TRTCCloud.sharedInstance(activity);
        v.setRemoteUserId("b");
        // The remote user is rendered on this view's host view, and stopRemoteView removes the
        // mapping.
        assertSame(v.getHostView(), cloud.getRemoteViews().get("b"));
        v.stopRemoteView("b");
        assertNull(cloud.getRemoteViews().get("b"));
        // The fill mode is set before the user id, and the test expects it to be applied when the
        // sub-stream view starts.
        v.setRemoteSubStreamModel(1);
        v.setRemoteSubStreamUserId("c");
        assertSame(v.getHostView(), cloud.getSubStreamViews().get("c"));
        assertEquals(Integer.valueOf(1), cloud.getSubStreamFillModes().get("c"));
        v.setVideoBitrate(900);
        v.setVideoResolution(TRTCCloudDef.TRTC_VIDEO_RESOLUTION_960_540);
        assertEquals(TRTCCloudDef.TRTC_VIDEO_RESOLUTION_960_540, cloud.getEncParam().videoResolution);
        assertEquals(900, cloud.getEncParam().videoBitrate);
        // The frame rate is never set here, so 15 is the value the view sends by default.
        assertEquals(15, cloud.getEncParam().videoFps);
        v.setMirror(true);
        assertTrue(cloud.isMirror());
        v.setVolumeEvaluation(300);
        assertEquals(300, cloud.getVolumeInterval());
        // beauty waits until all four values are set
        v.setBeauty(5);
        assertNull(cloud.getBeauty());
        v.setBeatyStyle(1);
        v.setWhiteness(3);
        v.setRuddiness(2);
        // The array order is style, level, whiteness, ruddiness, not the order in which the
        // setters were called.
        assertEquals("[1, 5, 3, 2]", java.util.Arrays.toString(cloud.getBeauty()));
    }

    @Test
    public void cloudMixturesSetsMixLayoutForResolution() {
        TXPlayView v = joined("sig-a");
        v.setCloudMixtures("[{\"userId\":\"b\"}]");
        // Mixing before any bizId is set still yields a config, with bizId 0.
        assertEquals(0, TRTCCloud.sharedInstance(activity).getMixConfig().bizId);
        v.setBizId(8888);
        v.setVideoResolution(TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_360);
        v.setCloudMixtures("[{\"userId\":\"b\"},{\"userId\":\"c\",\"x\":10,\"y\":20,\"w\":30,\"h\":40},{\"userId\":\"d\"},{\"userId\":\"e\"}]");

        TRTCCloudDef.TRTCTranscodingConfig config = TRTCCloud.sharedInstance(activity).getMixConfig();
        assertNotNull(config);
        assertEquals(8888, config.bizId);
        // For 640x360 the canvas is portrait, 368 wide by 640 tall, at 800.
        assertEquals("368x640@800", config.videoWidth + "x" + config.videoHeight + "@" + config.videoBitrate);
        assertEquals(5, config.mixUsers.size());
        // The local user a fills the whole canvas as the first entry, so four listed users give
        // five mix users.
        assertPlace(config.mixUsers.get(0), "a", 0, 0, 368, 640);
        // A user without coordinates gets a 90x160 tile. b, the first such user, sits 5 from the
        // right edge and 50 above the bottom: x = 368-5-90 = 273 and y = 640-50-160 = 430.
        assertPlace(config.mixUsers.get(1), "b", 368 - 5 - 90, 640 - 50 - 160, 90, 160);
        // Remote entries carry the room id as a string.
        assertEquals("123", config.mixUsers.get(1).roomId);
        assertPlace(config.mixUsers.get(2), "c", 10, 20, 30, 40);
        // e lands at the left margin, x = 5, on the same row as b; d's place is not checked.
        assertPlace(config.mixUsers.get(4), "e", 5, 640 - 50 - 160, 90, 160);
        assertEquals(0, detail("onSetMixTranscodingConfig").get("status"));
    }

    @Test
    public void roomCallbacksReachPageAsStatechange() {
        joined("sig-a");
        // The listener the view registered is fetched and called directly, as if the room had
        // raised each callback.
        TRTCCloudListener listener = TRTCCloud.sharedInstance(activity).getListener();

        listener.onRemoteUserEnterRoom("b");
        assertEquals("b", detail("onRemoteUserEnterRoom").get("userId"));

        ArrayList<TRTCCloudDef.TRTCVolumeInfo> volumes = new ArrayList<>();
        TRTCCloudDef.TRTCVolumeInfo local = new TRTCCloudDef.TRTCVolumeInfo();
        local.volume = 60;
        TRTCCloudDef.TRTCVolumeInfo remote = new TRTCCloudDef.TRTCVolumeInfo();
        remote.userId = "b";
        remote.volume = 30;
        volumes.add(local);
        volumes.add(remote);
        listener.onUserVoiceVolume(volumes, 60);
        Map<String, Object> vol = detail("onUserVoiceVolume");
        assertEquals(60, vol.get("totalVolume"));
        // The local entry has no userId and must appear without one. The list is compared as
        // fastjson JSON, so key order does not matter.
        assertEquals(JSON.parseArray("[{\"volume\":60},{\"userId\":\"b\",\"volume\":30}]"),
                vol.get("userVolumes"));

        listener.onRecvCustomCmdMsg("b", 1, 7, "hello".getBytes());
        Map<String, Object> msg = detail("onRecvCustomCmdMsg");
        // The byte payload is expected back as text, next to cmdID 1 and seq 7.
        assertEquals("b/1/7/hello", msg.get("userId") + "/" + msg.get("cmdID") + "/" + msg.get("seq") + "/" + msg.get("message"));
    }
}
