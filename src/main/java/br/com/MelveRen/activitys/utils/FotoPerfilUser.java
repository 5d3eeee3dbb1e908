/*
 * Uploads one image file as a multipart POST in the background and turns the server's first
 * response line into a result string. The result goes back on the UI thread to whichever settings
 * screen made the task, and the file sent goes with it.
 */
package br.com.MelveRen.activitys.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.activitys.FragmentActivityConfiguracoes;
import br.com.MelveRen.fragments.FragmentConfiguracoes;
import br.com.MelveRen.utils.Path;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Envia a nova foto de perfil (/wb/upload_foto_user_app, partes "hash" e "files") e devolve à
 * tela de configurações "ok" ou "erro". Serve às duas telas de configurações.
 */
public class FotoPerfilUser extends AsyncTask<File, Void, String> {

    /**
     * The two constructors fill different fields: the activity form sets context and activity, and
     * the fragment form sets only fragment. Later steps pick their path by testing which of these
     * fields is non-null.
     */
    private Context context = null;
    private FragmentActivityConfiguracoes activity = null;
    private FragmentConfiguracoes fragment = null;
    private File foto = null;

    public FotoPerfilUser(Context context, FragmentActivityConfiguracoes activity) {
        this.context = context;
        this.activity = activity;
    }

    public FotoPerfilUser(FragmentConfiguracoes fragment) {
        this.fragment = fragment;
    }

    @Override
    protected String doInBackground(File... fotos) {
        // Only the first file is sent; it is kept in a field so onPostExecute can hand the same
        // file back to the screen.
        foto = fotos[0];
        // Starts as "erro", so an exception, an empty body or a missing "resultado" all leave the
        // failure value.
        String resp = "erro";
        try {
            // The activity path uses the context passed to the constructor, and the fragment path
            // takes the fragment's activity, which is read on the background thread.
            Context c = (activity != null) ? context : fragment.getActivity();
            RequestBody corpo = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("hash", new Usuario(c).getHashWebservice())
                    .addFormDataPart("files", foto.getName(), RequestBody.create(MediaType.parse("image/jpeg"), foto))
                    .build();
            // A two-minute connect and read timeout allows slow photo uploads to finish before the
            // call is given up.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(2, TimeUnit.MINUTES)
                    .readTimeout(2, TimeUnit.MINUTES)
                    .build();
            Request request = new Request.Builder()
                    .url(Path.getEnderecoWebservice() + "/wb/upload_foto_user_app")
                    .post(corpo)
                    .build();
            // execute() blocks this thread until the server answers, which is allowed here because
            // doInBackground runs off the main thread.
            Response response = client.newCall(request).execute();
            try {
                // Só a primeira linha da resposta é lida.
                BufferedReader reader = new BufferedReader(new InputStreamReader(response.body().byteStream(), "UTF-8"));
                String json = reader.readLine();
                reader.close();
                // Gives "ok" only when the first line is a JSON object with a non-null
                // "resultado"; {"resultado":null} or {"erro":1} keep "erro", and text that is not
                // JSON throws a JSONException, which the outer catch logs.
                if (json != null && !new JSONObject(json).isNull("resultado")) {
                    resp = "ok";
                }
            } finally {
                // Closing in finally releases the connection even when reading or parsing the body
                // throws.
                response.close();
            }
        } catch (Exception e) {
            Log.e("...", "Erro :: FotoPerfilUser: " + e.getMessage());
        }
        return resp;
    }

    /**
     * A tela nova recebe o resultado; a antiga só troca o avatar ("avatar") quando deu certo.
     */
    @Override
    protected void onPostExecute(String result) {
        // The activity is checked first, so a task built with the activity constructor never
        // reaches the fragment branch.
        if (activity != null) {
            activity.setUpload(result, foto);
        } else if (fragment != null) {
            fragment.setUpload(result.equals("ok") ? "avatar" : "", foto);
        }
    }
}
