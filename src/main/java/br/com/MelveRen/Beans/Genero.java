/*
 * Holds three String properties, generoId, nome and categoriaId, each starting as "" so that an
 * unset one reads as empty text, and the accessors only read or replace them without any check.
 */
package br.com.MelveRen.Beans;

public class Genero {
    private String generoId = "";
    private String nome = "";
    private String categoriaId = "";

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getGeneroId() {
        return generoId;
    }

    public void setGeneroId(String generoId) {
        this.generoId = generoId;
    }

    public String getCategoriaId() {
        return categoriaId;
    }

    public void setCategoriaId(String categoriaId) {
        this.categoriaId = categoriaId;
    }
}
