/*
 * Keeps three text values of one prediction. The setters store them as given, and each starts as
 * "", so getDescription and getPlaceId return "" rather than null until set.
 */
package br.com.MelveRen.Beans;

/**
 * A Google Places autocomplete prediction shown in the search results.
 */
public class LocalizacaoGoogle {

    private String id = "";
    private String description = "";
    private String placeId = "";

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }
}
