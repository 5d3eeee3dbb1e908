/*
 * Gathers one profile's data in a single object, filled field by field through setters: twelve
 * text values and two lists. The text values start as "". The two lists start in different empty
 * states, one as an empty list and one as null, so code that reads a list must follow that list's
 * own convention. Getters hand out the stored lists themselves, not copies.
 */
package br.com.MelveRen.Beans;

import java.util.ArrayList;

/**
 * The profile header of the "Eu" and gallery screens: the user's data from get_user_info,
 * the categories of the medal belt and the recommendations made in them.
 */
public class InfoUsuario {

    private String usuarioId = "";
    private String avatar = "";
    private String cidade = "";
    private String cidadeId = "";
    private String nascShow = "";
    /**
     * isVip is text, not a boolean, so code testing it compares strings, and the "" default equals
     * no non-empty value it might be compared with.
     */
    private String isVip = "";
    private String validadeVip = "";
    private String codigoVip = "";
    private String idade = "";
    private String nome = "";
    /**
     * lastCategoria and categoriaAtual are separate values; setting one leaves the other
     * unchanged.
     */
    private String lastCategoria = "";
    private String categoriaAtual = "";
    /**
     * Read without a null check, so it starts empty.
     */
    private ArrayList<CategoriaEsteira> categoriasEsteira = new ArrayList<CategoriaEsteira>();
    /**
     * Stays null until a non-empty list is set; readers check for null.
     */
    private ArrayList<Recomendacoes> recomendacoes = null;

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

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public void setCidadeId(String cidadeId) {
        this.cidadeId = cidadeId;
    }

    public String getNascShow() {
        return nascShow;
    }

    public void setNascShow(String nascShow) {
        this.nascShow = nascShow;
    }

    public String getIsVip() {
        return isVip;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public String getValidadeVip() {
        return validadeVip;
    }

    public void setValidadeVip(String validadeVip) {
        this.validadeVip = validadeVip;
    }

    public String getCodigoVip() {
        return codigoVip;
    }

    public void setCodigoVip(String codigoVip) {
        this.codigoVip = codigoVip;
    }

    public String getIdade() {
        return idade;
    }

    public void setIdade(String idade) {
        this.idade = idade;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setLastCategoria(String lastCategoria) {
        this.lastCategoria = lastCategoria;
    }

    public String getCategoriaAtual() {
        return categoriaAtual;
    }

    public void setCategoriaAtual(String categoriaAtual) {
        this.categoriaAtual = categoriaAtual;
    }

    /**
     * Returns the stored list itself, so items a caller adds or removes change this object's list.
     */
    public ArrayList<CategoriaEsteira> getCategoriasEsteira() {
        return categoriasEsteira;
    }

    /**
     * Keeps the given reference, so later changes to that list show here; callers pass a list,
     * even an empty one, rather than null.
     */
    public void setCategoriasEsteira(ArrayList<CategoriaEsteira> categoriasEsteira) {
        this.categoriasEsteira = categoriasEsteira;
    }

    public ArrayList<Recomendacoes> getRecomendacoes() {
        return recomendacoes;
    }

    public void setRecomendacoes(ArrayList<Recomendacoes> recomendacoes) {
        this.recomendacoes = recomendacoes;
    }
}
