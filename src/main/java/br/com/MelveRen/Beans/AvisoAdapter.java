package br.com.MelveRen.Beans;

/**
 * A notice row that the list adapters show among the data rows: a loading icon, a
 * "no results" message, a header text, and so on. tipoAviso says which kind it is
 * (e.g. "load_icon_paginacao", "not_result", "quantidade_referencia") and aviso holds the
 * text to show, if any. Both start as "".
 */
public class AvisoAdapter {

    private String tipoAviso = "";
    private String aviso = "";

    public String getTipoAviso() {
        return tipoAviso;
    }

    public void setTipoAviso(String tipoAviso) {
        this.tipoAviso = tipoAviso;
    }

    public String getAviso() {
        return aviso;
    }

    public void setAviso(String aviso) {
        this.aviso = aviso;
    }
}
