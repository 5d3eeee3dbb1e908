package br.com.MelveRen.activitys.utils;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.webkit.JavascriptInterface;

import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.activitys.FragmentActivityEditarEstabelecimento;
import br.com.MelveRen.activitys.FragmentActivityEndereco;
import br.com.MelveRen.fragments.FragmentEditarEstabelecimento;
import br.com.MelveRen.utils.Path;

/**
 * Ponte "MelveRen" da página editar_estabelecimento.html, na activity de edição ou no fragmento
 * de edição. Ao confirmar, a tela limpa o aviso (limparAtela), chama enviarDadosAoWebservice() na
 * página e espera até a página avisar que gravou (fecharAtela); então fecha.
 */
public class JavaScriptInterfaceEditarEs {

    // 3003: o pedido de imagem da galeria que as duas telas tratam em onActivityResult.
    public static final int SELECIONAR_LOGO = 3003;

    private Activity activity = null;
    private FragmentEditarEstabelecimento fragment = null;
    private volatile String fecharAtela = "nao";

    public JavaScriptInterfaceEditarEs(FragmentActivityEditarEstabelecimento tela, Activity activity) {
        this.activity = tela;
    }

    public JavaScriptInterfaceEditarEs(Activity activity, FragmentEditarEstabelecimento fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    @JavascriptInterface
    public String baseURL() {
        return Path.getEnderecoWebservice();
    }

    @JavascriptInterface
    public String getHashWebservice() {
        return new Usuario(activity).getHashWebservice();
    }

    /**
     * Abre a galeria para trocar a logo; a imagem volta à tela, que a recorta e envia.
     */
    @JavascriptInterface
    public void getLogo() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        if (fragment != null) {
            fragment.startActivityForResult(intent, SELECIONAR_LOGO);
        } else {
            activity.startActivityForResult(intent, SELECIONAR_LOGO);
        }
    }

    /**
     * Abre a tela de endereço; o endereço escolhido volta à tela (resultado 344), que o passa à página.
     */
    @JavascriptInterface
    public void setEndereco(String latitude, String longitude) {
        Intent intent = new Intent(activity, FragmentActivityEndereco.class);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        intent.putExtra("tipo_retorno", "edicao");
        activity.startActivityForResult(intent, 553);
    }

    @JavascriptInterface
    public void limparAtela() {
        fecharAtela = "nao";
    }

    @JavascriptInterface
    public void fecharAtela() {
        fecharAtela = "sim";
    }

    @JavascriptInterface
    public String getfecharAtela() {
        return fecharAtela;
    }
}
