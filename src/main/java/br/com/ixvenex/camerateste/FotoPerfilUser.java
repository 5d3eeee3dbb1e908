/*
 * Uploads a local JPEG as the user's profile photo on a background thread and reports "ok" or
 * "erro" to the context that created the task. The constructor shows a blocking progress dialog
 * held in a static field. doInBackground takes a file path and a hash, writes a hand-built
 * multipart/form-data POST with a "hash" field and a "files" part, reads one JSON line back and
 * sets resp. onPostExecute dismisses the dialog and passes resp to the context's AsyncFileUpload
 * callback. The context must implement AsyncFileUpload, or the constructor's cast throws
 * ClassCastException.
 */
package br.com.ixvenex.camerateste;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import br.com.ixvenex.camerateste.interfaces.AsyncFileUpload;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class FotoPerfilUser extends AsyncTask<String, Void, String> {

    Context context = null;
    AsyncFileUpload callback = null;
    /**
     * Starts as "erro", so a missing file, an exception or a response without "resultado" all
     * report "erro" without setting it again.
     */
    String resp = "erro";

    /**
     * Static and reassigned by every constructor, so each instance dismisses whichever dialog was
     * created last.
     */
    public static ProgressDialog progressFotoPerfil;

    public FotoPerfilUser(Context context){
        this.context = context;
        callback = (AsyncFileUpload)context;
        progressFotoPerfil = ProgressDialog.show(context, "Aguarde!", "Carregando...", true);
        progressFotoPerfil.show();
    }

    @Override
    protected String doInBackground(String... params) {

        Log.w("CHECKITOUT", "oq foi para o webservice foto perfil: " + params[0]);

        // params[0] is the file path and params[1] the hash; with fewer than two arguments the
        // index exception is thrown outside the try block, so the catch below does not see it.
        String uri = params[0];
        File new_file = new File(uri);

        String hash = params[1];

        String nomeFoto = new_file.getName();

        // A path that is not a regular file is only logged, and the task returns the initial
        // "erro".
        if (!new_file.isFile()) {
            Log.e("CHECKTIOUT", "Erro ao salvar a imagem no disco!");
        } else {
            FileInputStream connection = null;
            HttpURLConnection conn = null;
            try {

                connection = new FileInputStream(new_file);

                String path = Checkitout.getURL() + "/wb/upload_foto_user_app";

                URL url = new URL(path);
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);

                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
                // The same boundary goes into the Content-Type header; each part opens with "--"
                // plus boundary, and the body closes with "--" plus boundary plus "--".
                String boundary = "*****";
                String crlf = "\r\n";
                String twoHyphens = "--";
                conn.setRequestProperty("ENCTYPE", "multipart/form-data");
                conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                conn.setRequestProperty("Connection", "Keep-Alive");

                DataOutputStream request = new DataOutputStream(conn.getOutputStream());

                // The hash part is a boundary line, its Content-Disposition header, a blank line,
                // the value and a closing CRLF.
                request.writeBytes(twoHyphens + boundary
                        + crlf);
                request.writeBytes("Content-Disposition: form-data; name=\"hash\""
                        + crlf);
                request.writeBytes(crlf);
                request.writeBytes(hash);

                request.writeBytes(crlf);


                request.writeBytes(twoHyphens + boundary
                        + crlf);
                // The part's filename is the file's own name, taken from the path and written
                // without quotes.
                request.writeBytes("Content-Disposition: form-data; name=\"files\";filename="
                        + nomeFoto + crlf);
                request.writeBytes(
                        "Content-Type: image/jpeg"
                                + crlf);
                request.writeBytes(crlf);

                // The file is copied in chunks of at most 1 MiB (1024 * 1024 bytes), each sized by
                // available(); a 2.5 MiB file goes as 1 MiB, 1 MiB and 0.5 MiB, then a read of
                // length 0 returns 0 and ends the loop.
                int bytesAvailable = connection.available();

                int maxBufferSize = 1024 * 1024;
                int bufferSize = Math.min(bytesAvailable, maxBufferSize);
                byte[] buffer = new byte[bufferSize];

                int bytesRead = connection.read(buffer, 0, bufferSize);

                while (bytesRead > 0) {
                    request.write(buffer, 0, bufferSize);
                    bytesAvailable = connection.available();
                    bufferSize = Math.min(bytesAvailable, maxBufferSize);
                    bytesRead = connection.read(buffer, 0, bufferSize);

                }

                request.writeBytes(crlf);

                request.writeBytes(twoHyphens + boundary +
                        twoHyphens + crlf);
                request.close();

                // Only the first line of the response is read, and it must hold the whole JSON
                // object.
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                String json = reader.readLine();
                reader.close();

                Log.w("CHECKITOUT", "json foto perfil: " + json);

                if (json != null) {
                    JSONObject result = new JSONObject(json);
                    // Any non-null "resultado" counts as success, whatever its value.
                    if (!result.isNull("resultado")) {
                        resp = "ok";
                    } else {
                        progressFotoPerfil.dismiss();
                        resp = "erro";
                    }
                } else {
                    progressFotoPerfil.dismiss();
                    resp = "erro";
                }

            } catch (Exception e) {
                Log.e("CHECKTIOUT", "Erro :: FotoPerfilUser :" + e.getMessage());
            } finally {
                if (connection != null) {
                    try {
                        connection.close();
                    } catch (IOException ignored) {
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }//else somente envia a imagem

        return resp;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Runs on the UI thread after doInBackground and passes "ok" or "erro" to the callback.
        progressFotoPerfil.dismiss();
        callback.setUpload(result);
    }
}
