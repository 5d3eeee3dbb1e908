/*
 * Holds one recommended-establishment row as twenty-four text fields and one org.json array, each
 * written and read through its own accessor without parsing or checks. The text fields start as ""
 * while amigos starts as null. A reader therefore tests amigos for null before looping, but can
 * rely on a text field never being null unless null was set. A general horario sits beside four
 * day-numbered horario_dia fields, all stored independently.
 */
package br.com.MelveRen.Beans;

import org.json.JSONArray;

/**
 * A recommended establishment row of the day page and the posts screen. amigos holds the
 * friends who checked in there (null when none were sent).
 */
public class Recomendados {

    private String tipo = "";
    private String aviso = "";
    private String estabelecimentoId = "";
    private String enderecoFormatado = "";
    private String estabelecimentoCidade = "";
    private String distance_formatada = "";
    private String quantCheckpoints = "";
    /**
     * ordenacao is read back as text, so sorting rows by it compares strings unless the values are
     * parsed: "10" sorts before "9".
     */
    private String ordenacao = "";
    private String faixa = "";
    private String categoriaNome = "";
    private String media = "";
    private String estabelecimentoNome = "";
    private String categoriTipo = "";
    private String stars = "";
    private String esFila = "";
    /**
     * horario is not derived from the horario_dia fields, nor are they derived from it; each is
     * set on its own.
     */
    private String horario = "";
    private String aberto = "";
    private String fachada = "";
    private String src = "";
    private String atr = "";
    /**
     * A null here and an empty array are different states: amigos.length() fails on null but
     * returns 0 on an empty array, so a null check comes before any loop.
     */
    private JSONArray amigos = null;
    /**
     * Four day slots numbered 0 to 3, with no array or index lookup. Code choosing a slot by a day
     * number maps it to the matching getter itself, e.g. day 2 to getHorario_dia_2.
     */
    private String horario_dia_0 = "";
    private String horario_dia_1 = "";
    private String horario_dia_2 = "";
    private String horario_dia_3 = "";

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public void setAviso(String aviso) {
        this.aviso = aviso;
    }

    public String getEstabelecimentoId() {
        return estabelecimentoId;
    }

    public void setEstabelecimentoId(String estabelecimentoId) {
        this.estabelecimentoId = estabelecimentoId;
    }

    public String getEnderecoFormatado() {
        return enderecoFormatado;
    }

    public void setEnderecoFormatado(String enderecoFormatado) {
        this.enderecoFormatado = enderecoFormatado;
    }

    public void setEstabelecimentoCidade(String estabelecimentoCidade) {
        this.estabelecimentoCidade = estabelecimentoCidade;
    }

    public String getDistance_formatada() {
        return distance_formatada;
    }

    public void setDistance_formatada(String distance_formatada) {
        this.distance_formatada = distance_formatada;
    }

    public String getQuantCheckpoints() {
        return quantCheckpoints;
    }

    public void setQuantCheckpoints(String quantCheckpoints) {
        this.quantCheckpoints = quantCheckpoints;
    }

    public String getOrdenacao() {
        return ordenacao;
    }

    public void setOrdenacao(String ordenacao) {
        this.ordenacao = ordenacao;
    }

    public String getFaixa() {
        return faixa;
    }

    public void setFaixa(String faixa) {
        this.faixa = faixa;
    }

    public void setCategoriaNome(String categoriaNome) {
        this.categoriaNome = categoriaNome;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public String getEstabelecimentoNome() {
        return estabelecimentoNome;
    }

    public void setEstabelecimentoNome(String estabelecimentoNome) {
        this.estabelecimentoNome = estabelecimentoNome;
    }

    public String getCategoriTipo() {
        return categoriTipo;
    }

    public void setCategoriTipo(String categoriTipo) {
        this.categoriTipo = categoriTipo;
    }

    public String getStars() {
        return stars;
    }

    public void setStars(String stars) {
        this.stars = stars;
    }

    public void setEsFila(String esFila) {
        this.esFila = esFila;
    }

    public void setHorario(String horario) {
        this.horario = horario;
    }

    public String getAberto() {
        return aberto;
    }

    public void setAberto(String aberto) {
        this.aberto = aberto;
    }

    public String getFachada() {
        return fachada;
    }

    public void setFachada(String fachada) {
        this.fachada = fachada;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getAtr() {
        return atr;
    }

    public void setAtr(String atr) {
        this.atr = atr;
    }

    /**
     * Returns the stored array itself, so a caller that puts into or removes from it changes this
     * row's array too.
     */
    public JSONArray getAmigos() {
        return amigos;
    }

    /**
     * Keeps the reference passed in, including null. Passing an empty JSONArray instead gives
     * readers length 0 rather than null.
     */
    public void setAmigos(JSONArray amigos) {
        this.amigos = amigos;
    }

    public String getHorario_dia_0() {
        return horario_dia_0;
    }

    public void setHorario_dia_0(String horario_dia_0) {
        this.horario_dia_0 = horario_dia_0;
    }

    public String getHorario_dia_1() {
        return horario_dia_1;
    }

    public void setHorario_dia_1(String horario_dia_1) {
        this.horario_dia_1 = horario_dia_1;
    }

    public String getHorario_dia_2() {
        return horario_dia_2;
    }

    public void setHorario_dia_2(String horario_dia_2) {
        this.horario_dia_2 = horario_dia_2;
    }

    public String getHorario_dia_3() {
        return horario_dia_3;
    }

    /**
     * Highest of the four slots; a day number above 3 has no field here.
     */
    public void setHorario_dia_3(String horario_dia_3) {
        this.horario_dia_3 = horario_dia_3;
    }
}
