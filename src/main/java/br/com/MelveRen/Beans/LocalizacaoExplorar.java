package br.com.MelveRen.Beans;

/**
 * A city suggested by the geocoder on the explore screen, with its coordinates as text.
 */
public class LocalizacaoExplorar {

    private String cidade = "";
    private String latitude = "";
    private String longitude = "";

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
