package br.com.ixvenex.camerateste.interfaces;

/**
 * Resposta do GoogleNomeCidadeAsync: o nome da cidade e do país da coordenada.
 */
public interface AsyncGoogle {

    void getNomeCidade(String nomeCidadePais);
}
