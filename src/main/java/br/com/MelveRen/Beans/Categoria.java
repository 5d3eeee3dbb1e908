package br.com.MelveRen.Beans;

/**
 * One establishment category of the add-establishment spinner, filled from
 * "categoria_id" and "categoria_nome". The blank first spinner entry is a Categoria
 * with every field left at its default.
 */
public class Categoria {

    private String categoriaId = "";
    private String nome = "";
    private int id = 0;
    private String name = "";

    public String getCategoriaId() {
        return categoriaId;
    }

    public void setCategoriaId(String categoriaId) {
        this.categoriaId = categoriaId;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
