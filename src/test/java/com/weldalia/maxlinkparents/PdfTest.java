/*
 * Checks the PDF screen against the local school server. Opening a PDF from the page in
 * MainActivity's fragment 2 starts PdfViewerActivity, which downloads the file into the download
 * folder once, shows the title and a "1 / 3" page toast, and shows a failure toast for a path the
 * server lacks. The second test puts the file in place first, then checks that no request goes out
 * and that the top bar hides on scrolling down and returns on scrolling up. ServerRule supplies
 * the server, the login and the waiting on the looper.
 */
package com.weldalia.maxlinkparents;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.weldalia.maxlinkparents.activity.MainActivity;
import com.weldalia.maxlinkparents.activity.PdfViewerActivity;
import com.weldalia.maxlinkparents.common.GlobalConstant;
import com.weldalia.maxlinkparents.common.JSInterface;
import com.weldalia.maxlinkparents.fragment.BaseFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The PDF screen, and its rules. */
@RunWith(RobolectricTestRunner.class)
public class PdfTest {
    /**
     * The server's own copy, compared byte for byte with the downloaded file.
     */
    private static final File SERVER_PDF = new File("stubs/server/data/upload/docs/guide.pdf");
    /**
     * The local name the test expects: the path's separators become underscores under
     * DOWNLOAD_PATH, so "upload\docs\guide.pdf" gives "upload_docs_guide.pdf".
     */
    private final File pdf = new File(GlobalConstant.DOWNLOAD_PATH + "upload_docs_guide.pdf");

    @Rule
    public ServerRule rule = new ServerRule();

    @Before
    public void setUp() {
        // Granted before each test so the activity's storage permission check passes and it can
        // write the download.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Removes any copy left by an earlier test, so the first test really downloads; on a
        // missing file this just returns false.
        pdf.delete();
    }

    @Test
    public void openPdfDownloadsOnceAndShowsPageCount() throws Exception {
        // Logs in as user 101 with role "1", as the server's data expects.
        ServerRule.login(RuntimeEnvironment.getApplication(), "1");
        MainActivity main = ServerRule.startMain();
        JSInterface page = ServerRule.js(((BaseFragment) main.getFragment(2)).getWebView());
        // The page passes backslashes; the request counted further down uses forward slashes, so
        // the path is converted before fetching.
        page.openPdf("upload\\docs\\guide.pdf", "Guide");
        // Robolectric only records the started activity, so the test builds it itself from this
        // intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PdfViewerActivity.class.getName(), intent.getComponent().getClassName());

        PdfViewerActivity activity = Robolectric.buildActivity(PdfViewerActivity.class, intent).setup().get();
        // The download answers on the main looper; await idles it until the spinner is gone, for
        // at most ten seconds.
        ServerRule.await(() -> activity.findViewById(R.id.spin_kit).getVisibility() == View.GONE);
        assertEquals("Guide", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // Page 1 of the server file's three pages.
        assertEquals("1 / 3", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(Files.readAllBytes(SERVER_PDF.toPath()), Files.readAllBytes(pdf.toPath()));
        // Exactly one GET; a count of two would mean the file was fetched twice.
        assertEquals(1, Collections.frequency(rule.server.requests(), "GET http://www.school-portal.example/upload/docs/guide.pdf"));
        // putExtra changes the same intent, replacing its path with a name the server does not
        // have.
        PdfViewerActivity missing = Robolectric.buildActivity(PdfViewerActivity.class, intent.putExtra("path", "none.pdf")).setup().get();
        ServerRule.await(() -> missing.findViewById(R.id.spin_kit).getVisibility() == View.GONE);
        // The toast text the activity shows when the fetch fails.
        assertEquals("pdf下载失败", ShadowToast.getTextOfLatestToast());
    }

    // instrumented so that its System.currentTimeMillis follows the looper's clock
    @Test
    @Config(instrumentedPackages = "com.weldalia.maxlinkparents.activity.PdfViewerActivity")
    public void downloadedPdfOpensWithoutRequestAndTitleBarFadesOnScroll() throws Exception {
        // setUp deleted the local copy, so this copy cannot fail because the target already
        // exists.
        Files.copy(SERVER_PDF.toPath(), pdf.toPath());
        // Forward slashes this time; they must map to the same local name as the backslash form.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PdfViewerActivity.class).putExtra("path", "upload/docs/guide.pdf");
        PdfViewerActivity activity = Robolectric.buildActivity(PdfViewerActivity.class, intent).setup().get();
        // No await here: with the file already present, one idle of the main looper finishes the
        // screen.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, activity.findViewById(R.id.spin_kit).getVisibility());
        assertEquals("1 / 3", ShadowToast.getTextOfLatestToast());
        // No request of any kind for the file, since the local copy is used.
        assertFalse(rule.server.requests().toString().contains("guide.pdf"));

        PDFView pdfView = activity.findViewById(R.id.pdfView);
        View topBar = activity.findViewById(R.id.rl_topbar);
        // Moves the looper clock, and with it the instrumented activity's
        // System.currentTimeMillis, 200 ms on before each scroll.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // Scrolling down to 50 hides the top bar.
        pdfView.scrollTo(0, 50);
        assertEquals(View.GONE, topBar.getVisibility());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // Scrolling back up to 20 shows it again.
        pdfView.scrollTo(0, 20);
        assertEquals(View.VISIBLE, topBar.getVisibility());
    }
}
