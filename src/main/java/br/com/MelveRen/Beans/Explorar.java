/*
 * Holds the data of one entry as String properties plus one org.json JSONArray, exposed through
 * getters and setters that neither validate nor convert. Strings start as "" and horario starts
 * null, so getHorario is the one getter that can return null on a fresh instance. Every scalar,
 * including ones used for ordering or counting, is kept as text.
 */
package br.com.MelveRen.Beans;

import org.json.JSONArray;

public class Explorar {

	private String logo= "";
	private String tipo= "";
	private String estabelecimentoNome= "";
	/**
	 * Text, so sorting entries by it as strings would place "10" before "9". Parse it before
	 * comparing.
	 */
	private String distancia= "";
	/**
	 * Also kept as a String; summing or ranking by it needs parsing, and "" means it was never
	 * set.
	 */
	private String quantCheckpoints= "";
	private String faixa= "";
	private String categoriaTipo = "";
	private String categoriaNome = "";
	private String media= "";
	private String stars= "";
	private String estabelecimentoId= "";
	private String esFila= "";
	/**
	 * A String, not a boolean, with "" as its unset value. Code testing it must compare text.
	 */
	private String aberto= "";
	private JSONArray horario= null;

	public JSONArray getHorario() {
		return horario;
	}
	/**
	 * Stores the given array reference rather than a copy, so later changes to that array show
	 * through getHorario.
	 */
	public void setHorario(JSONArray horario) {
		this.horario = horario;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getCategoriaNome() {
		return categoriaNome;
	}
	public void setCategoriaNome(String categoriaNome) {
		this.categoriaNome = categoriaNome;
	}
	public String getTipo() {
		return tipo;
	}
	public void setTipo(String tipo) {
		this.tipo = tipo;
	}
	public String getEstabelecimentoNome() {
		return estabelecimentoNome;
	}
	public void setEstabelecimentoNome(String estabelecimentoNome) {
		this.estabelecimentoNome = estabelecimentoNome;
	}
	public String getDistancia() {
		return distancia;
	}
	public void setDistancia(String distancia) {
		this.distancia = distancia;
	}
	public String getQuantCheckpoints() {
		return quantCheckpoints;
	}
	public void setQuantCheckpoints(String quantCheckpoints) {
		this.quantCheckpoints = quantCheckpoints;
	}
	public String getFaixa() {
		return faixa;
	}
	public void setFaixa(String faixa) {
		this.faixa = faixa;
	}
	public String getCategoriaTipo() {
		return categoriaTipo;
	}
	public void setCategoriaTipo(String categoriaTipo) {
		this.categoriaTipo = categoriaTipo;
	}
	public String getMedia() {
		return media;
	}
	public void setMedia(String media) {
		this.media = media;
	}
	public String getStars() {
		return stars;
	}
	public void setStars(String stars) {
		this.stars = stars;
	}
	public String getEstabelecimentoId() {
		return estabelecimentoId;
	}
	public void setEstabelecimentoId(String estabelecimentoId) {
		this.estabelecimentoId = estabelecimentoId;
	}
	public String getEsFila() {
		return esFila;
	}
	public void setEsFila(String esFila) {
		this.esFila = esFila;
	}
	public String getAberto() {
		return aberto;
	}
	public void setAberto(String aberto) {
		this.aberto = aberto;
	}

}
