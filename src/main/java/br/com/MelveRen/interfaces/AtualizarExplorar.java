package br.com.MelveRen.interfaces;

public interface AtualizarExplorar {

    /**
     * Reloads the fragment for a city, given with its latitude and longitude.
     */
    public void atualizarFragment(String cidade, String latitude, String longitude);
}
