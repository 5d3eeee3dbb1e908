/*
 * Holds one category-type entry as plain fields: a flag, a label, an icon value, an id, a language
 * and a usuarioPara string, with a getter and setter for each.
 */
package br.com.MelveRen.activitys.beans;

public class CategoriaTipo {
	
	/**
	 * The boolean's setter is setIsCategoriaTipo while its getter is isCategoriaTipo.
	 */
	private boolean isCategoriaTipo			= false;
	private String categoriaTipo			= "";
	private int icone			= 0;
	/**
	 * Unlike the other strings it has no initial value, so it reads as null until set.
	 */
	private String usuarioPara;
	private String id = "";
	private String linguagem = "";
	
	public String getCategoriaTipo() {
		return categoriaTipo;
	}
	public void setCategoriaTipo(String categoriaTipo) {
		this.categoriaTipo = categoriaTipo;
	}

	public boolean isCategoriaTipo() {
		return isCategoriaTipo;
	}
	public void setIsCategoriaTipo(boolean isCategoriaTipo) {
		this.isCategoriaTipo = isCategoriaTipo;
	}
	
	public int getIcone() {
		return icone;
	}

	public void setIcone(int icone) {
		this.icone = icone;
	}

	public String getUsuarioPara() {
		return usuarioPara;
	}

	public void setUsuarioPara(String usuarioPara) {
		this.usuarioPara = usuarioPara;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLinguagem() {
		return linguagem;
	}

	public void setLinguagem(String linguagem) {
		this.linguagem = linguagem;
	}
	
	

}
