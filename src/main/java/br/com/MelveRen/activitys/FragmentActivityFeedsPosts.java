/*
 * Shows a list of posts handed over by the calling screen, and makes no network request of its
 * own. The intent carries a Transporte under "feeds", whose getDados list backs a
 * MelhoresPostsAdapter in "recomendados" mode, along with a "titulo" string for the header. The
 * header and the list are set up only when the extras and that list are both present. Otherwise
 * the screen shows just the layout and the footer selection.
 */
package br.com.MelveRen.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.R;
import br.com.MelveRen.activitys.adapters.MelhoresPostsAdapter;
import br.com.MelveRen.activitys.beans.Transporte;
import br.com.MelveRen.activitys.fragments.FragmentRodape;
import br.com.MelveRen.activitys.fragments.FragmentTopo;
import br.com.MelveRen.custom.AnimacaoCarregando;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.Texto;

import java.util.ArrayList;

public class FragmentActivityFeedsPosts extends FragmentActivity{
	
	private Context context = null;
	private Usuario usuario = null;
	private int diaDaSemana = 0;

	//Define um adaptador para o recycler view e o RecyclerView em si
	private MelhoresPostsAdapter mAdapter = null;
	private ArrayList<Object> feeds = null;
	private RecyclerView mRecyclerView = null;
	private AnimacaoCarregando load_icon = null;
	private FragmentTopo topo = null;
	private RecyclerView.LayoutManager mLayoutManager = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_fragment_activity_feeds_posts);
		context = this;
		usuario = new Usuario(context);
		// Today's day index, passed to both the header and the adapter.
		diaDaSemana = CompatibilidadeDia.getIndexDia();
		
		FragmentRodape rodape = (FragmentRodape) getSupportFragmentManager().findFragmentByTag("RODAPE");
		if (rodape != null)
			rodape.selecionarPagina("post");
		
		Intent intent = getIntent();
		if(intent != null) {
			Bundle dados = intent.getExtras();
			if(dados != null) {
				Transporte transporte = (Transporte) dados.getSerializable("feeds");
				// This local list, rather than the feeds field, is what the adapter receives.
				ArrayList<Object> feeds = transporte.getDados();
				
				if(feeds != null) {
					
					// A missing title falls back to ".". Longer titles are passed through
					// limitarCaracteres with a limit of 45.
					String titulo = Texto.limitarCaracteres(dados.getString("titulo", "."), 45);
					FragmentManager fragmentManager_topo = getSupportFragmentManager();
					FragmentTransaction fragmentTransaction_topo = fragmentManager_topo.beginTransaction();
					// This overload of newInstance takes the title first, unlike the other
					// screens, which call it without one.
					topo = FragmentTopo.newInstance(titulo, this, diaDaSemana, "feeds_posts", usuario.getIdUserLogado(), usuario.getIdUserLogado());
					fragmentTransaction_topo.replace(R.id.topoPadraoInnerLayout, topo).commitAllowingStateLoss();
					
					mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
					mRecyclerView.setHasFixedSize(true);
					mLayoutManager = new LinearLayoutManager(context);
					mRecyclerView.setLayoutManager(mLayoutManager);
					mRecyclerView.setItemViewCacheSize(2);
					// The adapter takes the list handed over by the caller, so the rows appear as
					// soon as it is attached, without a separate notify.
					mAdapter = new MelhoresPostsAdapter(feeds, "recomendados", context, diaDaSemana, this);
					if(mRecyclerView != null) 
						mRecyclerView.setAdapter(mAdapter);
					
				}
			}
		}
		
	}
}
