/*
 * Holds the fields of one recommended-post entry as loose values: a first block of es and ck
 * fields, then the block marked checkpoint. Every scalar is a String defaulting to "", and every
 * list is a JSONArray defaulting to null. Setters store the given value as is with no parsing,
 * validation or copying, so callers must convert numbers themselves and null-check the arrays.
 */
package br.com.MelveRen.activitys.beans;

import org.json.JSONArray;

public class PostRecomendado {

	/**
	 * Defaulting to "" means an unset string reads as empty rather than null.
	 */
	private String esNome = "";
	/**
	 * Kept as text; Integer.parseInt on the empty default throws NumberFormatException, so check
	 * before parsing.
	 */
	private String ckStars = "";
	private String esFaixa = "";
	private String esTipo = "";
	private String esRua = "";
	private String esAberto = "";
	private String ckImg = "";
	/**
	 * Stored as given; no unit conversion or formatting happens here.
	 */
	private String esKm = "";
	private String esId = "";
	/**
	 * The JSONArray fields start null, unlike the strings, so reading them needs a null check.
	 */
	private JSONArray ckAtts = null;
	private JSONArray ckAttsLightBox = null;
	private JSONArray esHorario = null;


	//checkpoint
	private String position = "";
	/**
	 * Kept as the raw string; no date parsing is done.
	 */
	private String dataPosta = "";
	private String url = "";
	private String nomeDiaDaSemana = "";
	private String tipo = "";
	private String id = "";
	private String critica = "";
	/**
	 * A String, not a boolean, so tests must compare string values.
	 */
	private String isVotado = "";
	private String usuarioId = "";
	/**
	 * nota and media are separate strings with no link kept between them.
	 */
	private String nota = "";
	private String media = "";
	private String logo = "";
	private String nameAutor = "";
	private String idAutor = "";
	private String avatarAutor = "";
	private String medalha = "";
	private String endereco = "";
	private String nomeEstabelecimento = "";
	private String logoEstabelecimento = "";
	private String estabelecimentoId = "";
	private String checkpointFoto = "";
	/**
	 * Both start null and stay null until their setters run.
	 */
	private JSONArray grupo = null;
	private JSONArray lastAc = null;
	private String att = "";
	private String atrName = "";
	private String atrStars = "";
	private String atrCor = "";
	private String atrLeft = "";
	/**
	 * atrRight is a JSONArray while atrLeft is a String, so the two sides are read differently.
	 */
	private JSONArray atrRight = null;
	private String quantMais = "";
	private String tipoCheckpoint = "";
	private String titulo = "";
	/**
	 * Stored separately from nomeDiaDaSemana; nothing here checks that the two agree.
	 */
	private String indexDiaDaSemana = "";

	/**
	 * Returns the stored array itself, so changes through it change this object.
	 */
	public JSONArray getCkAttsLightBox() {
		return ckAttsLightBox;
	}

