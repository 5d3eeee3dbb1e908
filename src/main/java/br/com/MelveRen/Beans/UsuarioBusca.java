/*
 * Carries one user row of the search or invite list as the server's raw strings, with every field
 * defaulting to "" so an unset value reads as empty rather than null. Nothing here parses, checks
 * or converts a value; the object is filled through its setters and read through its getters.
 */
package br.com.MelveRen.Beans;

/**
 * A user found by the user search or listed among the friends to invite. tipo is "geral"
 * or the search subtype; the is* flags are the server's text ("true"/"1" or "false"/"0").
 */
public class UsuarioBusca {

    /**
     * tipo is stored exactly as given; no value is checked against "geral" or any subtype here.
     */
    private String tipo = "";
    /**
     * usuarioId and id are kept as two separate strings, and this class never relates one to the
     * other.
     */
    private String usuarioId = "";
    private String cidade = "";
    private String id = "";
    private String img = "";
    private String nome = "";
    private String url = "";
    /**
     * posicao is text, so ordering users by position needs the string turned into a number first,
     * and "" has no numeric value.
     */
    private String posicao = "";
    private String medalha = "";
    /**
     * The is* flags are not normalised, so a check must accept both the "true" and "1" forms, and
     * an unset flag stays "", which matches neither form.
     */
    private String isRecomendou = "";
    private String isAceitou = "";
    private String isVip = "";
    private String isFacebook = "";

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

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPosicao() {
        return posicao;
    }

    public void setPosicao(String posicao) {
        this.posicao = posicao;
    }

    public String getMedalha() {
        return medalha;
    }

    public String getIsRecomendou() {
        return isRecomendou;
    }

    public void setIsRecomendou(String isRecomendou) {
        this.isRecomendou = isRecomendou;
    }

    public String getIsAceitou() {
        return isAceitou;
    }

    public void setIsAceitou(String isAceitou) {
        this.isAceitou = isAceitou;
    }

    public String getIsVip() {
        return isVip;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public String getIsFacebook() {
        return isFacebook;
    }

    public void setIsFacebook(String isFacebook) {
        this.isFacebook = isFacebook;
    }
}
