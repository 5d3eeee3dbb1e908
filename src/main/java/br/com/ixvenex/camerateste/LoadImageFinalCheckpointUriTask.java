/*
 * Decodes an image file on a background thread, rescales it to the width and height that
 * SizeImage.getSizeImage gives for a 640x640 target, and hands the bitmap to the context's
 * AsyncImagemGerada.previewCheckpointImagemFinal. The caller's ProgressDialog is shown in
 * onPreExecute and dismissed in onPostExecute. If any step throws, the callback gets whatever
 * bitImage held at that point, which is null when decoding fails.
 */
package br.com.ixvenex.camerateste;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import br.com.ixvenex.camerateste.interfaces.AsyncImagemGerada;

public class LoadImageFinalCheckpointUriTask extends AsyncTask<String, Void, Bitmap> {

    Context context = null;
    AsyncImagemGerada callback = null;
    ProgressDialog dialog = null;

    /**
     * The target box read only by getScaleSize; doInBackground passes 640 directly.
     */
    int mOutputWidth = 640;
    int mOutputHeight = 640;

    //--------------------------------------------------------------------------
    public LoadImageFinalCheckpointUriTask(Context context,ProgressDialog dialog) {
        this.context = context;
        callback = (AsyncImagemGerada) context;
        this.dialog = dialog;
    }
    //--------------------------------------------------------------------------
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.show();
    }
    //--------------------------------------------------------------------------
    @Override
    protected Bitmap doInBackground(String... params) {

        Bitmap bitImage = null;

        try{


            String imageUri = params[0];

            final BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at full size (sample size 1, not bounds only) in RGB_565, two bytes per
            // pixel; decodeFile also fills outWidth and outHeight, which the next steps read.
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPreferQualityOverSpeed = false;

            options.inPurgeable = true;
            options.inSampleSize = 1;
            options.inTempStorage = new byte[32 * 1024];
            options.inDither = false;
            options.inInputShareable = true;


            // decodeFile returns null for an unreadable file; createScaledBitmap then throws, the
            // catch runs, and null is returned.
            bitImage = BitmapFactory.decodeFile(imageUri, options);
            final SizeImage sizeImage = new SizeImage();
            int imSize[] = sizeImage.getSizeImage(options.outWidth, options.outHeight, 640, 640);
            bitImage = Bitmap.createScaledBitmap(bitImage,imSize[0],imSize[1],true);
            bitImage = Bitmap.createBitmap(bitImage,0,0,imSize[0],imSize[1]);

        }catch (Exception e){
            // The dialog is dismissed here and again in onPostExecute, which still calls the
            // callback with the null or partial result.
            dialog.dismiss();
        }
        return bitImage;
    }

    /**
     * Recycles the input bitmap, so callers must use only the returned bitmap afterward.
     */
    private Bitmap scaleBitmap(Bitmap bitmap) {
        int[] scaleSize = getScaleSize(bitmap.getWidth(), bitmap.getHeight());
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaleSize[0], scaleSize[1], true);
        bitmap.recycle();
        System.gc();

        return scaledBitmap;
    }

    private int[] getScaleSize(int bitmapWidth, int bitmapHeight) {
        float newWidth;
        float newHeight;

        // Fits the side that is larger relative to the box and keeps the aspect ratio: 1280x960
        // gives 2.0 against 1.5, so the width becomes 640 and the height 640 / 1280 * 960 = 480.
        if ((float) bitmapWidth / mOutputWidth < (float) bitmapHeight / mOutputHeight) {
            newHeight = mOutputHeight;
            newWidth = ((float) mOutputHeight / bitmapHeight) * bitmapWidth;
        } else {
            newWidth = mOutputWidth;
            newHeight = ((float) mOutputWidth / bitmapWidth) * bitmapHeight;
        }
        return new int[]{Math.round(newWidth),Math.round(newHeight)};
    }
    //--------------------------------------------------------------------------
    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        dialog.dismiss();
        callback.previewCheckpointImagemFinal(bitmap);
    }

    //--------------------------------------------------------------------------
}
