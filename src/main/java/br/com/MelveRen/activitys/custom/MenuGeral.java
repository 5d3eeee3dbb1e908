/*
 * Static helpers that drive a two-stage side menu by changing views already present in an
 * Activity's layout; nothing is kept in fields. Menu and selection state live in the views
 * themselves: a selected view carries the tag "selecionado", and a cleared one carries "" (or null
 * if no tag was ever set). Category items sit under itens_da_categoria, and genre tiles sit in one
 * child group per letter under submenuPorLetra, each tile holding hidden TextViews categoria_id,
 * genero_id and multi. Price-band tiles sit under faixas, and highlight entries under destaques.
 * Selecting or clearing tiles feeds back into the category item highlight and into the counter
 * shown in the submenu button area.
 */
package br.com.MelveRen.activitys.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import br.com.MelveRen.R;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.utils.CoresDinamicas;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every lookup goes through activity.findViewById followed by a cast, so each method needs the
 * Activity's content view to contain the referenced ids with the expected widget types; a missing
 * id gives a NullPointerException, and a different widget type gives a ClassCastException.
 */
public class MenuGeral{


    /**
     * Shows the narrow first stage: the manual menu becomes visible, the background image is sized
     * to the cento_e_dez_dp width, the content's start margin returns to 0, and the whole submenu
     * area is hidden.
     */
    public static void abrirPrimeiroEstagioDoMenu(Activity activity){
        RelativeLayout menuManual = (RelativeLayout) activity.findViewById(R.id.menu_manual);
        LinearLayout conteudoDaPagina = (LinearLayout) activity.findViewById(R.id.conteudo_da_pagina);
        RelativeLayout scrollSubmenu = (RelativeLayout) activity.findViewById(R.id.scroll_submenu);
        ImageView imagenBackgroundMenu = (ImageView) activity.findViewById(R.id.imagen_background_menu);
        RelativeLayout botaoSubmenu = (RelativeLayout) activity.findViewById(R.id.botao_submenu);
        LinearLayout submenu = (LinearLayout) activity.findViewById(R.id.submenu);

        menuManual.setVisibility(View.VISIBLE);
        scrollSubmenu.setVisibility(View.GONE);
        // getDimensionPixelOffset converts the dimension resource to whole pixels for the current
        // screen density, truncating any fraction.
        int width = activity.getResources().getDimensionPixelOffset(R.dimen.cento_e_dez_dp);

        // The background image's width is what visually opens or closes the menu panel; its height
        // always matches the parent.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
        imagenBackgroundMenu.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParamsConteudo = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // A fresh LayoutParams is built rather than editing the existing one, so any margin
        // another method set earlier (such as the negative end margin from the second stage) is
        // dropped.
        layoutParamsConteudo.setMarginStart(0);

        conteudoDaPagina.setLayoutParams(layoutParamsConteudo);

        // The submenu button and submenu are hidden along with the scroll container, so the second
        // stage has to turn them back on explicitly.
        botaoSubmenu.setVisibility(View.GONE);
        submenu.setVisibility(View.GONE);
    }

    /**
     * Closes the menu completely: it swaps the OK button for the filter button, hides the
     * block_dia_e_top_post block, collapses the background image to zero width and restores
     * full-width content.
     */
    public static void fecharMenu(Activity activity){
        activity.findViewById(R.id.botao_ok).setVisibility(View.GONE);
        activity.findViewById(R.id.botao_filtrar_em).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.block_dia_e_top_post).setVisibility(View.GONE);
        RelativeLayout menuManual = (RelativeLayout) activity.findViewById(R.id.menu_manual);
        LinearLayout conteudoDaPagina = (LinearLayout) activity.findViewById(R.id.conteudo_da_pagina);
        RelativeLayout scrollSubmenu = (RelativeLayout) activity.findViewById(R.id.scroll_submenu);
        ImageView imagenBackgroundMenu = (ImageView) activity.findViewById(R.id.imagen_background_menu);

        // A width of 0 hides the menu background without changing its visibility flag.
        RelativeLayout.LayoutParams layoutParamsMenu = new RelativeLayout.LayoutParams(0, RelativeLayout.LayoutParams.MATCH_PARENT);
        imagenBackgroundMenu.setLayoutParams(layoutParamsMenu);

