/*
 * Holds the data of one item as String and org.json JSONArray properties behind plain getters and
 * setters that store exactly what they are given. Its fields match those of DadosFeedsEs except
 * that position, checkpointFoto, tipoCheckpoint, titulo, indexDiaDaSemana and ckAtts are absent.
 * Copying from that class to this one therefore drops those six values. Strings default to "", and
 * the three JSONArray fields grupo, lastAc and atrRight default to null.
 */
package br.com.MelveRen.Beans;

import org.json.JSONArray;

public class DadosFeedsGrupoEs {

	
	private String dataPosta="";
	private String url="";
	private String nomeDiaDaSemana="";
	private String tipo="";
	private String id="";
	private String critica="";
	/**
	 * A String, not a boolean, that starts as "". Text comparisons against it treat the unset
	 * state as a value of its own.
	 */
	private String isVotado="";
	private String usuarioId="";
	/**
	 * Text, not a number. A value of "" means it was never set, and any average or comparison
	 * needs the caller to parse it first.
	 */
	private String nota="";
	private String media= "";
	private String logo= "";
	private String nameAutor = "";
	private String idAutor = "";
	private String avatarAutor = "";
	private String medalha = "";
	private String endereco = "";
	private String nomeEstabelecimento = "";
	private String logoEstabelecimento = "";
	private String estabelecimentoId = "";
	/**
	 * Null by default, like lastAc and atrRight. Read it through getGrupo only after a null check.
	 */
	private JSONArray grupo= null;
	private JSONArray lastAc = null;
	private String att = "";
	private String atrName = "";
	private String atrStars = "";
	private String atrCor = "";
	private String atrLeft = "";
	private JSONArray atrRight = null;
	/**
	 * Kept as a String, so adding to it or comparing it numerically means parsing first. "" here
	 * parses to nothing, not to zero.
	 */
	private String quantMais = "";
	
	

	public String getMedia() {
		return media;
	}
	public void setMedia(String media) {
		this.media = media;
	}
	public String getAtt() {
		return att;
	}
	public void setAtt(String att) {
		this.att = att;
	}
	public String getAtrName() {
		return atrName;
	}
	public void setAtrName(String atrName) {
		this.atrName = atrName;
	}
	
	public String getAtrStars() {
		return atrStars;
	}
	public void setAtrStars(String atrStars) {
		this.atrStars = atrStars;
	}
	public String getAtrCor() {
		return atrCor;
	}
	public void setAtrCor(String atrCor) {
		this.atrCor = atrCor;
	}
	public String getAtrLeft() {
		return atrLeft;
	}
	public void setAtrLeft(String atrLeft) {
		this.atrLeft = atrLeft;
	}
	public JSONArray getAtrRight() {
		return atrRight;
	}
	public void setAtrRight(JSONArray atrRight) {
		this.atrRight = atrRight;
	}
	
	public JSONArray getLastAc() {
		return lastAc;
	}
	/**
	 * Stores the caller's array reference, so later changes to that array are visible through
	 * getLastAc.
	 */
	public void setLastAc(JSONArray lastAc) {
		this.lastAc = lastAc;
	}
	public String getEstabelecimentoId() {
		return estabelecimentoId;
	}
	public void setEstabelecimentoId(String estabelecimentoId) {
		this.estabelecimentoId = estabelecimentoId;
	}
	public String getQuantMais() {
		return quantMais;
	}
	public void setQuantMais(String quantMais) {
		this.quantMais = quantMais;
	}
	public String getAvatarAutor() {
		return avatarAutor;
	}
	public void setAvatarAutor(String avatarAutor) {
		this.avatarAutor = avatarAutor;
	}
	public String getIdAutor() {
		return idAutor;
	}
	public void setIdAutor(String idAutor) {
		this.idAutor = idAutor;
	}
	
	public String getNomeEstabelecimento() {
		return nomeEstabelecimento;
	}
	public void setNomeEstabelecimento(String nomeEstabelecimento) {
		this.nomeEstabelecimento = nomeEstabelecimento;
	}
	public JSONArray getGrupo() {
		return grupo;
	}
	/**
	 * Keeps the caller's array instance; elements added to it later through org.json are seen
	 * through getGrupo as well.
	 */
	public void setGrupo(JSONArray grupo) {
		this.grupo = grupo;
	}
	public String getMedalha() {
		return medalha;
	}
	public void setMedalha(String medalha) {
		this.medalha = medalha;
	}
	public String getDataPosta() {
		return dataPosta;
	}
	public String getNomeDiaDaSemana() {
		return nomeDiaDaSemana;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setNomeDiaDaSemana(String nomeDiaDaSemana) {
		this.nomeDiaDaSemana = nomeDiaDaSemana;
	}
	public void setDataPosta(String dataPosta) {
		this.dataPosta = dataPosta;
	}
	public String getTipo() {
		return tipo;
	}
	public void setTipo(String tipo) {
		this.tipo = tipo;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCritica() {
		return critica;
	}
	public void setCritica(String critica) {
		this.critica = critica;
	}
	public String getIsVotado() {
		return isVotado;
	}
	public void setIsVotado(String isVotado) {
		this.isVotado = isVotado;
	}
	public String getUsuarioId() {
		return usuarioId;
	}
	public void setUsuarioId(String usuarioId) {
		this.usuarioId = usuarioId;
	}
	public String getNota() {
		return nota;
	}
	public void setNota(String nota) {
		this.nota = nota;
	}
	public String getNameAutor() {
		return nameAutor;
	}
	public void setNameAutor(String nameAutor) {
		this.nameAutor = nameAutor;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getEndereco() {
		return endereco;
	}
	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}
	public String getLogoEstabelecimento() {
		return logoEstabelecimento;
	}
	public void setLogoEstabelecimento(String logoEstabelecimento) {
		this.logoEstabelecimento = logoEstabelecimento;
	}

	
}
