/*
 * Carries one entry of a post feed as mutable state. It has text fields preset to "" and two
 * org.json JSONArray fields, lastAc and atrRight, preset to null. Setters store what they receive
 * and getters return it unchanged, with no parsing, validation or copying. The arrays returned are
 * therefore the same instances that were set, and a change made through either side is seen by the
 * other.
 */
package br.com.MelveRen.Beans;

import org.json.JSONArray;

public class FeedTopPostagens {
	/**
	 * The accessors for the Estebelecimento fields keep that same spelling, so calling code must
	 * use it exactly as written.
	 */
	private String nome = "",usuarioId="",avatar="",faixa="",media="",tags="",nomeEstebelecimento="",logoEstebelecimento="",generoEstebelecimento="";
	private String enderecoEstebelecimento="",tempoPostagem="",imagem="",estabelecimentoId="",indexDia="",medalha="",atributo="",notaAtributo="";
	private String corAtributo="";
	/**
	 * Starts as null, not as an empty array, so a reader must check for null before calling
	 * length() or iterating.
	 */
	private JSONArray lastAc = null;
	private String critica = "",att="",atrName="",atrStars="",atrCor="",atrLeft="";
	/**
	 * Starts null, like lastAc. The String fields never start null, but any of them becomes null
	 * if its setter is passed null.
	 */
	private JSONArray atrRight = null;
	/**
	 * isVotado is text, not a boolean, and quantMais stays a string even when it holds a count, so
	 * readers interpret both themselves.
	 */
	private String quantMais = "",diaDaSemana="",itemId="",itemTipo="",isVotado="",tipoCheckpoint="";
	public String getTipoCheckpoint() {
		return tipoCheckpoint;
	}
	public void setTipoCheckpoint(String tipoCheckpoint) {
		this.tipoCheckpoint = tipoCheckpoint;
	}
	public String getIsVotado() {
		return isVotado;
	}
	public void setIsVotado(String isVotado) {
		this.isVotado = isVotado;
	}
	public String getItemId() {
		return itemId;
	}
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	public String getItemTipo() {
		return itemTipo;
	}
	public void setItemTipo(String itemTipo) {
		this.itemTipo = itemTipo;
	}
	public String getDiaDaSemana() {
		return diaDaSemana;
	}
	public void setDiaDaSemana(String diaDaSemana) {
		this.diaDaSemana = diaDaSemana;
	}
	public JSONArray getLastAc() {
		return lastAc;
	}
	/**
	 * Keeps the caller's array itself, so later put calls on it by either holder are visible to
	 * the other.
	 */
	public void setLastAc(JSONArray lastAc) {
		this.lastAc = lastAc;
	}
	public String getCritica() {
		return critica;
	}
	public void setCritica(String critica) {
		this.critica = critica;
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
	/**
	 * Accepts null, which returns the field to its starting state.
	 */
	public void setAtrRight(JSONArray atrRight) {
		this.atrRight = atrRight;
	}
	public String getQuantMais() {
		return quantMais;
	}
	public void setQuantMais(String quantMais) {
		this.quantMais = quantMais;
	}
	public String getCorAtributo() {
		return corAtributo;
	}
	public void setCorAtributo(String corAtributo) {
		this.corAtributo = corAtributo;
	}
	public String getNotaAtributo() {
		return notaAtributo;
	}
	public void setNotaAtributo(String notaAtributo) {
		this.notaAtributo = notaAtributo;
	}
	public String getAtributo() {
		return atributo;
	}
	public void setAtributo(String atributo) {
		this.atributo = atributo;
	}
	/**
	 * This getter and setEstabelecimentoId further down act on the same single field.
	 */
	public String getEstabelecimentoId() {
		return estabelecimentoId;
	}
	public String getMedalha() {
		return medalha;
	}
	public void setMedalha(String medalha) {
		this.medalha = medalha;
	}
	/**
	 * Returned as text, so a numeric index must be parsed by the caller. It comes back as "" when
	 * never set.
	 */
	public String getIndexDia() {
		return indexDia;
	}

	public void setIndexDia(String indexDia) {
		this.indexDia = indexDia;
	}

	public void setEstabelecimentoId(String estabelecimentoId) {
		this.estabelecimentoId = estabelecimentoId;
	}
	public String getGeneroEstebelecimento() {
		return generoEstebelecimento;
	}
	public void setGeneroEstebelecimento(String generoEstebelecimento) {
		this.generoEstebelecimento = generoEstebelecimento;
	}
	public String getNome() {
		return nome;
	}
	public void setNome(String nome) {
		this.nome = nome;
	}
	public String getUsuarioId() {
		return usuarioId;
	}
	public void setUsuarioId(String usuarioId) {
		this.usuarioId = usuarioId;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getFaixa() {
		return faixa;
	}
	public void setFaixa(String faixa) {
		this.faixa = faixa;
	}
	public String getMedia() {
		return media;
	}
	public void setMedia(String media) {
		this.media = media;
	}
	public String getTags() {
		return tags;
	}
	public void setTags(String tags) {
		this.tags = tags;
	}
	public String getNomeEstebelecimento() {
		return nomeEstebelecimento;
	}
	public void setNomeEstebelecimento(String nomeEstebelecimento) {
		this.nomeEstebelecimento = nomeEstebelecimento;
	}
	public String getLogoEstebelecimento() {
		return logoEstebelecimento;
	}
	public void setLogoEstebelecimento(String logoEstebelecimento) {
		this.logoEstebelecimento = logoEstebelecimento;
	}
	public String getEnderecoEstebelecimento() {
		return enderecoEstebelecimento;
	}
	public void setEnderecoEstebelecimento(String enderecoEstebelecimento) {
		this.enderecoEstebelecimento = enderecoEstebelecimento;
	}
	public String getTempoPostagem() {
		return tempoPostagem;
	}
	public void setTempoPostagem(String tempoPostagem) {
		this.tempoPostagem = tempoPostagem;
	}
	public String getImagem() {
		return imagem;
	}
	/**
	 * No check of content or format is done; the string is stored exactly as given.
	 */
	public void setImagem(String imagem) {
		this.imagem = imagem;
	}

}
