/*
 * Holds one reference user as six text fields, each defaulting to "" and stored unchanged by its
 * setter. Nothing parses datahora or qtPosts, so they stay as the text given.
 */
package br.com.MelveRen.Beans;

/**
 * A user who counts as a reference of the profile owner in one category.
 */
public class Referencia {

    private String avatar = "";
    private String nomeUsuario = "";
    private String datahora = "";
    private String qtPosts = "";
    /**
     * medalha is text like the rest, so a caller that acts on the medal compares the string
     * itself.
     */
    private String medalha = "";
    private String credibilidadeUser = "";

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNomeUsuario(String nomeUsuario) {
        this.nomeUsuario = nomeUsuario;
    }

    public void setDatahora(String datahora) {
        this.datahora = datahora;
    }

    public void setQtPosts(String qtPosts) {
        this.qtPosts = qtPosts;
    }

    public String getMedalha() {
        return medalha;
    }

    public void setMedalha(String medalha) {
        this.medalha = medalha;
    }

    public void setCredibilidadeUser(String credibilidadeUser) {
        this.credibilidadeUser = credibilidadeUser;
    }
}
