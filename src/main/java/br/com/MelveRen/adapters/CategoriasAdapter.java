/*
 * Supplies the rows of a category menu list, building each row from a fixed layout with a name
 * from the item_menu string array and an icon and id string from parallel arrays taken by
 * position. The constructors keep references to sibling panels (the genre submenu, faixas,
 * destaques and area_destaques), and the private helpers switch which panel and which entries are
 * visible. Rows mark selection through their tag and background: "selecionado" with the submenu
 * color, or "" and transparent.
 */
package br.com.MelveRen.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import br.com.MelveRen.ActivityGlobal;
import br.com.MelveRen.R;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.utils.Menu;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CategoriasAdapter extends BaseAdapter {

	/**
	 * Set by each constructor from the context passed to that instance.
	 */
	private LayoutInflater inflater = null;
	private Context context = null;
	private String[] categorias = null;
	
	/**
	 * Parallel to nomesCategorias and categoriaId: the same position picks the icon, name resource
	 * and id of one row. The item_menu array must have no more than these ten entries, or getView
	 * reads past their end.
	 */
	private int[] icones = new int[]{
										R.drawable.silverstar,
										R.drawable.mobile_icone_restaurantes,
										R.drawable.mobile_icone_cinemas,
										R.drawable.mobile_icone_shows,
										R.drawable.mobile_icone_teatro,
										R.drawable.mobile_icone_balada,
										R.drawable.mobile_icone_bares,
										R.drawable.mobile_icone_hoteis,
										R.drawable.mobile_icone_futebol,
										R.drawable.filtro_icon_dinheiro_default,
							};
	
	/**
	 * Positions 0 and 9 hold 0 instead of a string resource id.
	 */
	private int[] nomesCategorias = new int[]{
			0,
			R.string.restaurante_sublinhado,
			R.string.cinemas_sublinhado,
			R.string.shows_sublinhado,
			R.string.teatros_sublinhado,
			R.string.baladas_sublinhado,
			R.string.bares_sublinhado,
			R.string.hoteis_sublinhado,
			R.string.esportes_sublinhado,
			0,
	};
	
	/**
	 * Id string per row position, e.g. position 1 gives "6" and position 9 gives "100"; these are
	 * the values compared with the genre and destaque entries' category text.
	 */
	private String[] categoriaId = new String[]{
			"0",
			"6",
			"5",
			"4",
			"3",
			"2",
			"1",
			"7",
			"8",
			"100",
	};
	
	ListView generos = null;
	List<Map<String, String>> itensMenu = null;
	LinearLayout submenu = null;
	TextViewCheckItOut quant_generos_categoria = null;
	TextViewCheckItOut selecionar_tudo = null;
	TableLayout limpar_selecao = null;
	/**
	 * Static, so the value is shared by every adapter instance.
	 */
	private static boolean generoIsShow = false;
	long lastMenuEvent = 0;
	/**
	 * Starts as "0", the id at position 0, and is what getCategoriaId returns.
	 */
	public String categoriaAtual = "0";
	public String nomeCategoriaAtual = "";
	RelativeLayout botao_submenu = null;
	boolean isShow = false;
	LinearLayout faixas = null;
	LinearLayout destaques = null;
	LinearLayout area_destaques = null;
	DrawerLayout mDrawerLayout =  null;
	ActionBarDrawerToggle mDrawerToggle = null;
	LinearLayout mainView = null;
	ActivityGlobal activity = null;
		
	/**
	 * Leaves activity, mainView and the drawer fields null; only the longer constructor sets them.
	 */
	public CategoriasAdapter(Context context, LinearLayout submenu, TextViewCheckItOut quant_generos_categoria, TextViewCheckItOut selecionar_tudo,
			TableLayout limpar_selecao, long lastMenuEvent, RelativeLayout botao_submenu, LinearLayout faixas,LinearLayout destaques, LinearLayout area_destaques){
		this.context = context;
		this.submenu = submenu;
		this.categorias = this.context.getResources().getStringArray(R.array.item_menu);
		this.quant_generos_categoria = quant_generos_categoria;
		this.selecionar_tudo = selecionar_tudo;
		this.limpar_selecao = limpar_selecao;
		this.lastMenuEvent = lastMenuEvent;
		this.botao_submenu = botao_submenu;
		this.faixas = faixas;
		this.destaques = destaques;
		this.area_destaques = area_destaques;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
	}
	
	
	public CategoriasAdapter(ActivityGlobal activity, LinearLayout mainView, ActionBarDrawerToggle mDrawerToggle, DrawerLayout mDrawerLayout, Context context, LinearLayout submenu, TextViewCheckItOut quant_generos_categoria, TextViewCheckItOut selecionar_tudo,
			TableLayout limpar_selecao, long lastMenuEvent, RelativeLayout botao_submenu, LinearLayout faixas,LinearLayout destaques, LinearLayout area_destaques){
		this.context = context;
		this.submenu = submenu;
		this.categorias = this.context.getResources().getStringArray(R.array.item_menu);
		this.quant_generos_categoria = quant_generos_categoria;
		this.selecionar_tudo = selecionar_tudo;
		this.limpar_selecao = limpar_selecao;
		this.lastMenuEvent = lastMenuEvent;
		this.botao_submenu = botao_submenu;
		this.faixas = faixas;
		this.destaques = destaques;
		this.area_destaques = area_destaques;
		this.mDrawerLayout = mDrawerLayout;
		this.mDrawerToggle = mDrawerToggle;
		this.mainView = mainView;
		this.activity = activity;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
	}	

	public String getCategoriaId(){
		return this.categoriaAtual;
	}
	
	@Override
	public int getCount() {
		return categorias.length;
	}

	/**
	 * Returns the position itself, boxed, rather than a data object.
	 */
	@Override
	public Object getItem(int pos) {
		return pos;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	/**
	 * The view must be a direct child of a ListView, or the cast fails. getChildAt counts only the
	 * rows currently laid out, so the reset row is category position 0 only when the list is
	 * scrolled to the top.
	 */
	private void desmarcarDestaque(View v){
		Menu.desmarcaItensDestaque(destaques);
		hideItensDestaque();
		ListView lista = (ListView)v.getParent();
		View primeiraCategoria = lista.getChildAt(0);
		if (primeiraCategoria instanceof LinearLayout){
			layoutCategoriaPadrao(primeiraCategoria);
		}
	}
	
	private void desmarcarFaixa(View v){
		//tentar ver se tem outra faixa marcada
		ListView lista = (ListView)v.getParent();
		// Last row currently laid out, which matches the last category only when the list end is
		// on screen.
		View ultimaCategoria = lista.getChildAt(lista.getChildCount()-1);
		if (ultimaCategoria instanceof LinearLayout){
			layoutCategoriaPadrao(ultimaCategoria);
		}
	}
	
	/**
	 * Made fresh in each getView call and not stored on the row; it only groups the view lookups.
	 */
	public class Holder {
		LinearLayout cat;
		ImageView img;
		TextViewCheckItOut tv;
		TextView id;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = new Holder();
		View rowView;
		rowView = inflater.inflate(R.layout.layout_categoria_menu, null);

		holder.cat = (LinearLayout) rowView.findViewById(R.id.categoria_id);
		holder.img = (ImageView) rowView.findViewById(R.id.icone);
		holder.tv = (TextViewCheckItOut) rowView.findViewById(R.id.categoria);
		holder.id = (TextView) rowView.findViewById(R.id.id);

		// The tag starts as the id but is later overwritten with "selecionado" or "", so the id is
		// also written to the hidden id TextView, which removerEfeitoClicado reads.
		holder.cat.setTag(this.categoriaId[position]);
		holder.tv.setText(this.categorias[position]);
		holder.img.setImageResource(this.icones[position]);
		holder.id.setText(this.categoriaId[position]);
		
		return rowView;
	}
	
	/**
	 * For each laid-out row other than the selected id, resets it to default only when its
	 * category has genres in the submenu and none of them are selected. E.g. "6" with 3 genres and
	 * 0 selected is reset; with 1 selected it stays marked; with no genres it is left as is.
	 */
	private void removerEfeitoClicado(View v, String idSelecionado){
		if (v.getParent() instanceof ListView){
			ListView lista = (ListView)v.getParent();
			
			for (int i = 0;i < lista.getChildCount();i++){
				View childView = lista.getChildAt(i);
				
				if (childView instanceof LinearLayout){
						if (childView.findViewById(R.id.id) != null){
							TextView idCategoria = (TextView)childView.findViewById(R.id.id);
							
							if (!idSelecionado.equals(idCategoria.getText().toString())){
								int countGeneros = Menu.quantGeneros(idCategoria.getText().toString(), submenu);
								int countGenerosSelecionados = Menu.quantItebsSelecionados(idCategoria.getText().toString(), submenu);
								
								if (countGeneros > 0 && countGenerosSelecionados <= 0){
									layoutCategoriaPadrao(childView);						
								}
							}
						}
				}
				
			}
			
			
		}
	}
	

	/**
	 * A null view is ignored; only the view and its direct children are made visible, not deeper
	 * descendants.
	 */
	private static void showItens(View itemMenu){
		if (itemMenu != null){
			itemMenu.setVisibility(View.VISIBLE);

			if (itemMenu instanceof LinearLayout){
				LinearLayout itemMenuLayout = (LinearLayout)itemMenu;
				for (int i = 0;i < itemMenuLayout.getChildCount();i++){
					itemMenuLayout.getChildAt(i).setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	private void layoutCategoriaSelecionada(View linearLayoutCategoria, String idCategoria){
		// This tag replaces the id tag set in getView, so the row can be found with
		// getViewsByTag(root, "selecionado").
		linearLayoutCategoria.setTag("selecionado");
		linearLayoutCategoria.setBackgroundColor(context.getResources().getColor(R.color.submenu));
		

	}
	
	private void layoutCategoriaPadrao(View linearLayoutCategoria){
		linearLayoutCategoria.setBackgroundColor(Color.TRANSPARENT);
		linearLayoutCategoria.setTag("");
	}
		
	/**
	 * Hides the submenu and faixas panels, collapses the genre names, then opens the destaques
	 * area. Call hideItensDestaque first for one category's entries to show alone.
	 */
	private void showItensDestaque(String idCategoria){
		submenu.setVisibility(View.GONE);
		faixas.setVisibility(View.GONE);
		hiddenItens(submenu, botao_submenu);
		area_destaques.setVisibility(View.VISIBLE);
		showItensDestaquePorId(idCategoria);
	}
	
	/**
	 * Only makes matching entries visible and never hides the others.
	 */
	private void showItensDestaquePorId(String idCategoria){
		for (int i = 0;i < destaques.getChildCount();i++){
			View cat = destaques.getChildAt(i);

			if (cat instanceof LinearLayout && cat.findViewById(R.id.categoria_destaque) instanceof TextView) {
				
				TextView categoriaDestaque = (TextView)cat.findViewById(R.id.categoria_destaque);
				
				if (categoriaDestaque.getText().toString().equals(idCategoria)){
					cat.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * Hides every LinearLayout entry; other child types keep their visibility.
	 */
	private void hideItensDestaque(){
		for (int i = 0;i < destaques.getChildCount();i++){
			View cat = destaques.getChildAt(i);
			
			if (cat instanceof LinearLayout){
				cat.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Same as showItensDestaque but leaves faixas as the only open panel.
	 */
	private void showItensFaixa(){
		submenu.setVisibility(View.GONE);
		area_destaques.setVisibility(View.GONE);
		hiddenItens(submenu, botao_submenu);
		faixas.setVisibility(View.VISIBLE);
	}
	

	/**
	 * Each child of submenuPorLetra is a letter group of name rows. Matching names are shown and a
	 * group with zero matches is hidden. Names that do not match are not hidden here, so
	 * hiddenItens should run first. Every LinearLayout row must contain a categoria_id TextView.
	 */
	private void showItensCategoria(LinearLayout submenu,String idCategoria){
		ViewGroup menuPrincipal = (ViewGroup) submenu.findViewById(R.id.submenuPorLetra);
		
		for (int i = 0;i < menuPrincipal.getChildCount();i++){
			ViewGroup letra_ = (ViewGroup)menuPrincipal.getChildAt(i);
			int qntNomes = 0;
							
			for (int j = 0;j < letra_.getChildCount();j++){
					View nomes = letra_.getChildAt(j);
									
										if (nomes instanceof LinearLayout){
												LinearLayout nome = (LinearLayout)nomes;
												TextView idTag = (TextView)nome.findViewById(R.id.categoria_id);
												String tag = idTag.getText().toString();

												if (tag.equals(idCategoria)){
													qntNomes++;
													nome.setVisibility(View.VISIBLE);
												}
										}
			}
							
			if (qntNomes <= 0){
				letra_.setVisibility(View.GONE);
			}else{
				letra_.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Hides the name rows but not the letter groups that hold them.
	 */
	private static void hiddenItens(View menuGeneros, RelativeLayout notThis){
		ViewGroup menuPrincipal = (ViewGroup) menuGeneros.findViewById(R.id.submenuPorLetra);
		
		for (int i = 0;i < menuPrincipal.getChildCount();i++){
			ViewGroup letra_ = (ViewGroup)menuPrincipal.getChildAt(i);
						
			for (int j = 0;j < letra_.getChildCount();j++){
					View nomes = letra_.getChildAt(j);
									
										if (nomes instanceof LinearLayout){
												nomes.setVisibility(View.GONE);
										}
			}
		}
	}
	
	
	private void quantItebsSelecionados(){


	}

    /**
     * Walks the tree depth-first, adding a group's matching descendants before the group itself;
     * root itself is never checked. For root → A(tag "x") → B(tag "x"), searching "x" gives [B,
     * A].
     */
    private static ArrayList<View> getViewsByTag(ViewGroup root, String tag){
        ArrayList<View> views = new ArrayList<View>();
        final int childCount = root.getChildCount();
        
               for (int i = 0; i < childCount; i++) {
                     final View child = root.getChildAt(i);
                     if (child instanceof ViewGroup) {
                           views.addAll(getViewsByTag((ViewGroup) child, tag));
                     }

                     final Object tagObj = child.getTag();
                     if (tagObj != null && tagObj.equals(tag)) {
                           views.add(child);
                     }
               }
               return views;
   }
	
	
}
