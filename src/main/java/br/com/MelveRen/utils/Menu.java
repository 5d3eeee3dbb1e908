/*
 * Counts and clears selection marks on menu item views. Most counters walk a two-level tree under
 * the submenuPorLetra view: each child is a group, and each LinearLayout inside it holds a
 * TextView with id categoria_id. An item counts as selected when its tag equals "selecionado";
 * desmarcaItensDestaque clears that tag and the background on the direct children of a layout. A
 * static flag that starts true is read through esperarClick.
 */
package br.com.MelveRen.utils;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.com.MelveRen.R;

public class Menu {
    static boolean isEnviarWebservice = true;
    public static boolean esperarClick() {
        return isEnviarWebservice;
    }

    /**
     * @param integer_id
     * @param categorias_selecionadas
     *
     * Conta todos os filhos com um categoria id especifica
     */
    public static int quantGeneros(String integer_id, LinearLayout categorias_selecionadas) {

        // The lookup must find a ViewGroup with that id under categorias_selecionadas, and each
        // child of it must itself be a ViewGroup, or the casts below throw.
        @SuppressLint("WrongViewCast")
        ViewGroup vg = (ViewGroup) categorias_selecionadas.findViewById(R.id.submenuPorLetra);
        int x = 0;
        for (int i = 0; i < vg.getChildCount(); i++) {
            ViewGroup parent = (ViewGroup) vg.getChildAt(i);
            for (int j = 0; j < parent.getChildCount(); j++) {
                View vw = parent.getChildAt(j);
                // Children of other types are skipped; each LinearLayout must contain a
                // categoria_id TextView, or getText below throws.
                if (vw instanceof LinearLayout) {
                    LinearLayout linear = (LinearLayout) vw;
                    TextView itemId = (TextView) linear.findViewById(R.id.categoria_id);
                    // Selection is not checked here: every item whose id text matches counts, so
                    // the result is the total number of items in that category.
                    if (itemId.getText().toString().equals(integer_id)) {
                        x++;
                    }
                }
            }
        }
        return x;
    }

    /**
     * @param integer_id
     * @param categorias_selecionadas
     *
     * Conta todos os filhos com a tag "selecionado" e categoria_id
     */
    public static int quantItebsSelecionados(String integer_id, LinearLayout categorias_selecionadas) {

        @SuppressLint("WrongViewCast")
        ViewGroup vg = (ViewGroup) categorias_selecionadas.findViewById(R.id.submenuPorLetra);
        int x = 0;
        for (int i = 0; i < vg.getChildCount(); i++) {
            ViewGroup parent = (ViewGroup) vg.getChildAt(i);
            for (int j = 0; j < parent.getChildCount(); j++) {
                View vw = parent.getChildAt(j);
                if (vw instanceof LinearLayout) {
                    LinearLayout linear = (LinearLayout) vw;
                    TextView itemId = (TextView) linear.findViewById(R.id.categoria_id);
                    // A null tag is rejected first; only views tagged exactly "selecionado" pass
                    // the equals check.
                    if( linear.getTag() != null && linear.getTag() != "" && linear.getTag().equals("selecionado") ) {
                        // Ids "100", "0" and the empty id are never counted, so asking for any of
                        // them returns 0 even when matching items are selected.
                        if (
                            !integer_id.equals("100") && !integer_id.equals("0") && !integer_id.equals("") && itemId.getText().toString().equals(integer_id)
                        ) {
                            x++;
                        }
                    }
                }
            }
        }
        return x;
    }

    /**
     * @param categorias_selecionadas
     *
     * Conta todos os filhos com a tag "selecionado"
     */
    public static int quantGenerosSelecionados(LinearLayout categorias_selecionadas) {
        @SuppressLint("WrongViewCast")
        ViewGroup vg = (ViewGroup) categorias_selecionadas.findViewById(R.id.submenuPorLetra);
        int x = 0;
        for (int i = 0; i < vg.getChildCount(); i++) {
            ViewGroup parent = (ViewGroup) vg.getChildAt(i);
            for (int j = 0; j < parent.getChildCount(); j++) {
                View vw = parent.getChildAt(j);
                if (vw instanceof LinearLayout) {
                    LinearLayout linear = (LinearLayout) vw;
                    TextView itemId = (TextView) linear.findViewById(R.id.categoria_id);
                    // Unlike quantItebsSelecionados, the category id is not checked, so selected
                    // items with id "0" or "100" are counted too.
                    if( linear.getTag() != null && linear.getTag() != "" && linear.getTag().equals("selecionado") ) {
                        x++;
                    }
                }
            }
        }
        return x;
    }

    /**
     * @param categorias_selecionadas
     *
     * Conta todos os filhos com a tag "selecionado"
     */
    public static int quantCategoriasSelecionados(LinearLayout categorias_selecionadas) {
        // Here the children of categorias_selecionadas are the items themselves, one level deep,
        // and the id TextView is found by its tag "itemId" rather than by resource id.
        int quantItens = categorias_selecionadas.getChildCount();
        int quantSelecionadas = 0;
        if (quantItens > 0) {
            for (int i = 0; i < quantItens; i++) {
                if (categorias_selecionadas.getChildAt(i).getTag().equals("selecionado")) {
                    View vwLinear = categorias_selecionadas.getChildAt(i);
                    if( vwLinear.findViewWithTag("itemId") instanceof TextView ) {
                        TextView txtId = (TextView) vwLinear.findViewWithTag("itemId");
                        // Ids "0" and "100" are left out of the count, the same exclusions
                        // quantItebsSelecionados makes.
                        if ( txtId.getText().equals("0") || txtId.getText().equals("100") ) { }
                        else {
                            quantSelecionadas++;
                        }
                    }

                }
            }
        }
        return quantSelecionadas;
    }

    public static void desmarcaItensDestaque(LinearLayout categorias_selecionadas) {
        int quantItens = categorias_selecionadas.getChildCount();
        if (quantItens > 0) {
            for (int i = 0; i < quantItens; i++) {
                View vwLinear = categorias_selecionadas.getChildAt(i);
                // Setting the tag to "" makes the "selecionado" checks in the counters fail for
                // this child, and the transparent background removes its highlight.
                vwLinear.setTag("");
                vwLinear.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * @param listViewMenu
     *
     * Conta todos os filhos com a tag "selecionado"
     */
    public static int quantCategoriasSelecionadas(ListView listViewMenu) {
        int quantItens = 0;
        int quantSelecionadas = 0;
        // A null argument fails this check, so the count stays 0 instead of throwing.
        if( listViewMenu instanceof ListView ) {
            // A ListView only holds child views for rows currently laid out on screen, so rows
            // scrolled out of view are not counted.
            quantItens = listViewMenu.getChildCount();
        }
        if (quantItens > 0) {
            for (int i = 0; i < quantItens; i++) {
                View vwSelecionado = listViewMenu.getChildAt(i);
                if (vwSelecionado.getTag() != null && vwSelecionado.getTag().equals("selecionado")) {
                    quantSelecionadas++;
                }
            }
        }
        return quantSelecionadas;
    }
}
