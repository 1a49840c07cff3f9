package com.weldalia.maxlinkparents.activity;

import com.previewlibrary.GPreviewActivity;

/**
 * The picture preview JSInterface.openPic starts.
 */
public class ImageLookActivity extends GPreviewActivity {
}