        LinearLayout.LayoutParams layoutParamsConteudo = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        // Resetting the end margin to 0 undoes the negative end margin that
        // abrirSegundoEstagioDoMenu applies to push the content aside.
        layoutParamsConteudo.setMarginEnd(0);
        conteudoDaPagina.setLayoutParams(layoutParamsConteudo);
        scrollSubmenu.setVisibility(View.GONE);
        menuManual.setVisibility(View.GONE);
    }

    /**
     * Deselects category items that own genre tiles but have none selected, then clears every
     * genre tile and all highlights. The counts are taken before desmarcarGeneros runs; in the
     * reverse order every category with tiles would count zero selections and be deselected.
     */
    public static void desmarcarTodasAsCategoriasComGenerosNaoSelecionados(Activity activity){
        LinearLayout menu = (LinearLayout) activity.findViewById(R.id.submenu);
        LinearLayout lastView = (LinearLayout) activity.findViewById(R.id.categoria_do_menu);
        LinearLayout filhoLastView = (LinearLayout) lastView.findViewById(R.id.itens_da_categoria);

        for (int i = 0; i < filhoLastView.getChildCount(); i++){
            View view = filhoLastView.getChildAt(i);

            if(view instanceof LinearLayout){
                TextView textViewItemId = view.findViewWithTag("itemId");
                String idItem = textViewItemId.getText().toString();
                // The counts come from the helpers in br.com.MelveRen.utils.Menu, which take the
                // submenu view instead of the Activity, unlike the local overloads.
                int quantGeneros = br.com.MelveRen.utils.Menu.quantGeneros(idItem, menu);
                int quantSelecionados = br.com.MelveRen.utils.Menu.quantItebsSelecionados(idItem, menu);

                // Example: category "5" with 3 tiles, none selected, is deselected; category "7"
                // with 2 tiles, 1 selected, keeps its highlight; a category with no tiles at all
                // is never touched here.
                if(quantGeneros > 0 & quantSelecionados <= 0){
                    desmarcarItem(view, activity);
                }

            }

        }

        // These two calls clear state regardless of the loop above, so after this method no genre
        // tile or highlight entry stays selected.
        desmarcarGeneros(activity);
        desmarcarDestaque(activity);
    }

    /**
     * Clears the selection tag and background of every genre tile in every letter group; it has no
     * id filter and does not touch the category items.
     */
    public static void desmarcarCategoria(Activity activity){
        LinearLayout menu = (LinearLayout) activity.findViewById(R.id.submenu);
        ViewGroup linearLayoutComOsgruposDeLetras =(ViewGroup) menu.findViewById(R.id.submenuPorLetra);

        for (int i = 0; i < linearLayoutComOsgruposDeLetras.getChildCount(); i++){
            ViewGroup grupoDeCadaLetra = (ViewGroup) linearLayoutComOsgruposDeLetras.getChildAt(i);

            for(int j = 0; j < grupoDeCadaLetra.getChildCount(); j++) {
                View viewMenuItem = grupoDeCadaLetra.getChildAt(j);

                if (viewMenuItem instanceof LinearLayout) {
                    desmarcarGeneroItem(viewMenuItem, activity);
                }

            }

        }
    }

    /**
     * Walks submenuPorLetra as a two-level tree (letter group, then tile) and clears each
     * LinearLayout tile; any non-LinearLayout child of a group is skipped, while every direct
     * child of submenuPorLetra must be a ViewGroup.
     */
    public static void desmarcarGeneros(Activity activity){
        LinearLayout menu = (LinearLayout) activity.findViewById(R.id.submenu);
        ViewGroup linearLayoutComOsgruposDeLetras =(ViewGroup) menu.findViewById(R.id.submenuPorLetra);

        for (int i = 0; i < linearLayoutComOsgruposDeLetras.getChildCount(); i++){
            ViewGroup grupoDeCadaLetra = (ViewGroup) linearLayoutComOsgruposDeLetras.getChildAt(i);

            for(int j = 0; j < grupoDeCadaLetra.getChildCount(); j++) {
                View viewMenuItem = grupoDeCadaLetra.getChildAt(j);

                if (viewMenuItem instanceof LinearLayout) {
                    desmarcarGeneroItem(viewMenuItem, activity);
                }

            }

        }
    }

    /**
     * Clears only the tiles whose hidden categoria_id text equals idCategoria. Tiles of other
     * categories and the category item itself keep their state.
     */
    public static void desmarcarTodosOsGenerosDaCategoria(Activity activity, String idCategoria){
        LinearLayout menu = (LinearLayout) activity.findViewById(R.id.submenu);
        ViewGroup linearLayoutComOsgruposDeLetras =(ViewGroup) menu.findViewById(R.id.submenuPorLetra);

        for (int i = 0; i < linearLayoutComOsgruposDeLetras.getChildCount(); i++){
            ViewGroup grupoDeCadaLetra = (ViewGroup) linearLayoutComOsgruposDeLetras.getChildAt(i);

            for(int j = 0; j < grupoDeCadaLetra.getChildCount(); j++) {
                View viewMenuItem = grupoDeCadaLetra.getChildAt(j);

                if (viewMenuItem instanceof LinearLayout) {
                    TextView textViewId = (TextView) ((LinearLayout) viewMenuItem).findViewById(R.id.categoria_id);
                    String id = textViewId.getText().toString();

                    // The match is exact string equality, so "05" and "5" are different
                    // categories.
                    if(id.equals(idCategoria)) {
                        desmarcarGeneroItem(viewMenuItem, activity);
                    }
                }
            }
        }
    }

    /**
     * Full reset: deselects every category item that owns at least one genre tile, whether or not
     * any tile is selected, then clears all tiles and highlights.
     */
    public static void limpar(Activity activity){
        LinearLayout menu = (LinearLayout) activity.findViewById(R.id.submenu);
        LinearLayout lastView = (LinearLayout) activity.findViewById(R.id.categoria_do_menu);
        LinearLayout filhoLastView = (LinearLayout) lastView.findViewById(R.id.itens_da_categoria);

        for (int i = 0; i < filhoLastView.getChildCount(); i++){
            View view = filhoLastView.getChildAt(i);

            if(view instanceof LinearLayout){
                TextView textViewItemId = view.findViewWithTag("itemId");
                String idItem = textViewItemId.getText().toString();
                int quantGeneros = quantGeneros(idItem, menu);

                // Items with zero tiles, for example the price-band or highlight entries, keep
                // their selection here; the highlight entry is cleared afterwards by
                // desmarcarDestaque.
                if(quantGeneros > 0){
                    desmarcarItem(view, activity);
                }
            }

        }

        desmarcarGeneros(activity);
        desmarcarDestaque(activity);
    }

    /**
     * Clears one kind of selection chosen by nome: "categoria" clears the tiles of one category,
     * "faixa" clears every price band, and "destaque" clears the highlights; any other nome does
     * nothing.
     */
    public static void limparPorPartes(Activity activity, String id, String nome){
        LinearLayout menu = (LinearLayout) activity.findViewById(R.id.submenu);
        // Integer.valueOf runs only when nome is "categoria" because && short-circuits; for that
        // nome a non-numeric id throws NumberFormatException. Example: ("categoria","12") clears
        // category 12's tiles, while ("categoria","100") matches neither this branch nor the later
        // ones, so nothing changes.
        if(nome.equals("categoria") && (Integer.valueOf(id) > 0) && (Integer.valueOf(id) < 100)){
            ViewGroup linearLayoutComOsgruposDeLetras =(ViewGroup) menu.findViewById(R.id.submenuPorLetra);

            for (int i = 0; i < linearLayoutComOsgruposDeLetras.getChildCount(); i++){
                ViewGroup grupoDeCadaLetra = (ViewGroup) linearLayoutComOsgruposDeLetras.getChildAt(i);

                for(int j = 0; j < grupoDeCadaLetra.getChildCount(); j++) {
                    View viewMenuItem = grupoDeCadaLetra.getChildAt(j);

                    if (viewMenuItem instanceof LinearLayout) {
                        TextView textViewId = (TextView) ((LinearLayout) viewMenuItem).findViewById(R.id.categoria_id);
                        String categoria_id = textViewId.getText().toString();

                        if(categoria_id.equals(id)){
                            desmarcarGeneroItem(viewMenuItem, activity);
                        }

                    }

                }

            }

        }else if(nome.equals("faixa")){
            // Also ends by deselecting the faixa_preco menu item, because the helper re-counts the
            // bands after clearing them.
            desmarcarTodasAsfaixasDePreco(activity);
        }else if(nome.equals("destaque")){
            // The category item for the cleared tiles is left as it is in the "categoria" branch;
            // only this branch and the "faixa" branch touch menu items.
            desmarcarDestaque(activity);
        }
    }

    /**
     * Deselects the single category item whose id equals id, together with all of its genre tiles,
     * and then clears highlights; an item with no tiles is left selected.
     */
    public static void limpar(Activity activity, String id){
        LinearLayout menu = (LinearLayout) activity.findViewById(R.id.submenu);
        LinearLayout lastView = (LinearLayout) activity.findViewById(R.id.categoria_do_menu);
        LinearLayout filhoLastView = (LinearLayout) lastView.findViewById(R.id.itens_da_categoria);

        for (int i = 0; i < filhoLastView.getChildCount(); i++){
            View view = filhoLastView.getChildAt(i);

            if(view instanceof LinearLayout){
                TextView textViewItemId = view.findViewWithTag("itemId");
                String idItem = textViewItemId.getText().toString();
                int quantGeneros = quantGeneros(idItem, menu);

                // Both conditions must hold. Example: id "3" with 4 tiles under category 3 clears
                // item 3 and its tiles, and every other item keeps its state.
                if(quantGeneros > 0 && idItem.equals(id)){
                    desmarcarItem(view, activity);
                    desmarcarTodosOsGenerosDaCategoria(activity, id);
                }
            }

        }

        // Runs even when no item matched, so highlights are always cleared.
        desmarcarDestaque(activity);
    }

    /**
     * Resets a genre tile to unselected; views that are not LinearLayouts are ignored.
     */
    public static void desmarcarGeneroItem(View v, Activity activity){
        if (v instanceof LinearLayout) {
            LinearLayout linearLayout = (LinearLayout) v;
            linearLayout.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
            // The tag, not the background, is what every counter in this class reads, so it must
            // be cleared together with the colour.
            linearLayout.setTag("");
        }
    }

    /**
     * Marks any view as a selected genre tile without a type check, and without touching related
     * genres or the counter.
     */
    public static void selecionarGeneroItem(View v, Activity activity){
        v.setTag("selecionado");
        v.setBackgroundResource(R.drawable.selecao_genero_menu);
    }

    /**
     * Selects every tile of category id at once. The category item, related genres and the counter
     * text are not updated here.
     */
    public static void selecionarTodosOsGenero(Activity activity, String id){
        LinearLayout menu = (LinearLayout) activity.findViewById(R.id.submenu);
        ViewGroup linearLayoutComOsgruposDeLetras =(ViewGroup) menu.findViewById(R.id.submenuPorLetra);

        for (int i = 0; i < linearLayoutComOsgruposDeLetras.getChildCount(); i++){
            ViewGroup grupoDeCadaLetra = (ViewGroup) linearLayoutComOsgruposDeLetras.getChildAt(i);

            for(int j = 0; j < grupoDeCadaLetra.getChildCount(); j++) {
                View viewMenuItem = grupoDeCadaLetra.getChildAt(j);

                if (viewMenuItem instanceof LinearLayout) {
                    TextView textViewId = (TextView) ((LinearLayout) viewMenuItem).findViewById(R.id.categoria_id);
                    String categoria_id = textViewId.getText().toString();

                    if(categoria_id.equals(id)){
                        selecionarGeneroItem(viewMenuItem, activity);
                    }
                }
            }
        }
    }

    public static void desmarcarTodosOsBotoesPrincipaisSemSubtipoMercados(Activity activity){
        LinearLayout menu = (LinearLayout) activity.findViewById(R.id.submenu);
        ArrayList<String> array = new ArrayList<>();
        ViewGroup linearLayoutComOsgruposDeLetras =(ViewGroup) menu.findViewById(R.id.submenuPorLetra);

        for (int i = 0; i < linearLayoutComOsgruposDeLetras.getChildCount(); i++){
            ViewGroup grupoDeCadaLetra = (ViewGroup) linearLayoutComOsgruposDeLetras.getChildAt(i);

            for(int j = 0; j < grupoDeCadaLetra.getChildCount(); j++) {
                View viewMenuItem = grupoDeCadaLetra.getChildAt(j);

                if (viewMenuItem instanceof LinearLayout) {
                    LinearLayout linearLayout = (LinearLayout) viewMenuItem;
                    TextView textViewId = (TextView) linearLayout.findViewById(R.id.categoria_id);

                    boolean selecionado = false;
                    for(int k = 0; k < array.size(); k++){

                        if(linearLayout.getTag().equals("selecionado")){
                            selecionado = true;
                        }

                    }

                    if(selecionado == true) {
                        Log.d("...", "aqui6");
                        array.add(textViewId.getText().toString());
                    }

                }
            }

        }
    }

    /**
     * Dispatches on the numeric value of id; v is not read. Example: "42" clears category 42's
     * tiles, "100" clears price bands and then category items with no selected tiles, "0" or "-3"
     * clears highlight tags, and "150" does nothing. A non-numeric id throws
     * NumberFormatException.
     */
    public static void desmarcarItemTodosOsTiposDeSelecao(View v, Activity activity, String id){

        if(Integer.valueOf(id) > 0 && Integer.valueOf(id) < 100) {
            desmarcarCategoriaId(activity, id);

        }else if(Integer.valueOf(id) == 100){
            // Clears band tags and backgrounds first, so the following category sweep, which also
            // calls desmarcarGeneros, leaves no band or tile selected.
            hideItensFaixa(activity);
            desmarcarTodasAsCategoriasComGenerosNaoSelecionados(activity);

        }else if(Integer.valueOf(id) <= 0){
            // Only tags and backgrounds are cleared; highlight entries keep their visibility.
            desmarcaItensDestaque(activity);
        }
    }

    /**
     * Resets a category menu item: it must contain children tagged "itemId" (TextView), "icone"
     * (ImageView) and "texto" (TextViewCheckItOut), or the lookups return null and the calls below
     * throw.
     */
    public static void desmarcarItem(View v, Activity activity){
        if (v instanceof LinearLayout) {
            LinearLayout linearLayout = (LinearLayout) v;
            linearLayout.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
            TextView textViewId = linearLayout.findViewWithTag("itemId");
            ImageView imageView = linearLayout.findViewWithTag("icone");
            TextViewCheckItOut textViewCheckItOut = linearLayout.findViewWithTag("texto");
            linearLayout.setTag("");
            // The unselected icon is chosen by CoresDinamicas.itemMenuDesmarcado from the item's
            // id text, so each category keeps its own icon in both states.
            imageView.setImageResource(CoresDinamicas.itemMenuDesmarcado(textViewId.getText().toString()));
            textViewCheckItOut.setTextColor(Color.parseColor("#9393a1"));
        }
    }

    /**
     * Clears the highlight selection and hides the highlight entries, then deselects and dims the
     * item_destaques menu item.
     */
    public static void desmarcarDestaque(Activity activity){
        LinearLayout itemDestaques = (LinearLayout) activity.findViewById(R.id.item_destaques);
        LinearLayout linearLayoutDestaques = (LinearLayout) activity.findViewById(R.id.destaques);

        // Tags are cleared before hiding, so a highlight shown again later starts unselected.
        desmarcaItensDestaque(activity);
        hideItensDestaque(activity);
        desmarcarItem(itemDestaques, activity);

        // Alpha 0.5 leaves the item half transparent; nothing in this class sets it back to 1.
        itemDestaques.setAlpha(0.5f);
    }

    /**
     * Clears tag and background on every child of destaques, whatever its type.
     */
    public static void desmarcaItensDestaque(Activity activity){
        LinearLayout linearLayoutDestaques = (LinearLayout) activity.findViewById(R.id.destaques);
        int size = linearLayoutDestaques.getChildCount();
        for (int i = 0; i < size; i++) {
            View v = linearLayoutDestaques.getChildAt(i);
            v.setTag("");
            v.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Hides only LinearLayout children; other children keep their visibility.
     */
    public static void hideItensDestaque(Activity activity){
        LinearLayout linearLayoutDestaques = (LinearLayout) activity.findViewById(R.id.destaques);
        int size = linearLayoutDestaques.getChildCount();
        for (int i = 0; i < size; i++) {
            View v = linearLayoutDestaques.getChildAt(i);

            if (v instanceof LinearLayout) {
                v.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Opens the wide second stage: the background widens to the duzentos_e_setenta_dp width and
     * the submenu scroll area appears.
     */
    public static void abrirSegundoEstagioDoMenu(Activity activity){
        LinearLayout linearLayoutSubmenu = (LinearLayout) activity.findViewById(R.id.submenu);
        LinearLayout conteudoDaPagina = (LinearLayout) activity.findViewById(R.id.conteudo_da_pagina);
        RelativeLayout scrollSubmenu = (RelativeLayout) activity.findViewById(R.id.scroll_submenu);
        ImageView imagenBackgroundMenu = (ImageView) activity.findViewById(R.id.imagen_background_menu);
        int width = activity.getResources().getDimensionPixelOffset(R.dimen.duzentos_e_setenta_dp);

        RelativeLayout.LayoutParams layoutParamsMenu = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
        imagenBackgroundMenu.setLayoutParams(layoutParamsMenu);

        LinearLayout.LayoutParams layoutParamsConteudo = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The negative end margin lets the content extend past the right edge by the same width.
        // Example: if the dimension resolves to 540 px, the end margin becomes -540, shifting the
        // content as the menu widens.
        layoutParamsConteudo.setMarginEnd(-width);

        conteudoDaPagina.setLayoutParams(layoutParamsConteudo);
        scrollSubmenu.setVisibility(View.VISIBLE);
        linearLayoutSubmenu.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the price-band container and every genre tile, leaving the letter groups themselves
     * visible but with hidden children.
     */
    public static void hiddenItens(Activity activity){
        LinearLayout faixas = (LinearLayout) activity.findViewById(R.id.faixas);
        faixas.setVisibility(View.GONE);
        LinearLayout menu = (LinearLayout) activity.findViewById(R.id.submenu);
        ViewGroup linearLayoutComOsgruposDeLetras =(ViewGroup) menu.findViewById(R.id.submenuPorLetra);
        Log.d("...", "linearLayoutComOsgruposDeLetras.getChildCount(): "+linearLayoutComOsgruposDeLetras.getChildCount());
        for (int i = 0; i < linearLayoutComOsgruposDeLetras.getChildCount(); i++){
            ViewGroup grupoDeCadaLetra = (ViewGroup) linearLayoutComOsgruposDeLetras.getChildAt(i);
            Log.d("...", "grupo.getChildCount(): "+grupoDeCadaLetra.getChildCount());
            for(int j = 0; j < grupoDeCadaLetra.getChildCount(); j++) {
                View viewMenuItem = grupoDeCadaLetra.getChildAt(j);
                // Every child is hidden, not only LinearLayouts, so showItensCategoria must turn
                // matching tiles back on one by one.
                viewMenuItem.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Deselects every other category item that has tiles but no selected tile, then, unless nome
     * is "faixa", re-checks the price bands. The category whose id equals id is skipped, so the
     * category just acted on keeps its state.
     */
    public static void desmarcarTodasAsCategoriasComGenerosNaoSelecionados(View v, String id, Activity activity, String nome){
        LinearLayout lastView = (LinearLayout) activity.findViewById(R.id.categoria_do_menu);
        LinearLayout filhoLastView = (LinearLayout) lastView.findViewById(R.id.itens_da_categoria);
        LinearLayout menu = (LinearLayout) activity.findViewById(R.id.submenu);

        // The whole sweep is skipped when v's parent is not a LinearLayout; the band check below
        // still runs.
        if(v.getParent() instanceof LinearLayout){
            for (int i = 0; i < filhoLastView.getChildCount(); i++){
                View view = filhoLastView.getChildAt(i);

                if(view instanceof LinearLayout){
                    TextView textViewItemId = view.findViewWithTag("itemId");
                    // Items with an empty id text are skipped before any count is taken.
                    if(!textViewItemId.getText().toString().equals("")){
                        String idItem = textViewItemId.getText().toString();

                        if(!id.equals(idItem)){
                            int quantGeneros = br.com.MelveRen.utils.Menu.quantGeneros(idItem, menu);
                            int quantSelecionados = br.com.MelveRen.utils.Menu.quantItebsSelecionados(idItem, menu);

                            if(quantGeneros > 0 & quantSelecionados <= 0){
                                desmarcarItem(view, activity);
                            }

                        }

                    }

                }

            }

        }

        //Caso n haja nenhum item selecionado, desmarcar a selecao de faixas de precos
        if(!nome.equals("faixa")){
            verificarSeHaFaixas(activity);
        }
    }

    /**
     * Counts selected price-band tiles and, if there are none, deselects the faixa_preco item in
     * the menu; it never selects it.
     */
    public static void verificarSeHaFaixas(Activity activity){
        LinearLayout faixas = (LinearLayout) activity.findViewById(R.id.faixas);
        int quant = 0;
        for (int i = 0; i < faixas.getChildCount(); i++){

            if(faixas.getChildAt(i) != null){
                // Each non-null child of faixas is cast to LinearLayout, so any other widget type
                // there throws ClassCastException.
                LinearLayout linearLayout = (LinearLayout) faixas.getChildAt(i);
                if(linearLayout != null){

                    if(linearLayout.getTag() !=null && linearLayout.getTag().equals("selecionado")){
                        quant++;
                    }

                }

            }

        }

        // Only zero selected bands triggers the reset; one selected band leaves the menu item as
        // it is.
        if(quant <= 0){
            //Faixa Preco item No Menu Desmarcar
            LinearLayout linearLayout = (LinearLayout) activity.findViewById(R.id.faixa_preco);
            // desmarcarItem resets the background, tag, icon and text colour, like desmarcarFaixaMenu.
            desmarcarItem(linearLayout, activity);
        }

    }

    /**
     * Counts genre tiles, selected or not, whose categoria_id text equals id, across all letter
     * groups; 0 means the category has no tiles loaded.
     */
    public static int quantGeneros(String id, Activity activity){
        LinearLayout menu = (LinearLayout) activity.findViewById(R.id.submenu);
        ViewGroup linearLayoutComOsgruposDeLetras =(ViewGroup) menu.findViewById(R.id.submenuPorLetra);
        int quant = 0;

        for (int i = 0; i < linearLayoutComOsgruposDeLetras.getChildCount(); i++){
            ViewGroup grupoDeCadaLetra = (ViewGroup) linearLayoutComOsgruposDeLetras.getChildAt(i);

            for(int j = 0; j < grupoDeCadaLetra.getChildCount(); j++) {
                View viewMenuItem = grupoDeCadaLetra.getChildAt(j);

                if (viewMenuItem instanceof LinearLayout) {
                    TextView textViewId = (TextView) ((LinearLayout) viewMenuItem).findViewById(R.id.categoria_id);
                    String categoria_id = textViewId.getText().toString();

                    if(categoria_id.equals(id)){
                        quant++;
                    }
                }

            }

        }
        return quant;
    }

    /**
     * Returns the total of selected genre tiles in every category plus selected price bands; id
     * does not filter the count. Example: 2 selected tiles in category 5, 1 in category 7 and 1
     * selected band give 4.
     */
    public static int contTodosOsItensSelecionados(String id, Activity activity){
        int cont = 0;
        LinearLayout menu = (LinearLayout) activity.findViewById(R.id.submenu);
        ViewGroup linearLayoutComOsgruposDeLetras =(ViewGroup) menu.findViewById(R.id.submenuPorLetra);

        for (int i = 0; i < linearLayoutComOsgruposDeLetras.getChildCount(); i++){
            ViewGroup grupoDeCadaLetra = (ViewGroup) linearLayoutComOsgruposDeLetras.getChildAt(i);

            for(int j = 0; j < grupoDeCadaLetra.getChildCount(); j++){
                View viewMenuItem = grupoDeCadaLetra.getChildAt(j);

                if(viewMenuItem instanceof LinearLayout){
                    LinearLayout linearLayout = (LinearLayout) viewMenuItem;
                    TextView textViewId = (TextView) linearLayout.findViewById(R.id.categoria_id);

                    // Null tags (tiles never toggled) are skipped here before equals is called.
                    if(linearLayout.getTag() != null && linearLayout.getTag() != ""){

                        if(linearLayout.getTag().equals("selecionado")){
                            cont++;
                        }

                    }

                }

            }

        }

        // Bands are counted into the same total, so the counter shown next to the clear control
        // includes them.
        LinearLayout faixas = (LinearLayout) activity.findViewById(R.id.faixas);
        for (int i = 0; i < faixas.getChildCount(); i++){

            if(faixas.getChildAt(i) != null){
                LinearLayout linearLayout = (LinearLayout) faixas.getChildAt(i);
                if(linearLayout!=null){

                    if(linearLayout.getTag() !=null && linearLayout.getTag().equals("selecionado")){
                        cont++;
                    }

                }

            }

        }

        return cont;
    }

    /**
     * Counts selected tiles of category id only; both the tag and the categoria_id text must
     * match.
     */
    public static int quantItebsSelecionados(String id, Activity activity){
        LinearLayout menu = (LinearLayout) activity.findViewById(R.id.submenu);
        ViewGroup linearLayoutComOsgruposDeLetras =(ViewGroup) menu.findViewById(R.id.submenuPorLetra);

        int cont = 0;

        for (int i = 0; i < linearLayoutComOsgruposDeLetras.getChildCount(); i++){
            ViewGroup grupoDeCadaLetra = (ViewGroup) linearLayoutComOsgruposDeLetras.getChildAt(i);

            for(int j = 0; j < grupoDeCadaLetra.getChildCount(); j++){
                View viewMenuItem = grupoDeCadaLetra.getChildAt(j);

                if(viewMenuItem instanceof LinearLayout){
                    LinearLayout linearLayout = (LinearLayout) viewMenuItem;
                    TextView textViewId = (TextView) linearLayout.findViewById(R.id.categoria_id);

                    if(linearLayout.getTag() != null && linearLayout.getTag() != ""){

                        // Example: category 5 with tiles tagged "selecionado", "" and null gives
                        // 1.
                        if(linearLayout.getTag().equals("selecionado") && textViewId.getText().toString().equals(id)){
                            cont++;
                        }

                    }

                }

            }

        }

        return cont;
    }

    /**
     * Only makes the submenu button area visible; which control inside it shows is set by
     * exibirBotaoLimpar or escondeBotaoLimpar.
     */
    public static void exibirBotaoSelecionarTudo(Activity activity){
        RelativeLayout botaoSubmenu = (RelativeLayout) activity.findViewById(R.id.botao_submenu);
        botaoSubmenu.setVisibility(View.VISIBLE);
    }

    public static void esconderBotaoSelecionarTudo(Activity activity){
        RelativeLayout relativeLayoutBotaoLimpar = (RelativeLayout) activity.findViewById(R.id.botao_submenu);
        relativeLayoutBotaoLimpar.setVisibility(View.GONE);
    }

    /**
     * Shows the button area with the clear control instead of select-all, and writes quant,
     * already a string, into the counter.
     */
    public static void exibirBotaoLimpar(String quant, Activity activity){
        RelativeLayout botaoSubmenu = (RelativeLayout) activity.findViewById(R.id.botao_submenu);
        botaoSubmenu.setVisibility(View.VISIBLE);
        TextViewCheckItOut selecionarTudo = (TextViewCheckItOut) activity.findViewById(R.id.selecionar_tudo);
        TableLayout limparSelecao = (TableLayout) activity.findViewById(R.id.limpar_selecao);
        TextViewCheckItOut quantTextViewGenerosCategoria = (TextViewCheckItOut) activity.findViewById(R.id.quant_generos_categoria);
        selecionarTudo.setVisibility(View.GONE);
        limparSelecao.setVisibility(View.VISIBLE);
        quantTextViewGenerosCategoria.setText(quant);
    }

    /**
     * Delegates to exibirBotaoLimpar, so this overload shows the clear control with the total from
     * contTodosOsItensSelecionados; a total of 0 still shows it, with "0".
     */
    public static void escondeBotaoLimpar(Activity activity, String id){
        exibirBotaoLimpar(String.valueOf(contTodosOsItensSelecionados(id, activity)), activity);
    }

    /**
     * Swaps back to the select-all control and resets the counter text to "0"; the button area's
     * own visibility is not changed.
     */
    public static void escondeBotaoLimpar(Activity activity){
        TextViewCheckItOut selecionarTudo = (TextViewCheckItOut) activity.findViewById(R.id.selecionar_tudo);
        TableLayout limparSelecao = (TableLayout) activity.findViewById(R.id.limpar_selecao);
        TextViewCheckItOut quantTextViewGenerosCategoria = (TextViewCheckItOut) activity.findViewById(R.id.quant_generos_categoria);
        selecionarTudo.setVisibility(View.VISIBLE);
        limparSelecao.setVisibility(View.GONE);
        quantTextViewGenerosCategoria.setText("0");
    }

    /**
     * Mirror of desmarcarItem: applies the selection background, the tag, the CoresDinamicas
     * selected icon and white text; the same three tagged children must be present.
     */
    public static void selecinarItem(View v){
        if (v instanceof LinearLayout) {
            LinearLayout linearLayout = (LinearLayout) v;
            linearLayout.setBackgroundResource(R.drawable.selecao_categoria_menu);
            TextView textViewId = linearLayout.findViewWithTag("itemId");
            ImageView imageView = linearLayout.findViewWithTag("icone");
            TextViewCheckItOut textViewCheckItOut = linearLayout.findViewWithTag("texto");
            linearLayout.setTag("selecionado");
            imageView.setImageResource(CoresDinamicas.itemMenuSelecionado(textViewId.getText().toString()));
            textViewCheckItOut.setTextColor(Color.WHITE);
        }
    }

    /**
     * Same clearing as the Activity overload but on a container the caller passes in, so it does
     * not depend on the destaques id.
     */
    public static void desmarcaItensDestaque(LinearLayout linearLayoutDestaques){
        int size = linearLayoutDestaques.getChildCount();
        for (int i = 0; i < size; i++) {
            View v = linearLayoutDestaques.getChildAt(i);
            v.setTag("");
            v.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Single-choice toggle for highlights. Example: with A selected, tapping B clears A and
     * selects B; tapping B again leaves none selected.
     */
    public static void selecinarDestaque(View v, Activity activity){
        // An untagged view counts as unselected, so a first tap on a never-touched entry selects
        // it.
        if (v.getTag() == null || v.getTag().equals("")) {
            desmarcaItensDestaque(activity);
            v.setTag("selecionado");
            v.setBackgroundResource(R.drawable.selecao_genero_menu);

        }else{
            v.setBackgroundColor(Color.TRANSPARENT);
            v.setTag("");
        }
    }

    /**
     * Null-safe reset of one band tile; only background and tag change.
     */
    public static void desmarcarFaixa(View v){
        if(v != null) {
            v.setBackgroundColor(Color.TRANSPARENT);
            v.setTag("");
        }
    }

    /**
     * Multi-choice toggle for a price band: selecting also resizes the tile and marks the
     * faixa_preco menu item, and deselecting the last selected band unmarks that item.
     */
    public static void selecinarFaixa(View v, Activity activity){
        if (v.getTag() == null || v.getTag().equals("")) {
            v.setTag("selecionado");
            // getDimension returns a float in pixels; the int cast truncates the fraction.
            int width = (int) activity.getResources().getDimension(R.dimen.cento_e_cinquenta_dp);
            int height = (int) activity.getResources().getDimension(R.dimen.cinquenta_dp);
            int margin = (int) activity.getResources().getDimension(R.dimen.tres_dp);
            // Resizes the tile to the standard genre tile size, keeping the centring gravity.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.setMargins(margin, margin, margin, margin);
            v.setLayoutParams(layoutParams);
            v.setBackgroundResource(R.drawable.selecao_genero_menu);
            // Selecting any band always marks the faixa_preco menu item, even if it was already
            // marked.
            selecionarFaixaMenu(activity);

        } else {
            v.setBackgroundColor(Color.TRANSPARENT);
            v.setTag("");
            // The count runs after v's tag is cleared, so v itself is not counted. Example: two
            // bands selected, one tapped off, count 1, and the menu item stays marked.
            if (quantFaixasSelecionadas(activity) <= 0) {
                desmarcarFaixaMenu(activity);
            }
        }
    }

    /**
     * Counts children of faixas tagged "selecionado"; unlike verificarSeHaFaixas it reads them as
     * plain Views, so any child type is accepted.
     */
    public static int quantFaixasSelecionadas(Activity activity){
        int quant = 0;
        LinearLayout faixas = (LinearLayout) activity.findViewById(R.id.faixas);
        for (int i = 0; i < faixas.getChildCount(); i++){

            if(faixas.getChildAt(i) != null){
                View linearLayout = faixas.getChildAt(i);
                if(linearLayout != null) {

                    if (linearLayout.getTag() != null && linearLayout.getTag().equals("selecionado")) {
                        quant++;
                    }

                }

            }

        }

        return quant;
    }

    /**
     * Clears every band tile and then calls verificarSeHaFaixas, which finds zero selected bands
     * and deselects the faixa_preco menu item.
     */
    public static void desmarcarTodasAsfaixasDePreco(Activity activity){
        LinearLayout faixas = (LinearLayout) activity.findViewById(R.id.faixas);
        for (int i = 0; i < faixas.getChildCount(); i++){

            if(faixas.getChildAt(i) != null){
                LinearLayout linearLayout = (LinearLayout) faixas.getChildAt(i);
                if(linearLayout != null){
                    desmarcarFaixa(linearLayout);
                }

            }

        }

        // Must come after the loop; run before it, the selected bands would still be counted and
        // the menu item kept.
        verificarSeHaFaixas(activity);
    }

    /**
     * The faixa_preco view must have the same tagged children as a category item, since
     * desmarcarItem reads them.
     */
    public static void desmarcarFaixaMenu(Activity activity){
        //Faixa Preco item No Menu Desmarcar
        LinearLayout linearLayout = (LinearLayout) activity.findViewById(R.id.faixa_preco);
        desmarcarItem(linearLayout, activity);
    }

    /**
     * Marks faixa_preco through selecinarItem, so it gets the category-style background, icon and
     * white text.
     */
    public static void selecionarFaixaMenu(Activity activity){
        //Faixa Preco item No Menu selecionar
        LinearLayout linearLayout = (LinearLayout) activity.findViewById(R.id.faixa_preco);
        selecinarItem(linearLayout);
    }

    /**
     * Makes the tiles of category id visible and shows or hides each letter group by whether it
     * holds any of them. Tiles of other categories keep whatever visibility they had; hiddenItens
     * is the method here that hides every tile.
     */
    public static void showItensCategoria(String id, Activity activity){
        LinearLayout menu = (LinearLayout) activity.findViewById(R.id.submenu);
        ViewGroup linearLayoutComOsgruposDeLetras =(ViewGroup) menu.findViewById(R.id.submenuPorLetra);

        for (int i = 0; i < linearLayoutComOsgruposDeLetras.getChildCount(); i++){
            ViewGroup grupoDeCadaLetra = (ViewGroup) linearLayoutComOsgruposDeLetras.getChildAt(i);
            // cont restarts for each letter group, since the decision to show or hide is made per
            // group.
            int cont = 0;
            for(int j = 0; j < grupoDeCadaLetra.getChildCount(); j++){
                View viewMenuItem = grupoDeCadaLetra.getChildAt(j);

                if(viewMenuItem instanceof LinearLayout){
                    LinearLayout linearLayout = (LinearLayout) viewMenuItem;
                    TextView textViewId = (TextView) linearLayout.findViewById(R.id.categoria_id);

                    if(textViewId.getText().toString().equals(id)){
                        cont++;
                        linearLayout.setVisibility(View.VISIBLE);
                    }

                }

            }

            // Example: group "B" with tiles from categories 2 and 9 and id "9" stays visible;
            // group "C" with only category 2 tiles is hidden.
            if(cont <= 0){
                grupoDeCadaLetra.setVisibility(View.GONE);
            }else{
                grupoDeCadaLetra.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Picks the menu background image from the current hour; the overlay colour applied to the
     * menu view is the same string in all three branches.
     */
    public static void setImagemMenu(Activity activity){
        Date todayDate = new Date();
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("HH");
        // The "HH" pattern yields the 24-hour value 00 to 23, which Integer.valueOf parses to 0 to
        // 23.
        int horaAtual = Integer.valueOf(dateFormat.format(Calendar.getInstance().getTime()));
        ImageView imagenBackgroundMenu = (ImageView) activity.findViewById(R.id.imagen_background_menu);
        LinearLayout linearLayout = (LinearLayout) activity.findViewById(R.id.menu);

        // Hours 6 to 11 choose dia_menu and 12 to 17 tarde_menu; the last condition covers every
        // remaining hour (18 to 23 and 0 to 5), so one image is always set. Example: 14 gives
        // tarde_menu, 5 gives noite_menu.
        if(horaAtual >= 6 && horaAtual <= 11) {
            imagenBackgroundMenu.setImageResource(R.drawable.dia_menu);
            linearLayout.setBackgroundColor(Color.parseColor("#6b000000"));
        }else if(horaAtual >= 12 && horaAtual <= 17){
            imagenBackgroundMenu.setImageResource(R.drawable.tarde_menu);
            linearLayout.setBackgroundColor(Color.parseColor("#6b000000"));
        }else if(horaAtual > 17 || horaAtual < 6){
            imagenBackgroundMenu.setImageResource(R.drawable.noite_menu);
            linearLayout.setBackgroundColor(Color.parseColor("#6b000000"));
        }

    }

    /**
     * Empties each letter group under v, removing its genre tiles; the groups stay, ready for
     * exibirGenerosEmOrdemAlfabetica to refill them.
     */
    public static void clearSubMenu(View v){
        LinearLayout grupoA = (LinearLayout) v.findViewById(R.id.a);
        grupoA.removeAllViews();
        LinearLayout grupoB = (LinearLayout) v.findViewById(R.id.b);
        grupoB.removeAllViews();
        LinearLayout grupoC = (LinearLayout) v.findViewById(R.id.c);
        grupoC.removeAllViews();
        LinearLayout grupoD = (LinearLayout) v.findViewById(R.id.d);
        grupoD.removeAllViews();
        LinearLayout grupoD2 = (LinearLayout) v.findViewById(R.id.d);
        grupoD2.removeAllViews();
        LinearLayout grupoE = (LinearLayout) v.findViewById(R.id.e);
        grupoE.removeAllViews();
        LinearLayout grupoF = (LinearLayout) v.findViewById(R.id.f);
        grupoF.removeAllViews();
        LinearLayout grupoG = (LinearLayout) v.findViewById(R.id.g);
        grupoG.removeAllViews();
        LinearLayout grupoH = (LinearLayout) v.findViewById(R.id.h);
        grupoH.removeAllViews();
        LinearLayout grupoI = (LinearLayout) v.findViewById(R.id.i);
        grupoI.removeAllViews();
        LinearLayout grupoJ = (LinearLayout) v.findViewById(R.id.j);
        grupoJ.removeAllViews();
        LinearLayout grupoK = (LinearLayout) v.findViewById(R.id.k);
        grupoK.removeAllViews();
        LinearLayout grupoL = (LinearLayout) v.findViewById(R.id.l);
        grupoL.removeAllViews();
        LinearLayout grupoM = (LinearLayout) v.findViewById(R.id.m);
        grupoM.removeAllViews();
        LinearLayout grupoN = (LinearLayout) v.findViewById(R.id.n);
        grupoN.removeAllViews();
        LinearLayout grupoO = (LinearLayout) v.findViewById(R.id.o);
        grupoO.removeAllViews();
        LinearLayout grupoP = (LinearLayout) v.findViewById(R.id.p);
        grupoP.removeAllViews();
        LinearLayout grupoQ = (LinearLayout) v.findViewById(R.id.q);
        grupoQ.removeAllViews();
        LinearLayout grupoR = (LinearLayout) v.findViewById(R.id.r);
        grupoR.removeAllViews();
        LinearLayout grupoS = (LinearLayout) v.findViewById(R.id.s);
        grupoS.removeAllViews();
        LinearLayout grupoT = (LinearLayout) v.findViewById(R.id.t);
        grupoT.removeAllViews();
        LinearLayout grupoU = (LinearLayout) v.findViewById(R.id.u);
        grupoU.removeAllViews();
        LinearLayout grupoV = (LinearLayout) v.findViewById(R.id.v);
        grupoV.removeAllViews();
        LinearLayout grupoW = (LinearLayout) v.findViewById(R.id.w);
        grupoW.removeAllViews();
        LinearLayout grupoX = (LinearLayout) v.findViewById(R.id.x);
        grupoX.removeAllViews();
        LinearLayout grupoY = (LinearLayout) v.findViewById(R.id.y);
        grupoY.removeAllViews();
        LinearLayout grupoZ = (LinearLayout) v.findViewById(R.id.z);
        grupoZ.removeAllViews();
    }

    /**
     * Tile click handler: toggles the tile, propagates to related genres and to the owning
     * category item, then refreshes the select-all / clear controls from the overall total.
     */
    public static void selecinarGenero(View v, Activity activity){
        LinearLayout menu = (LinearLayout) activity.findViewById(R.id.submenu);
        TextViewCheckItOut selecionarTudo = (TextViewCheckItOut) activity.findViewById(R.id.selecionar_tudo);
        TableLayout limparSelecao = (TableLayout) activity.findViewById(R.id.limpar_selecao);
        TextViewCheckItOut quantTextViewGenerosCategoria = (TextViewCheckItOut) activity.findViewById(R.id.quant_generos_categoria);

        Log.d("...", "selecinarGenero() 0 v.getTag(): "+v.getTag());
        // An untagged or empty-tagged tile is treated as unselected, so the first tap selects it.
        if((v.getTag() == null || v.getTag().equals(""))){
            Log.d("...", "selecinarGenero() 1");
            v.setTag("selecionado");
            v.setBackgroundResource(R.drawable.selecao_genero_menu);

            // Related genres listed in the tile's multi field are selected too, but only those
            // still unselected; selecionarGeneroPorId does not recurse into their own related
            // lists.
            selecionarGenerosRelacionados(v, activity);


            TextView textViewCategoriaId = v.findViewById(R.id.categoria_id);
            String categoria_id = textViewCategoriaId.getText().toString();
            // Selecting any tile marks its category item in the main menu.
            selecionarCategoriaMenuId(activity, categoria_id);

        }else{
            Log.d("...", "selecinarGenero() 2");
            desmarcarGenero(v, activity);

            TextView textViewCategoriaId = v.findViewById(R.id.categoria_id);
            String categoria_id = textViewCategoriaId.getText().toString();

            // These counts run after the tile and its related genres were cleared, so they reflect
            // the new state.
            int quantGeneros = quantGeneros(categoria_id, activity);
            int quantSelecionados = quantItebsSelecionados(categoria_id, activity);

            // The category item is unmarked only when its last selected tile goes. Example:
            // category 4 has 3 tiles and 1 still selected, so the item stays marked.
            if(quantGeneros > 0 && quantSelecionados <= 0) {
                desmarcarCategoriaMenuId(activity, categoria_id);
            }
        }

        if(v instanceof LinearLayout){
            LinearLayout linearLayout = (LinearLayout) v;
            TextView textViewid = v.findViewById(R.id.categoria_id);
            String id = textViewid.getText().toString();

            // Uses the total across all categories plus bands, not the count for this tile's
            // category.
            int quant = contTodosOsItensSelecionados(id, activity);
            if(quant > 0){
                selecionarTudo.setVisibility(View.GONE);
                limparSelecao.setVisibility(View.VISIBLE);
                quantTextViewGenerosCategoria.setText(String.valueOf(quant));
            }else{
                selecionarTudo.setVisibility(View.VISIBLE);
                limparSelecao.setVisibility(View.GONE);
                quantTextViewGenerosCategoria.setText("0");
            }

        }

    }

    /**
     * Clears one tile, then also clears the tiles listed in its multi field.
     */
    public static void desmarcarGenero(View v, Activity activity){
        v.setBackgroundColor(Color.TRANSPARENT);
        v.setTag("");

        // The cascade is one level deep: desmarcaGeneroPorId clears matching tiles without reading
        // their own multi fields.
        desmarcarGenerosRelacionados(v, activity);
    }

    /**
     * Reads the tile's multi text as a comma-separated list of genre ids and clears every tile
     * whose genero_id matches each one.
     */
    public static void desmarcarGenerosRelacionados(View v, Activity activity){
        if(v.findViewById(R.id.multi) instanceof TextView) {
            TextView textViewMultiCategoria = v.findViewById(R.id.multi);

            try {
                // Wrapping the text in brackets turns a list like 12,30 into the JSON array
                // [12,30], whose two entries become "12" and "30"; empty text gives an empty
                // array. Text that is not valid JSON throws here, the catch logs it and no related
                // tile is cleared.
                JSONArray array = new JSONArray("["+textViewMultiCategoria.getText().toString()+"]");
                int length = array.length();
                for(int i = 0; i < length; i++){

                    // Null entries are skipped.
                    if(!array.isNull(i) && array.get(i) != ""){
                        String genero_id_relacionado = array.get(i).toString();
                        desmarcaGeneroPorId(genero_id_relacionado, activity);
                    }

                }

            } catch (Exception e) {
                Log.d("CHECKITOUT", "Erro obtendo generos relacionados: "+e.getMessage());
            }
        }
    }

    /**
     * Clears every tile whose genero_id text equals id, whatever its current tag, and after each
     * match rewrites the counter for that tile's category.
     */
    public static void desmarcaGeneroPorId(String id, Activity activity){
        LinearLayout menu = (LinearLayout) activity.findViewById(R.id.submenu);
        TextViewCheckItOut selecionarTudo = (TextViewCheckItOut) activity.findViewById(R.id.selecionar_tudo);
        TableLayout limparSelecao = (TableLayout) activity.findViewById(R.id.limpar_selecao);
        TextViewCheckItOut quantTextViewGenerosCategoria = (TextViewCheckItOut) activity.findViewById(R.id.quant_generos_categoria);
        ViewGroup linearLayoutComOsgruposDeLetras =(ViewGroup) menu.findViewById(R.id.submenuPorLetra);

        for (int i = 0; i < linearLayoutComOsgruposDeLetras.getChildCount(); i++){
            ViewGroup grupoDeCadaLetra = (ViewGroup) linearLayoutComOsgruposDeLetras.getChildAt(i);

            for(int j = 0; j < grupoDeCadaLetra.getChildCount(); j++){
                View viewMenuItem = grupoDeCadaLetra.getChildAt(j);

                if(viewMenuItem instanceof LinearLayout){
                    LinearLayout linearLayout = (LinearLayout) viewMenuItem;
                    TextView textViewId = (TextView) viewMenuItem.findViewById(R.id.genero_id);
                    // The match is on genero_id, not categoria_id, so tiles in different
                    // categories with the same genre id are all cleared.
                    if(textViewId.getText().toString().equals(id)){
                        viewMenuItem.setTag("");
                        viewMenuItem.setBackgroundColor(Color.TRANSPARENT);

                        if(viewMenuItem instanceof LinearLayout){
                            TextView textViewCategoriaId = (TextView) viewMenuItem.findViewById(R.id.categoria_id);
                            String categoria_id = textViewCategoriaId.getText().toString();
                            // The counter shows the selected count of the matched tile's category,
                            // via the utils.Menu helper, not the overall total that
                            // selecinarGenero writes; with several matches the last one wins.
                            int quant = br.com.MelveRen.utils.Menu.quantItebsSelecionados(categoria_id, menu);
                            if(quant > 0){
                                selecionarTudo.setVisibility(View.GONE);
                                limparSelecao.setVisibility(View.VISIBLE);
                                quantTextViewGenerosCategoria.setText(String.valueOf(quant));
                            }else{
                                selecionarTudo.setVisibility(View.VISIBLE);
                                limparSelecao.setVisibility(View.GONE);
                                quantTextViewGenerosCategoria.setText("0");
                            }
                        }
                    }

                }

            }

        }
    }

    /**
     * Selection counterpart of desmarcarGenerosRelacionados: same bracket-wrapping parse of the
     * multi text, but each id goes to selecionarGeneroPorId.
     */
    public static void selecionarGenerosRelacionados(View v, Activity activity){

        if(v.findViewById(R.id.multi) instanceof TextView){
            TextView textViewMultiCategoria = v.findViewById(R.id.multi);

            try {
                // Example: multi "7" gives [7], so tiles with genero_id "7" get selected; if
                // parsing fails, the error is logged and the tap still selects the tile itself.
                JSONArray array = new JSONArray("["+textViewMultiCategoria.getText().toString()+"]");
                int length = array.length();
                for(int i = 0; i < length; i++){

                    if(!array.isNull(i) && array.get(i) != ""){
                        String genero_id_relacionado = array.get(i).toString();
                        selecionarGeneroPorId(genero_id_relacionado, activity);
                    }

                }

            } catch (Exception e) {
                Log.d("CHECKITOUT", "Erro obtendo generos relacionados: "+e.getMessage());
            }

        }

    }

    /**
     * Selects every unselected tile whose genero_id equals id and refreshes the counter from its
     * category's selected count; tiles already tagged keep their state.
     */
    public static void selecionarGeneroPorId(String id, Activity activity){
        LinearLayout menu = (LinearLayout) activity.findViewById(R.id.submenu);
        TextViewCheckItOut selecionarTudo = (TextViewCheckItOut) activity.findViewById(R.id.selecionar_tudo);
        TableLayout limparSelecao = (TableLayout) activity.findViewById(R.id.limpar_selecao);
        TextViewCheckItOut quantTextViewGenerosCategoria = (TextViewCheckItOut) activity.findViewById(R.id.quant_generos_categoria);
        ViewGroup linearLayoutComOsgruposDeLetras =(ViewGroup) menu.findViewById(R.id.submenuPorLetra);

        for (int i = 0; i < linearLayoutComOsgruposDeLetras.getChildCount(); i++){
            ViewGroup grupoDeCadaLetra = (ViewGroup) linearLayoutComOsgruposDeLetras.getChildAt(i);

            for(int j = 0; j < grupoDeCadaLetra.getChildCount(); j++){
                View viewMenuItem = grupoDeCadaLetra.getChildAt(j);

                if(viewMenuItem instanceof LinearLayout){
                    LinearLayout linearLayout = (LinearLayout) viewMenuItem;
                    TextView textViewId = (TextView) viewMenuItem.findViewById(R.id.genero_id);
                    // The tag check makes repeated calls harmless: a tile already selected is not
                    // re-tagged and does not change the counter.
                    if(textViewId.getText().toString().equals(id) && (viewMenuItem.getTag() == null || viewMenuItem.getTag().equals(""))){
                        viewMenuItem.setTag("selecionado");
                        viewMenuItem.setBackgroundResource(R.drawable.selecao_genero_menu);

                        if(viewMenuItem instanceof LinearLayout){
                            TextView textViewCategoriaId = (TextView) viewMenuItem.findViewById(R.id.categoria_id);
                            String categoria_id = textViewCategoriaId.getText().toString();
                            // The count includes the tile just tagged, so in this branch it is at
                            // least 1.
                            int quant = br.com.MelveRen.utils.Menu.quantItebsSelecionados(categoria_id, menu);
                            if(quant > 0){
                                selecionarTudo.setVisibility(View.GONE);
                                limparSelecao.setVisibility(View.VISIBLE);
                                quantTextViewGenerosCategoria.setText(String.valueOf(quant));
                            }else{
                                selecionarTudo.setVisibility(View.VISIBLE);
                                limparSelecao.setVisibility(View.GONE);
                                quantTextViewGenerosCategoria.setText("");
                            }
                        }
                    }

                }

            }

        }
    }

    /**
     * Builds one genre tile from jsonObject and appends it to the letter group named by letra.
     * Reads the keys "genero", "genero_id" and "multi"; the tile's category comes from the
     * categoria_id argument.
     */
    public static void exibirGenerosEmOrdemAlfabetica(JSONObject jsonObject, String letra, String categoria_id, Activity activity){
        LinearLayout menu = (LinearLayout) activity.findViewById(R.id.submenu);

        try {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the layout file's own layout params are not applied; the
            // explicit LayoutParams below set the size instead.
            View viewParaAdicionarNoMenu = inflater.inflate(R.layout.layout_generos_menu, null);
            TextView textViewCategoriaId = (TextView) viewParaAdicionarNoMenu.findViewById(R.id.categoria_id);
            TextViewCheckItOut textView = (TextViewCheckItOut) viewParaAdicionarNoMenu.findViewById(R.id.genero);
            TextView textViewId = (TextView) viewParaAdicionarNoMenu.findViewById(R.id.genero_id);
            TextView textMulti = (TextView) viewParaAdicionarNoMenu.findViewById(R.id.multi);

            int width = (int) activity.getResources().getDimension(R.dimen.cento_e_cinquenta_dp);
            int height = (int) activity.getResources().getDimension(R.dimen.cinquenta_dp);
            int margin = (int) activity.getResources().getDimension(R.dimen.tres_dp);
            // Width cento_e_cinquenta_dp, height cinquenta_dp, margin tres_dp, the same sizing
            // showItensFaixa and selecinarFaixa give band tiles.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    width,
                    height
            );
            layoutParams.gravity = Gravity.CENTER;

            layoutParams.setMargins(margin, margin, margin, margin);
            viewParaAdicionarNoMenu.setLayoutParams(layoutParams);
            textViewCategoriaId.setText(categoria_id);
            // getString throws JSONException if a key is missing; the catch below then returns
            // before the tile is added anywhere, so no half-filled tile reaches the menu.
            textView.setText(jsonObject.getString("genero"));
            textViewId.setText(jsonObject.getString("genero_id"));
            textMulti.setText(jsonObject.getString("multi"));

            // The listener passes the clicked tile to selecinarGenero, which reads its hidden
            // fields to decide what to toggle.
            viewParaAdicionarNoMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("...", "SELECIONOU UM GENERO");
                    selecinarGenero(v, activity);
                }
            });

            // Matching is exact and case-sensitive on the single letters A to Z; a lowercase
            // letter, an accented one, a digit or an empty string matches no branch and the tile
            // is discarded.
            if(letra.equals("A")){
                LinearLayout submenuPorLetra = (LinearLayout) activity.findViewById(R.id.a);
                submenuPorLetra.addView(viewParaAdicionarNoMenu);

            }

            if(letra.equals("B")){
                LinearLayout submenuPorLetra = (LinearLayout) activity.findViewById(R.id.b);
                submenuPorLetra.addView(viewParaAdicionarNoMenu);

            }

            if(letra.equals("C")){
                LinearLayout submenuPorLetra = (LinearLayout) activity.findViewById(R.id.c);
                submenuPorLetra.addView(viewParaAdicionarNoMenu);

            }

            if(letra.equals("D")){
                LinearLayout submenuPorLetra = (LinearLayout) activity.findViewById(R.id.d);
                submenuPorLetra.addView(viewParaAdicionarNoMenu);

            }

            if(letra.equals("E")){
                LinearLayout submenuPorLetra = (LinearLayout) activity.findViewById(R.id.e);
                submenuPorLetra.addView(viewParaAdicionarNoMenu);

            }

            if(letra.equals("F")){
                LinearLayout submenuPorLetra = (LinearLayout) activity.findViewById(R.id.f);
                submenuPorLetra.addView(viewParaAdicionarNoMenu);

            }

            if(letra.equals("G")){
                LinearLayout submenuPorLetra = (LinearLayout) activity.findViewById(R.id.g);
                submenuPorLetra.addView(viewParaAdicionarNoMenu);

            }

            if(letra.equals("H")){
                LinearLayout submenuPorLetra = (LinearLayout) activity.findViewById(R.id.h);
                submenuPorLetra.addView(viewParaAdicionarNoMenu);

            }

            if(letra.equals("I")){
                LinearLayout submenuPorLetra = (LinearLayout) activity.findViewById(R.id.i);
                submenuPorLetra.addView(viewParaAdicionarNoMenu);

            }

            if(letra.equals("J")){
                LinearLayout submenuPorLetra = (LinearLayout) activity.findViewById(R.id.j);
                submenuPorLetra.addView(viewParaAdicionarNoMenu);

            }

            if(letra.equals("K")){
                LinearLayout submenuPorLetra = (LinearLayout) activity.findViewById(R.id.k);
                submenuPorLetra.addView(viewParaAdicionarNoMenu);

            }

            if(letra.equals("L")){
                LinearLayout submenuPorLetra = (LinearLayout) activity.findViewById(R.id.l);
                submenuPorLetra.addView(viewParaAdicionarNoMenu);

            }

            if(letra.equals("M")){
                LinearLayout submenuPorLetra = (LinearLayout) activity.findViewById(R.id.m);
                submenuPorLetra.addView(viewParaAdicionarNoMenu);

            }

            if(letra.equals("N")){
                LinearLayout submenuPorLetra = (LinearLayout) activity.findViewById(R.id.n);
                submenuPorLetra.addView(viewParaAdicionarNoMenu);

            }

            if(letra.equals("O")){
                LinearLayout submenuPorLetra = (LinearLayout) activity.findViewById(R.id.o);
                submenuPorLetra.addView(viewParaAdicionarNoMenu);

            }

            if(letra.equals("P")){
                LinearLayout submenuPorLetra = (LinearLayout) activity.findViewById(R.id.p);
                submenuPorLetra.addView(viewParaAdicionarNoMenu);

            }

            if(letra.equals("Q")){
                LinearLayout submenuPorLetra = (LinearLayout) activity.findViewById(R.id.q);
                submenuPorLetra.addView(viewParaAdicionarNoMenu);

            }

            if(letra.equals("R")){
                LinearLayout submenuPorLetra = (LinearLayout) activity.findViewById(R.id.r);
                submenuPorLetra.addView(viewParaAdicionarNoMenu);

            }

            if(letra.equals("S")){
                LinearLayout submenuPorLetra = (LinearLayout) activity.findViewById(R.id.s);
                submenuPorLetra.addView(viewParaAdicionarNoMenu);

            }

            if(letra.equals("T")){
                LinearLayout submenuPorLetra = (LinearLayout) activity.findViewById(R.id.t);
                submenuPorLetra.addView(viewParaAdicionarNoMenu);

            }

            if(letra.equals("U")){
                LinearLayout submenuPorLetra = (LinearLayout) activity.findViewById(R.id.u);
                submenuPorLetra.addView(viewParaAdicionarNoMenu);

            }

            if(letra.equals("V")){
                LinearLayout submenuPorLetra = (LinearLayout) activity.findViewById(R.id.v);
                submenuPorLetra.addView(viewParaAdicionarNoMenu);

            }

            if(letra.equals("W")){
                LinearLayout submenuPorLetra = (LinearLayout) activity.findViewById(R.id.w);
                submenuPorLetra.addView(viewParaAdicionarNoMenu);

            }

            if(letra.equals("X")){
                LinearLayout submenuPorLetra = (LinearLayout) activity.findViewById(R.id.x);
                submenuPorLetra.addView(viewParaAdicionarNoMenu);

            }

            if(letra.equals("Y")){
                LinearLayout submenuPorLetra = (LinearLayout) menu.findViewById(R.id.y);
                submenuPorLetra.addView(viewParaAdicionarNoMenu);

            }

            if(letra.equals("Z")){
                LinearLayout submenuPorLetra = (LinearLayout) activity.findViewById(R.id.z);
                submenuPorLetra.addView(viewParaAdicionarNoMenu);

            }

        } catch (Exception e) {
            // Failures are only printed to the stack trace; the caller gets no signal that the
            // tile was dropped.
            e.printStackTrace();
        }

    }

    /**
     * Switches the second stage to show price bands: opens the wide menu, hides all genre tiles
     * and shows each band at the standard tile size.
     */
    public static void showItensFaixa(Activity activity){
        LinearLayout linearLayoutSubmenu = (LinearLayout) activity.findViewById(R.id.submenu);
        RelativeLayout relativeLayoutBotaoLimpar = (RelativeLayout) activity.findViewById(R.id.botao_submenu);
        LinearLayout faixas = (LinearLayout) activity.findViewById(R.id.faixas);

        // Opening the second stage makes the submenu visible as well; the explicit call below
        // repeats that.
        abrirSegundoEstagioDoMenu(activity);

        relativeLayoutBotaoLimpar.setVisibility(View.VISIBLE);
        linearLayoutSubmenu.setVisibility(View.VISIBLE);
        // hiddenItens sets faixas to GONE, so making faixas visible has to come after this call or
        // the bands would stay hidden.
        hiddenItens(activity);
        faixas.setVisibility(View.VISIBLE);
        // Every child of faixas, whatever its type, gets the same size and becomes visible;
        // selection tags are not touched, so earlier band choices persist.
        for(int i = 0; i < faixas.getChildCount(); i++){
            int width = (int) activity.getResources().getDimension(R.dimen.cento_e_cinquenta_dp);
            int height = (int) activity.getResources().getDimension(R.dimen.cinquenta_dp);
            int margin = (int) activity.getResources().getDimension(R.dimen.tres_dp);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    width,
                    height
            );
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.setMargins(margin, margin, margin, margin);
            faixas.getChildAt(i).setLayoutParams(layoutParams);
            faixas.getChildAt(i).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Clears the selection tag and background of the LinearLayout band tiles but changes no
     * visibility.
     */
    public static void hideItensFaixa(Activity activity){
        LinearLayout faixas = (LinearLayout) activity.findViewById(R.id.faixas);
        int size = faixas.getChildCount();
        for (int i = 0; i < size; i++) {
            View v = faixas.getChildAt(i);

            if (v instanceof LinearLayout) {
                v.setBackgroundColor(Color.TRANSPARENT);
                v.setTag("");
            }

        }

    }

    /**
     * Clears the tiles whose categoria_id equals id, the same result as
     * desmarcarTodosOsGenerosDaCategoria; the category item is left alone.
     */
    public static void desmarcarCategoriaId(Activity activity, String id){
        LinearLayout menu = (LinearLayout) activity.findViewById(R.id.submenu);
        ViewGroup linearLayoutComOsgruposDeLetras =(ViewGroup) menu.findViewById(R.id.submenuPorLetra);

        for (int i = 0; i < linearLayoutComOsgruposDeLetras.getChildCount(); i++){
            ViewGroup grupoDeCadaLetra = (ViewGroup) linearLayoutComOsgruposDeLetras.getChildAt(i);

            for(int j = 0; j < grupoDeCadaLetra.getChildCount(); j++) {
                View viewMenuItem = grupoDeCadaLetra.getChildAt(j);

                if (viewMenuItem instanceof LinearLayout) {
                    TextView textViewId = (TextView) viewMenuItem.findViewById(R.id.genero_id);
                    TextViewCheckItOut textView = (TextViewCheckItOut) viewMenuItem.findViewById(R.id.genero);
                    TextView textViewCategoriaId = (TextView) viewMenuItem.findViewById(R.id.categoria_id);
                    String categoria_id = textViewCategoriaId.getText().toString();

                    if(categoria_id.equals(id)) {
                        desmarcarGeneroItem(viewMenuItem, activity);
                    }

                }

            }

        }

    }

    /**
     * Selects the main-menu category item whose "itemId" text equals id; every matching child is
     * selected, and tiles are not touched.
     */
    public static void selecionrCategoriaId(Activity activity, String id){
        LinearLayout linearLayout = (LinearLayout) activity.findViewById(R.id.itens_da_categoria);

        for(int i = 0 ; i < linearLayout.getChildCount(); i++){
            View v = linearLayout.getChildAt(i);

            if(v instanceof LinearLayout){
                TextView textViewCategoriaId = v.findViewWithTag("itemId");

                if(textViewCategoriaId.getText().toString().equals(id)){
                    selecinarItem(v);
                }

            }

        }

    }
    
    /**
     * Deselects each category item whose "itemId" text equals id, resetting icon and text colour
     * through desmarcarItem.
     */
    public static void desmarcarCategoriaMenuId(Activity activity, String id){
        LinearLayout linearLayout = (LinearLayout) activity.findViewById(R.id.itens_da_categoria);

        for(int i = 0 ; i < linearLayout.getChildCount(); i++){
            View v = linearLayout.getChildAt(i);

            if(v instanceof LinearLayout){
                TextView textViewCategoriaId = v.findViewWithTag("itemId");

                if(textViewCategoriaId.getText().toString().equals(id)){
                    desmarcarItem(v, activity);
                }

            }

        }

    }
    
    /**
     * Same selection as selecionrCategoriaId; selecinarGenero uses this name to mark the owning
     * category of a tapped tile.
     */
    public static void selecionarCategoriaMenuId(Activity activity, String id){
        LinearLayout linearLayout = (LinearLayout) activity.findViewById(R.id.itens_da_categoria);

        for(int i = 0 ; i < linearLayout.getChildCount(); i++){
            View v = linearLayout.getChildAt(i);

            if(v instanceof LinearLayout){
                TextView textViewCategoriaId = v.findViewWithTag("itemId");

                if(textViewCategoriaId.getText().toString().equals(id)){
                    selecinarItem(v);
                }

            }

        }

    }

    /**
     * Same count as quantGeneros(String, Activity) but starting from a given submenu view; limpar
     * uses this overload.
     */
    public static int quantGeneros(String id, LinearLayout menu){
        ViewGroup linearLayoutComOsgruposDeLetras =(ViewGroup) menu.findViewById(R.id.submenuPorLetra);
        int quant = 0;

        for (int i = 0; i < linearLayoutComOsgruposDeLetras.getChildCount(); i++){
            ViewGroup grupoDeCadaLetra = (ViewGroup) linearLayoutComOsgruposDeLetras.getChildAt(i);


            for(int j = 0; j < grupoDeCadaLetra.getChildCount(); j++) {
                View viewMenuItem = grupoDeCadaLetra.getChildAt(j);

                if (viewMenuItem instanceof LinearLayout) {
                    TextView textViewId = (TextView) ((LinearLayout) viewMenuItem).findViewById(R.id.categoria_id);
                    String categoria_id = textViewId.getText().toString();

                    if(categoria_id.equals(id)){
                        quant++;
                    }
                }

            }

        }

        return quant;
    }

    /**
     * Shows the highlight entries whose categoria_destaque text equals id; it never hides the
     * others, so entries shown for an earlier id stay visible until hideItensDestaque runs.
     */
    public static void showItensDestaquePorId(Activity activity, String id){
        LinearLayout linearLayoutDestaques = (LinearLayout) activity.findViewById(R.id.destaques);
        int count = linearLayoutDestaques.getChildCount();

        for(int i = 0; i< count; i++){
            View v = linearLayoutDestaques.getChildAt(i);

            if(v instanceof LinearLayout){
                if(v.findViewById(R.id.categoria_destaque) instanceof TextView){
                    TextView textViewDestaqueId = (TextView) v.findViewById(R.id.categoria_destaque);
                    String categoria_id = textViewDestaqueId.getText().toString();

                    if(categoria_id.equals(id)){
                        v.setVisibility(View.VISIBLE);
                    }

                }

            }

        }

    }

    /**
     * Returns the visible name of the category item with the given id, or "" when none matches.
     */
    public static String nomeCategoraSelecionada(Activity activity, String categoria_id){
        String categoria_nome = "";
        LinearLayout linearLayout = (LinearLayout) activity.findViewById(R.id.itens_da_categoria);

        for(int i = 0 ; i < linearLayout.getChildCount(); i++){
            View v = linearLayout.getChildAt(i);

            if(v instanceof LinearLayout){
                TextView textViewCategoriaId = v.findViewWithTag("itemId");

                // The loop keeps going after a match, so if several items share an id, the last
                // one's text is returned.
                if(textViewCategoriaId.getText().toString().equals(categoria_id)){
                    TextViewCheckItOut textViewCategoriaNome = v.findViewWithTag("texto");
                    categoria_nome = textViewCategoriaNome.getText().toString();
                }

            }

        }

        return categoria_nome;
    }

}
