package br.com.MelveRen.Beans;

/**
 * A contact read from the phone book: display name and phone number.
 */
public class Contato {

    private String nome = "";
    private String numero = "";

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }
}
