/*
 * Shows the caller's ProgressDialog, runs a background step that reads params[0] and returns null,
 * then dismisses the dialog and passes that result to the context's
 * AsyncImagemGerada.previewCheckpointImagemGaleria. It also has a static helper that derives a
 * reduction factor from decoded bounds and a requested size.
 */
package br.com.ixvenex.camerateste;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import br.com.ixvenex.camerateste.interfaces.AsyncImagemGerada;

public class LoadImageUriTask extends AsyncTask<String, Void, Bitmap> {

    Context context = null;
    AsyncImagemGerada callback = null;
    ProgressDialog dialog = null;

    int mOutputWidth = 640;
    int mOutputHeight = 640;

    //--------------------------------------------------------------------------
    public LoadImageUriTask(Context context,ProgressDialog dialog) {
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

        try{

            String imageUri = params[0];

        }catch (Exception e){
            dialog.dismiss();
        }
        // Null for any input, so previewCheckpointImagemGaleria always receives null.
        return null;
    }
    //--------------------------------------------------------------------------
    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        dialog.dismiss();
        callback.previewCheckpointImagemGaleria(bitmap);
    }


    //--------------------------------------------------------------------------

    /**
    *  Calcula o fator de redução da imagem a partir do menor lado em relação ao tamanho pedido
    */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final float height = options.outHeight;
        final float width = options.outWidth;
        double inSampleSize = 1D;

        // Divides the shorter side by its own requested size and truncates: 4000x3000 at 640x640
        // gives 3000 / 640 = 4.69, so 4. An image within both limits gives 1, and a wide but short
        // image such as 700x100 gives 100 / 640, which truncates to 0.
        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                inSampleSize = height / reqHeight;
            }
            else {
                inSampleSize = width / reqWidth;
            }
        }
        return (int) inSampleSize;
    }

}
