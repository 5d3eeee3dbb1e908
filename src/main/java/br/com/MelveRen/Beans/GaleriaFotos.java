/*
 * Carries one gallery item as a flat set of properties, each with a getter and setter and no logic
 * between them, and Galeria collects these items in its list. Every String field starts as ""
 * except media, which starts as "0", so an unset text value reads as empty rather than null. The
 * three JSONArray fields, lastUsuario, lastAc and atrRight, start null and stay null until their
 * setters run. Setters store the reference they are given, so an array passed in or read out is
 * shared with the caller.
 */
package br.com.MelveRen.Beans;

import java.io.Serializable;

import org.json.JSONArray;

public class GaleriaFotos implements Serializable {

    private String categoriaId = "";
    private String urlF = "";
    private String url = "";
    private String id = "";
    private String type = "";
    private String es = "";
    private String tempo = "";
    private String statusTempo = "";
    private String itemDescricao = "";
    /**
     * Held as a String like its neighbours, so a caller that needs a number must parse it and
     * handle the "" default, which Integer.parseInt rejects with NumberFormatException.
     */
    private String quantMais = "";
    /**
     * Stored as a String, not a boolean, and its default "" matches neither "true" nor "false", so
     * code that tests it must treat the empty value as a case of its own.
     */
    private String isVotado = "";
    private String itemId = "";
    private String nameAutor = "";
    private String fotoAutor = "";
    private String medalhaAutor = "";
    private String nomeEstabelecimento = "";
    private String logoEstabelecimento = "";
    private String ruaEstabelecimento = "";
    /**
     * Unlike the String fields it has no empty default, so getLastUsuario returns null until
     * setLastUsuario is called, and a caller must check for null before iterating.
     */
    private JSONArray lastUsuario = null;
    private String linkThumb = "";
    private String link = "";
    private String descricao = "";
    private String fotoDataHora = "";
    private String usuarioId = "";
    private String critica = "";

    /**
     * Also starts null, so reading its length or elements before setLastAc runs throws
     * NullPointerException.
     */
    private JSONArray lastAc = null;
    private String att = "";
    private String atrName = "";
    private String atrStars = "";
    private String atrCor = "";
    private String atrLeft = "";
    /**
     * atrRight is the only atr field held as a JSONArray, while atrName, atrStars, atrCor and
     * atrLeft each hold a single string.
     */
    private JSONArray atrRight = null;

    private String nota = "";
    private String position = "";
    /**
     * The only String field whose default is not empty. Because of this, Double.parseDouble on an
     * unset media returns 0.0, whereas the same call on "" would throw NumberFormatException.
     */
    private String media = "0";
    private String nomeDiaDaSemana = "";



    public String getNomeDiaDaSemana() {
        return nomeDiaDaSemana;
    }

    /**
     * Like every String setter here, this one accepts null and stores it over the default, so a
     * getter called after set(null) returns null rather than "".
     */
    public void setNomeDiaDaSemana(String nomeDiaDaSemana) {
        this.nomeDiaDaSemana = nomeDiaDaSemana;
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

    public String getNota() {
        return nota;
    }

    public void setNota(String nota) {
        this.nota = nota;
    }

    /**
     * Returns the stored array itself rather than a copy, so any element the caller adds or
     * removes also changes this object.
     */
    public JSONArray getLastAc() {
        return lastAc;
    }

    /**
     * Keeps the reference exactly as given. Passing null puts the field back to its initial state.
     */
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

    /**
     * The same sharing applies here: changes to the returned array show up for every other holder
     * of this object.
     */
    public JSONArray getAtrRight() {
        return atrRight;
    }

    /**
     * The caller keeps the same array it passes in, so later edits the caller makes to it also
     * reach this object.
     */
    public void setAtrRight(JSONArray atrRight) {
        this.atrRight = atrRight;
    }

public String getCritica() {
    return critica;
}

    public void setCritica(String critica) {
        this.critica = critica;
    }

    public String getCategoriaId() {
        return categoriaId;
    }

    public void setCategoriaId(String categoriaId) {
        this.categoriaId = categoriaId;
    }

    public String getLinkThumb() {
        return linkThumb;
    }

    public void setLinkThumb(String linkThumb) {
        this.linkThumb = linkThumb;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getFotoDataHora() {
        return fotoDataHora;
    }

    public void setFotoDataHora(String fotoDataHora) {
        this.fotoDataHora = fotoDataHora;
    }

    public String getUsuarioId() {
        return usuarioId;
    }

    public void setUsuarioId(String usuarioId) {
        this.usuarioId = usuarioId;
    }

    //galeria
    public String getUrlF() {
        return urlF;
    }

    public void setUrlF(String urlF) {
        this.urlF = urlF;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getEs() {
        return es;
    }

    public void setEs(String es) {
        this.es = es;
    }

    public String getTempo() {
        return tempo;
    }

    public void setTempo(String tempo) {
        this.tempo = tempo;
    }

    public String getStatusTempo() {
        return statusTempo;
    }

    public void setStatusTempo(String statusTempo) {
        this.statusTempo = statusTempo;
    }

    public String getItemDescricao() {
        return itemDescricao;
    }

    public void setItemDescricao(String itemDescricao) {
        this.itemDescricao = itemDescricao;
    }

    public String getQuantMais() {
        return quantMais;
    }

    public void setQuantMais(String quantMais) {
        this.quantMais = quantMais;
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

    public String getNameAutor() {
        return nameAutor;
    }

    public void setNameAutor(String nameAutor) {
        this.nameAutor = nameAutor;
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

    public String getRuaEstabelecimento() {
        return ruaEstabelecimento;
    }

    public void setRuaEstabelecimento(String ruaEstabelecimento) {
        this.ruaEstabelecimento = ruaEstabelecimento;
    }

    /**
     * Returns null if no array has been set, because the field starts null.
     */
    public JSONArray getLastUsuario() {
        return lastUsuario;
    }

    /**
     * Stores the caller's array by reference, so the caller and this object share it from then on.
     */
    public void setLastUsuario(JSONArray lastUsuario) {
        this.lastUsuario = lastUsuario;
    }
}
