package br.com.MelveRen;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.fragments.FragmentDetalhes;
import br.com.MelveRen.fragments.FragmentEditarEstabelecimento;
import br.com.MelveRen.fragments.FragmentEndereco;
import br.com.MelveRen.fragments.FragmentEstabelecimento;
import br.com.MelveRen.fragments.FragmentExplorar;
import br.com.MelveRen.fragments.FragmentPaginaDoDia;
import br.com.MelveRen.fragments.FragmentPaginaEu;
import br.com.MelveRen.fragments.FragmentRodape;
import br.com.MelveRen.fragments.FragmentTopPostagens;
import br.com.MelveRen.fragments.FragmentTopo;
import br.com.MelveRen.interfaces.AbrirEstabelecimento;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.Global;
import br.com.MelveRen.utils.Menu;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Hosts the app's fragments and the genre, price range and highlight menu. A menu item's selection
 * state lives in its view tag: null or "" means unselected, and "selecionado" means selected.
 */
public class ActivityGlobal extends FragmentActivity implements
	AbrirEstabelecimento {

public Context context;
private String paginaAtual = "";
TextViewCheckItOut quant_generos_categoria = null;
TextViewCheckItOut selecionar_tudo = null;
TableLayout limpar_selecao = null;
Global aplicacao = null;
private View viewRow = null;

/**
 * tratamento dos cliques de genero
 */
private void selecinarGenero(View item) {
	// Toggles the genre. Related genres are marked or cleared before the count below, so the count
	// includes them.
	if (item.getTag() == null || item.getTag().equals("")) {
		item.setTag("selecionado");
		item.setBackgroundResource(R.drawable.selecao_genero_menu);
		selecionarGenerosRelacionados(item);
	} else {
		desmarcarGenero(item);
	}
	// Genre items are LinearLayouts holding a categoria_id TextView. The count keeps
	// "selecionar_tudo" and "limpar_selecao" from both being visible at once.
	if (item instanceof LinearLayout) {
		LinearLayout linear_layout = (LinearLayout) item;

		String categoria_id = ((TextView) item
				.findViewById(R.id.categoria_id)).getText().toString();
		int quant = Menu.quantItebsSelecionados(categoria_id, this.submenu);

		if (quant > 0) {
			selecionar_tudo.setVisibility(View.GONE);
			limpar_selecao.setVisibility(View.VISIBLE);
			quant_generos_categoria.setText(String.valueOf(quant));
		} else {
			selecionar_tudo.setVisibility(View.VISIBLE);
			limpar_selecao.setVisibility(View.GONE);
			quant_generos_categoria.setText("0");
		}
	}
}

private void desmarcarGenero(View item) {
	item.setBackgroundColor(Color.TRANSPARENT);
	item.setTag("");
	desmarcarGenerosRelacionados(item);
}

private void selecionarGenerosRelacionados(View item) {
	if (item.findViewById(R.id.multi) instanceof TextView) {
		TextView multi = (TextView) item.findViewById(R.id.multi);
		try {
			// The multi text holds ids without brackets, and wrapping it makes a JSON array, e.g.
			// "4,9" becomes [4,9]. Empty text gives an empty array, so nothing is marked. A parse
			// failure is only logged.
			JSONArray generos = new JSONArray("[" + multi.getText().toString() + "]");
			int length = generos.length();
			for (int i = 0; i < length; i++) {
				if (!generos.isNull(i) && generos.get(i) != "") {
					// Passa por todos os elementos do menu marcando aqueles
					// cujo id esteja no array generos
					selecionarGeneroPorId(generos.get(i).toString());
				}
			}
		} catch (Exception e) {
			Log.d("CHECKITOUT",
					"Erro obtendo generos relacionados: " + e.getMessage());
		}
	}

}

private void desmarcarGenerosRelacionados(View item) {
	if (item.findViewById(R.id.multi) instanceof TextView) {
		TextView multi = (TextView) item.findViewById(R.id.multi);
		try {
			// This uses the same parsing as on selection, so unmarking clears the ids that
			// selecting marked, as long as the multi text is unchanged.
			JSONArray generos = new JSONArray("[" + multi.getText().toString()
					+ "]");
			int length = generos.length();
			for (int i = 0; i < length; i++) {
				if (!generos.isNull(i) && generos.get(i) != "") {
					// Passa por todos os elementos do menu desmarcando aqueles
					// cujo id esteja no array generos
					desmarcaGeneroPorId(generos.get(i).toString());
				}
			}
		} catch (Exception e) {
			Log.d("CHECKITOUT",
					"Erro obtendo generos relacionados: " + e.getMessage());
		}
	}

}

/**
 * Walks the two-level submenu (groups, then items) and clears only the matching genre. It does not
 * follow that genre's own related ids, so relations apply one level deep.
 */
private void desmarcaGeneroPorId(String genero_id) {
	final ViewGroup group = (ViewGroup) this.submenu
			.findViewById(R.id.submenuPorLetra);
	for (int k = 0; k < group.getChildCount(); k++) {

		// Every direct child of submenuPorLetra must be a ViewGroup, or the cast throws.
		ViewGroup l = (ViewGroup) group.getChildAt(k);

		for (int i = 0; i < l.getChildCount(); i++) {
			final View child = l.getChildAt(i);
			boolean isLinearLayout = child instanceof LinearLayout;
			if (isLinearLayout) {
				LinearLayout l_view = (LinearLayout) child;
				String genero_id_local = ((TextView) child
						.findViewById(R.id.genero_id)).getText().toString();

				if (genero_id_local.equals(genero_id)) {
					child.setTag("");
					child.setBackgroundColor(Color.TRANSPARENT);
					if (isLinearLayout) {
						LinearLayout linear_layout = (LinearLayout) child;

						String categoria_id = ((TextView) child
								.findViewById(R.id.categoria_id)).getText()
								.toString();
						int quant = Menu.quantItebsSelecionados(categoria_id,
								this.submenu);

						if (quant > 0) {
							selecionar_tudo.setVisibility(View.GONE);
							limpar_selecao.setVisibility(View.VISIBLE);
							quant_generos_categoria.setText(String
									.valueOf(quant));
						} else {
							selecionar_tudo.setVisibility(View.VISIBLE);
							limpar_selecao.setVisibility(View.GONE);
							quant_generos_categoria.setText("0");
						}
					}
				}
			}
		}
	}
}

/**
 * Marks the genre only if it is not already selected, so a genre already chosen keeps its state
 * and triggers no count refresh.
 */
private void selecionarGeneroPorId(String genero_id) {
	final ViewGroup group = (ViewGroup) this.submenu
			.findViewById(R.id.submenuPorLetra);
	for (int k = 0; k < group.getChildCount(); k++) {

		ViewGroup l = (ViewGroup) group.getChildAt(k);

		for (int i = 0; i < l.getChildCount(); i++) {
			final View child = l.getChildAt(i);
			boolean isLinearLayout = child instanceof LinearLayout;
			if (isLinearLayout) {
				LinearLayout l_view = (LinearLayout) child;
				String genero_id_local = ((TextView) child
						.findViewById(R.id.genero_id)).getText().toString();

				if (genero_id_local.equals(genero_id)) {
					// Checa se o item nao esta selecionado
					if (child.getTag() == null || child.getTag().equals("")) {
						child.setTag("selecionado");
						child.setBackgroundResource(R.drawable.selecao_genero_menu);
						if (isLinearLayout) {
							LinearLayout linear_layout = (LinearLayout) child;

							String categoria_id = ((TextView) child
									.findViewById(R.id.categoria_id)).getText()
									.toString();
							int quant = Menu.quantItebsSelecionados(
									categoria_id, this.submenu);

							if (quant > 0) {
								selecionar_tudo.setVisibility(View.GONE);
								limpar_selecao.setVisibility(View.VISIBLE);
								quant_generos_categoria.setText(String
										.valueOf(quant));
							} else {
								selecionar_tudo.setVisibility(View.VISIBLE);
								limpar_selecao.setVisibility(View.GONE);
								quant_generos_categoria.setText("");
							}
						}
					}
				}
			}
		}
	}
}

private LinearLayout submenu = null;
private LinearLayout faixas = null;

List<Map<String, String>> itensMenuFaixa = null;
List<Map<String, String>> itensMenuDestaque = null;
private LinearLayout destaques = null;
private LinearLayout categoria_do_menu = null;

/**
 * Rebuilds the price range and highlight rows from itensMenuFaixa and itensMenuDestaque. Both
 * lists must be set before this runs.
 */
private void showSubMenu() {
	faixas.removeAllViews();
	for (int i = 0; i < itensMenuFaixa.size(); i++) {
		final View viewRow = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.layout_faixas_menu, null);
		final Map<String, String> mapFaixa = itensMenuFaixa.get(i);

		final TextView valor = (TextView) viewRow.findViewById(R.id.valor);
		final TextViewCheckItOut label = (TextViewCheckItOut) viewRow
				.findViewById(R.id.label);
		final TextViewCheckItOut moeda = (TextViewCheckItOut) viewRow
				.findViewById(R.id.moeda);

		valor.setText(mapFaixa.get("value"));
		label.setText(mapFaixa.get("label"));
		moeda.setText(mapFaixa.get("moeda"));

		viewRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clicked) {
				selecinarFaixa(clicked);
			}
		});

		// runOnUiThread runs at once on the UI thread and otherwise queues the add. Queued adds
		// run in loop order, so rows keep list order.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				faixas.addView(viewRow);
			}
		});
	}

	destaques.removeAllViews();
	for (int i = 0; i < itensMenuDestaque.size(); i++) {
		final Map<String, String> destaque = itensMenuDestaque.get(i);
		try {
			// "atributos" is a JSON array string of highlight names. "atributo_id" is an optional
			// parallel array read by the same index j.
			JSONArray atributos = new JSONArray(destaque.get("atributos"));
			JSONArray atributos_ids = null;

			if (destaque.get("atributo_id") != null) {
				atributos_ids = new JSONArray(destaque.get("atributo_id"));
			}

			for (int j = 0; j < atributos.length(); j++) {
				final View viewRow = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.layout_destaque_menu, null);
				TextView categoria_destaque = (TextView) viewRow
						.findViewById(R.id.categoria_destaque);
				TextView categoria_nome = (TextView) viewRow
						.findViewById(R.id.categoria_nome);
				TextView destaque_item = (TextView) viewRow
						.findViewById(R.id.destaqueitem);
				TextView atributo_id = (TextView) viewRow
						.findViewById(R.id.atributos_id);

				categoria_destaque.setText(destaque.get("categoria_id"));
				categoria_nome.setText(atributos.get(j).toString());
				// This is the 1-based position, e.g. the third attribute gets "3".
				destaque_item.setText(String.valueOf(j + 1));
				// atributos_ids must have at least as many entries as atributos. A shorter array
				// throws and skips the rest of this highlight, while rows already posted stay.
				if (atributos_ids != null) {
					atributo_id.setText(atributos_ids.get(j).toString());
				}

				int width = (int) getResources().getDimension(
						R.dimen.cento_e_cinquenta_dp);
				int height = (int) getResources().getDimension(
						R.dimen.cinquenta_dp);
				int margin = (int) getResources().getDimension(
						R.dimen.tres_dp);

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						width, height);

				lp.setMargins(margin, margin, margin, margin);

				viewRow.setLayoutParams(lp);
				viewRow.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View clicked) {
						selecinarDestaque(clicked);
					}
				});

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						destaques.addView(viewRow);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("CHECKITOUT",
					"Erro obtendo os itens de destaque! :: " + e.getMessage());
		}
	}
}

