/*
 * Builds the establishment screen. onCreate creates the WebView, attaches it to areaConteudo and
 * starts the first waiting thread, all only when the intent carries extras. Each reload cycle is
 * split between a background thread that polls the bridge and the main thread that performs the
 * reload. The volatile isDestruida flag ends the cycle once the activity is destroyed. Reloads and
 * child-activity results decide the result code the activity finishes with.
 */
package br.com.MelveRen.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.R;
import br.com.MelveRen.activitys.fragments.FragmentRodape;
import br.com.MelveRen.activitys.fragments.FragmentTopo;
import br.com.MelveRen.utils.JavaScriptInterface;

/**
 * Shows the establishment page from the local asset detalhes.html with a JavaScript bridge named
 * "MelveRen". It reloads the page whenever the page signals through that bridge.
 */
public class FragmentActivityDetalhesEstabelecimento extends FragmentActivity {

    public static boolean isOpenGaleriaFoto = false;
    private Context context = null;
    private Activity activity = null;
    // WebView estabelecimento
    WebView web_view_detalhes = null;
    JavaScriptInterface javascript = null;
    String estabelecimento_id = "";
    private String diaDaSemana = "";
    Thread t = null;

    private Usuario usuario = null;
    private LinearLayout areaConteudo = null;

    /**
     * Set after the first reload, which makes finish() report result 652.
     */
    boolean isAtualizou = false;
    /**
     * Written on the main thread in onDestroy and read by the polling thread. Being volatile lets
     * the loop see the change and exit.
     */
    private volatile boolean isDestruida = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fragment_activity_detalhes_estabelecimento);
        context = this;
        activity = this;
        usuario = new Usuario(context);

        // views
        areaConteudo = (LinearLayout)findViewById(R.id.areaConteudo);

        Bundle bundle = getIntent().getExtras();
        isAtualizou = false;
        if (bundle != null) {

            estabelecimento_id = bundle.getString("estabelecimento_id");
            diaDaSemana = bundle.getString("diaDaSemana");

            // add fragment topo
            getSupportFragmentManager().beginTransaction().replace(R.id.topoPadraoInnerLayout, FragmentTopo.newInstance(this, 0, "detalhes", usuario.getIdUserLogado(), usuario.getIdUserLogado()))
                    .commitAllowingStateLoss();

            web_view_detalhes = new WebView(context);
            // Adiciona o WebView ao areaConteudo LinearLayout
            LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            web_view_detalhes.setLayoutParams(lay);
            // The id reaches the page as a query parameter on the asset URL.
            web_view_detalhes.loadUrl("file:///android_asset/detalhes.html?estabelecimento_id="+estabelecimento_id);

            javascript = new JavaScriptInterface(activity);
            web_view_detalhes.addJavascriptInterface(javascript, "MelveRen");
            web_view_detalhes.getSettings().setJavaScriptEnabled(true);
            web_view_detalhes.getSettings().setSaveFormData(true);
            web_view_detalhes.getSettings().setBuiltInZoomControls(false);

            if(areaConteudo != null){
                areaConteudo.removeAllViews();
            }
            areaConteudo.addView(web_view_detalhes);
            // Starts waiting for the page's first reload request.
            atualizartela();
        }

        FragmentRodape rodape = (FragmentRodape) getSupportFragmentManager().findFragmentByTag("RODAPE");
        if (rodape != null) {
            rodape.selecionarPagina("estabelecimento");
        }
    }

    /**
     * Each call starts one thread that loops until the bridge reports "sim" or the activity is
     * destroyed, then hands the reload to the main thread.
     */
    private void atualizartela() {

        new Thread(new Runnable() {

            @Override
            public void run() {
                // espera a página pedir para fechar/atualizar a tela
                while (!isDestruida && !javascript.getfecharAtela().equals("sim")) {
                }
                if (isDestruida) {
                    return;
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the activity can be destroyed after the post and
                        // before this runs.
                        if (isDestruida) {
                            return;
                        }

                        web_view_detalhes.reload();
                        // Must clear the flag before the next wait begins; otherwise the new
                        // thread would see "sim" at once and reload again.
                        javascript.limparAtela();
                        atualizartela();
                        isAtualizou = true;
                        Log.d("...", "atualizartela()");
                    }
                });
            }
        }).start();

    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        isDestruida = true;
        super.onDestroy();
    }

    @Override
    public void finish() {
            if(isAtualizou) {
                // Returns the launching intent with code 652 when the page asked for at least one
                // reload. Otherwise any result set earlier stays.
                setResult(652, getIntent());
            }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("...","FragmentActivityDatalhesEstabelecimento requestCode: "+requestCode+" resultCode: "+resultCode+" data: "+data);

        // Any child result closes this screen with 35010. However, finish() overwrites it with 652
        // if a reload happened, so after one reload a returning child yields 652.
        setResult(35010);
        finish();
    }
}
