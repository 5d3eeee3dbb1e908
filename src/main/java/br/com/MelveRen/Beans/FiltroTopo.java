/*
 * Holds one filter label, a font color int that starts at 0, and a tag list that stays null until
 * setTags is called.
 */
package br.com.MelveRen.Beans;

import java.util.ArrayList;

public class FiltroTopo {
	private String filtro="";
	private int fontColor = 0;
	private ArrayList<Tag> tags = null;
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
