/*
 * Stand-in for com.desmond.squarecamera.ImageUtility (SquareCamera library, not served by any
 * registry). Only what br.com.velrino.fragments.CameraCheckitout uses: decoding the JPEG bytes
 * of a picture, subsampled so that the bitmap is not much larger than the screen.
 */
package com.desmond.squarecamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

public class ImageUtility {

    public static Bitmap decodeSampledBitmapFromByte(Context context, byte[] bitmapBytes) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int larguraAlvo = metrics.widthPixels;
        int alturaAlvo = metrics.heightPixels;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length, options);

        // maior potência de 2 que ainda deixa os dois lados maiores ou iguais aos da tela
        int amostra = 1;
        if (larguraAlvo > 0 && alturaAlvo > 0) {
            while (options.outWidth / (amostra * 2) >= larguraAlvo
                    && options.outHeight / (amostra * 2) >= alturaAlvo) {
                amostra *= 2;
            }
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = amostra;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length, options);
    }
}
