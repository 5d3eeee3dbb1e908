/*
 * Holds the category id, genre id and genre name of one feed filter tag as strings, read and
 * written only through plain getters and setters.
 */
package br.com.MelveRen.Beans;

/**
 * A genre hashtag chosen in the feed filters.
 */
public class Tag {

    /**
     * Each field starts as an empty string, so a Tag whose setters were never called returns ""
     * rather than null.
     */
    private String categoriaId = "";
    private String generoId = "";
    private String nomeGenero = "";

    public String getCategoriaId() {
        return categoriaId;
    }

    public void setCategoriaId(String categoriaId) {
        this.categoriaId = categoriaId;
    }

    public String getGeneroId() {
        return generoId;
    }

    public void setGeneroId(String generoId) {
        this.generoId = generoId;
    }

    public String getNomeGenero() {
        return nomeGenero;
    }

    public void setNomeGenero(String nomeGenero) {
        this.nomeGenero = nomeGenero;
    }
}
