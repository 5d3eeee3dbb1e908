/*
 * Callbacks that open, show details of or edit an entry by id, and that receive an address with
 * its city and state.
 */
package br.com.MelveRen.interfaces;

public interface AbrirEstabelecimento {

    public void abrirDetalhes(String estabelecimento_id);
    public void abrirEstabelecimento(String es_id, String Titulo);
    public void editarEstabelecimento(String estabelecimento_id);
    public void setEndereco(String end, String city, String estate);

}
