package br.com.MelveRen.Beans;

/**
 * A word offered by the top-posts filter and how many posts use it (quant, as text).
 */
public class TagsFiltroTopPosts {

    private String palavra = "";
    private String quant = "";

    public String getPalavra() {
        return palavra;
    }

    public void setPalavra(String palavra) {
        this.palavra = palavra;
    }

    public String getQuant() {
        return quant;
    }

    public void setQuant(String quant) {
        this.quant = quant;
    }
}