	/**
	 * Keeps the caller's array by reference; null is accepted.
	 */
	public void setCkAttsLightBox(JSONArray ckAttsLightBox) {
		this.ckAttsLightBox = ckAttsLightBox;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getDataPosta() {
		return dataPosta;
	}

	public void setDataPosta(String dataPosta) {
		this.dataPosta = dataPosta;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getNomeDiaDaSemana() {
		return nomeDiaDaSemana;
	}

	public void setNomeDiaDaSemana(String nomeDiaDaSemana) {
		this.nomeDiaDaSemana = nomeDiaDaSemana;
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

	public String getMedia() {
		return media;
	}

	public void setMedia(String media) {
		this.media = media;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getNameAutor() {
		return nameAutor;
	}

	public void setNameAutor(String nameAutor) {
		this.nameAutor = nameAutor;
	}

	public String getIdAutor() {
		return idAutor;
	}

	public void setIdAutor(String idAutor) {
		this.idAutor = idAutor;
	}

	public String getAvatarAutor() {
		return avatarAutor;
	}

	public void setAvatarAutor(String avatarAutor) {
		this.avatarAutor = avatarAutor;
	}

	public String getMedalha() {
		return medalha;
	}

	public void setMedalha(String medalha) {
		this.medalha = medalha;
	}

	public String getEndereco() {
		return endereco;
	}

	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}

	public String getNomeEstabelecimento() {
		return nomeEstabelecimento;
	}

	public void setNomeEstabelecimento(String nomeEstabelecimento) {
		this.nomeEstabelecimento = nomeEstabelecimento;
	}

	public String getLogoEstabelecimento() {
		return logoEstabelecimento;
	}

	public void setLogoEstabelecimento(String logoEstabelecimento) {
		this.logoEstabelecimento = logoEstabelecimento;
	}

	public String getEstabelecimentoId() {
		return estabelecimentoId;
	}

	public void setEstabelecimentoId(String estabelecimentoId) {
		this.estabelecimentoId = estabelecimentoId;
	}

	public String getCheckpointFoto() {
		return checkpointFoto;
	}

	public void setCheckpointFoto(String checkpointFoto) {
		this.checkpointFoto = checkpointFoto;
	}

	public JSONArray getGrupo() {
		return grupo;
	}

	public void setGrupo(JSONArray grupo) {
		this.grupo = grupo;
	}

	public JSONArray getLastAc() {
		return lastAc;
	}

	public void setLastAc(JSONArray lastAc) {
		this.lastAc = lastAc;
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

	public String getQuantMais() {
		return quantMais;
	}

	public void setQuantMais(String quantMais) {
		this.quantMais = quantMais;
	}

	public String getTipoCheckpoint() {
		return tipoCheckpoint;
	}

	public void setTipoCheckpoint(String tipoCheckpoint) {
		this.tipoCheckpoint = tipoCheckpoint;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getIndexDiaDaSemana() {
		return indexDiaDaSemana;
	}

	public void setIndexDiaDaSemana(String indexDiaDaSemana) {
		this.indexDiaDaSemana = indexDiaDaSemana;
	}


	/**
	 * Accessors for the first field block sit after the checkpoint ones; their order has no
	 * effect.
	 */
	public String getEsNome() {
		return esNome;
	}

	public void setEsNome(String esNome) {
		this.esNome = esNome;
	}

	public String getCkStars() {
		return ckStars;
	}

	public void setCkStars(String ckStars) {
		this.ckStars = ckStars;
	}

	public String getEsFaixa() {
		return esFaixa;
	}

	public void setEsFaixa(String esFaixa) {
		this.esFaixa = esFaixa;
	}

	public String getEsTipo() {
		return esTipo;
	}

	public void setEsTipo(String esTipo) {
		this.esTipo = esTipo;
	}

	public String getEsRua() {
		return esRua;
	}

	public void setEsRua(String esRua) {
		this.esRua = esRua;
	}

	public String getEsAberto() {
		return esAberto;
	}

	public void setEsAberto(String esAberto) {
		this.esAberto = esAberto;
	}

	public String getCkImg() {
		return ckImg;
	}

	public void setCkImg(String ckImg) {
		this.ckImg = ckImg;
	}

	public String getEsKm() {
		return esKm;
	}

	public void setEsKm(String esKm) {
		this.esKm = esKm;
	}

	public String getEsId() {
		return esId;
	}

	public void setEsId(String esId) {
		this.esId = esId;
	}

	public JSONArray getCkAtts() {
		return ckAtts;
	}

	public void setCkAtts(JSONArray ckAtts) {
		this.ckAtts = ckAtts;
	}

	public JSONArray getEsHorario() {
		return esHorario;
	}

	/**
	 * Accepts null, which is also the starting value.
	 */
	public void setEsHorario(JSONArray esHorario) {
		this.esHorario = esHorario;
	}
	
	
}
