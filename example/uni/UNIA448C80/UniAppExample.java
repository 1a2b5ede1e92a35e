/*
 * Loads the plug-in list from the assets JSON, builds each entry by reflection and stores it in
 * parts under its registered name, then drives the page through prop and call. Entries of type
 * "module" get the shared WXSDKInstance set on them. Every other entry is built as a component
 * with that instance, and its view is created. After each JS method, call answers any permission
 * request the target made and starts each screen it opened, so the whole flow runs in one thread
 * without a device. Answers arrive through callback, and events through the overridden fireEvent;
 * both are printed.
 */
package uni.UNIA448C80;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.tencent.cloud.MixStreamServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Does the uni-app host's part for one page: reads the plug-in's registration, creates each module
 * and component as the host does, makes one ordinary call of each, forwards the permission results
 * and started screens that the Android system would, and prints every answer and event.
 * Run: mvn -B test -Dtest=UniAppExample
 */
@RunWith(RobolectricTestRunner.class)
public class UniAppExample {
    /**
     * Plug-ins by registered name, in registration order; a later entry with the same name
     * replaces the earlier one.
     */
    private final Map<String, Object> parts = new LinkedHashMap<>();
    private Activity activity;
    /**
     * getLastRequestedPermission keeps returning the same request object, so the one already
     * forwarded is remembered here so it is not answered twice.
     */
    private ShadowActivity.PermissionsRequest lastRequest;

    @Test
    public void run() throws Exception {
        // setup() takes the activity through create, start and resume, so plug-ins get a live host
        // activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Overriding fireEvent makes the events that components emit to the page visible as
        // printed lines instead of going to a JS runtime.
        WXSDKInstance instance = new WXSDKInstance(activity) {
            @Override
            public void fireEvent(String ref, String type, Map<String, Object> data) {
                System.out.println(ref + " " + type + ": " + JSON.toJSONString(data));
            }
        };
        String registration = new String(Files.readAllBytes(new File("src/main/assets/dcloud_uniplugins.json").toPath()), StandardCharsets.UTF_8);
        // Only the first object in nativePlugins is read; if any key along this chain is missing,
        // the loop fails with an exception before anything is registered.
        for (Object item : JSON.parseObject(registration).getJSONArray("nativePlugins").getJSONObject(0).getJSONArray("plugins")) {
            JSONObject plugin = (JSONObject) item;
            String name = plugin.getString("name");
            Class<?> type = Class.forName(plugin.getString("class"));
            // Any type other than "module" is handled as a component, so an unknown type still
            // takes the component path.
            if ("module".equals(plugin.getString("type"))) {
                WXSDKEngine.DestroyableModule module = (WXSDKEngine.DestroyableModule) type.getConstructor().newInstance();
                // Set before any call, because a module reaches its page and activity only through
                // this field.
                module.mWXSDKInstance = instance;
                parts.put(name, module);
            } else {
                // The component has no parent container (null) and uses its name as both ref and
                // type.
                WXComponent<?> component = (WXComponent<?>) type.getConstructor(WXSDKInstance.class, WXVContainer.class, BasicComponentData.class)
                        .newInstance(instance, null, new BasicComponentData(name, name, null));
                // Creates the view right away so that props and methods applied later find it in
                // place.
                component.createView();
                parts.put(name, component);
            }
            System.out.println("registered " + plugin.getString("type") + " " + name);
        }

        prop("TXPushView", "url", "rtmp://127.0.0.1/live/example");
        call("TXPushView", "startPushUrl", callback("TXPushView.startPushUrl"));

        MixStreamServer mixServer = new MixStreamServer();
        // The http.proxy* system properties send this JVM's plain-HTTP URL connections through the
        // given host and port, which here is mixServer's port.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(mixServer.getPort()));
        try {
            call("TXPush", "setCohostConfig", JSON.parseObject("{\"appId\":1400000001,\"key\":\"example-key\",\"retryCount\":1,"
                    + "\"pushUrl\":\"rtmp://127.0.0.1/live/example\",\"urls\":\"rtmp://127.0.0.1/live/guest\"}"), callback("TXPush.setCohostConfig"));
            // Polls every 100 ms, at most 100 times (about 10 s), and stops as soon as mixServer
            // has received something; the further 500 ms leaves time for the answer to print.
            for (int i = 0; i < 100 && mixServer.received.isEmpty(); i++) {
                Thread.sleep(100);
            }
            Thread.sleep(500);
        } finally {
            // Clearing the proxy in finally keeps later requests off it, even when the call
            // throws.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            mixServer.stop();
        }

        prop("TXScreenView", "url", "rtmp://127.0.0.1/live/screen");
        call("TXScreenView", "startScreen", JSON.parseObject("{\"audio\":1,\"video\":0}"), callback("TXScreenView.startScreen"));

        prop("TXPlayView", "appId", 1400000001);
        prop("TXPlayView", "appKey", "example-key");
        prop("TXPlayView", "userId", "example-user");
        prop("TXPlayView", "roomId", 1001);
        call("TXPlayView", "joinRoom");

        // The file is created first so that videoPath names an existing file in the app's external
        // files directory.
        File video = new File(activity.getExternalFilesDir(null), "example.mp4");
        Files.write(video.toPath(), "example video".getBytes(StandardCharsets.UTF_8));
        call("TXVideoModule", "upload", JSON.parseObject("{\"signature\":\"example-signature\",\"fileName\":\"example\",\"videoPath\":\""
                + video.getPath() + "\"}"), callback("TXVideoModule.upload"));
    }

