package br.com.ixvenex.camerateste;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

public class Imagem {

    /**
     * Calcula o inSampleSize (potência de 2) para decodificar a imagem
     * sem ficar menor que reqWidth x reqHeight.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
    	
    	final int height = options.outHeight;
    	final int width = options.outWidth;
    	int inSampleSize = 1;

    	Log.i("CHECKTIOUT", "A height: " + height + " - reqHeight: " + reqHeight + " - width: " + width + " - reqWidth: " + reqWidth);

    	// Needs outWidth and outHeight from a prior decode; when both are 0, the method returns 1.
    	if (height > reqHeight || width > reqWidth) {

    		final int halfHeight = height / 2;
    		final int halfWidth = width / 2;

    		// Calculate the largest inSampleSize value that is a power of 2 and keeps both
    		// height and width larger than the requested height and width.
    		while ((halfHeight / inSampleSize) > reqHeight
    				&& (halfWidth / inSampleSize) > reqWidth) {
    			inSampleSize *= 2;
    		}
    	}

    	return inSampleSize;
    }

	public static Bitmap resize(Bitmap bitmap, int newWidth) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
        
		// Bitmaps no wider than newWidth come back as the same instance. Example: 1280x960 at 640
		// gives ratio 2, so 640x480; height is truncated.
		if (width > newWidth) {  
			float ratio = (float) width / (float) newWidth;
			float newHeight = height / ratio;
			return Bitmap.createScaledBitmap(bitmap, newWidth, (int) newHeight, true);  
		}  
		return bitmap;  
	}

}
