/*
 * Holds the data of one item as String and org.json JSONArray properties, filled and read through
 * plain getters and setters with no validation or conversion. String fields start as "", and the
 * four JSONArray fields grupo, lastAc, atrRight and ckAtts start null. A string read therefore
 * needs no null check unless a setter was given null, but every array read does. It carries every
 * field of DadosFeedsGrupoEs plus position, checkpointFoto, tipoCheckpoint, titulo,
 * indexDiaDaSemana and ckAtts.
 */
package br.com.MelveRen.Beans;

import org.json.JSONArray;

public class DadosFeedsEs {

	/**
	 * Kept as a String like every scalar here. Sorting by it as text puts "10" before "9", so
	 * parse it first if order matters.
	 */
	private String position="";
	
	private String dataPosta="";
	private String url="";
	private String nomeDiaDaSemana="";
	private String tipo="";
	private String id="";
	private String critica="";
	/**
	 * A String rather than a boolean, and it starts as "". Code that tests it by comparing text
	 * will see an unset value as matching neither "true" nor "false".
	 */
	private String isVotado="";
	private String usuarioId="";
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

	private String checkpointFoto = "";
	
	/**
	 * This and the other JSONArray fields default to null rather than to an empty array. A reader
	 * must check for null before calling length() or get() on what the getter returns.
	 */
	private JSONArray grupo= null;
	
	private JSONArray lastAc = null;
	private String att = "";
	private String atrName = "";
	private String atrStars = "";
	private String atrCor = "";
	private String atrLeft = "";
	/**
	 * Unlike atrName, atrStars, atrCor and atrLeft, which are Strings starting as "", this one is
	 * a JSONArray, and getAtrRight returns null until it is set.
	 */
	private JSONArray atrRight = null;
	private String quantMais = "";

	private String tipoCheckpoint = "";

	private String titulo = "";

	private String indexDiaDaSemana = "";

	/**
	 * Null until setCkAtts is called. DadosFeedsGrupoEs has no such field, so this value has
	 * nowhere to go when data is moved into that class.
	 */
	private JSONArray ckAtts = null;

	public JSONArray getCkAtts() {
		return ckAtts;
	}

	/**
	 * Stores the array reference itself. Elements the caller adds to that array afterwards through
	 * org.json are also visible through getCkAtts.
	 */
	public void setCkAtts(JSONArray ckAtts) {
		this.ckAtts = ckAtts;
	}

	public String getIndexDiaDaSemana() {
		return indexDiaDaSemana;
	}

	public void setIndexDiaDaSemana(String indexDiaDaSemana) {
		this.indexDiaDaSemana = indexDiaDaSemana;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getTipoCheckpoint() {
		return tipoCheckpoint;
	}

	public void setTipoCheckpoint(String tipoCheckpoint) {
		this.tipoCheckpoint = tipoCheckpoint;
	}

	public String getCheckpointFoto() {
		return checkpointFoto;
	}

	public void setCheckpointFoto(String checkpointFoto) {
		this.checkpointFoto = checkpointFoto;
	}


	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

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
		// Keeps the given JSONArray instance rather than a copy, so the bean and the caller share
		// one array.
		this.atrRight = atrRight;
	}
	
	public JSONArray getLastAc() {
		return lastAc;
	}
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
	public void setGrupo(JSONArray grupo) {
		// Keeps the caller's array instance; changing it later through either reference changes
		// what getGrupo returns.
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