    /**
     * invokeAndKeepAlive goes to invoke, so one-shot answers and kept-alive answers print in the
     * same form, each prefixed with the given name.
     */
    private JSCallback callback(final String name) {
        return new JSCallback() {
            @Override
            public void invoke(Object data) {
                System.out.println(name + " answered: " + JSON.toJSONString(data));
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                invoke(data);
            }
        };
    }

    private void prop(String part, String name, Object value) throws Exception {
        for (Method method : parts.get(part).getClass().getMethods()) {
            WXComponentProp prop = method.getAnnotation(WXComponentProp.class);
            if (prop != null && prop.name().equals(name)) {
                method.invoke(parts.get(part), value);
                return;
            }
        }
        throw new IllegalArgumentException(part + " has no prop " + name);
    }

    private void call(String part, String name, Object... args) throws Exception {
        Object target = parts.get(part);
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(JSMethod.class)) {
                method.invoke(target, args);
                // The permission and screen steps run after every call, so anything the call
                // requested is settled before the next line of run.
                forwardPermissions(target);
                startScreens();
                return;
            }
        }
        throw new IllegalArgumentException(part + " has no JS method " + name);
    }

    /** The user grants each permission that a component asks for, and the host hands on the result. */
    private void forwardPermissions(Object target) {
        ShadowActivity.PermissionsRequest request;
        // Ends when no request exists or the request is the one already handled; a request that
        // onRequestPermissionsResult itself issues is picked up on the next pass.
        while ((request = shadowOf(activity).getLastRequestedPermission()) != null && request != lastRequest) {
            lastRequest = request;
            System.out.println("granted " + Arrays.toString(request.requestedPermissions));
            // Granting in the shadow application makes later permission checks pass, not only this
            // result.
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            // One PERMISSION_GRANTED per requested permission, so results has the same length as
            // the permissions array.
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            ((WXComponent<?>) target).onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
    }

    /** Android starts each screen that a module opens. */
    private void startScreens() throws Exception {
        Intent intent;
        // getNextStartedActivity removes each intent as it returns it, so the loop drains them in
        // the order they were started.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            // Implicit intents, such as the system picker, name no class to build, so they are
            // skipped.
            if (intent.getComponent() == null) {
                continue;
            }
            System.out.println("started " + intent.getComponent().getShortClassName());
            // Builds the named class with the started intent and runs its setup, so its onCreate
            // sees the extras the plug-in put in.
            Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        }
    }
}
