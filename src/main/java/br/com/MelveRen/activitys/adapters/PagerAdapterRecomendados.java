/*
 * Turns a list of Recomendado items into one fragment each, built once in the constructor, and
 * pages through them in input order.
 */
package br.com.MelveRen.activitys.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import br.com.MelveRen.activitys.beans.Recomendado;
import br.com.MelveRen.activitys.fragments.FragmentRecomendado;

import java.util.ArrayList;

public class PagerAdapterRecomendados extends FragmentPagerAdapter {

	private ArrayList<FragmentRecomendado> FRAGMENTS = new ArrayList<FragmentRecomendado>();
	
	public PagerAdapterRecomendados(FragmentManager fm, ArrayList<Recomendado> recomendados) {
		super(fm);
		
		for(int j=0;j<recomendados.size();j++)
		{
			// The fragment added below is whatever newInstance returns, not necessarily this
			// instance.
			FragmentRecomendado fragmentRecomendado = new FragmentRecomendado();
			
			// Built only here, so later changes to the recomendados list do not reach the pager.
			this.FRAGMENTS.add(fragmentRecomendado.newInstance(recomendados.get(j)));
		}
		
	}
	
	@Override
	public Fragment getItem(int position) {
		return FRAGMENTS.get(position);
	}

	@Override
	public int getCount() {
		return FRAGMENTS.size();
	}

}
