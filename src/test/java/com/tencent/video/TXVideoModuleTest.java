/*
 * Drives the video module's page calls (licence, record, edit, join, upload) end to end on
 * Robolectric. Each call starts a screen from the test activity, and the test builds that screen
 * from the very intent the module sent. The test then acts on the screen's views or on the file
 * chooser it opened, and reads what the module answered through the callback. Videos are small
 * text files in the app's external files dir, so a cut or joined result can be checked by its
 * bytes. Recording times run on the paused main looper, advanced by idle.
 */
package com.tencent.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.tencent.liteav.demo.videoediter.TCVideoEditChooseActivity;
import com.tencent.liteav.demo.videoediter.TCVideoPreprocessActivity;
import com.tencent.liteav.demo.videojoiner.TCVideoJoinChooseActivity;
import com.tencent.liteav.demo.videorecord.TCVideoRecordActivity;
import com.tencent.liteav.demo.videouploader.videopublish.TCVideoPublishActivity;
import com.tencent.ugc.TXUGCBase;
import com.tencent.ugc.TXUGCRecorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TXVideoModuleTest {
    private Activity activity;
    private TXVideoModule module;
    private final List<JSONObject> answers = new ArrayList<>();
    private final JSCallback callback = new JSCallback() {
        // The module must answer with fastjson JSONObjects; any other payload type fails the cast
        // here.
        public void invoke(Object data) { answers.add((JSONObject) data); }
        public void invokeAndKeepAlive(Object data) { answers.add((JSONObject) data); }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        module = new TXVideoModule();
        // The page instance is set right after the no-arg constructor. The module's screens are
        // then found as started from this instance's activity.
        module.mWXSDKInstance = new WXSDKInstance(activity);
    }

    /**
     * Takes the next activity started from the given one, so each call consumes one start. It
     * fails if that start was for another screen.
     */
    private Intent opened(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Building the screen from the captured intent hands it the extras the module put in.
     */
    private <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, opened(activity, screen)).setup().get();
    }

    /**
     * Walks the tree depth first, parent before children and children in order, so the index given
     * to view counts in that order. For example, Button 0 is the first button met from the decor
     * view down.
     */
    private static <V extends View> List<V> views(View v, Class<V> cls, List<V> found) {
        if (cls.isInstance(v)) found.add(cls.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), cls, found);
        }
        return found;
    }

    private static <V extends View> V view(Activity a, Class<V> cls, int index) {
        return views(a.getWindow().getDecorView(), cls, new ArrayList<V>()).get(index);
    }

    /**
     * Moves the main looper's clock forward by ms and runs the tasks due in that time; this is
     * what lets the recorder's timers fire.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private File file(String name, String content) throws Exception {
        File f = new File(activity.getExternalFilesDir(null), name);
        Files.write(f.toPath(), content.getBytes("UTF-8"));
        return f;
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
    }

    /**
     * Checks that the chooser asked for any video file with ACTION_GET_CONTENT, then feeds back
     * the given result as if the user had picked it.
     */
    private void pick(Activity chooser, Intent result) {
        Intent request = shadowOf(chooser).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        assertEquals("video/*", request.getType());
        shadowOf(chooser).receiveResult(request, Activity.RESULT_OK, result);
    }

    @Test
    public void setLicenceHandsUrlAndKeyToTheSdk() {
        module.setLicence(JSONObject.parseObject("{\"licenceURL\":\"https://l/v.licence\",\"key\":\"k\"}"));
        assertEquals("https://l/v.licence", TXUGCBase.getInstance().licenceUrl);
        assertEquals("k", TXUGCBase.getInstance().licenceKey);
    }

    @Test
    public void recordStopsAfterMinOrAtMaxAndAnswersPathOrOpensCutScreen() throws Exception {
        // "high" becomes quality 2, and max is in seconds: 10 becomes a maxDuration of 10000 ms.
        module.record(JSONObject.parseObject("{\"quality\":\"high\",\"max\":10,\"edit\":false}"), callback);
        TCVideoRecordActivity screen = open(TCVideoRecordActivity.class);
        TXUGCRecorder.Config config = TXUGCRecorder.getInstance().config;
        assertEquals(2, config.quality);
        assertEquals(10000, config.maxDuration);
        Button button = view(screen, Button.class, 0);
        button.performClick();
        // Stopping after 3 s is refused with a toast and no answer. The next stop, 6 s after the
        // start, is accepted, so the minimum length lies between those two times.
        idle(3000);
        button.performClick();
        assertEquals("录制时间太短", ShadowToast.getTextOfLatestToast());
        assertTrue(answers.isEmpty());
        idle(3000);
        // With edit false, the answer carries the recorded file's path and the screen closes.
        button.performClick();
        assertEquals("录制成功", answers.get(0).getString("msg"));
        assertTrue(new File(answers.get(0).getString("path")).length() > 0);
        assertTrue(screen.isFinishing());

        // With edit left out, reaching max stops the recording by itself and opens the cut screen
        // instead of answering. Nothing opens at 9.5 s; the cut screen opens at 10 s.
        module.record(JSONObject.parseObject("{\"quality\":\"high\",\"max\":10}"), callback);
        screen = open(TCVideoRecordActivity.class);
        view(screen, Button.class, 0).performClick();
        idle(9500);
        assertNull(shadowOf(screen).getNextStartedActivity());
        idle(500);
        Intent cut = opened(screen, TCVideoPreprocessActivity.class);
        assertTrue(new File(cut.getStringExtra("key_video_editer_path")).exists());
        // The import extra is false for a recorded file, against true for a picked file in the
        // chooser test. No second answer is sent.
        assertFalse(cut.getBooleanExtra("key_video_editer_import", true));
        assertEquals(1, answers.size());
    }

    @Test
    public void editCutsAnExistingFileAndRefusesAMissingOne() throws Exception {
        File video = file("a.mp4", "video-a");
        // The metadata shadow gives the file a duration of 8000 ms, which the cut screen turns
        // into a start bar at 0 and an end bar at 8000.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "8000");
        JSONObject info = new JSONObject();
        info.put("filePath", video.getPath());
        module.edit(info, callback);
        TCVideoPreprocessActivity screen = open(TCVideoPreprocessActivity.class);
        assertEquals(0, view(screen, SeekBar.class, 0).getProgress());
        assertEquals(8000, view(screen, SeekBar.class, 1).getProgress());
        view(screen, Button.class, 0).performClick();
        assertEquals("剪切成功", answers.get(0).getString("msg"));
        String cut = answers.get(0).getString("path");
        // The cut goes to a new file that, with no range changed, holds the same bytes.
        assertFalse(cut.equals(video.getPath()));
        assertEquals("video-a", read(cut));

        info.put("filePath", video.getPath() + ".missing");
        module.edit(info, callback);
        // A path that does not exist only brings up an alert; no screen opens.
        assertEquals("选择的文件不存在", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void editWithoutPathOpensChooserAndPickedFileGoesToCutScreen() throws Exception {
        File video = file("b.mp4", "video-b");
        module.edit(new JSONObject(), callback);
        TCVideoEditChooseActivity chooser = open(TCVideoEditChooseActivity.class);
        // A picked file URI reaches the cut screen as its plain path, marked as an import.
        pick(chooser, new Intent().setData(Uri.fromFile(video)));
        Intent cut = opened(chooser, TCVideoPreprocessActivity.class);
        assertEquals(video.getPath(), cut.getStringExtra("key_video_editer_path"));
        assertTrue(cut.getBooleanExtra("key_video_editer_import", false));
    }

    @Test
    public void joinJoinsTwoPickedVideosAndRefusesOne() throws Exception {
        Uri a = Uri.fromFile(file("a.mp4", "AAA"));
        Uri b = Uri.fromFile(file("b.mp4", "BBB"));
        module.join(new JSONObject(), callback);
        TCVideoJoinChooseActivity chooser = open(TCVideoJoinChooseActivity.class);
        // The join chooser allows several files to be picked at once.
        assertTrue(shadowOf(chooser).peekNextStartedActivityForResult().intent
                .getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        // The clip holds b before a, and the output reads BBBAAA, so the join keeps the order of
        // the picked items.
        ClipData clip = ClipData.newRawUri("", b);
        clip.addItem(new ClipData.Item(a));
        Intent result = new Intent();
        result.setClipData(clip);
        pick(chooser, result);
        assertEquals("合成成功", answers.get(0).getString("msg"));
        assertEquals("BBBAAA", read(answers.get(0).getString("path")));

        module.join(new JSONObject(), callback);
        // A single pick comes back as data, not clip data. It is refused twice over: in the
        // answer, which has no path, and in a toast.
        pick(open(TCVideoJoinChooseActivity.class), new Intent().setData(a));
        assertEquals("请至少选择两个视频", answers.get(1).getString("msg"));
        assertNull(answers.get(1).getString("path"));
        assertEquals("请至少选择两个视频", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uploadAnswersVideoIdOrRefusesEmptySignature() throws Exception {
        JSONObject info = new JSONObject();
        info.put("signature", "sig");
        info.put("videoPath", file("v1.mp4", "one").getPath());
        info.put("coverPath", file("c.jpg", "cover").getPath());
        module.upload(info, callback);
        open(TCVideoPublishActivity.class);
        // The second upload sends a different video and must get a non-empty video id of its own.
        info.put("videoPath", file("v2.mp4", "two").getPath());
        module.upload(info, callback);
        open(TCVideoPublishActivity.class);
        assertEquals("上传成功", answers.get(0).getString("msg"));
        assertNotNull(answers.get(0).getString("videoURL"));
        String id = answers.get(0).getString("videoId");
        assertFalse(id.isEmpty() || id.equals(answers.get(1).getString("videoId")));

        // An empty signature gets an error answer with no video id.
        info.put("signature", "");
        module.upload(info, callback);
        open(TCVideoPublishActivity.class);
        assertEquals("签名为空", answers.get(2).getString("msg"));
        assertNull(answers.get(2).getString("videoId"));
    }
}
