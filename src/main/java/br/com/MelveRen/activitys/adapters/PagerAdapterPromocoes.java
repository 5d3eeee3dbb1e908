/*
 * Pages through a caller-supplied list of promotion fragments, one page per entry in list order,
 * and counts how many of them fall on a given weekday.
 */
package br.com.MelveRen.activitys.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import br.com.MelveRen.activitys.fragments.FragmentPromocao;

import java.util.ArrayList;

public class PagerAdapterPromocoes extends FragmentPagerAdapter {

    /**
     * Held by reference, not copied, so the caller's list and getArrayPromocoes share one list
     * with the pager.
     */
    private ArrayList<FragmentPromocao> promocoes = null;
    private Context context = null;
    private String estabelcimentoId = "0";

    public PagerAdapterPromocoes(FragmentManager fm, Context c, ArrayList<FragmentPromocao> promocoes2) {
        super(fm);
        this.context = c;
        this.promocoes = promocoes2;
    }

    @Override
    public Fragment getItem(int position) {
        // Indexes the list directly; a position past its end throws IndexOutOfBoundsException.
        return  promocoes.get(position);
    }

    @Override
    public int getCount() {
        return promocoes.size();
    }

    /**
     * Counts fragments whose getDiaDaSemana equals the argument; returns 0 for an empty list or no
     * match.
     */
    public int getQuantNaSemana(int diaDaSemana)
    {
        int quant = 0;

        for(int i=0;i<promocoes.size();i++)
        {
            if(promocoes.get(i).getDiaDaSemana() == diaDaSemana)
            {
                quant++;
            }
        }

        return quant;
    }

    public ArrayList<FragmentPromocao> getArrayPromocoes()
    {
        return this.promocoes;
    }

}
