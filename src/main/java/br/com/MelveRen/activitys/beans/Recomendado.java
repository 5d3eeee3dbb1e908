package br.com.MelveRen.activitys.beans;

/**
 * A friend who recommended a place, shown as one page of the recommenders pager.
 */
public class Recomendado {

    private String nome = "";
    private String foto = "";
    private String usuarioId = "";

    public String getNome() {
        return nome;
    }

    public String getFoto() {
        return foto;
    }

    public String getUsuarioId() {
        return usuarioId;
    }
}
