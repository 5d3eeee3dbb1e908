/*
 * Carries one map filter entry: its text, a font colour int, a list of feeds and a list of tags,
 * each reachable through a getter and setter.
 */
package br.com.MelveRen.activitys.beans;

import br.com.MelveRen.Beans.Tag;

import java.util.ArrayList;

public class FiltroTopoMapa {
	
	private String filtro = "";
	private int fontColor = 0;
	/**
	 * Typed as Object so entries of any kind fit; callers must cast. Both lists start null until
	 * set.
	 */
	private ArrayList<Object> feeds = null;
	private ArrayList<Tag> tags = null;

	public ArrayList<Object> getFeeds() {
		return feeds;
	}

	public void setFeeds(ArrayList<Object> feeds) {
		this.feeds = feeds;
	}
	
	public int getFontColor() {
		return fontColor;
	}

	public void setFontColor(int fontColor) {
		this.fontColor = fontColor;
	}

	public ArrayList<Tag> getTags() {
		return tags;
	}

	public void setTags(ArrayList<Tag> tags) {
		this.tags = tags;
	}

	public String getFiltro() {
		return filtro;
	}

	public void setFiltro(String filtro) {
		this.filtro = filtro;
	}
	
	
}
