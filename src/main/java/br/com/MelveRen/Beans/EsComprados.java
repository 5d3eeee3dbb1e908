/*
 * Holds one bought establishment as six text fields, each stored and returned unchanged by its
 * setter and getter. Every field starts as "", so a getter returns "" rather than null until its
 * setter runs, unless null itself is passed in.
 */
package br.com.MelveRen.Beans;

/**
 * An establishment bought by the user, as sent by /es_comprados.
 */
public class EsComprados {

    private String id = "";
    private String endereco = "";
    private String nome = "";
    private String logo = "";
    /**
     * The underscore stays in the accessor names, such as getNome_categoria and getNome_genero, so
     * callers use those exact spellings.
     */
    private String nome_categoria = "";
    private String nome_genero = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getNome_categoria() {
        return nome_categoria;
    }

    public void setNome_categoria(String nome_categoria) {
        this.nome_categoria = nome_categoria;
    }

    public String getNome_genero() {
        return nome_genero;
    }

    public void setNome_genero(String nome_genero) {
        this.nome_genero = nome_genero;
    }
}
