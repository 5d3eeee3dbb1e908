/*
 * Holds the camera screen's user data as strings that start as "". Only the id can be read back;
 * the other five fields are written by setters and have no getter here.
 */
package br.com.ixvenex.camerateste;

/**
 * The user of the check-in camera screens, built from the extras the camera screen receives.
 */
public class Usuario {

    private String usuarioId = "";
    private String cidade = "";
    private String hash = "";
    private String latitude = "";
    private String longitude = "";
    private String limitCarac = "";

    /**
     * Returns "" until setUsuarioId is called. A null passed to the setter is stored and returned
     * as is.
     */
    public String getUsuarioId() {
        return usuarioId;
    }

    public void setUsuarioId(String usuarioId) {
        this.usuarioId = usuarioId;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLimitCarac(String limitCarac) {
        this.limitCarac = limitCarac;
    }
}