// FAIXAS DE PRECO

private void selecinarFaixa(View item) {
	// Price ranges toggle independently, and several can be selected at once.
	if (item.getTag() == null || item.getTag().equals("")) {
		item.setTag("selecionado");
		// A selected range gets the same fixed size and margins as a highlight row. Deselecting
		// keeps these params.
		int width = (int) getResources().getDimension(
				R.dimen.cento_e_cinquenta_dp);
		int height = (int) getResources().getDimension(R.dimen.cinquenta_dp);
		int margin = (int) getResources().getDimension(R.dimen.tres_dp);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
				height);

		lp.setMargins(margin, margin, margin, margin);

		item.setLayoutParams(lp);
		item.setBackgroundResource(R.drawable.selecao_genero_menu);
	} else {
		item.setBackgroundColor(Color.TRANSPARENT);
		item.setTag("");
	}
}

// DESTAQUES
private void selecinarDestaque(View item) {
	if (item.getTag() == null || item.getTag().equals("")) {
		// Highlights are single-choice: all others are cleared before this one is marked.
		Menu.desmarcaItensDestaque(destaques);
		item.setTag("selecionado");
		item.setBackgroundResource(R.drawable.selecao_genero_menu);
	} else {
		item.setBackgroundColor(Color.TRANSPARENT);
		item.setTag("");
	}
}

