// Stand-in for the PDF viewer (no rendering here): counts the document's pages, shows "page n / count"
// and scrolls one view height per page, telling the listeners the page (0-based) and the offset (0..1).
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends FrameLayout {
    // a page object, not the "/Pages" tree node
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page\\b");
    private final TextView pageText;
    private OnPageChangeListener pageChangeListener;
    private OnPageScrollListener pageScrollListener;
    private int pages;
    private int currentPage;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pageText = new TextView(context);
        addView(pageText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {
        private final File file;
        private int defaultPage;
        private OnLoadCompleteListener onLoad;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            pageChangeListener = listener;
            return this;
        }

        public Configurator onPageScroll(OnPageScrollListener listener) {
            pageScrollListener = listener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoad = listener;
            return this;
        }

        /**
         * Loading happens at once on the caller's thread, and a read error only puts its message
         * in the page text; the library decodes in the background and reports failures to an
         * onError listener.
         */
        public void load() {
            int count;
            try {
                count = countPages(file);
            } catch (IOException e) {
                pageText.setText(e.getMessage());
                return;
            }
            pages = count;
            currentPage = defaultPage;
            scrollTo(0, defaultPage * pageHeight());
            showPage();
            if (onLoad != null) {
                onLoad.loadComplete(pages);
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageChanged(currentPage, pages);
            }
        }
    }

    private static int countPages(File file) throws IOException {
        // Pages are counted by matching page objects in the raw bytes, so a page declared only
        // inside a compressed stream is not counted; the library parses the document with Pdfium.
        byte[] data = new byte[(int) file.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            in.readFully(data);
        } finally {
            in.close();
        }
        Matcher matcher = PAGE.matcher(new String(data, "ISO-8859-1"));
        int count = 0;
        while (matcher.find()) {
            count++;
        }
        return count;
    }

    private int pageHeight() {
        return getHeight() == 0 ? 1 : getHeight();
    }

    private void showPage() {
        pageText.setText("page " + (currentPage + 1) + " / " + pages);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // the page text stays in place while the view scrolls
        pageText.setTranslationY(t);
        if (pages == 0) {
            return;
        }
        int height = pageHeight();
        float offset = pages > 1 ? Math.max(0f, Math.min(1f, t / (float) (height * (pages - 1)))) : 0f;
        int page = Math.max(0, Math.min(pages - 1, t / height));
        if (pageScrollListener != null) {
            pageScrollListener.onPageScrolled(page, offset);
        }
        if (page != currentPage) {
            currentPage = page;
            showPage();
            if (pageChangeListener != null) {
                pageChangeListener.onPageChanged(page, pages);
            }
        }
    }
}
