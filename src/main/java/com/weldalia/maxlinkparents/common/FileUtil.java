/*
 * Saves a Bitmap as a JPEG under TEMP_PATH and returns its absolute path, closing the stream in
 * finally.
 */
package com.weldalia.maxlinkparents.common;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    /**
     * Writes the bitmap as a JPEG named name + ".jpg" into TEMP_PATH and returns the file's path.
     */
    public static String bitmap2File(Bitmap bitmap, String name) {
        File file = new File(GlobalConstant.TEMP_PATH + name + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 90 on the 0 to 100 scale; a file of the same name is overwritten.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The path comes back even when writing threw, as the IOException is only printed.
        return file.getAbsolutePath();
    }
}
