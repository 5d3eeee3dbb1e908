/*
 * Opens a screen on the favorites layout, with the "favoritos" header and the footer set to its
 * "paginaEu" page. It creates a Volley queue and a Usuario for the signed-in user, but queues no
 * request and attaches no adapter, so the list area stays empty. onDestroy stops the queue.
 */
package br.com.MelveRen.activitys;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import br.com.MelveRen.Beans.Favoritos;
import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.R;
import br.com.MelveRen.activitys.adapters.FavoritosAdapter;
import br.com.MelveRen.activitys.fragments.FragmentRodape;
import br.com.MelveRen.activitys.fragments.FragmentTopo;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

public class FragmentActivityFormInfoCard extends FragmentActivity {

	private Context context = null;
	private Activity activity = null;
	//Network must have
	private RequestQueue queue = null;
	private Usuario usuario = null;

	//lista de estabelecimentos
	private ArrayList<Favoritos> ESTABELECIMENTOS = new ArrayList<Favoritos>();
	private FavoritosAdapter mAdapter = null;
	private RecyclerView my_recycler_view = null;
	private LinearLayoutManager mLayoutManager = null;
	/**
	 * Nothing here assigns this from the extras, so the header always receives day 0.
	 */
	int diaDaSemana = 0;

	@Override
	protected void onDestroy() {
		// The null check covers the case where destroy runs before onCreate has created the queue.
		if (queue != null)
			queue.stop();
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.layout_fragment_activity_favoritos);
		this.context = this;
		activity = this;
		queue = Volley.newRequestQueue(this.activity);
		usuario = new Usuario(activity);

		FragmentManager fragmentManager_topo = getSupportFragmentManager();
		// This uses the same header mode and user ids as the favorites screen.
		fragmentManager_topo.beginTransaction().replace(R.id.topoPadraoInnerLayout, FragmentTopo.newInstance(this, diaDaSemana, "favoritos", usuario.getIdUserLogado(), usuario.getIdUserLogado())).commitAllowingStateLoss();

		FragmentRodape rodape = (FragmentRodape) getSupportFragmentManager().findFragmentByTag("RODAPE");
		// When the footer is attached under "RODAPE", its "paginaEu" page is highlighted.
		// Otherwise nothing is selected.
		if (rodape != null)
			rodape.selecionarPagina("paginaEu");

		getIntent().getExtras();
        
	}

}
