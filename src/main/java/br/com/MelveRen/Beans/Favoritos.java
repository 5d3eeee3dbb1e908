/*
 * Mutable holder for a set of text values and one JSONArray, each reached through its own get/set
 * pair with no checks, parsing or derived values. Callers fill it through the setters in any order
 * and read it back through the getters, and a field that is never set keeps its initial value.
 */
package br.com.MelveRen.Beans;

import org.json.JSONArray;

public class Favoritos {

    /**
     * Every text field starts as the empty string, so a getter returns "" rather than null until a
     * setter stores something else, and that can include null.
     */
    private String	logo 			= "",
                    tipo			= "",
                    estabelecimentoNome 	= "",
                    distancia		= "",
                    quantCheckpoints	= "",
                    faixa		= "",
                    categoriaTipo		= "",
                    categoriaNome		= "",
                    media		= "",
                    stars		= "",
                    estabelecimentoId		= "",
                    esFila		= "",
                    aberto          = "";
    /**
     * Unlike the text fields, this one starts as null, so code that calls getHorario must handle
     * null when it was never set.
     */
    private JSONArray horario       = null;

    public JSONArray getHorario() {
        return horario;
    }

    public void setHorario(JSONArray horario) {
        // Keeps the caller's array instance itself, so later changes the caller makes to that
        // array show through getHorario.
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

    /**
     * Held as text like every other value here, and nothing in the class parses it, so "12.5" and
     * "abc" are stored alike.
     */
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
