/*
 * Static helpers that switch a multi-stage side menu between layouts by changing the visibility,
 * widths and margins of views the caller passes in, and that mark or unmark menu items. Stage one
 * shows the initial panel with a narrow settings button. The two stage-two methods widen that
 * button and stretch the left menu with a negative end margin of the same width. fecharMenu
 * collapses the button to zero width and hides the panels. Item state is kept in the views
 * themselves, and items are found by the child tags "itemId", "icone" and "texto", so item layouts
 * passed to desmarcarItem must carry children with those tags.
 */
package br.com.MelveRen.activitys.custom;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.MelveRen.R;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.utils.CoresDinamicas;

public class Menu {

    /**
     * Of the menu panels, only the initial one is left visible: the right and secondary menus are
     * hidden, and so is the settings button container, while the button itself takes the
     * R.dimen.oitenta_dp width. The left menu's start margin evaluates to zero, so it fills its
     * parent from the start edge.
     */
    public static void abrirPrimeiroEstagioDoMenu(Context contextApp, RelativeLayout menuInicial, LinearLayout menuEsquerdo, RelativeLayout contBotConf, ImageView botConf, RelativeLayout menuDirPricipal, LinearLayout menuSecundario){
        menuInicial.setVisibility(View.VISIBLE);
        contBotConf.setVisibility(View.GONE);

        // getDimensionPixelOffset truncates the dimension to whole pixels.
        int largura = contextApp.getResources().getDimensionPixelOffset(R.dimen.oitenta_dp);
        botConf.setLayoutParams(new RelativeLayout.LayoutParams(largura, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMarginStart(largura - largura);
        menuEsquerdo.setLayoutParams(layoutParams);
        menuDirPricipal.setVisibility(View.GONE);
        menuSecundario.setVisibility(View.GONE);
    }

    public static void abrirSegundoEstagioDoMenu(Context contextApp, LinearLayout menuEsquerdo, RelativeLayout contBotConf, ImageView botConf, LinearLayout principal, RelativeLayout menuDirPricipal){
        int larguraLayout = contextApp.getResources().getDimensionPixelOffset(R.dimen.duzentos_e_quarent_dp);
        botConf.setLayoutParams(new RelativeLayout.LayoutParams(larguraLayout, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // The negative end margin equals the button's new width, which lets the left menu reach
        // that far past its parent's end edge; both values come from the same dimension so they
        // stay equal.
        layoutParams.setMarginEnd(-larguraLayout);
        menuEsquerdo.setLayoutParams(layoutParams);
        contBotConf.setVisibility(View.VISIBLE);

        principal.setVisibility(View.VISIBLE);
        menuDirPricipal.setVisibility(View.VISIBLE);
    }

    /**
     * Same widening as abrirSegundoEstagioDoMenu, but principal and the right menu are left as
     * they are.
     */
    public static void abrirSegundoEstagioDoMenuFaixaDestaque(Context contextApp, LinearLayout menuEsquerdo, RelativeLayout contBotConf, ImageView botConf){
        int larguraLayout = contextApp.getResources().getDimensionPixelOffset(R.dimen.duzentos_e_quarent_dp);
        botConf.setLayoutParams(new RelativeLayout.LayoutParams(larguraLayout, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMarginEnd(-larguraLayout);
        menuEsquerdo.setLayoutParams(layoutParams);
        contBotConf.setVisibility(View.VISIBLE);
    }

    /**
     * Undoes both stages: the settings button gets zero width, the right menu's end margin goes
     * back to zero, and principal is forced visible. The left menu is hidden rather than
     * re-margined.
     */
    public static void fecharMenu(LinearLayout menuEsquerdo, LinearLayout principal, RelativeLayout contBotConf, LinearLayout menuDirPricipal, RelativeLayout menuInicial, ImageView botConf, LinearLayout menuSecundario){
        menuEsquerdo.setVisibility(View.GONE);
        principal.setVisibility(View.VISIBLE);
        menuSecundario.setVisibility(View.GONE);

        int larguraIcone = 0;
        botConf.setLayoutParams(new RelativeLayout.LayoutParams(larguraIcone, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout.LayoutParams layoutParamsD = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        int paddingPrincipal = 0;
        layoutParamsD.setMarginEnd(paddingPrincipal);
        menuDirPricipal.setLayoutParams(layoutParamsD);
        contBotConf.setVisibility(View.GONE);

        menuInicial.setVisibility(View.GONE);
    }

    /**
     * Views other than LinearLayout are ignored. The casts assume the tagged children exist with
     * these types. The icon is picked from the item's id text: an item whose "itemId" TextView
     * reads "7" gets CoresDinamicas.itemMenuDesmarcado("7").
     */
    public static void desmarcarItem(Context contextApp, View viewClicada){
        if(viewClicada instanceof LinearLayout) {
            viewClicada.setBackgroundColor(contextApp.getResources().getColor(android.R.color.transparent));
            TextView idGenero = (TextView) viewClicada.findViewWithTag("itemId");
            ImageView iconeItem = (ImageView) viewClicada.findViewWithTag("icone");
            TextViewCheckItOut nomeGenero = (TextViewCheckItOut) viewClicada.findViewWithTag("texto");
            // An empty tag is the unmarked state, the same value desmarcaItensDestaque writes.
            viewClicada.setTag("");
            iconeItem.setImageResource(CoresDinamicas.itemMenuDesmarcado(idGenero.getText().toString()));
            nomeGenero.setTextColor(Color.parseColor("#9393a1"));
        }
    }

    /**
     * Clears every highlight entry, hides its LinearLayout entries, then unmarks menuGeneros as a
     * single item and dims it to half opacity. This means menuGeneros must itself hold the tagged
     * children that desmarcarItem looks up.
     */
    public static void desmarcarDestaque(Context contextApp, LinearLayout generoDestaque, LinearLayout menuGeneros){
        desmarcaItensDestaque(generoDestaque);
        hideItensDestaque(generoDestaque);
        desmarcarItem(contextApp,menuGeneros);

        menuGeneros.setAlpha(0.5f);
    }

    /**
     * Resets every child whatever its type, giving it an empty tag and a transparent background.
     * Unlike desmarcarItem, it leaves icons and text colors alone.
     */
    public static void desmarcaItensDestaque(LinearLayout catDestaque){
        int quantGeneros = catDestaque.getChildCount();
        for (int i=0;i<quantGeneros;i++){
            View linear = catDestaque.getChildAt(i);
            linear.setTag("");
            linear.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    private static void hideItensDestaque(LinearLayout catDestaque){
        int quantCatDestaque = catDestaque.getChildCount();

        for (int k=0;k<quantCatDestaque;k++){
            View generosDestaque = catDestaque.getChildAt(k);
            // Only LinearLayout children are hidden; other children keep their visibility.
            if(generosDestaque instanceof LinearLayout) {
                generosDestaque.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A category is unmarked only when it has at least one genre and none is selected. With 3
     * genres and 0 selected it is unmarked; with 3 and 1 it stays; a category with no genres is
     * never touched. The counts come from br.com.MelveRen.utils.Menu, keyed by the id in the
     * category's "itemId" TextView.
     */
    public static void desmarcarTodasAsCategoriasComGenerosNaoSelecionados(Context contextApp, LinearLayout menuCategoria, LinearLayout menuGeneros){
        for (int i = 0; i < menuCategoria.getChildCount(); i++) {
            View filhoCategoria = menuCategoria.getChildAt(i);
            if(filhoCategoria instanceof LinearLayout) {
                String idCat = ((TextView) filhoCategoria.findViewWithTag("itemId")).getText().toString();

                int quantGenerosPorCat = br.com.MelveRen.utils.Menu.quantGeneros(idCat,menuGeneros);
                int quantGenerosSelecionados = br.com.MelveRen.utils.Menu.quantItebsSelecionados(idCat,menuGeneros);
                if(quantGenerosPorCat>0 && quantGenerosSelecionados<=0){
                    desmarcarItem(contextApp,filhoCategoria);
                }
            }
        }
    }

    public static void showItensFaixa(Context context, RelativeLayout appSuperior, LinearLayout principal, LinearLayout menuSecundario, LinearLayout faixaDestaque){
        appSuperior.setVisibility(View.GONE);
        principal.setVisibility(View.GONE);
        menuSecundario.setVisibility(View.GONE);

        // principal must contain the submenuPorLetra view, since hiddenItens looks it up inside
        // the view it is given.
        hiddenItens(principal);

        faixaDestaque.setVisibility(View.VISIBLE);
        for (int i=0;i<faixaDestaque.getChildCount();i++) {
            // getDimension results are cast to int, which drops any fraction of a pixel. Every
            // child gets the same fixed size, centered, with equal margins on all four sides.
            int larguraItensFaixa = (int) context.getResources().getDimension(R.dimen.cento_e_cinquenta_dp);
            int alturaItensFaixa = (int) context.getResources().getDimension(R.dimen.cinquenta_dp);
            int marginFaixa = (int) context.getResources().getDimension(R.dimen.tres_dp);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(larguraItensFaixa,alturaItensFaixa);
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.setMargins(marginFaixa,marginFaixa,marginFaixa,marginFaixa);
            faixaDestaque.getChildAt(i).setLayoutParams(layoutParams);

            faixaDestaque.getChildAt(i).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Hides the same three views and letter entries as showItensFaixa but shows nothing in their
     * place.
     */
    public static void showItensDestaque(RelativeLayout appSuperior, LinearLayout principal, LinearLayout menuSecundario, String idGenero){
        appSuperior.setVisibility(View.GONE);
        principal.setVisibility(View.GONE);
        menuSecundario.setVisibility(View.GONE);

        hiddenItens(principal);

    }

    /**
     * Walks two levels below submenuPorLetra. Each direct child is cast to ViewGroup without a
     * check, so it must be one, and inside each only LinearLayout children are hidden.
     */
    public static void hiddenItens(View menuLateralEsquerdo){
        ViewGroup menuPrincipalEsquerdoVG = (ViewGroup) menuLateralEsquerdo.findViewById(R.id.submenuPorLetra);
        int quantLinear = menuPrincipalEsquerdoVG.getChildCount();
        for (int i=0;i<quantLinear;i++) {
            ViewGroup menuPrincipalEsquerdoVGLineares = (ViewGroup) menuPrincipalEsquerdoVG.getChildAt(i);
            for (int k = 0; k < menuPrincipalEsquerdoVGLineares.getChildCount(); k++) {
                View linear = menuPrincipalEsquerdoVGLineares.getChildAt(k);
                if (linear instanceof LinearLayout) {
                    linear.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * This overload takes the letter submenu from appSuperior and shows the secondary menu. All
     * highlight entries are hidden first because showItensDestaquePorId only makes matches visible
     * and never hides the rest.
     */
    public static void showItensDestaque(String idCat, LinearLayout appSuperior, LinearLayout principal, LinearLayout menuSecundario, LinearLayout generosDestaque){
        appSuperior.setVisibility(View.GONE);
        principal.setVisibility(View.GONE);
        hiddenItens(appSuperior);

        menuSecundario.setVisibility(View.VISIBLE);

        hideItensDestaque(generosDestaque);
        showItensDestaquePorId(idCat, generosDestaque);
    }

    /**
     * Only hides the three given views.
     */
    public static void showItensDestaque(RelativeLayout groupBlackMenuNavegacao, LinearLayout generosNaCategoria, LinearLayout appSuperior){
        groupBlackMenuNavegacao.setVisibility(View.GONE);
        generosNaCategoria.setVisibility(View.GONE);
        appSuperior.setVisibility(View.GONE);
    }

    /**
     * An entry is shown when it is a LinearLayout whose categoria_destaque view is a TextView with
     * text exactly equal to idCat. For idCat "12", an entry reading "12" shows and one reading
     * "120" does not. Entries that don't match are left as they were.
     */
    public static void showItensDestaquePorId(String idCat, LinearLayout generosDestaque){
        int quantCatDestaque = generosDestaque.getChildCount();

        for (int i=0;i<quantCatDestaque;i++){
            View generosDestaqueCat = generosDestaque.getChildAt(i);

            if(generosDestaqueCat instanceof LinearLayout && generosDestaqueCat.findViewById(R.id.categoria_destaque) instanceof TextView
                    && ((TextView)generosDestaqueCat.findViewById(R.id.categoria_destaque)).getText().toString().equals(idCat)) {

                generosDestaqueCat.setVisibility(View.VISIBLE);

            }
        }
    }

}
