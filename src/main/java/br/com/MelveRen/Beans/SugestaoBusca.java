/*
 * Stores two text values of a search suggestion. Both start as "", so getVcQuisDizer returns ""
 * rather than null when no suggestion was set.
 */
package br.com.MelveRen.Beans;

/**
 * The "did you mean" suggestion the search returns.
 */
public class SugestaoBusca {

    private String vcQuisDizer = "";
    private String resultSugestions = "";

    public String getVcQuisDizer() {
        return vcQuisDizer;
    }

    public void setVcQuisDizer(String vcQuisDizer) {
        this.vcQuisDizer = vcQuisDizer;
    }

    public void setResultSugestions(String resultSugestions) {
        this.resultSugestions = resultSugestions;
    }
}
