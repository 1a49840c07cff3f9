/*
 * Tests the JSInterface media calls on the class circle release page, opened over the tabs by
 * `openPage`. Without the three permissions, `openGallery` only asks for them. With them, it
 * starts a `GET_CONTENT` picker for the requested type. The picked URIs come back to the page as
 * one `setSelectedMedia` call, and `deleteSelectedMedia` removes one entry and calls it again.
 */
package com.weldalia.maxlinkparents;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.weldalia.maxlinkparents.activity.MainActivity;
import com.weldalia.maxlinkparents.common.JSInterface;
import com.weldalia.maxlinkparents.fragment.BaseFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Picking media for a page. */
@RunWith(RobolectricTestRunner.class)
public class MediaPickTest {
    /**
     * `openGallery` asks for all three of these, in this order, and the picking test grants the
     * same three.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Rule
    public ServerRule rule = new ServerRule();

    private MainActivity activity;

    /**
     * Logs in as role "3", starts MainActivity and lets the class circle tab open the release
     * page; its WebView is returned.
     */
    private WebView openPage() {
        ServerRule.login(RuntimeEnvironment.getApplication(), "3");
        activity = ServerRule.startMain();
        WebView circle = ((BaseFragment) activity.getFragment(1)).getWebView();
        ServerRule.js(circle).openActivity("page/classCircle/mljy_release.html", "local", "false");
        return ((BaseFragment) activity.getLastCommonFragment()).getWebView();
    }

    @Test
    public void openGalleryWithoutPermissionsAsksForThem() {
        WebView page = openPage();
        ServerRule.js(page).openGallery("image", 9);
        assertArrayEquals(PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // The only started activity is Robolectric's permission request, and the `assertNull`
        // shows no picker was opened.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void openGalleryPicksMediaForPageAndDeletesOne() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        WebView page = openPage();
        JSInterface js = ServerRule.js(page);
        js.openGallery("video", 1);
        // Taking this request off the queue means the next `getNextStartedActivityForResult`
        // returns the image picker; the video picker is never answered.
        assertEquals("video/*", shadowOf(activity).getNextStartedActivityForResult().intent.getType());
        js.openGallery("image", 9);
        IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        Intent answer = new Intent();
        answer.setClipData(ClipData.newRawUri("", Uri.parse("file:///pics/a.jpg")));
        answer.getClipData().addItem(new ClipData.Item(Uri.parse("file:///pics/b.jpg")));
        // The answer lists two file URIs in its ClipData, as a multi-select picker returns them.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, answer);
        ShadowLooper.idleMainLooper();
        // The picked paths reach the page joined by "*", in pick order; after
        // `deleteSelectedMedia(0)` only b.jpg remains.
        assertEquals("javascript:setSelectedMedia('/pics/a.jpg*/pics/b.jpg');", ServerRule.lastUrl(page));
        js.deleteSelectedMedia(0);
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:setSelectedMedia('/pics/b.jpg');", ServerRule.lastUrl(page));
    }
}
