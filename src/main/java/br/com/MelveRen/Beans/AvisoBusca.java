package br.com.MelveRen.Beans;

/**
 * A notice row in the search results: tipoAviso is "paginacao" (loading more),
 * "not_result" or "not_result_localizacao"; aviso holds the message text.
 */
public class AvisoBusca {

    private String tipoAviso = "";
    private String aviso = "";

    public String getTipoAviso() {
        return tipoAviso;
    }

    public void setTipoAviso(String tipoAviso) {
        this.tipoAviso = tipoAviso;
    }

    public void setAviso(String aviso) {
        this.aviso = aviso;
    }
}
