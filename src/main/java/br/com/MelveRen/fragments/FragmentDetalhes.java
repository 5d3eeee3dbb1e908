/*
 * Shows one establishment's details page in a WebView loaded from a bundled HTML asset, with the
 * establishment id in the query string and a JavaScriptInterface exposed to the page as
 * "MelveRen". Once the view exists, a background thread polls that interface's close flag. When
 * the flag reads "sim", the thread has the UI thread reload the page, clear the flag and start a
 * new poll. Field t is shared by the polling thread, the UI-thread callback and onDestroyView:
 * clearing or replacing it makes any queued callback from an older thread do nothing.
 */
package br.com.MelveRen.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import br.com.MelveRen.R;
import br.com.MelveRen.utils.JavaScriptInterface;

public class FragmentDetalhes extends Fragment {

    WebView web_view_detalhes = null;
    JavaScriptInterface javascript = null;
    String estabelecimento_id = "";
    private String diaDaSemana = "";
    /**
     * Current polling thread; the UI-thread callback compares itself against it, so a thread that
     * was interrupted or replaced cannot trigger a reload.
     */
    Thread t = null;

    /**
     * Takes the weekday first and the establishment id second; resetArgument takes them in the
     * opposite order, so the two are swapped here on purpose.
     */
    public static FragmentDetalhes newInstance(String diaDaSemana, String estabelecimentoId) {
        FragmentDetalhes fragment = new FragmentDetalhes();
        fragment.resetArgument(estabelecimentoId, diaDaSemana);
        return fragment;
    }
    /**
     * Must run before onCreateView, because the id read there decides whether a WebView is built
     * at all.
     */
    public void resetArgument(String estabelecimento_id, String diaDaSemana){
        this.estabelecimento_id = estabelecimento_id;
        this.diaDaSemana = diaDaSemana;
    }

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_fragment_detalhes, null);

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.areaConteudo);

        FragmentRodape fragmentRodape = (FragmentRodape) getActivity().getSupportFragmentManager().findFragmentByTag("RODAPE");
        if(fragmentRodape != null){
            fragmentRodape.selecionarPagina("estabelecimento");
        }

        // With an empty id the content area is left as inflated and javascript stays null, so
        // atualizartela returns without starting a thread.
        if(!this.estabelecimento_id.equals("")) {
            String estabelecimento_id = this.estabelecimento_id;

            web_view_detalhes = new WebView(getActivity());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);

            web_view_detalhes.setLayoutParams(params);
            web_view_detalhes.loadUrl("file:///android_asset/detalhes.html?estabelecimento_id=" + estabelecimento_id);
            javascript = new JavaScriptInterface(getActivity());
            web_view_detalhes.addJavascriptInterface(javascript, "MelveRen");

            web_view_detalhes.getSettings().setJavaScriptEnabled(true);
            web_view_detalhes.getSettings().setSaveFormData(true);
            web_view_detalhes.getSettings().setBuiltInZoomControls(false);

            // Clears whatever the layout placed in areaConteudo so the web view is its only child.
            linearLayout.removeAllViews();
            linearLayout.addView(web_view_detalhes);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        atualizartela();
    }

    @Override
    public void onDestroyView() {
        // Interrupting ends the polling loop at its next check, and nulling t makes a reload
        // already posted to the UI thread return early.
        if (t != null) {
            t.interrupt();
            t = null;
        }
        super.onDestroyView();
    }

    // Waits until the page asks to close the screen, then reloads it and starts waiting again
    private void atualizartela() {
        if (javascript == null) {
            return;
        }
        t = new Thread(new Runnable() {
            @Override
            public void run() {
                // Keeps spinning while the flag is not "sim" or while the fragment has no
                // activity; the interrupt check on each pass is the only way out before that.
                while (!javascript.getfecharAtela().equals("sim") || getActivity() == null) {
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                }

                final Thread atual = Thread.currentThread();
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Drops this callback if the view was destroyed or a newer poll replaced t
                        // after the post.
                        if (t != atual) {
                            return;
                        }
                        web_view_detalhes.reload();
                        javascript.limparAtela();
                        // Re-arms the wait only after the flag is cleared, so the same "sim" does
                        // not trigger a second reload.
                        atualizartela();
                    }
                });

            }
        });
        t.start();
    }
}
