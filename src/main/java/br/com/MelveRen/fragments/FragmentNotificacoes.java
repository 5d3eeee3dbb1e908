/*
 * Shows the bundled notificacoes.html page in a WebView inside a pull-to-refresh layout, both
 * built in code instead of from an XML layout. While the view is built it marks the footer
 * fragment tagged "RODAPE" as being on the notifications page, and colours the refresh spinner
 * from the current day index. A pull waits 200 ms, hides the spinner and reloads the page.
 * newInstance stores the weekday under "diaDaSemana" in the arguments.
 */
package br.com.MelveRen.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.CoresDinamicas;
import br.com.MelveRen.utils.JavaScriptInterface;

public class FragmentNotificacoes extends Fragment {
	private WebView web_view_notificacoes = null;
	private SwipeRefreshLayout areaGeral = null;
	
	public static FragmentNotificacoes newInstance(int diaDaSemana){
		FragmentNotificacoes fragmentNotificacoes = new FragmentNotificacoes();
		
		Bundle bundle = new Bundle();
		bundle.putInt("diaDaSemana",diaDaSemana);
		
		fragmentNotificacoes.setArguments(bundle);

		return fragmentNotificacoes;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {

		areaGeral = new SwipeRefreshLayout(getActivity());
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		areaGeral.setLayoutParams(lp);
		
		// findFragmentByTag gives null when no footer carries that tag, and then the page
		// selection is skipped.
		FragmentRodape fr = (FragmentRodape) getActivity()
				.getSupportFragmentManager().findFragmentByTag("RODAPE");
		if (fr != null) {
			fr.selecionarPagina("notificacoes");
		}
		
        web_view_notificacoes = new WebView(getActivity());
		ViewGroup.LayoutParams lp2 = new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.MATCH_PARENT,
        		LinearLayout.LayoutParams.MATCH_PARENT);
		web_view_notificacoes.setLayoutParams(lp2);
        web_view_notificacoes.loadUrl("file:///android_asset/notificacoes.html");
        // Page scripts reach the JavaScriptInterface under the global name "MelveRen".
        web_view_notificacoes.addJavascriptInterface(new JavaScriptInterface(getActivity()), "MelveRen");
        web_view_notificacoes.getSettings().setJavaScriptEnabled(true);
        web_view_notificacoes.getSettings().setSaveFormData(true);
        web_view_notificacoes.getSettings().setBuiltInZoomControls(false);
		
		// The spinner arrow takes the day's font colour and sits on a disc in the day's main
		// colour.
		areaGeral
        .setColorSchemeColors(
                CoresDinamicas.getCorFonteNoDoDia(CompatibilidadeDia.getIndexDia()));
		areaGeral
        .setProgressBackgroundColorSchemeColor(
                CoresDinamicas.getCorDoDia(CompatibilidadeDia.getIndexDia()));
		areaGeral.setOnRefreshListener(	new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The short delay keeps the spinner visible briefly. It is hidden before the
				// reload starts.
				areaGeral.postDelayed(new Runnable() {
					@Override
					public void run() {
						areaGeral.setRefreshing(false);
						web_view_notificacoes.reload();
					}
				}, 200);
			}
		});  
		
		// The WebView is the single child, which is the layout the swipe gesture tracks.
		areaGeral.addView(web_view_notificacoes);
		
		return areaGeral;

	}
}
