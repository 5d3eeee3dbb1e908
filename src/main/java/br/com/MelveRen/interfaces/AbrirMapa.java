package br.com.MelveRen.interfaces;

public interface AbrirMapa {

    /**
     * Latitude and longitude are passed as strings, not as numbers.
     */
    public void abrirMapa(String lat, String lng, String local);

}
