/*
 * Holds one recommendation as ten text fields, each written by its setter and returned unchanged
 * by its getter, with "" as the default.
 */
package br.com.MelveRen.Beans;

/**
 * A place the user recommended in one category, shown in the profile's recommendations
 * carousel. dias holds the opening days as the JSON array text the server sent.
 */
public class Recomendacoes {

    /**
     * categoriaId links this entry to a category only by its text; matching it to a category is
     * left to whoever reads the list.
     */
    private String categoriaId = "";
    private String estabelecimentoId = "";
    private String estabelecimentoNome = "";
    /**
     * fachada, fachadaTipo and logo are independent; setting one leaves the others as they were.
     */
    private String fachada = "";
    private String fachadaTipo = "";
    private String logo = "";
    private String media = "";
    private String usuarioNome = "";
    private String endereco = "";
    /**
     * To use the days, a reader parses this text, e.g. with new JSONArray(getDias()). org.json
     * throws JSONException for the "" default, so check for empty first.
     */
    private String dias = "";

    public String getCategoriaId() {
        return categoriaId;
    }

    public void setCategoriaId(String categoriaId) {
        this.categoriaId = categoriaId;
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

    public String getFachada() {
        return fachada;
    }

    public void setFachada(String fachada) {
        this.fachada = fachada;
    }

    public void setFachadaTipo(String fachadaTipo) {
        this.fachadaTipo = fachadaTipo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public void setUsuarioNome(String usuarioNome) {
        this.usuarioNome = usuarioNome;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getDias() {
        return dias;
    }

    /**
     * Stores the text as given; nothing here checks that it is valid JSON.
     */
    public void setDias(String dias) {
        this.dias = dias;
    }
}
