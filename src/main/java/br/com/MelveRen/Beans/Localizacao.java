package br.com.MelveRen.Beans;

/**
 * An address found by the Google geocoder: the parts of the address and its coordinates,
 * the coordinates kept as the text the service sent.
 */
public class Localizacao {

    private String endereco = "";
    private String bairro = "";
    private String cidade = "";
    private String estado = "";
    private String latitude = "";
    private String longitude = "";

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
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