/**
 * Clears only genres of the given category and leaves related genres in other categories
 * untouched. The counter is reset to "".
 */
private void desmarcaTodosOsGeneros(String categoria_id) {
	final ViewGroup group = (ViewGroup) this.submenu
			.findViewById(R.id.submenuPorLetra);
	for (int k = 0; k < group.getChildCount(); k++) {

		ViewGroup l = (ViewGroup) group.getChildAt(k);

		for (int i = 0; i < l.getChildCount(); i++) {
			final View child = l.getChildAt(i);
			if (child instanceof LinearLayout) {
				LinearLayout linear_layout = (LinearLayout) child;

				String categoria_id_local = ((TextView) child
						.findViewById(R.id.categoria_id)).getText().toString();
				if (categoria_id_local.equals(categoria_id)) {
					child.setTag("");
					child.setBackgroundColor(Color.TRANSPARENT);
					quant_generos_categoria.setText("");
					selecionar_tudo.setVisibility(View.VISIBLE);
					limpar_selecao.setVisibility(View.GONE);

				}
			}
		}
	}
}

/**
 * Clears every genre in every category, then every item in itens_da_categoria. The submenu part is
 * skipped when submenu is null, but categoria_do_menu must exist.
 */
private void desmarcaTudo() {
	if (this.submenu != null) {
		final ViewGroup group = (ViewGroup) this.submenu
				.findViewById(R.id.submenuPorLetra);
		for (int k = 0; k < group.getChildCount(); k++) {

			ViewGroup l = (ViewGroup) group.getChildAt(k);

			for (int i = 0; i < l.getChildCount(); i++) {
				final View child = l.getChildAt(i);

				if (child instanceof LinearLayout) {
					LinearLayout linear_layout = (LinearLayout) child;

					TextView categoria_id_local = (TextView) child
							.findViewById(R.id.categoria_id);
					child.setTag("");
					child.setBackgroundColor(Color.TRANSPARENT);
					quant_generos_categoria.setText("");
					selecionar_tudo.setVisibility(View.VISIBLE);
					limpar_selecao.setVisibility(View.GONE);

				}
			}
		}
	}

	LinearLayout linear = (LinearLayout) this.categoria_do_menu
			.findViewById(R.id.itens_da_categoria);

	if (linear != null) {
		for (int i = 0; i < linear.getChildCount(); i++) {
			View child = linear.getChildAt(i);
			if (child instanceof LinearLayout) {
				desmarcarItem(child);
			}
		}
	}
}

