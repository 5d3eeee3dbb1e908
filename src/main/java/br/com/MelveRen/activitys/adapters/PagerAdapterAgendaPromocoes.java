package br.com.MelveRen.activitys.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import br.com.MelveRen.activitys.fragments.FragmentPageAgendaPromo;
import br.com.MelveRen.utils.CompatibilidadeDia;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page per weekday, built from the keys "1" to "7" of dados.
 */
public class PagerAdapterAgendaPromocoes extends FragmentPagerAdapter {

    private Context context = null;
    private String estabelcimentoId = "0";
    private ArrayList<FragmentPageAgendaPromo> PromocoesSemana = new ArrayList<FragmentPageAgendaPromo>();
    private ArrayList<Integer> posicoesDosDias = new ArrayList<Integer>();

    public PagerAdapterAgendaPromocoes(FragmentManager fm, Context ctx, String estabelecimentoId, JSONObject dados, int DIA_DA_SEMANA) {
        super(fm);
        this.context = ctx;
        this.estabelcimentoId = estabelecimentoId;

        // A day whose key is missing or not an array is skipped by the catch. The pager then has
        // fewer than seven pages, and later days move to lower positions.
        for (int contDias = 1; contDias <= 7; contDias++){

            JSONArray promocoesDoDia = null;
            try {
                promocoesDoDia = dados.getJSONArray(String.valueOf(contDias));

                Log.d("...", "PagerAdapterAgendaPromocoes dados: " + promocoesDoDia+ " DIA_DA_SEMANA: " + DIA_DA_SEMANA);

                // The page turns position 0 into "1" (Sunday in Calendar numbering) and 1..6 into "2".."7"
                // (Monday..Saturday), so Sunday, key "7", passes 0.
                FragmentPageAgendaPromo dia = FragmentPageAgendaPromo.newInstance(contDias % 7, estabelecimentoId, promocoesDoDia, DIA_DA_SEMANA);
                this.PromocoesSemana.add(dia);
                this.posicoesDosDias.add(contDias - 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public Fragment getItem(int i) {
        // i is an index into the built pages, not a day number.
        return PromocoesSemana.get(i);
    }

    @Override
    public int getCount() {
        return this.PromocoesSemana.size();
    }

    /**
     * Carregando o titulo da pagina(dia da semana)
     * */
    @Override
    public CharSequence getPageTitle(int pos) {
        return this.getNomeDiaSemana(this.posicoesDosDias.get(pos));
    }

    private String getNomeDiaSemana(int posicao) {
        // The title comes from the day's position in the full week. CompatibilidadeDia maps it to a short day-name
        // string resource.
        return this.context.getResources().getString(CompatibilidadeDia.getNomeDoDiaReduzido(posicao));
    }

    /**
     * The day key ("1" Monday to "7" Sunday) of the page at pos.
     */
    public int getDia(int pos) {
        return this.posicoesDosDias.get(pos) + 1;
    }

    /**
     * This returns the list the pager itself reads, so changes to it change the pages.
     */
    public ArrayList<FragmentPageAgendaPromo> getPromocoesSemana() {
        return PromocoesSemana;
    }
}
