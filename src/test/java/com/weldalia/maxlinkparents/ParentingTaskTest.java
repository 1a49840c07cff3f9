/*
 * Tests `submitParentChildTask` on the parenting task page that the Home tab's action grid opens.
 * `openTask` logs in, waits for the grid and clicks item 2. `picture` writes a small PNG for
 * upload. One test checks the multipart upload the server stores and the page's `Jump` callback.
 * The other checks the size limit, which stops a file before any request, and an empty
 * description, which the server refuses.
 */
package com.weldalia.maxlinkparents;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.GridView;

import com.weldalia.maxlinkparents.activity.MainActivity;
import com.weldalia.maxlinkparents.common.JSInterface;
import com.weldalia.maxlinkparents.fragment.BaseFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

import schoolserver.SchoolServer.Upload;

import static org.junit.Assert.*;

/** The parenting task, with the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class ParentingTaskTest {
    private static final String PUBLISH = "app/parents/parenting/publish";

    @Rule
    public ServerRule rule = new ServerRule();

    private WebView task;
    private JSInterface js;

    // the task page, opened from the Home tab's action grid
    private void openTask() throws Exception {
        // Role "3" with user id 101; the upload below carries that id as userId.
        ServerRule.login(RuntimeEnvironment.getApplication(), "3");
        MainActivity activity = ServerRule.startMain();
        GridView grid = activity.findViewById(R.id.gv_btns);
        ServerRule.await(() -> grid.getCount() == 3);
        grid.performItemClick(null, 2, 2);
        task = ((BaseFragment) activity.getLastCommonFragment()).getWebView();
        js = ServerRule.js(task);
    }

    /**
     * Writes a 40×30 PNG into the app's cache directory and returns its path for the page to
     * submit.
     */
    private static String picture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tree.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void submitParentChildTaskPicturesUploadsAndJumps() throws Exception {
        openTask();
        // The fourth argument is "1" with this picture and "2" with the video in the next test; on
        // success the page is called with `Jump('')`.
        js.submitParentChildTask("1", "7", "We drew a tree", "1", picture());
        ServerRule.await(() -> "javascript:Jump('');".equals(ServerRule.lastUrl(task)));
        Upload upload = rule.server.uploads(PUBLISH).get(0);
        assertEquals("We drew a tree", upload.fields.get("description"));
        assertEquals("7", upload.fields.get("processId"));
        assertEquals("101", upload.fields.get("userId"));
        assertEquals(1, upload.files.get("files").size());
    }

    @Test
    public void submitParentChildTaskRefusesHugeVideoAndShowsServerRefusal() throws Exception {
        openTask();
        File huge = new File(RuntimeEnvironment.getApplication().getCacheDir(), "huge.mp4");
        try (RandomAccessFile file = new RandomAccessFile(huge, "rw")) {
            // 524,288,001 bytes is one byte over 500 × 1024 × 1024 = 524,288,000, the smallest
            // size the 500MB limit refuses.
            file.setLength(524288001);
        }
        js.submitParentChildTask("1", "7", "Dance", "2", huge.getPath());
        ShadowLooper.idleMainLooper();
        assertEquals("最大上传500MB", ShadowToast.getTextOfLatestToast());
        // A refused file gets a toast and `closeLoading('')` without any request, so the page can
        // hide its loading state.
        assertEquals("javascript:closeLoading('');", ServerRule.lastUrl(task));
        // An empty description still goes to the server, whose refusal text is shown as a toast.
        js.submitParentChildTask("1", "7", "", "1", picture());
        ServerRule.await(() -> "描述不能为空".equals(ShadowToast.getTextOfLatestToast()));
        // One publish request, from the empty description, and no stored upload: the server got
        // the request but kept nothing, and the oversized video never left the device.
        assertEquals(1, rule.server.requests().stream().filter(r -> r.contains(PUBLISH)).count());
        assertTrue(rule.server.uploads(PUBLISH).isEmpty());
    }
}
