package br.com.MelveRen.utils;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import br.com.MelveRen.ActivityGlobal;
import br.com.MelveRen.activitys.FragmentActivityAdicionarEstabelecimento;
import br.com.MelveRen.activitys.fragments.FragmentPromocao;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Envia a logo de um novo estabelecimento para a pasta temporária do servidor (/wb/send_tmp_file)
 * e devolve à tela o nome que o servidor deu ao arquivo, que vai no cadastro (sugerir_es, logo=).
 */
public class UploadParaPastaTemp extends AsyncTask<File, Void, String> {

    private Activity activity = null;

    public UploadParaPastaTemp(Activity activity) {
        this.activity = activity;
    }

    /**
     * Envia o arquivo com o mesmo formulário de FragmentPromocao.uploadRequestBody. Devolve o nome
     * em resultado.name, ou "" quando o envio falha.
     */
    public static String enviarParaPastaTemp(File arquivo) {
        String nome = "";
        try {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.MINUTES)
                    .readTimeout(5, TimeUnit.MINUTES)
                    .build();
            Request request = new Request.Builder()
                    .url(Path.getEnderecoWebservice() + "/wb/send_tmp_file")
                    .post(FragmentPromocao.uploadRequestBody(arquivo.getName(), "jpeg", "", arquivo))
                    .build();
            Response response = client.newCall(request).execute();
            JSONObject json = new JSONObject(response.body().string());
            if (json.has("resultado") && json.getJSONObject("resultado").has("name")) {
                nome = json.getJSONObject("resultado").getString("name");
            }
        } catch (Exception e) {
            Log.e("...", "Erro enviando para a pasta temporaria: " + e.getMessage());
        }
        return nome;
    }

    /**
     * Endereço público de um arquivo da pasta temporária.
     */
    public static String getLinkPastaTemp(String nome) {
        return Path.getEnderecoWebservice() + "/assets/mobile/images/tmp/" + nome;
    }

    @Override
    protected String doInBackground(File... arquivos) {
        return enviarParaPastaTemp(arquivos[0]);
    }

    @Override
    protected void onPostExecute(String nome) {
        if (nome.isEmpty()) {
            return;
        }
        String link = getLinkPastaTemp(nome);
        if (activity instanceof FragmentActivityAdicionarEstabelecimento) {
            ((FragmentActivityAdicionarEstabelecimento) activity).setNomeDaLogo(nome, link);
        } else if (activity instanceof ActivityGlobal) {
            ((ActivityGlobal) activity).enviarNomeDaLogoParaADDEstabelecimento(nome, Uri.parse(link));
        }
    }
}
