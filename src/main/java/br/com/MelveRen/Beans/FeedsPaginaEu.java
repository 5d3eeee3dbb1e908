/*
 * Holds one item of a personal feed page as mutable state, filled through setters and read through
 * getters with no parsing or validation. Almost every field is text preset to "". lastAc, atrRight
 * and ckAtts are org.json JSONArray fields preset to null and shared by reference with whoever set
 * them. checkpointFoto, tipoCheckpoint and titulo are public, so they can also be written
 * directly. That has the same effect as their setters, which only assign.
 */
package br.com.MelveRen.Beans;

import org.json.JSONArray;

public class FeedsPaginaEu {
	/**
	 * filtro, tipo and categoriaID are only stored; nothing in this class reads them to decide
	 * which other fields apply.
	 */
	private String filtro="",tipo="",itemId="",categoriaID="",critica="",estabelecimentoId="",estabelecimentoNome="";
	private String estabelecimentoRua="",estabelecimentoLogo="",url="",foto="",fotoH="",fotoRatio="",nomeAutor="";
	/**
	 * Dates appear in three text fields, itemData, itemDataDia and itemDataF, each set on its own,
	 * and nothing keeps them consistent with one another.
	 */
	private String fotoAutor="",medalhaAutor="",idAutor="",estrela="",itemData="",itemDataDia="",itemDataF="",cred="";
	/**
	 * cred and credSinal are set separately and never combined here, and isDono is text rather
	 * than a boolean.
	 */
	private String credSinal="",ref="",isDono="",att="",atrName="",atrStars="",atrCor="",atrLeft="";
	/**
	 * Starts null, like lastAc and ckAtts, so readers must test for null before iterating.
	 */
	private JSONArray atrRight = null;
	private String nomeDiaDaSemana="",nota="",media="";
	private JSONArray lastAc = null;
	private String quantMais="",isVotado="";
	/**
	 * These three are public while the other fields are private. Code elsewhere may write them
	 * directly or through the setters, and both paths change the same field.
	 */
	public String checkpointFoto = "",tipoCheckpoint ="",titulo="";
	private String indexDiaDaSemana = "";
	/**
	 * Null until setCkAtts is called; after that the getter returns that same array, not a copy.
	 */
	private JSONArray ckAtts = null;

	public JSONArray getCkAtts() {
		return ckAtts;
	}
	/**
	 * Stores the reference as given, so later edits the caller makes to the array show through
	 * getCkAtts.
	 */
	public void setCkAtts(JSONArray ckAtts) {
		this.ckAtts = ckAtts;
	}
	public String getIndexDiaDaSemana() {
		return indexDiaDaSemana;
	}
	/**
	 * Kept as text alongside nomeDiaDaSemana. The two are set independently and nothing checks
	 * that they agree.
	 */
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
	/**
	 * Same effect as assigning the public field directly.
	 */
	public void setCheckpointFoto(String checkpointFoto) {
		this.checkpointFoto = checkpointFoto;
	}

	public String getIsVotado() {
		return isVotado;
	}
	public void setIsVotado(String isVotado) {
		this.isVotado = isVotado;
	}

	public String getQuantMais() {
		return quantMais;
	}
	public void setQuantMais(String quantMais) {
		this.quantMais = quantMais;
	}

	public JSONArray getLastAc() {
		return lastAc;
	}

	public void setLastAc(JSONArray lastAc) {
		this.lastAc = lastAc;
	}

	public String getNomeDiaDaSemana() {
		return nomeDiaDaSemana;
	}
	public void setNomeDiaDaSemana(String nomeDiaDaSemana) {
		this.nomeDiaDaSemana = nomeDiaDaSemana;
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

	public String getCategoriaID() {
		return categoriaID;
	}

	public void setCategoriaID(String categoriaID) {
		this.categoriaID = categoriaID;
	}

	public String getFiltro() {
		return filtro;
	}

	public void setFiltro(String filtro) {
		this.filtro = filtro;
	}

	public String getFoto() {
		return foto;
	}

	public void setFoto(String foto) {
		this.foto = foto;
	}


	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getCritica() {
		return critica;
	}

	public void setCritica(String critica) {
		this.critica = critica;
	}

	public String getEstabelecimentoId() {
		return estabelecimentoId;
	}

	public void setEstabelecimentoId(String estabelecimentoId) {
		this.estabelecimentoId = estabelecimentoId;
	}

	public String getEstabelecimentoNome() {
		return estabelecimentoNome;
	}

	public void setEstabelecimentoNome(String estabelecimentoNome) {
		this.estabelecimentoNome = estabelecimentoNome;
	}

	public String getEstabelecimentoRua() {
		return estabelecimentoRua;
	}

	public void setEstabelecimentoRua(String estabelecimentoRua) {
		this.estabelecimentoRua = estabelecimentoRua;
	}

	public String getEstabelecimentoLogo() {
		return estabelecimentoLogo;
	}

	public void setEstabelecimentoLogo(String estabelecimentoLogo) {
		this.estabelecimentoLogo = estabelecimentoLogo;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFotoH() {
		return fotoH;
	}

	public void setFotoH(String fotoH) {
		this.fotoH = fotoH;
	}

	public String getFotoRatio() {
		return fotoRatio;
	}

	/**
	 * A ratio stays a string, so "1.5" is stored and returned verbatim. Callers parse it and must
	 * handle the "" default.
	 */
	public void setFotoRatio(String fotoRatio) {
		this.fotoRatio = fotoRatio;
	}

	public String getNomeAutor() {
		return nomeAutor;
	}

	public void setNomeAutor(String nomeAutor) {
		this.nomeAutor = nomeAutor;
	}

	public String getFotoAutor() {
		return fotoAutor;
	}

	public void setFotoAutor(String fotoAutor) {
		this.fotoAutor = fotoAutor;
	}

	public String getMedalhaAutor() {
		return medalhaAutor;
	}

	public void setMedalhaAutor(String medalhaAutor) {
		this.medalhaAutor = medalhaAutor;
	}

	public String getIdAutor() {
		return idAutor;
	}

	public void setIdAutor(String idAutor) {
		this.idAutor = idAutor;
	}

	public String getEstrela() {
		return estrela;
	}

	public void setEstrela(String estrela) {
		this.estrela = estrela;
	}

	public String getItemData() {
		return itemData;
	}

	public void setItemData(String itemData) {
		this.itemData = itemData;
	}

	public String getItemDataDia() {
		return itemDataDia;
	}

	public void setItemDataDia(String itemDataDia) {
		this.itemDataDia = itemDataDia;
	}

	public String getItemDataF() {
		return itemDataF;
	}

	public void setItemDataF(String itemDataF) {
		this.itemDataF = itemDataF;
	}

	public String getCred() {
		return cred;
	}

	public void setCred(String cred) {
		this.cred = cred;
	}

	public String getCredSinal() {
		return credSinal;
	}

	public void setCredSinal(String credSinal) {
		this.credSinal = credSinal;
	}

	public String getRef() {
		return ref;
	}

	public void setRef(String ref) {
		this.ref = ref;
	}

	public String getIsDono() {
		return isDono;
	}

	/**
	 * Accepts any text, null included; callers that test ownership compare the string themselves.
	 */
	public void setIsDono(String isDono) {
		this.isDono = isDono;
	}

}
