// Stand-in for the Phoenix picker's options: the system picker (ACTION_GET_CONTENT) does the picking,
// so only the file type and the number to pick are used; the other options return this.
package com.guoxiaoxing.phoenix.core;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.guoxiaoxing.phoenix.core.model.MediaEntity;
import com.guoxiaoxing.phoenix.core.model.MimeType;
import com.guoxiaoxing.phoenix.picker.Phoenix;

import java.util.List;

public class PhoenixOption {
    public static final int THEME_DEFAULT = 0;

    private int fileType = MimeType.ofImage();
    private int maxPickNumber = 1;

    public PhoenixOption theme(int theme) {
        return this;
    }

    public PhoenixOption fileType(int fileType) {
        this.fileType = fileType;
        return this;
    }

    public PhoenixOption maxPickNumber(int maxPickNumber) {
        this.maxPickNumber = maxPickNumber;
        return this;
    }

    public PhoenixOption minPickNumber(int minPickNumber) {
        return this;
    }

    public PhoenixOption spanCount(int spanCount) {
        return this;
    }

    public PhoenixOption enablePreview(boolean enable) {
        return this;
    }

    public PhoenixOption enableCamera(boolean enable) {
        return this;
    }

    public PhoenixOption enableAnimation(boolean enable) {
        return this;
    }

    public PhoenixOption enableCompress(boolean enable) {
        return this;
    }

    public PhoenixOption compressPictureFilterSize(int size) {
        return this;
    }

    public PhoenixOption compressVideoFilterSize(int size) {
        return this;
    }

    public PhoenixOption thumbnailHeight(int height) {
        return this;
    }

    public PhoenixOption thumbnailWidth(int width) {
        return this;
    }

    public PhoenixOption enableClickSound(boolean enable) {
        return this;
    }

    public PhoenixOption pickedMediaList(List<MediaEntity> pickedList) {
        return this;
    }

    public PhoenixOption videoFilterTime(int seconds) {
        return this;
    }

    public PhoenixOption mediaFilterSize(int size) {
        return this;
    }

    /** Opens the system picker; the answer comes to fragment.onActivityResult and is read by Phoenix.result. */
    public void start(Fragment fragment, int option, int requestCode) {
        Phoenix.config().context(fragment.getContext().getApplicationContext());
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(fileType == MimeType.ofVideo() ? "video/*" : "image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Only the choice between one pick and several reaches the system picker, so the maximum
        // itself is not enforced, unlike the Phoenix picker, which stops at maxPickNumber.
        if (maxPickNumber > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        fragment.startActivityForResult(intent, requestCode);
    }
}
