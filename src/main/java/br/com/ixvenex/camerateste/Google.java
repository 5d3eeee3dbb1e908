package br.com.ixvenex.camerateste;

public class Google {

    private static final String PLACES_API_BASE = br.com.MelveRen.utils.Path.getEnderecoGoogle() + "/maps/api/geocode/json?";
    private static final String TYPE_AUTOCOMPLETE = "";
    private static final String OUT_JSON = "/json";

    /**
     * Utilizado para obter o nome da cidade pela coordenada
     */
    public String getNomeCidade(final String lat,final String long1){

        // Returns TYPE_AUTOCOMPLETE for every coordinate pair; lat and long1 are not read.
        return TYPE_AUTOCOMPLETE;
    }
}
