package com.weldalia.maxlinkparents;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.weldalia.maxlinkparents.activity.MainActivity;
import com.weldalia.maxlinkparents.common.ActivityStack;
import com.weldalia.maxlinkparents.common.GlobalConstant;
import com.weldalia.maxlinkparents.common.JSInterface;
import com.weldalia.maxlinkparents.common.SpUtil;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.Callable;

import schoolserver.SchoolServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The tests' one shared helper: the school server stand-in for each test, and waiting on the main
 * looper, where the app's HTTP answers arrive.
 */
public class ServerRule extends ExternalResource {
    public SchoolServer server;

    @Override
    protected void before() {
        server = SchoolServer.start();
        // Glide's engine outlives a test and would wait forever on loads whose answers the last test's end dropped
        ReflectionHelpers.callStaticMethod(Glide.class, "tearDown");
        // and its disk cache, a static of its own, would write into the first test's cache dir
        ReflectionHelpers.setStaticField(DiskLruCacheWrapper.class, "wrapper", null);
        // GlobalConstant keeps the first test's storage folder: every test's FileProvider must see that one
        ShadowEnvironment.setExternalStorageDirectory(new File(GlobalConstant.CACHE_PATH).getParentFile().getParentFile().toPath());
    }

    @Override
    protected void after() {
        ActivityStack.getInstance().popAllActivity();
        server.stop();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20);
        }
    }

    /** Saves a login as JSInterface.saveUserId does (user 101 of the server's users file). */
    public static void login(Context context, String role) {
        String name = "maxlink_parents_userinfo";
        SpUtil.setStringSharedPerference(SpUtil.getSharePerference(context, name), "userid", "101");
        SpUtil.setStringSharedPerference(SpUtil.getSharePerference(context, name), "USERINFO_KINDERGARTENID", "1");
        SpUtil.setStringSharedPerference(SpUtil.getSharePerference(context, name), "USERINFO_KINDERGARTEN_NAME", "向日葵幼儿园");
        SpUtil.setStringSharedPerference(SpUtil.getSharePerference(context, name), "USERINFO_ROLE", role);
    }

    public static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The JSInterface a page's WebView holds, as the page calls it. */
    public static JSInterface js(WebView webView) {
        return (JSInterface) shadowOf(webView).getJavascriptInterface("android");
    }

    public static String lastUrl(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }
}
