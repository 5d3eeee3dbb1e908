package br.com.ixvenex.camerateste;

/**
 * O estabelecimento do checkpoint no pacote camerateste: os mesmos dados do br.com.velrino.Estabelecimento.
 */
public class Estabelecimento extends br.com.velrino.Estabelecimento {

    public Estabelecimento(String usuarioId) {
        super(usuarioId);
    }
}
