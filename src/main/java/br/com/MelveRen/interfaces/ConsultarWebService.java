package br.com.MelveRen.interfaces;

public interface ConsultarWebService {
    /**
     * Reloads the results after a genre tag is removed; the argument is how many genres of its
     * category are still selected.
     */
    public void consultarWebService(int quantSelecionados);
}
