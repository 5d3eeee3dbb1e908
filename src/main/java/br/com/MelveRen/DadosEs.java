/*
 * Holds the popup data of one map marker: text fields as strings and the pin's logo as a Bitmap,
 * filled through setters and read back through getters. The fields do not depend on one another,
 * so they can be set in any order and nothing is computed or checked here.
 */
package br.com.MelveRen;

import android.graphics.Bitmap;

/**
 * What the map popup shows for one establishment marker: name, address, price range, best
 * day, highlight, rating, the logo bitmap loaded for the pin and up to four opening hours.
 */
public class DadosEs {

    /**
     * Every String field starts as "", so a popup shown before its data arrives shows empty text
     * rather than failing on null.
     */
    private String id = "";
    private String nome = "";
    private String endereco = "";
    private String faixa = "";
    private String dia = "";
    private String destaque = "";
    private String media = "";
    /**
     * logo is the one field that starts as null, so any code that draws the popup before setLogo
     * is called has to handle a missing bitmap.
     */
    private Bitmap logo = null;
    /**
     * Opening hours use four fixed slots: a place with two hours leaves horario3 and horario4 as
     * "", and a fifth hour has no slot.
     */
    private String horario1 = "";
    private String horario2 = "";
    private String horario3 = "";
    private String horario4 = "";

    public void setId(String id) {
        this.id = id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getFaixa() {
        return faixa;
    }

    public void setFaixa(String faixa) {
        this.faixa = faixa;
    }

    public String getDia() {
        return dia;
    }

    public void setDia(String dia) {
        this.dia = dia;
    }

    public String getDestaque() {
        return destaque;
    }

    public void setDestaque(String destaque) {
        this.destaque = destaque;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    /**
     * Returns the Bitmap object this holder keeps, not a copy, so any change made to it elsewhere
     * also shows in the popup.
     */
    public Bitmap getLogo() {
        return logo;
    }

    public void setLogo(Bitmap logo) {
        this.logo = logo;
    }

    public String getHorario1() {
        return horario1;
    }

    public void setHorario1(String horario1) {
        this.horario1 = horario1;
    }

    public String getHorario2() {
        return horario2;
    }

    public void setHorario2(String horario2) {
        this.horario2 = horario2;
    }

    public String getHorario3() {
        return horario3;
    }

    public void setHorario3(String horario3) {
        this.horario3 = horario3;
    }

    public String getHorario4() {
        return horario4;
    }

    public void setHorario4(String horario4) {
        this.horario4 = horario4;
    }
}