/**
 * Goes through selecinarGenero, which toggles. Genres already selected in the category become
 * unselected, and related genres are marked or cleared with them.
 */
private void selecionarTodosOsGeneros(String categoria_id) {
	final ViewGroup group = (ViewGroup) this.submenu
			.findViewById(R.id.submenuPorLetra);
	for (int k = 0; k < group.getChildCount(); k++) {

		ViewGroup l = (ViewGroup) group.getChildAt(k);

		for (int i = 0; i < l.getChildCount(); i++) {
			final View child = l.getChildAt(i);
			if (child instanceof LinearLayout) {
				LinearLayout linear_layout = (LinearLayout) child;

				String categoria_id_local = ((TextView) linear_layout
						.findViewById(R.id.categoria_id)).getText().toString();
				if (categoria_id_local.equals(categoria_id)) {
					selecinarGenero(child);
				}
			}
		}
	}
}

/**
 * Does nothing unless the current layout has drawer_layout. The view changes are posted to the UI
 * thread.
 */
public void clearPages() {
	if (findViewById(R.id.drawer_layout) != null) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				desmarcaTudo();

				final RelativeLayout menu_manual = (RelativeLayout) findViewById(R.id.menu_manual);
				final LinearLayout conteudo_da_pagina = (LinearLayout) findViewById(R.id.conteudo_da_pagina);
				final RelativeLayout scroll_submenu = (RelativeLayout) findViewById(R.id.scroll_submenu);
				final ImageView background = (ImageView) findViewById(R.id.imagen_background_menu);

				// Esconde o bloco do dia e das top postagens
				final View block_dia_e_top_post = findViewById(R.id.block_dia_e_top_post);
				block_dia_e_top_post.setVisibility(View.GONE);

				// A width of 0 hides the menu background. A zero end margin lets the page content
				// take the full width.
				background.setLayoutParams(new RelativeLayout.LayoutParams(
						0, ViewGroup.LayoutParams.MATCH_PARENT));

				LinearLayout.LayoutParams paramsll = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				paramsll.setMarginEnd(0);
				conteudo_da_pagina.setLayoutParams(paramsll);
				scroll_submenu.setVisibility(View.GONE);
				menu_manual.setVisibility(View.GONE);
			}
		});

	}

}

