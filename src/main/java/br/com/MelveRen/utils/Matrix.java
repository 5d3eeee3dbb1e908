/*
 * Holds one filter entry: a category id, a weekday text and a list of genre strings. addGenero
 * only appends values not yet present, so the list stays free of duplicates, and delGenero and
 * isGeneroAdded rely on that. getGeneros hands out the live list, so changes made through it skip
 * that check.
 */
package br.com.MelveRen.utils;

import java.util.ArrayList;

public class Matrix {
    private String categoriaId;
    private String diaDaSemana;
    private ArrayList<String> generos = new ArrayList<>();
    public String getCategoriaId() {
        return categoriaId;
    }

    public void setCategoriaId(String categoriaId) {
        this.categoriaId = categoriaId;
    }

    public String getDiaDaSemana() {
        return diaDaSemana;
    }

    public void setDiaDaSemana(String diaDaSemana) {
        this.diaDaSemana = diaDaSemana;
    }

    public ArrayList<String> getGeneros() {
        return this.generos;
    }

    //ADICIONA UM UNICO GENERO
    public void addGenero(String genero) {
        if(!this.generos.contains(genero)) {
            this.generos.add(genero);
        }
    }

    //VERIFICA SE O GENERO JA FOI ADICIONADO
    public boolean isGeneroAdded(String genero) {
        if( this.generos.contains(genero) ) {
            return true;
        } else {
            return false;
        }
    }

    //RETIRA UM UNICO GENERO
    public void delGenero(String genero){
        if( this.generos.contains(genero) ) {
            // Since addGenero never stores a value twice, at most one index matches and a single
            // entry is removed.
            for(int i=0; i < this.generos.size(); i++) {
                if( this.generos.get(i).equals(genero) ) {
                    this.generos.remove(i);
                }
            }
        }
    }
}
