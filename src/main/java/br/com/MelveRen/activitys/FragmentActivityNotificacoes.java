/*
 * Shows notifications from a bundled HTML page in a WebView built in code and gives the page's
 * JavaScript a bridge to this activity. The WebView sits inside a SwipeRefreshLayout, also built
 * in code and added to the layout's content container, so pulling down reloads the page after a
 * short delay. When the footer fragment is present, it is told to highlight its notifications
 * entry.
 */
package br.com.MelveRen.activitys;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import br.com.MelveRen.R;
import br.com.MelveRen.activitys.fragments.FragmentRodape;
import br.com.MelveRen.activitys.utils.Tela;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.CoresDinamicas;
import br.com.MelveRen.utils.JavaScriptInterface;

public class FragmentActivityNotificacoes extends FragmentActivity {

    private WebView             web_view_notificacoes = null;
    private SwipeRefreshLayout  areaGeral             = null;
    Context                     context               = null;
    Activity                    activity              = null;
    private LinearLayout        conteudoDaPagina      = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.layout_fragment_activity_notificacoes);
        this.context = this;

        this.conteudoDaPagina = (LinearLayout) findViewById(R.id.conteudoDaPagina);

        // The swipe container has no XML of its own; it fills its parent and holds the WebView as
        // its only child, which is what lets a pull at the top start onRefresh.
        this.areaGeral = new SwipeRefreshLayout(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.areaGeral.setLayoutParams(params);

        FragmentRodape rodapeFragment = (FragmentRodape) getSupportFragmentManager().findFragmentByTag("RODAPE");
        if (rodapeFragment != null) {
            rodapeFragment.selecionarPagina("notificacoes");
        }

        this.web_view_notificacoes = new WebView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.web_view_notificacoes.setLayoutParams(layoutParams);

        this.web_view_notificacoes.loadUrl("file:///android_asset/" + "notificacoes" + ".html");
        // The page's JavaScript reaches JavaScriptInterface through the global object named
        // "MelveRen".
        this.web_view_notificacoes.addJavascriptInterface(new JavaScriptInterface(FragmentActivityNotificacoes.this), "MelveRen");
        // Without JavaScript enabled neither the page's scripts nor the MelveRen bridge would run.
        this.web_view_notificacoes.getSettings().setJavaScriptEnabled(true);
        this.web_view_notificacoes.getSettings().setSaveFormData(true);
        this.web_view_notificacoes.getSettings().setBuiltInZoomControls(false);

        // Seta as cores do indicador de atualização
        this.areaGeral.setColorSchemeColors(CoresDinamicas.getCorFonteNoDoDia(CompatibilidadeDia.getIndexDia()));
        // The spinner arrow takes today's font colour from the day index and its disc the colour
        // for index 0, and the pull distance that triggers a refresh comes from
        // Tela.getAlturaSwipe.
        this.areaGeral.setProgressBackgroundColorSchemeColor(CoresDinamicas.getCorDoDia(0));
        this.areaGeral.setDistanceToTriggerSync(Tela.getAlturaSwipe());
        this.areaGeral.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After 200 ms the spinner is hidden first and the page then reloaded, so the
                // indicator does not wait on the page load.
                areaGeral.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        areaGeral.setRefreshing(false);
                        web_view_notificacoes.reload();
                    }
                }, 200);
            }
        });

        // The WebView is nested inside the swipe container, and only the container is attached to
        // conteudoDaPagina.
        areaGeral.addView(web_view_notificacoes);
        conteudoDaPagina.addView(areaGeral);
    }

    public void finish(){
        super.finish();
    }
}