@Override
public void abrirEstabelecimento(final String estId,
		final String diaDeAbertura) {
	// An empty day falls back to CompatibilidadeDia.getIndexDia(). diaDeAbertura must not be null.
	String dia = diaDeAbertura.isEmpty() ? String.valueOf(CompatibilidadeDia
			.getIndexDia()) : diaDeAbertura;

	exibirFragmentNaTela(FragmentEstabelecimento.newInstance(dia, estId,
			getSupportFragmentManager()), "ESTABELECIMENTO", false);

	// The footer is updated only if a fragment tagged "RODAPE" exists.
	FragmentRodape fragment_rodape = (FragmentRodape) getSupportFragmentManager().findFragmentByTag("RODAPE");
	if (fragment_rodape != null) {
		fragment_rodape.getIconeCheckpoinOff();
	}
}

@Override
public void abrirDetalhes(final String estId) {
	// The details page gets diaDaSemana, not the opening day passed to abrirEstabelecimento.
	exibirFragmentNaTela(FragmentDetalhes.newInstance(
			String.valueOf(diaDaSemana), estId), "DETALHES_ESTABELECIMENTO", false);
}

	@Override
public void editarEstabelecimento(final String estId) {
	exibirFragmentNaTela(FragmentEditarEstabelecimento.newInstance(estId),
			"EDITAR_ESTABELECIMENTO", false);
}

private int diaDaSemana = 0;

@Override
public void setEndereco(String sigla, String cidade_id, String pais) {
	this.paginaAtual = "endereco";
	FragmentManager fragmentManager = getSupportFragmentManager();
	FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

	// add, not replace, keeps the page beneath in place. The back stack entry lets Back remove the
	// address screen.
	fragmentTransaction.add(R.id.layout_fragments,
			FragmentEndereco.newInstance(sigla, cidade_id, pais),
			"ENDERECO");
	fragmentTransaction.addToBackStack(null);
	// commitAllowingStateLoss lets this run after state is saved, but the transaction is then lost
	// if the activity is recreated.
	fragmentTransaction.commitAllowingStateLoss();
}

public void atualizarLocalDoUsuario(String localName) {
	Fragment mticd = lastFragment();
	FragmentTopo topo = null;
	// The top bar is searched first among the current fragment's children, then in the manager
	// holding that fragment. Last, the fragment itself is used if it is a FragmentTopo.
	topo = (FragmentTopo) mticd.getChildFragmentManager().findFragmentByTag("topo");

	if (topo != null) {
		topo.mudarLocalidadeFragment(localName);
		topo.onDetach();
		topo.onAttach(context);
		topo.fecharBusca();
	}

	topo = null;
	topo = (FragmentTopo) mticd.getFragmentManager().findFragmentByTag("topo");
	if (topo != null) {
		topo.mudarLocalidadeFragment(localName);
		topo.fecharBusca();
	}

	if (topo == null && mticd instanceof FragmentTopo) {
		FragmentTopo t = (FragmentTopo) mticd;
		if (t != null) {
			t.mudarLocalidadeFragment(localName);
			t.fecharBusca();
		}
	}

	/*
	 * Faz a recarga do fragmento visivel
	 */
	if (mticd instanceof FragmentPaginaDoDia) {
		// Each reload assumes a fragment is registered under that tag. A missing one throws
		// NullPointerException.
		FragmentPaginaDoDia fragment = (FragmentPaginaDoDia) getSupportFragmentManager()
				.findFragmentByTag("PAGINA_DO_DIA");
		fragment.onAttach(getApplicationContext());
		fragment.startLoadWebservice();
	} else if (mticd instanceof FragmentTopPostagens) {
		FragmentTopPostagens fragment = (FragmentTopPostagens) getSupportFragmentManager()
				.findFragmentByTag("TOP_POSTAGENS");
		fragment.onAttach(getApplicationContext());
		fragment.startLoadWebservice("last");
	} else if (mticd instanceof FragmentPaginaEu) {
		FragmentPaginaEu fragment = (FragmentPaginaEu) getSupportFragmentManager()
				.findFragmentByTag("PAGINA_EU");
		fragment.onAttach(getApplicationContext());
		fragment.startLoadWebservice();
	} else if (mticd instanceof FragmentExplorar) {
		fragmentExplorar(true);
	} else {
		if (mticd.getChildFragmentManager() != null) {
			FragmentTopo topoF = (FragmentTopo) mticd
					.getChildFragmentManager().findFragmentByTag("topo");
			if (topoF != null) {
				topoF.fecharBusca();
			}

		}
		if (getSupportFragmentManager() != null) {
			FragmentTopo topoF = (FragmentTopo) mticd
					.getChildFragmentManager().findFragmentByTag("topo");
			if (topoF != null) {
				topoF.fecharBusca();
			}
		}
		// For any other page, "PAGINA_EU" is reloaded only if it exists.
		FragmentPaginaEu fragment = (FragmentPaginaEu) getSupportFragmentManager()
				.findFragmentByTag("PAGINA_EU");
		if (fragment != null) {
			fragment.onAttach(getApplicationContext());
			fragment.startLoadWebservice();
		}
	}
}

