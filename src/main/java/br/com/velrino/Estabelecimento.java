/*
 * Carries one checkpoint's place data as mutable string fields: the place's id and names, its
 * address, and four attribute slots, each with an id, a name and the star rating the user gave.
 * Callers fill it field by field through the setters, which do no checks. getMelhorAtributo is the
 * only logic: it parses the four ratings through numero and returns the name in the slot with the
 * highest one.
 */
package br.com.velrino;

/**
 * Dados do estabelecimento no checkpoint: o estabelecimento, os seus quatro atributos e as notas
 * (estrelas) dadas a cada um pelo usuário que faz o checkpoint.
 */
public class Estabelecimento {

    /**
     * Set only by the constructor; no setter replaces it.
     */
    private String usuarioId;

    private String estabelecimentoId;
    private String estabelecimentoNome;
    private String estabelecimentoNomeCompleto;
    private String endereco;

    private String atributoId1;
    private String atributoId2;
    private String atributoId3;
    private String atributoId4;

    /**
     * Names pair with the ratings below by number: getMelhorAtributo puts atributoNomeN and notaN
     * at the same array index, N-1.
     */
    private String atributoNome1;
    private String atributoNome2;
    private String atributoNome3;
    private String atributoNome4;

    /**
     * Ratings stay as text; numero turns a null, empty or non-integer nota into 0 when ranking.
     */
    private String nota1;
    private String nota2;
    private String nota3;
    private String nota4;

    /**
     * @param usuarioId usuário que faz o checkpoint
     */
    public Estabelecimento(String usuarioId) {
        this.usuarioId = usuarioId;
    }

    /**
     * Nome do atributo com mais estrelas. No empate vence o de menor número (1, depois 2, 3, 4),
     * a mesma ordem do getBestAtributo dos adapters; sem notas, fica o atributo 1.
     */
    public String getMelhorAtributo() {
        // Both arrays are built fresh on each call, so the result follows the latest setter
        // values.
        String[] nomes = {atributoNome1, atributoNome2, atributoNome3, atributoNome4};
        int[] notas = {numero(nota1), numero(nota2), numero(nota3), numero(nota4)};

        // The strict comparison keeps the first slot on ties. For notas {3, 5, 5, 2}, melhor
        // becomes 1 at i=1 and stays there, so atributoNome2 is returned.
        int melhor = 0;
        for (int i = 1; i < notas.length; i++) {
            if (notas[i] > notas[melhor]) {
                melhor = i;
            }
        }
        // Returns the stored name as is, or null if that slot's name was never set.
        return nomes[melhor];
    }

    /**
     * Integer.parseInt also throws NumberFormatException for null, so any unparsable value, such
     * as "4.5", ranks as 0, while "-1" still parses and ranks below it.
     */
    private static int numero(String nota) {
        try {
            return Integer.parseInt(nota);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getEstabelecimentoId() {
        return estabelecimentoId;
    }

    public void setEstabelecimentoId(String estabelecimentoId) {
        this.estabelecimentoId = estabelecimentoId;
    }

    public String getEstabelecimentoNome() {
        return estabelecimentoNome;
    }

    public void setEstabelecimentoNome(String estabelecimentoNome) {
        this.estabelecimentoNome = estabelecimentoNome;
    }

    public String getEstabelecimentoNomeCompleto() {
        return estabelecimentoNomeCompleto;
    }

    public void setEstabelecimentoNomeCompleto(String estabelecimentoNomeCompleto) {
        this.estabelecimentoNomeCompleto = estabelecimentoNomeCompleto;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getAtributoId1() {
        return atributoId1;
    }

    public void setAtributoId1(String atributoId1) {
        this.atributoId1 = atributoId1;
    }

    public String getAtributoId2() {
        return atributoId2;
    }

    public void setAtributoId2(String atributoId2) {
        this.atributoId2 = atributoId2;
    }

    public String getAtributoId3() {
        return atributoId3;
    }

    public void setAtributoId3(String atributoId3) {
        this.atributoId3 = atributoId3;
    }

    public String getAtributoId4() {
        return atributoId4;
    }

    public void setAtributoId4(String atributoId4) {
        this.atributoId4 = atributoId4;
    }

    public String getAtributoNome1() {
        return atributoNome1;
    }

    public void setAtributoNome1(String atributoNome1) {
        this.atributoNome1 = atributoNome1;
    }

    public String getAtributoNome2() {
        return atributoNome2;
    }

    public void setAtributoNome2(String atributoNome2) {
        this.atributoNome2 = atributoNome2;
    }

    public String getAtributoNome3() {
        return atributoNome3;
    }

    public void setAtributoNome3(String atributoNome3) {
        this.atributoNome3 = atributoNome3;
    }

    public String getAtributoNome4() {
        return atributoNome4;
    }

    public void setAtributoNome4(String atributoNome4) {
        this.atributoNome4 = atributoNome4;
    }

    public String getNota1() {
        return nota1;
    }

    public void setNota1(String nota1) {
        this.nota1 = nota1;
    }

    public String getNota2() {
        return nota2;
    }

    public void setNota2(String nota2) {
        this.nota2 = nota2;
    }

    public String getNota3() {
        return nota3;
    }

    public void setNota3(String nota3) {
        this.nota3 = nota3;
    }

    public String getNota4() {
        return nota4;
    }

    public void setNota4(String nota4) {
        this.nota4 = nota4;
    }
}
