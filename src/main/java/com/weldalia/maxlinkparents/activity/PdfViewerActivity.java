/*
 * Displays a PDF named in the intent by a server-relative path, once write access to storage has
 * been granted. onCreate reads the extras and calls initPdf. If the permission is missing, initPdf
 * asks for it and returns, and EasyPermissions calls it again once the permission is granted.
 * initPdf then loads a cached copy from the download directory, or downloads the file there first
 * and loads the result. Both load paths share one set of listeners. Scrolling hides or shows the
 * top bar through fadeIn and fadeOut, which share lastPositionOffset and lastFadeTime.
 */
package com.weldalia.maxlinkparents.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldalia.maxlinkparents.R;
import com.weldalia.maxlinkparents.common.GlobalConstant;
import com.weldalia.maxlinkparents.common.LogUtil;
import com.weldalia.maxlinkparents.common.StatusBarUtil;
import com.weldalia.maxlinkparents.common.ToastUtils;
import com.weldalia.maxlinkparents.common.http.OkGoUpdateHttpUtil;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.github.ybq.android.spinkit.SpinKitView;
import com.vector.update_app.HttpManager;

import java.io.File;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 使用PDFViewer库查看pdf文件
 */
public class PdfViewerActivity extends AppCompatActivity {

    private static final String TAG = LogUtil.makeAppLogTag(PdfViewerActivity.class);
    private Context mContext;
    private TextView mTVBack;
    private TextView mTVTitle;
    private RelativeLayout mRLTopBar;
    private FrameLayout mFLContainer;
    private SpinKitView mSpinKitView;
    private PDFView mPdfView;
    private String pdfUrl;
    private String title;
    /**
     * Offset from the previous scroll callback, compared with the new one to tell which way the
     * user is scrolling.
     */
    private float lastPositionOffset = 0;
    /**
     * Time in milliseconds of the last fadeIn or fadeOut call, stored whether or not that call
     * animated; it drives the 100 ms throttle in both helpers.
     */
    private long lastFadeTime = 0;
    private final int REQUESTCODE_STORAGE = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        mContext = this;
        new StatusBarUtil(mContext).setStatusBarFullTransparent();
        // Must run before the extras are read, because mTVTitle is only assigned inside initView.
        initView();
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        // The path extra must be present, since replaceAll is called on it directly; backslashes
        // become forward slashes, e.g. docs\a.pdf becomes docs/a.pdf.
        pdfUrl = intent.getStringExtra("path").replaceAll("\\\\", "/");
        // The relative path is joined to the server base address; initPdf later takes its cache
        // file name from the path part of this URL.
        pdfUrl = "http://www.school-portal.example/" + pdfUrl;
        mTVTitle.setText(title);
        initPdf();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes results to EasyPermissions, which reruns initPdf through its annotation when the
        // storage request is granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private void initView() {
        mFLContainer = (FrameLayout) findViewById(R.id.fl_container);
        mRLTopBar = (RelativeLayout) findViewById(R.id.rl_topbar);
        mPdfView = (PDFView) findViewById(R.id.pdfView);
        mTVBack = (TextView) findViewById(R.id.tv_back);
        mTVBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTVTitle = (TextView) findViewById(R.id.tv_title);
        mSpinKitView = (SpinKitView) findViewById(R.id.spin_kit);
    }

    /**
     * On a first launch without permission this runs twice: the first call requests and returns,
     * and the second call comes from EasyPermissions after a grant. If the permission is denied,
     * no PDF is loaded.
     */
    @AfterPermissionGranted(REQUESTCODE_STORAGE)
    private void initPdf() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, "打开pdf需要以下权限:\n\n" +
                            "1.存储权限",
                    REQUESTCODE_STORAGE, perms);
            return;
        }
        // These listeners are built once and attached on both the cached path and the downloaded
        // path.
        OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {
            @Override
            public void onPageChanged(int page, int pageCount) {
                // Pages are zero-based, so the first page of a 12-page file shows as 1 / 12.
                ToastUtils.showMessage(mContext, (page + 1) + " / " + pageCount);
            }
        };
        OnPageScrollListener onPageScrollListener = new OnPageScrollListener() {
            @Override
            public void onPageScrolled(int page, float positionOffset) {
                Log.i(TAG, positionOffset + "");
                // The bar only changes when the offset actually moved. A rising nonzero offset
                // hides it (0.2 then 0.3 fades out), and any other change shows it (0.3 then 0.1,
                // or a return to 0, fades in).
                if (positionOffset != lastPositionOffset) {
                    // 滑动时
                    if (positionOffset > lastPositionOffset && positionOffset != 0) {
                        fadeOut(mRLTopBar);
                    } else {
                        fadeIn(mRLTopBar);
                    }
                }
                // Updated on every callback, so the next comparison is always against the latest
                // offset.
                lastPositionOffset = positionOffset;
            }
        };
        OnLoadCompleteListener onLoadCompleteListener = new OnLoadCompleteListener() {
            @Override
            public void loadComplete(int nbPages) {
                mSpinKitView.setVisibility(View.GONE);
            }
        };
        // The cache key is the whole server path, e.g. "docs/a/b.pdf" becomes "docs_a_b.pdf", so
        // equal names in different folders keep their own local files.
        String fileName = Uri.parse(pdfUrl).getPath().substring(1).replace("/", "_");
        // Files in DOWNLOAD_PATH act as a cache: an existing file with this name is loaded without
        // contacting the server again.
        File pdf = new File(GlobalConstant.DOWNLOAD_PATH + fileName);
        if (pdf.exists()) {
            mPdfView.fromFile(pdf)
                    .defaultPage(0)
                    .onPageChange(onPageChangeListener)
                    .onPageScroll(onPageScrollListener)
                    .onLoad(onLoadCompleteListener)
                    .load();
        } else {
            OkGoUpdateHttpUtil httpManager = new OkGoUpdateHttpUtil();
            // Downloads into the same directory under the same name, so the next open of this
            // document takes the cached branch.
            httpManager.download(pdfUrl, GlobalConstant.DOWNLOAD_PATH, fileName, new HttpManager.FileCallback() {
                @Override
                public void onBefore() {
                }

                @Override
                public void onProgress(float progress, long total) {
                }

                @Override
                public void onError(String error) {
                    // On failure the spinner is hidden and a toast is shown, and nothing is loaded
                    // into the view.
                    mSpinKitView.setVisibility(View.GONE);
                    ToastUtils.showMessage(mContext, "pdf下载失败");
                }

                @Override
                public void onResponse(File response) {
                    // Loads the downloaded file with the same settings and listeners as the cached
                    // branch.
                    mPdfView.fromFile(response)
                            .defaultPage(0)
                            .onPageChange(onPageChangeListener)
                            .onPageScroll(onPageScrollListener)
                            .onLoad(onLoadCompleteListener)
                            .load();
                }
            });
        }
    }

    /**
     * Shows the view with the fade-in animation unless it is already visible. A call within 100 ms
     * of the last fade call only moves lastFadeTime forward: a call at 1050 after one at 1000 does
     * nothing and sets the time to 1050. Scroll callbacks arriving less than 100 ms apart
     * therefore keep putting the change off.
     */
    private void fadeIn(View v) {
        // 如果处于显示状态,直接返回
        if (v.getVisibility() == View.VISIBLE) return;
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastFadeTime > 100) {
            // 超过间隔时间
            lastFadeTime = currentTimeMillis;
            v.setEnabled(true);
            v.setVisibility(View.VISIBLE);
            v.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.pdf_title_fadein));
        } else {
            // 没有超过间隔时间
            lastFadeTime = currentTimeMillis;
        }
    }

    /**
     * Works like fadeIn in reverse: it disables the view, starts the fade-out animation and sets
     * the view GONE. Because the 100 ms throttle is shared, a fadeIn right after a fadeOut is also
     * swallowed.
     */
    private void fadeOut(View v) {
        // 如果处于消失状态,直接返回
        if (v.getVisibility() != View.VISIBLE) return;
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastFadeTime > 100) {
            // 超过间隔时间
            lastFadeTime = currentTimeMillis;
            v.setEnabled(false);
            v.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.pdf_title_fadeout));
            v.setVisibility(View.GONE);
        } else {
            // 没有超过间隔时间
            lastFadeTime = currentTimeMillis;
        }
    }

}
