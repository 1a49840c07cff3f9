/*
 * Robolectric tests that drive the class circle through JSInterface calls and check the app's
 * answers: toasts, the last URL loaded into a WebView, and what ServerRule's test server received.
 * start logs in and opens MainActivity, whose fragment 1 holds the circle WebView, and openRelease
 * opens the release page as a common fragment on top. comment fills in and submits the comment
 * popup, while picture and width create and measure PNGs so the tests can check scaling. Each test
 * calls start first.
 */
package com.weldalia.maxlinkparents;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.weldalia.maxlinkparents.activity.MainActivity;
import com.weldalia.maxlinkparents.common.JSInterface;
import com.weldalia.maxlinkparents.fragment.BaseFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import schoolserver.SchoolServer.Upload;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The class circle's comments and publishing, with the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ClassCircleTest {
    @Rule
    public ServerRule rule = new ServerRule();

    private MainActivity activity;
    private WebView circle;

    private void start() {
        // Login comes before startMain, so the activity opens signed in.
        ServerRule.login(RuntimeEnvironment.getApplication(), "3");
        activity = ServerRule.startMain();
        circle = ((BaseFragment) activity.getFragment(1)).getWebView();
    }

    private WebView openRelease() {
        ServerRule.js(circle).openActivity("page/classCircle/mljy_release.html", "local", "false");
        // Takes the WebView of the fragment now on top, which is the page just opened.
        return ((BaseFragment) activity.getLastCommonFragment()).getWebView();
    }

    private PopupWindow comment(WebView page, String text) {
        ServerRule.js(page).showPopupCommnet();
        // Robolectric records each shown popup, so the latest one is the popup just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.comment)).setText(text);
        popup.getContentView().findViewById(R.id.submit_comment).performClick();
        // Runs the main-thread tasks the click queued, so the toast and URL are in place before
        // the asserts.
        ShadowLooper.idleMainLooper();
        return popup;
    }

    private static String picture(String name, int width) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The height is half the width, e.g. picture("a", 2000) writes a 2000 x 1000 PNG into
            // the cache folder.
            Bitmap.createBitmap(width, width / 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static int width(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the header, so outWidth is filled in without decoding the
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        return options.outWidth;
    }

    @Test
    public void commentBoxRefusesEmptyOrLongAndSendsEscapedComment() {
        start();
        // A blank comment keeps the popup open and shows the empty-content toast.
        assertTrue(comment(circle, " ").isShowing());
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        // new char[101] holds 101 NUL characters, which become 101 x's; this is one over the limit
        // the toast names.
        comment(circle, new String(new char[101]).replace('\0', 'x'));
        assertEquals("评论内容不能超过100字", ShadowToast.getTextOfLatestToast());
        // A valid comment closes the popup and reaches commentCallBack escaped: the quote as \',
        // the backslash doubled and the newline as \n.
        assertFalse(comment(circle, "it's a\\b\nc").isShowing());
        assertEquals("javascript:commentCallBack('it\\'s a\\\\b\\nc');", ServerRule.lastUrl(circle));
        WebView top = openRelease();
        // The callback goes to the page that asked, here the release page on top rather than the
        // circle.
        comment(top, "ok");
        assertEquals("javascript:commentCallBack('ok');", ServerRule.lastUrl(top));
    }

    @Test
    public void releaseClassCirclePicturesUploadsCompressedAndReloadsList() throws Exception {
        start();
        WebView release = openRelease();
        // Two paths joined by '*'; the 2000-wide picture must arrive 1000 wide and the 300-wide
        // one as sent.
        ServerRule.js(release).releaseClassCircle("Our trip", "1", "5", "1", picture("a", 2000) + "*" + picture("b", 300));
        // A finished publish closes the release page, so an empty common-fragment stack means the
        // upload is done.
        ServerRule.await(() -> activity.getCommonFragments().isEmpty());
        Upload upload = rule.server.uploads("app/classCircle/publish").get(0);
        assertEquals("Our trip", upload.fields.get("content"));
        assertEquals("5", upload.fields.get("classIds"));
        assertEquals("1", upload.fields.get("kindergartenIds"));
        // The page passes no userId, so the app supplies it.
        assertEquals("101", upload.fields.get("userId"));
        assertEquals(1000, width(upload.files.get("files").get(0)));
        assertEquals(300, width(upload.files.get("files").get(1)));
        // After publishing, the circle page is told to reload its list.
        assertEquals("javascript:initList();", ServerRule.lastUrl(circle));
    }

    @Test
    public void releaseClassCircleVideoUploadsFirstFrameAndRefusesOthers() throws Exception {
        start();
        WebView release = openRelease();
        JSInterface js = ServerRule.js(release);
        File video = new File("stubs/server/data/upload/video/intro.mp4").getAbsoluteFile();
        // Two videos in one post are refused with a toast.
        js.releaseClassCircle("Dance", "1", "5", "2", video + "*" + video);
        ShadowLooper.idleMainLooper();
        assertEquals("只能上传一个视频", ShadowToast.getTextOfLatestToast());
        // Registers a 64 x 48 frame for this path with Robolectric's retriever, so the app can
        // take a frame from the video.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        js.releaseClassCircle("", "1", "5", "2", video.getPath());
        // This toast arrives asynchronously, so the test waits for it instead of idling the looper
        // once.
        ServerRule.await(() -> "内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        js.releaseClassCircle("Dance", "1", "5", "2", video.getPath());
        ServerRule.await(() -> activity.getCommonFragments().isEmpty());
        Upload upload = rule.server.uploads("app/classCircle/publish").get(0);
        // The video goes up byte for byte, with the same length as the file.
        assertEquals(video.length(), upload.files.get("files").get(0).length());
        // The thumbnail is the 64-pixel-wide frame registered above, sent as a separate thumbnails
        // part.
        assertEquals(64, width(upload.files.get("thumbnails").get(0)));
        // Of the three publish attempts, two reach the server as requests.
        assertEquals(2, rule.server.requests().stream().filter(r -> r.contains("classCircle/publish")).count());
    }
}
