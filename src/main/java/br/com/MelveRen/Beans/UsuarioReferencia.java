/*
 * Carries one user row of the references ranking, all ten fields as strings defaulting to "",
 * filled through setters and read through getters without parsing. The same class holds rows of
 * both lists; only tipo tells them apart.
 */
package br.com.MelveRen.Beans;

/**
 * A user in the references ranking: tipo is "geral" or "fb" (Facebook friends).
 */
public class UsuarioReferencia {

    /**
     * tipo is not checked here, so a value other than "geral" or "fb" is stored unchanged.
     */
    private String tipo = "";
    private String usuarioId = "";
    private String avatar = "";
    private String nomeUsuario = "";
    /**
     * credibilidadeUser, qtPosts and posicao hold numbers as text; for example, a post count
     * arrives as "12" and must be parsed before any arithmetic, while "" cannot be parsed.
     */
    private String credibilidadeUser = "";
    private String datahora = "";
    private String qtPosts = "";
    private String medalha = "";
    private String posicao = "";
    /**
     * isRecomendou is the server's raw flag text and stays "" until set, which matches neither a
     * true nor a false form.
     */
    private String isRecomendou = "";

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getUsuarioId() {
        return usuarioId;
    }

    public void setUsuarioId(String usuarioId) {
        this.usuarioId = usuarioId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNomeUsuario() {
        return nomeUsuario;
    }

    public void setNomeUsuario(String nomeUsuario) {
        this.nomeUsuario = nomeUsuario;
    }

    public String getCredibilidadeUser() {
        return credibilidadeUser;
    }

    public void setCredibilidadeUser(String credibilidadeUser) {
        this.credibilidadeUser = credibilidadeUser;
    }

    public void setDatahora(String datahora) {
        this.datahora = datahora;
    }

    public String getQtPosts() {
        return qtPosts;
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

    public String getPosicao() {
        return posicao;
    }

    public void setPosicao(String posicao) {
        this.posicao = posicao;
    }

    public String getIsRecomendou() {
        return isRecomendou;
    }

    public void setIsRecomendou(String isRecomendou) {
        this.isRecomendou = isRecomendou;
    }
}
