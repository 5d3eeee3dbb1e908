/*
 * Holds one day-page row as twenty-eight text fields plus one boolean, each written and read
 * through its own accessor with nothing converted, trimmed or checked. Establishment rows and
 * promotion rows share this class. The promotion flag and the labelPromotion, discount and
 * promotionId fields are set independently, so nothing here keeps the flag in step with those
 * fields. Text fields start as "" and the flag starts false.
 */
package br.com.MelveRen.Beans;

/**
 * A nearby establishment (or promotion) row of the day page, filled from the server's
 * "proximos" data; values are kept as the text the server sent.
 */
public class Proximo {

    private String tipo = "";
    private String aviso = "";
    private String estabelecimentoId = "";
    private String enderecoFormatado = "";
    private String estabelecimentoCidade = "";
    /**
     * The underscore stays in the accessor names, getDistance_formatada and setDistance_formatada,
     * unlike the camel-case names of the other fields.
     */
    private String distance_formatada = "";
    private String quantCheckpoints = "";
    /**
     * ordenacao and ordem are two separate fields; setOrdenacao changes only ordenacao.
     */
    private String ordenacao = "";
    private String ordem = "";
    private String faixa = "";
    private String categoriaNome = "";
    /**
     * media and stars are kept as text. Double.parseDouble("") throws NumberFormatException, so a
     * consumer parsing either must first check for the "" default.
     */
    private String media = "";
    private String estabelecimentoNome = "";
    private String categoriTipo = "";
    private String stars = "";
    /**
     * esFila and aberto are text, so code testing them compares string content rather than reading
     * a boolean.
     */
    private String esFila = "";
    private String horario = "";
    private String aberto = "";
    private String fachada = "";
    private String src = "";
    private String atr = "";
    /**
     * Both coordinates must be parsed before they can be used as numbers. An unset one stays "",
     * which does not parse, so check both before building a position.
     */
    private String latitude = "";
    private String longitude = "";
    private String pinoMapa = "";
    private String avatar = "";
    private String labelPromotion = "";
    private String discount = "";
    private String promotionId = "";
    /**
     * The only non-text field. It starts false, so a row stays a non-promotion until
     * setPromotion(true) is called, even after discount or promotionId are filled.
     */
    private boolean promotion = false;

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    /**
     * aviso is stored like any other field. Nothing clears the establishment data when a notice
     * text is set, or the reverse, so a row can carry both at once.
     */
    public void setAviso(String aviso) {
        this.aviso = aviso;
    }

    public String getEstabelecimentoId() {
        return estabelecimentoId;
    }

    public void setEstabelecimentoId(String estabelecimentoId) {
        this.estabelecimentoId = estabelecimentoId;
    }

    public String getEnderecoFormatado() {
        return enderecoFormatado;
    }

    public void setEnderecoFormatado(String enderecoFormatado) {
        this.enderecoFormatado = enderecoFormatado;
    }

    public String getEstabelecimentoCidade() {
        return estabelecimentoCidade;
    }

    public void setEstabelecimentoCidade(String estabelecimentoCidade) {
        this.estabelecimentoCidade = estabelecimentoCidade;
    }

    public String getDistance_formatada() {
        return distance_formatada;
    }

    public void setDistance_formatada(String distance_formatada) {
        this.distance_formatada = distance_formatada;
    }

    public String getQuantCheckpoints() {
        return quantCheckpoints;
    }

    public void setQuantCheckpoints(String quantCheckpoints) {
        this.quantCheckpoints = quantCheckpoints;
    }

    public void setOrdenacao(String ordenacao) {
        this.ordenacao = ordenacao;
    }

    public String getOrdem() {
        return ordem;
    }

    public String getFaixa() {
        return faixa;
    }

    public void setFaixa(String faixa) {
        this.faixa = faixa;
    }

    public void setCategoriaNome(String categoriaNome) {
        this.categoriaNome = categoriaNome;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public String getEstabelecimentoNome() {
        return estabelecimentoNome;
    }

    public void setEstabelecimentoNome(String estabelecimentoNome) {
        this.estabelecimentoNome = estabelecimentoNome;
    }

    public String getCategoriTipo() {
        return categoriTipo;
    }

    public void setCategoriTipo(String categoriTipo) {
        this.categoriTipo = categoriTipo;
    }

    public String getStars() {
        return stars;
    }

    public void setStars(String stars) {
        this.stars = stars;
    }

    public String getEsFila() {
        return esFila;
    }

    public void setEsFila(String esFila) {
        this.esFila = esFila;
    }

    public String getHorario() {
        return horario;
    }

    public void setHorario(String horario) {
        this.horario = horario;
    }

    public String getAberto() {
        return aberto;
    }

    public void setAberto(String aberto) {
        this.aberto = aberto;
    }

    public void setFachada(String fachada) {
        this.fachada = fachada;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setAtr(String atr) {
        this.atr = atr;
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

    public String getPinoMapa() {
        return pinoMapa;
    }

    public void setPinoMapa(String pinoMapa) {
        this.pinoMapa = pinoMapa;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLabelPromotion() {
        return labelPromotion;
    }

    public void setLabelPromotion(String labelPromotion) {
        this.labelPromotion = labelPromotion;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    /**
     * Returns "" when no promotion id was set, whatever isPromotion reports.
     */
    public String getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    /**
     * This boolean getter is named with "is", following the JavaBeans convention, so bean-based
     * introspection sees a property named promotion.
     */
    public boolean isPromotion() {
        return promotion;
    }

    /**
     * Changes only the flag; it neither fills nor clears labelPromotion, discount or promotionId.
     */
    public void setPromotion(boolean promotion) {
        this.promotion = promotion;
    }
}
