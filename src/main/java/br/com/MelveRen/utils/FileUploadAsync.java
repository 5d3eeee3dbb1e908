package br.com.MelveRen.utils;

import android.app.Activity;
import android.os.AsyncTask;

import br.com.MelveRen.fragments.FragmentFotosEstabelecimento;

import java.io.File;
import java.util.ArrayList;

/**
 * Envia as fotos de um estabelecimento para a pasta temporária do servidor; cada nome devolvido
 * vai para a tela (setUpload), que depois grava os nomes em content[fotos][n] (set_es_feed).
 * O envio para a pasta temporária não usa o hash nem a activity recebidos.
 */
public class FileUploadAsync extends AsyncTask<File, Void, ArrayList<String>> {

    private FragmentFotosEstabelecimento fragment = null;
    private File[] arquivos = null;

    public FileUploadAsync(Activity activity, String hash, FragmentFotosEstabelecimento fragment) {
        this.fragment = fragment;
    }

    @Override
    protected ArrayList<String> doInBackground(File... arquivos) {
        this.arquivos = arquivos;
        ArrayList<String> nomes = new ArrayList<>();
        for (File arquivo : arquivos) {
            nomes.add(UploadParaPastaTemp.enviarParaPastaTemp(arquivo));
        }
        return nomes;
    }

    @Override
    protected void onPostExecute(ArrayList<String> nomes) {
        for (int i = 0; i < nomes.size(); i++) {
            fragment.setUpload(nomes.get(i), arquivos[i]);
        }
    }
}
