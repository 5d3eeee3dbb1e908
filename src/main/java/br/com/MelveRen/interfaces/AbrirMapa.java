package br.com.MelveRen.interfaces;

public interface AbrirMapa {

    /**
     * Opens the map for the establishment with this id and name, on the given weekday.
     */
    public void abrirMapa(String estabelecimentoId, String nomeEstabelecimento, String diaDaSemana);

}
