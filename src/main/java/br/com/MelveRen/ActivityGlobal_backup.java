/*
 * Runs a tabbed screen whose top bar and content area are two fragment containers that always
 * change together. onCreate fills both containers with the day page and its header, then wires
 * five tab views. Each tab's click handler builds a new content fragment and a matching header,
 * gives both the same weekday index and page key, and replaces both containers in one transaction.
 * The shared field paginaAtual is set before each header bundle is built, so the header knows
 * which tab is active. setCorTopo reaches into whatever header sits in the top container, so it
 * depends on the header type matching the page key it is given.
 */
package br.com.MelveRen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import br.com.MelveRen.fragments.FragmentExplorar;
import br.com.MelveRen.fragments.FragmentNotificacoes;
import br.com.MelveRen.fragments.FragmentPaginaDoDia;
import br.com.MelveRen.fragments.FragmentPaginaEu;
import br.com.MelveRen.fragments.FragmentTopPostagens;
import br.com.MelveRen.fragments.FragmentTopo;
import br.com.MelveRen.fragments.FragmentTopoExplorar;
import br.com.MelveRen.utils.CompatibilidadeDia;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class ActivityGlobal_backup extends FragmentActivity {
	

	Context context;
	
	FragmentPaginaDoDia paginaDoDia = null;
	FragmentTopPostagens topPostagens = null;
	FragmentExplorar explorarf = null;
	FragmentPaginaEu paginaEu = null;
	FragmentNotificacoes notificacoesf = null;

	/**
	 * Read once in onCreate and passed unchanged to every fragment this activity creates, so it
	 * keeps the value read at creation for the activity's lifetime.
	 */
	private int diaDaSemana = 0;
	/**
	 * Key of the last chosen tab: "paginaDoDia", "topPostagens", "explorar", "paginaEu" or
	 * "notificacoes"; headers receive it as "paginaAtual".
	 */
	private String paginaAtual = "";

	/**
	 * Holds the extras of the last result accepted by onActivityResult.
	 */
	Bundle b = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_global);
		
		context = this;
		
		LinearLayout paginaDoDiaBtn = (LinearLayout) findViewById(R.id.pagina_do_dia);
		LinearLayout topPostagensBtn = (LinearLayout) findViewById(R.id.top_postagens);
		LinearLayout explorarBtn = (LinearLayout) findViewById(R.id.explorar);
		LinearLayout paginaEuBtn = (LinearLayout) findViewById(R.id.pagina_eu);
		LinearLayout notificacoesBtn = (LinearLayout) findViewById(R.id.notificacoes);
		
		// Must be read before the first fragments are built, because both initial bundles carry
		// it.
		diaDaSemana = CompatibilidadeDia.getIndexDia();
		
		paginaAtual = "paginaDoDia";
			
		// These fragments and bundles are built on every creation, but they are committed only
		// when savedInstanceState is null; on a recreation the fragment manager restores the
		// fragments that were shown before.
		FragmentPaginaDoDia fragmentPagina = new FragmentPaginaDoDia();
		Bundle f1 = new Bundle();
		f1.putInt("diaDaSemana", diaDaSemana);
		fragmentPagina.setArguments(f1);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		
		FragmentTopo ft1 = new FragmentTopo();
		Bundle f20 = new Bundle();
		f20.putInt("diaDaSemana", diaDaSemana);
		f20.putString("paginaAtual", paginaAtual);
		ft1.setArguments(f20);
		
		// add is used here because both containers are still empty. The click handlers use
		// replace.
		// The first page is kept off the back stack, so the first back press finishes the activity
		// instead of emptying both containers.
		if (savedInstanceState == null) {
			ft.add(R.id.topoPadrao, ft1);
			ft.add(R.id.layout_fragments, fragmentPagina);
			ft.commit();
		}
		
		Bundle extras = getIntent().getExtras();
		// The tutorial opens only on a fresh creation, so a rotation with the same intent does not
		// start it a second time.
		if(extras != null && savedInstanceState == null){
			if(extras.getBoolean("isFirstLogin")){
				startActivity(new Intent(context, TutoriaInicial2.class));
			}
		}

		// Every tab handler follows the same steps: set paginaAtual, build content and header with
		// new bundles, and replace both containers in a single transaction. One back press then
		// restores the previous header and content as a pair.
		paginaDoDiaBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				paginaAtual = "paginaDoDia";
				
				FragmentPaginaDoDia fragmentPagina = new FragmentPaginaDoDia();
				Bundle f2 = new Bundle();
				f2.putInt("diaDaSemana", diaDaSemana);
				fragmentPagina.setArguments(f2);
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
		
				FragmentTopo ft1 = new FragmentTopo();
				Bundle f20 = new Bundle();
				f20.putInt("diaDaSemana", diaDaSemana);
				f20.putString("paginaAtual", paginaAtual);
				ft1.setArguments(f20);
				
				ft.replace(R.id.topoPadrao, ft1);
				ft.replace(R.id.layout_fragments, fragmentPagina);
				// Each tap pushes a new back-stack entry, even when the tapped tab is already
				// shown.
				ft.addToBackStack(null);
				ft.commit();

			}
		});
		
		topPostagensBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				paginaAtual = "topPostagens";
				
				FragmentTopPostagens fragmentPagina = new FragmentTopPostagens();
				Bundle f3 = new Bundle();
				f3.putInt("diaDaSemana", diaDaSemana);
				fragmentPagina.setArguments(f3);
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				
				FragmentTopo ft1 = new FragmentTopo();
				Bundle f30 = new Bundle();
				f30.putInt("diaDaSemana", diaDaSemana);
				f30.putString("paginaAtual", paginaAtual);
				ft1.setArguments(f30);
				
				ft.replace(R.id.topoPadrao, ft1);
				ft.replace(R.id.layout_fragments, fragmentPagina);
				ft.addToBackStack(null);
				ft.commit();
			}
		});
		
		explorarBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				paginaAtual = "explorar";
				
				FragmentExplorar fragmentPagina = new FragmentExplorar();
				Bundle f3 = new Bundle();
				f3.putInt("diaDaSemana", diaDaSemana);
				fragmentPagina.setArguments(f3);
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
			
				// The explorar tab is the only one that uses a different header type, and
				// FragmentTopoExplorar is what setCorTopo expects when the key is "explorar".
				FragmentTopoExplorar ft1 = new FragmentTopoExplorar();
				Bundle f30 = new Bundle();
				f30.putInt("diaDaSemana", diaDaSemana);
				f30.putString("paginaAtual", paginaAtual);
				ft1.setArguments(f30);
				// The header gets a direct reference to the content fragment committed in the same
				// transaction, so it can reach that fragment without a fragment-manager lookup.
				ft1.setFragmentExplorar(fragmentPagina);
				
				ft.replace(R.id.topoPadrao, ft1);
				ft.replace(R.id.layout_fragments, fragmentPagina);
				ft.addToBackStack(null);
				ft.commit();
			}
		});
		
		paginaEuBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				paginaAtual = "paginaEu";
				
				FragmentPaginaEu fragmentPagina = new FragmentPaginaEu();
				Bundle f3 = new Bundle();
				f3.putInt("diaDaSemana", diaDaSemana);
				fragmentPagina.setArguments(f3);
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				
				FragmentTopo ft1 = new FragmentTopo();
				Bundle f30 = new Bundle();
				f30.putInt("diaDaSemana", diaDaSemana);
				f30.putString("paginaAtual", paginaAtual);
				ft1.setArguments(f30);
				
				ft.replace(R.id.topoPadrao, ft1);
				ft.replace(R.id.layout_fragments, fragmentPagina);
				ft.addToBackStack(null);
				ft.commit();
			}
		});
		
		notificacoesBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				paginaAtual = "notificacoes";
				
				FragmentNotificacoes fragmentPagina = new FragmentNotificacoes();
				Bundle f3 = new Bundle();
				f3.putInt("diaDaSemana", diaDaSemana);
				fragmentPagina.setArguments(f3);
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
			
				FragmentTopo ft1 = new FragmentTopo();
				Bundle f30 = new Bundle();
				f30.putInt("diaDaSemana", diaDaSemana);
				f30.putString("paginaAtual", paginaAtual);
				ft1.setArguments(f30);
				
				ft.replace(R.id.topoPadrao, ft1);
				ft.replace(R.id.layout_fragments, fragmentPagina);
				ft.addToBackStack(null);
				ft.commit();
			}
		});
		
	}
	
	/**
	 * For any key except "explorar", the fragment in the top container is cast to FragmentTopo and
	 * the color is forwarded to it. The caller must pass the key that matches the header currently
	 * shown, or the cast throws ClassCastException.
	 */
	public void setCorTopo(int cor, String pagina) {
		 
		if(!pagina.equals("explorar")){
			 FragmentTopo frag = (FragmentTopo) getSupportFragmentManager().findFragmentById(R.id.topoPadrao);
		     frag.setCorTop(cor, pagina);
		     View v = frag.getView();
		     LinearLayout l1 = (LinearLayout) v.findViewById(R.id.botao_filtrar_em);
		}else{
			 FragmentTopoExplorar frag = (FragmentTopoExplorar) getSupportFragmentManager().findFragmentById(R.id.topoPadrao);
		}
	 
	}
	
	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only results carrying this exact result code are handled. For those, data must be
		// non-null, because getExtras is called on it directly.
		if(resultCode == 74010){
			b = data.getExtras();
			
			if(b != null) {
	
				Date data1 = new Date();
				Calendar c3 = new GregorianCalendar();
				c3.setTime(data1);
				// Calendar.DAY_OF_WEEK is 1-based, running from Sunday (1) to Saturday (7).
				int day = c3.get(Calendar.DAY_OF_WEEK);	

				DataSistema ds = new DataSistema();

		    }
		     
		}
		
	}

}
