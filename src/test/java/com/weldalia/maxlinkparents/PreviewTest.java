package com.weldalia.maxlinkparents;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.weldalia.maxlinkparents.activity.ImageLookActivity;
import com.weldalia.maxlinkparents.activity.MainActivity;
import com.weldalia.maxlinkparents.common.GlobalConstant;
import com.weldalia.maxlinkparents.common.JSInterface;
import com.weldalia.maxlinkparents.fragment.BaseFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The picture preview, and the pages' image cache. */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest {
    @Rule
    public ServerRule rule = new ServerRule();

    private MainActivity main;
    private WebView webView;

    /**
     * Each test must call this first, because it fills main and webView.
     */
    private JSInterface page() {
        ServerRule.login(RuntimeEnvironment.getApplication(), "1");
        main = ServerRule.startMain();
        webView = ((BaseFragment) main.getFragment(2)).getWebView();
        return ServerRule.js(webView);
    }

    @Test
    public void openPicShowsServerPicturesFromIndex() {
        // The backslash in "b\c.png" becomes a slash in the URL; the index string "1" arrives as
        // int 1.
        page().openPic("a.png,b\\c.png", "1");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageLookActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Arrays.asList("http://www.school-app.example/a.png", "http://www.school-app.example/b/c.png"),
                intent.getStringArrayListExtra("imagePaths"));
        assertEquals(1, intent.getIntExtra("position", 0));
        ImageLookActivity activity = Robolectric.buildActivity(ImageLookActivity.class, intent).setup().get();
        ArrayList<View> indicator = new ArrayList<>();
        // Position 1 of two pictures shows "2/2", because the indicator counts from one.
        activity.getWindow().getDecorView().findViewsWithText(indicator, "2/2", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, indicator.size());
    }

    @Test
    public void loadImageCachesPictureOnceAndGivesPageLocalPath() throws Exception {
        String url = "http://www.school-app.example/upload/pics/splash.png";
        // Only the URL's file name is kept in the cache folder.
        File cached = new File(GlobalConstant.CACHE_PATH + "splash.png");
        // Removes a leftover copy so the first call has to download.
        cached.delete();
        JSInterface page = page();
        page.loadImage("img1", url);
        // The download finishes off the main looper, so this waits for the WebView to load the
        // loadLocalImage call carrying the element id and the cached path.
        ServerRule.await(() -> ("javascript:loadLocalImage('img1', 'file://" + cached + "');").equals(ServerRule.lastUrl(webView)));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/upload/pics/splash.png")), Files.readAllBytes(cached.toPath()));

        page.loadImage("img2", url);
        // The file is already cached, so a single idle answers img2 without a request.
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:loadLocalImage('img2', 'file://" + cached + "');", ServerRule.lastUrl(webView));
        // One GET across both calls proves the second call used the cache.
        assertEquals(1, Collections.frequency(rule.server.requests(), "GET " + url));
    }
}
