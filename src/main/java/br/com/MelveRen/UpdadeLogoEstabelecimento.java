package br.com.MelveRen;

import android.app.Activity;
import android.os.AsyncTask;

import br.com.MelveRen.activitys.FragmentActivityEditarEstabelecimento;
import br.com.MelveRen.fragments.FragmentEditarEstabelecimento;
import br.com.MelveRen.utils.UploadParaPastaTemp;

import java.io.File;

/**
 * Envia a nova logo de um estabelecimento em edição para a pasta temporária do servidor e entrega
 * à tela o endereço dela; a página de edição recebe esse endereço (novaLogoDoEstabelecimento) e o
 * grava com os demais dados. Parâmetros: caminho do arquivo, hash, id do estabelecimento.
 */
public class UpdadeLogoEstabelecimento extends AsyncTask<String, Void, String> {

    private Activity activity = null;
    private FragmentEditarEstabelecimento fragment = null;
    private File logo = null;

    public UpdadeLogoEstabelecimento(Activity activity) {
        this.activity = activity;
    }

    public UpdadeLogoEstabelecimento(FragmentEditarEstabelecimento fragment) {
        this.fragment = fragment;
    }

    @Override
    protected String doInBackground(String... params) {
        logo = new File(params[0]);
        String nome = UploadParaPastaTemp.enviarParaPastaTemp(logo);
        return nome.isEmpty() ? "" : UploadParaPastaTemp.getLinkPastaTemp(nome);
    }

    @Override
    protected void onPostExecute(String linkLogo) {
        if (fragment != null) {
            fragment.setUpload(linkLogo, logo);
        } else if (activity instanceof FragmentActivityEditarEstabelecimento) {
            ((FragmentActivityEditarEstabelecimento) activity).setUpload(linkLogo, logo);
        }
    }
}
