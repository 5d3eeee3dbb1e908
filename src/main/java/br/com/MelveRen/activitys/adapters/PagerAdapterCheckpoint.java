/*
 * Backs a four-page fragment pager in which each page rates one attribute. The constructor reads a
 * group, id and name for each of four attributes from a Bundle and builds one fragment per
 * attribute, handing each the shared TAGS list, the activity and the suggestion flag. getItem maps
 * pager positions 0 to 3 onto those fragments. The other methods read the fragments' current
 * averages and star counts back out, either as a combined score or to pick the name, id or star
 * count of the highest-rated attribute, so the constructor must have run before any of them.
 */
package br.com.MelveRen.activitys.adapters;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import br.com.MelveRen.activitys.fragments.FragmentAtributo1;
import br.com.MelveRen.activitys.fragments.FragmentAtributo2;
import br.com.MelveRen.activitys.fragments.FragmentAtributo3;
import br.com.MelveRen.activitys.fragments.FragmentAtributo4;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class PagerAdapterCheckpoint extends FragmentPagerAdapter implements Serializable {
	
	/**
	 * Passed unchanged to all four fragments; the adapter itself does not read it.
	 */
	private List<Map<String,String>> TAGS 				= null;
	/**
	 * The group, id and name fields start as empty strings, but the constructor overwrites them
	 * with Bundle.getString, which yields null for a missing key, so any of them may be null
	 * afterwards.
	 */
	private String GRUPO1								= "";
	private String GRUPO2								= "";
	private String GRUPO3								= "";
	private String GRUPO4								= "";
	private String ATRIBUTO_ID1							= "";
	private String ATRIBUTO_ID2							= "";
	private String ATRIBUTO_ID3							= "";
	private String ATRIBUTO_ID4							= "";
	private String ATRIBUTO_NOME1						= "";
	private String ATRIBUTO_NOME2						= "";
	private String ATRIBUTO_NOME3						= "";
	private String ATRIBUTO_NOME4						= "";
	/**
	 * Starts empty and changes only through its setter.
	 */
	private String textoDigitadoParaUsarDepois 			= "";

    private Activity ACTIVITY = null;
    
	/**
	 * Static, so every PagerAdapterCheckpoint instance shares these four fragments: each
	 * constructor call replaces them, and getters or scoring methods on an older adapter then act
	 * on the newest fragments.
	 */
	private static FragmentAtributo1 frag1;
	private static FragmentAtributo2 frag2;
	private static FragmentAtributo3 frag3;
	private static FragmentAtributo4 frag4;

	/**
	 * Builds the fragments eagerly, so getItem and the scoring methods work as soon as the adapter
	 * exists; b must not be null and should hold the GRUPO, ATRIBUTO_ID and ATRIBUTO_NOME keys
	 * numbered 1 to 4.
	 */
	public PagerAdapterCheckpoint(FragmentManager fm, List<Map<String,String>> TAGS, Bundle b, Activity activity, boolean isNewCheckpoint, String textoDigitadoParaUsarDepois, boolean IS_SUGESTAO) {
		super(fm);
		this.TAGS = TAGS;
		this.GRUPO1 = b.getString("GRUPO1");
		this.GRUPO2 = b.getString("GRUPO2");
		this.GRUPO3 = b.getString("GRUPO3");
		this.GRUPO4 = b.getString("GRUPO4");
		this.ATRIBUTO_ID1 = b.getString("ATRIBUTO_ID1");
		this.ATRIBUTO_ID2 = b.getString("ATRIBUTO_ID2");
		this.ATRIBUTO_ID3 = b.getString("ATRIBUTO_ID3");
		this.ATRIBUTO_ID4 = b.getString("ATRIBUTO_ID4");
		this.ATRIBUTO_NOME1 = b.getString("ATRIBUTO_NOME1");
		this.ATRIBUTO_NOME2 = b.getString("ATRIBUTO_NOME2");
		this.ATRIBUTO_NOME3 = b.getString("ATRIBUTO_NOME3");
		this.ATRIBUTO_NOME4 = b.getString("ATRIBUTO_NOME4");
        this.ACTIVITY = activity;

        Log.d("...","IS_SUGESTAO0: "+IS_SUGESTAO);
		
		// The k-th group, name and id all feed the k-th fragment, so page k shows attribute k.
		frag1 = FragmentAtributo1.newInstance(TAGS, GRUPO1, ATRIBUTO_NOME1, this.ACTIVITY, ATRIBUTO_ID1, IS_SUGESTAO); 
		frag2 = FragmentAtributo2.newInstance(TAGS, GRUPO2, ATRIBUTO_NOME2, this.ACTIVITY, ATRIBUTO_ID2, IS_SUGESTAO);
		frag3 = FragmentAtributo3.newInstance(TAGS, GRUPO3, ATRIBUTO_NOME3, this.ACTIVITY, ATRIBUTO_ID3, IS_SUGESTAO); 
		frag4 = FragmentAtributo4.newInstance(TAGS, GRUPO4, ATRIBUTO_NOME4, this.ACTIVITY, ATRIBUTO_ID4, IS_SUGESTAO); 
	}
	
	public String getTextoDigitadoParaUsarDepois() {
		return textoDigitadoParaUsarDepois;
	}

	public void setTextoDigitadoParaUsarDepois(String textoDigitadoParaUsarDepois) {
		this.textoDigitadoParaUsarDepois = textoDigitadoParaUsarDepois;
	}
	
	public FragmentAtributo1 getFrag1()
	{
		return frag1;
	}
	
	public FragmentAtributo2 getFrag2()
	{
		return frag2;
	}
	
	public FragmentAtributo3 getFrag3()
	{
		return frag3;
	}
	
	public FragmentAtributo4 getFrag4()
	{
		return frag4;
	}
	
	@Override
	public Fragment getItem(int position) {

		// Returns the prebuilt fragment rather than creating one, so the pager shows the same
		// instances the scoring methods read; positions outside 0 to 3 give null.
		if(position == 0){ return frag1; }
		else if(position == 1){ return frag2; }
		else if(position == 2){ return frag3; }
		else if(position == 3){ return frag4; }
		
		return null;
	}
	
	@Override
	public int getCount() 
	{
		// Fixed at four to match the fragments built in the constructor; changing it means
		// changing getItem too.
		return 4;
	}
	
	/**
	 * Sums a quarter of each positive fragment average and counts zero or negative averages as 0
	 * while still dividing by 4, so absent attributes pull the score down: averages 8, 4, 0 and 12
	 * give 2 + 1 + 0 + 3 = 6. The result equals the sum of the four getMediaAttr methods.
	 */
	public float getMedia() {
		int atributosValidos = 0;
		float terco = 0.0f;
		//primeiro verificar quais são os atributos validos
		if(frag1.getMedia() > 0) atributosValidos++;
		if(frag2.getMedia() > 0) atributosValidos++;
		if(frag3.getMedia() > 0) atributosValidos++;
		if(frag4.getMedia() > 0) atributosValidos++;
		
		// Plain assignment gives the same result as += here because terco is still 0.
		if(frag1.getMedia() > 0) terco = frag1.getMedia()/4;
		if(frag2.getMedia() > 0) terco += frag2.getMedia()/4;
		if(frag3.getMedia() > 0) terco += frag3.getMedia()/4;
		if(frag4.getMedia() > 0) terco += frag4.getMedia()/4;

		//calcula a média considerando proporção de 1/4
		return terco;
	}
	

	
	/**
	 * The first attribute's share of getMedia: a quarter of its average, or 0 when that average is
	 * not positive.
	 */
	public float getMediaAttr1() {
		float terco = 0;
		if(frag1.getMedia() > 0) terco = frag1.getMedia()/4;
		return terco;
	}
	
	public float getMediaAttr2() {
		float terco = 0;
		if(frag2.getMedia() > 0) terco = frag2.getMedia()/4;
		return terco;
	}
	
	public float getMediaAttr3() {
		float terco = 0;
		if(frag3.getMedia() > 0) terco = frag3.getMedia()/4;
		return terco;
	}
	
	public float getMediaAttr4() {
		float terco = 0;
		if(frag4.getMedia() > 0) terco = frag4.getMedia()/4;
		return terco;
	}
	
	/**
	 * Divides the raw sum of all four averages by the number of positive ones, so unlike getMedia
	 * it skips absent attributes: 8, 4, 0 and 12 give 24 / 3 = 8.
	 */
	public double getMediaPura() {
		int atributosValidos = 0;
		//primeiro verificar quais são os atributos validos
		if(frag1.getMedia() > 0) atributosValidos++;
		if(frag2.getMedia() > 0) atributosValidos++;
		if(frag3.getMedia() > 0) atributosValidos++;
		if(frag4.getMedia() > 0) atributosValidos++;
		
		int totalAtributosValidos = atributosValidos;
		// With no positive average the divisor becomes 1, so there is no division by zero and the
		// result is the plain sum.
		if(atributosValidos == 0) totalAtributosValidos = 1;
		
		//calcula a média
		return (frag1.getMedia() + frag2.getMedia() + frag3.getMedia() + frag4.getMedia() ) / totalAtributosValidos;
	}
	
	/**
	 * Returns the name of the attribute with the most stars. Ties go to the lower-numbered
	 * attribute, because each branch needs strictly more stars than every lower-numbered fragment
	 * and only at least as many as the higher-numbered ones: with stars 3, 5, 5 and 2, fragments 4
	 * and 3 fail their strict tests and attribute 2 wins.
	 */
	public String getBestAtributo() {
		String retorno = "";
		
		//verifica qual atributo tem maior nota
		if(frag4.getStars() > frag2.getStars() && frag4.getStars() > frag1.getStars() && frag4.getStars() > frag3.getStars())
		{
			retorno = ATRIBUTO_NOME4;
		}
		else if(frag3.getStars() > frag2.getStars() && frag3.getStars() > frag1.getStars() && frag3.getStars() >= frag4.getStars())
		{
			retorno = ATRIBUTO_NOME3;
		}
		else if(frag2.getStars() > frag1.getStars() && frag2.getStars() >= frag3.getStars() && frag2.getStars() >= frag4.getStars())
		{
			retorno = ATRIBUTO_NOME2;
		}
		else if(frag1.getStars() >= frag2.getStars() && frag1.getStars() >= frag3.getStars() && frag1.getStars() >= frag4.getStars())
		{
			retorno = ATRIBUTO_NOME1;
		}
		
		// For four star counts that stay the same across the calls above, one branch always
		// matches, so the empty default comes back only if the counts change mid-method.
		return retorno;
	}
	
	/**
	 * Same tie rule as getBestAtributo but returns the id, so both methods name the same attribute
	 * while the star counts are unchanged.
	 */
	public String getIdBestAtributo() {
		String retorno = "";
		
		//verifica qual atributo tem maior nota
		if(frag4.getStars() > frag2.getStars() && frag4.getStars() > frag1.getStars() && frag4.getStars() > frag3.getStars())
		{
			retorno = ATRIBUTO_ID4;
		}
		else if(frag3.getStars() > frag2.getStars() && frag3.getStars() > frag1.getStars() && frag3.getStars() >= frag4.getStars())
		{
			retorno = ATRIBUTO_ID3;
		}
		else if(frag2.getStars() > frag1.getStars() && frag2.getStars() >= frag3.getStars() && frag2.getStars() >= frag4.getStars())
		{
			retorno = ATRIBUTO_ID2;
		}
		else if(frag1.getStars() >= frag2.getStars() && frag1.getStars() >= frag3.getStars() && frag1.getStars() >= frag4.getStars())
		{
			retorno = ATRIBUTO_ID1;
		}
		
		return retorno;
	}
	
	
	/**
	 * Same tie rule again, returning the winning star count, which is the highest of the four;
	 * each branch logs which attribute won.
	 */
	public int getEstrelaBestAtributo() {
		int retorno = 0;
		
		//verifica qual atributo tem maior nota
		if(frag4.getStars() > frag2.getStars() && frag4.getStars() > frag1.getStars() && frag4.getStars() > frag3.getStars())
		{
			Log.d("...", "getEstrelaBestAtributo() 4");
			retorno = frag4.getStars();
		}
		else if(frag3.getStars() > frag2.getStars() && frag3.getStars() > frag1.getStars() && frag3.getStars() >= frag4.getStars())
		{
			Log.d("...", "getEstrelaBestAtributo() 3");
			retorno = frag3.getStars();
		}
		else if(frag2.getStars() > frag1.getStars() && frag2.getStars() >= frag3.getStars() && frag2.getStars() >= frag4.getStars())
		{
			Log.d("...", "getEstrelaBestAtributo() 2");
			retorno = frag2.getStars();
		}
		else if(frag1.getStars() >= frag2.getStars() && frag1.getStars() >= frag3.getStars() && frag1.getStars() >= frag4.getStars())
		{
			Log.d("...", "getEstrelaBestAtributo() 1");
			retorno = frag1.getStars();
		}
		
		return retorno;
	}
}
