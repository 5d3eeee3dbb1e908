package br.com.MelveRen.utils;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapToJPG {
    /**
     * 8 KB buffer for the JPEG output stream.
     */
    public static final int BUFFER_SIZE = 8192;

    /**
     * Gravar bitmap no CACHE.
     *
     * @param bm
     * @param f
     * @return false when the file could not be created or written
     */
    public static boolean writeExternalToCache(Bitmap bm, File f) {

        FileOutputStream fos = null;
        try {
            f.createNewFile();
            fos = new FileOutputStream(f);
            BufferedOutputStream bos = new BufferedOutputStream(fos, BUFFER_SIZE);
            // Quality 100 is the JPEG maximum.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
            fos.close();
        } catch (IOException e) {
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
        return true;
    }
}
