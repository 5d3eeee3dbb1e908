/*
 * Exposes eleven text values of one card through getters that return each field unchanged; the
 * class declares no constructor, so each starts as "". Numbers such as distancia, media and stars
 * come back as text, and a consumer parsing them must handle "" as well as digits.
 */
package br.com.MelveRen.Beans;

/**
 * A nearby establishment card of the old day page (ProximosAdapter).
 */
public class Proximos {

    private String estabelecimentoId = "";
    private String estabelecimentoNome = "";
    private String logo = "";
    private String distancia = "";
    private String quantCheckpoints = "";
    private String faixa = "";
    private String categoriaTipo = "";
    private String media = "";
    /**
     * stars and media are separate values; neither getter derives anything from the other.
     */
    private String stars = "";
    private String esFila = "";
    private String aberto = "";

    public String getEstabelecimentoId() {
        return estabelecimentoId;
    }

    public String getEstabelecimentoNome() {
        return estabelecimentoNome;
    }

    public String getLogo() {
        return logo;
    }

    public String getDistancia() {
        return distancia;
    }

    public String getQuantCheckpoints() {
        return quantCheckpoints;
    }

    public String getFaixa() {
        return faixa;
    }

    public String getCategoriaTipo() {
        return categoriaTipo;
    }

    public String getMedia() {
        return media;
    }

    public String getStars() {
        return stars;
    }

    public String getEsFila() {
        return esFila;
    }

    public String getAberto() {
        return aberto;
    }
}
