/*
 * Groups String properties and one list of Referencia objects under a single object, read and
 * written through getters and setters that copy nothing and check nothing. All fields but
 * isSincronizadoFacebook have no access modifier, so other classes in this package can read or
 * change them directly and skip the accessors. String fields start as "", while referencia starts
 * null.
 */
package br.com.MelveRen.Beans;

import java.util.ArrayList;

public class CategoriaEsteira {


	/**
	 * Package-private like the fields below it up to limite, so code in the same package can
	 * assign them without going through the setters.
	 */
	String usuarioId="";
	String categoriaId="";
	String imgCategoria="";
	String nomeCategoria="";
	String nomeImgCategoria="";
	String imgCategoriaSemUrl="";
	String nextPunicao = "";
	String emblemas="";
	String medalha="";
	String nomeMedalha="";
	String nivel="";
	/**
	 * Held as text like every other scalar here, so any arithmetic or comparison on it needs the
	 * caller to parse it first.
	 */
	String pontos="";
	String comeco="";
	String limite="";
	/**
	 * The only private field in the class, so code outside it can change this value only through
	 * setIsSincronizadoFacebook.
	 */
	private String isSincronizadoFacebook = "";

	/**
	 * Null until setReferencia runs, so getReferencia must be null-checked before iterating or
	 * adding to it.
	 */
	ArrayList<Referencia> referencia = null;

	public String getIsSincronizadoFacebook() {
		return isSincronizadoFacebook;
	}
	public void setIsSincronizadoFacebook(String isSincronizadoFacebook) {
		this.isSincronizadoFacebook = isSincronizadoFacebook;
	}
	public String getUsuarioId() {
		return usuarioId;
	}
	public void setUsuarioId(String usuarioId) {
		this.usuarioId = usuarioId;
	}
	public String getNomeMedalha() {
		return nomeMedalha;
	}
	public void setNomeMedalha(String nomeMedalha) {
		this.nomeMedalha = nomeMedalha;
	}
	public String getMedalha() {
		return medalha;
	}
	public void setMedalha(String medalha) {
		this.medalha = medalha;
	}
	public String getNivel() {
		return nivel;
	}
	public void setNivel(String nivel) {
		this.nivel = nivel;
	}
	public String getPontos() {
		return pontos;
	}
	public void setPontos(String pontos) {
		this.pontos = pontos;
	}
	public String getComeco() {
		return comeco;
	}
	public void setComeco(String comeco) {
		this.comeco = comeco;
	}
	public String getLimite() {
		return limite;
	}
	public void setLimite(String limite) {
		this.limite = limite;
	}
	public ArrayList<Referencia> getReferencia() {
		return referencia;
	}
	/**
	 * Keeps the caller's list object itself, not a copy. Later adds or removes on that list show
	 * through getReferencia, and changes made through getReferencia reach the caller's list.
	 */
	public void setReferencia(ArrayList<Referencia> referencia) {
		this.referencia = referencia;
	}
	public String getEmblemas() {
		return emblemas;
	}
	public void setEmblemas(String emblemas) {
		this.emblemas = emblemas;
	}
	public String getNextPunicao() {
		return nextPunicao;
	}
	public void setNextPunicao(String nextPunicao) {
		this.nextPunicao = nextPunicao;
	}

	public String getCategoriaId() {
		return categoriaId;
	}
	public void setCategoriaId(String categoriaId) {
		this.categoriaId = categoriaId;
	}
	public String getImgCategoria() {
		return imgCategoria;
	}
	public void setImgCategoria(String imgCategoria) {
		this.imgCategoria = imgCategoria;
	}
	public String getNomeCategoria() {
		return nomeCategoria;
	}
	public void setNomeCategoria(String nomeCategoria) {
		this.nomeCategoria = nomeCategoria;
	}
	public String getNomeImgCategoria() {
		return nomeImgCategoria;
	}
	public void setNomeImgCategoria(String nomeImgCategoria) {
		this.nomeImgCategoria = nomeImgCategoria;
	}
	public String getImgCategoriaSemUrl() {
		return imgCategoriaSemUrl;
	}
	public void setImgCategoriaSemUrl(String imgCategoriaSemUrl) {
		this.imgCategoriaSemUrl = imgCategoriaSemUrl;
	}




}
