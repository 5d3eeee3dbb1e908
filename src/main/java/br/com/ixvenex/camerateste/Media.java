package br.com.ixvenex.camerateste;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class Media {

    /**
     * Verifica se a pasta existe, se existir, retorna o caminho do local da pasta, senao cria e retorna o caminho do local
     * tem que ser public DIRECTORY_PICTURES, senao nao aparece na galeria do celular
     */
    public String setOrGetOutputMediaFile(){
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),"Checkitout");
        if (! mediaStorageDir.exists()){
            if (! mediaStorageDir.mkdirs()){
                // Returns null when the folder cannot be created, so callers must check before
                // building paths.
                return null;
            }
        }

        // The path ends with "/", so a file name can be appended directly.
        String local = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "Checkitout/";
        Log.i("CHECKTIOUT", "local " + local);
        return local;

    }
}
