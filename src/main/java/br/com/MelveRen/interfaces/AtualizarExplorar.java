package br.com.MelveRen.interfaces;

public interface AtualizarExplorar {

    /**
     * Reloads the fragment for a given country, state and city.
     */
    public void atualizarFragment(String pais, String estado, String cidade);
}