/**
 * @param fragmentTransaction
 * @param frag_topo
 * @param fragmentTopTAG
 * @param fragment
 * @param fragmentTAG
 *            Commit nos fragmentos topo e do conteudo da activity
 */
private void commitFragmentLayout(FragmentTransaction fragmentTransaction,
		FragmentTopo frag_topo, String fragmentTopTAG, Fragment fragment,
		String fragmentTAG) {
	// The top bar and content change in one transaction with one back stack entry, so Back
	// restores both together.
	fragmentTransaction.replace(R.id.topoPadrao, frag_topo, fragmentTopTAG);
	fragmentTransaction.replace(R.id.layout_fragments, fragment, fragmentTAG);
	fragmentTransaction.addToBackStack(null);
	fragmentTransaction.commitAllowingStateLoss();
}

/**
 * @param fragmentTransaction
 * @param fragmentTopo
 * @param fragment
 * @param fragmentTAG
 *            Commit dos fragmentos proprios de uma pagina
 */
private void commitFragmentLayout(FragmentTransaction fragmentTransaction,
		FragmentTopo fragmentTopo, Fragment fragment, String fragmentTAG) {
	// The fixed tag "topo" is the one atualizarLocalDoUsuario searches for. The other overload
	// uses the caller's tag.
	fragmentTransaction.replace(R.id.topoPadrao, fragmentTopo, "topo");
	fragmentTransaction.replace(R.id.layout_fragments, fragment, fragmentTAG);
	fragmentTransaction.addToBackStack(null);
	fragmentTransaction.commitAllowingStateLoss();
}

private void telaAberta(final String tag) {
	Global.setPaginaAtual(tag);
}

public void exibirFragmentNaTela(Fragment fragment, String fragmentTag,
		boolean cancelado) {
	boolean jaExiste = false;

	FragmentManager fragmentManager = getSupportFragmentManager();

	// getFragments() can hold null slots for removed fragments, hence the null check.
	for (Fragment f : fragmentManager.getFragments())
		if (f != null && f.getTag() != null
				&& f.getTag().equals(fragmentTag)) {
			jaExiste = true;
		}

	// A new transaction is made when the tag is absent or its fragment is not added. "paginaEu"
	// always gets one and is added on top rather than replacing. Otherwise the existing fragment
	// goes to esconderExibirFragments.
	if (!jaExiste
			|| fragmentManager.findFragmentByTag(fragmentTag) == null
			|| !(fragmentManager.findFragmentByTag(fragmentTag).isAdded())
			|| fragmentTag.equals("paginaEu")) {
		if (fragmentTag.equals("paginaEu")) {
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			fragmentTransaction.add(R.id.layout_fragments, fragment,
				fragmentTag);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commitAllowingStateLoss();

		} else {
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			fragmentTransaction.replace(R.id.layout_fragments, fragment,
					fragmentTag);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commitAllowingStateLoss();
		}

	} else {
		esconderExibirFragments(fragment, fragmentTag, cancelado);
	}

	// Runs on both paths, after the commit is queued.
	codigoReferenteAoTopo(fragmentTag, fragment);
}

}
