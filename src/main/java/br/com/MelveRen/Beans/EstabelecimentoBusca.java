/*
 * Carries one result row, as thirty-nine text fields set one by one through setters, from the code
 * that reads a response to the code that shows it. No setter converts, trims or checks its value,
 * and no field is derived from another. A reader must set each field it wants filled, and a field
 * never set reads as "". Numeric-looking values stay strings until the consumer parses them.
 */
package br.com.MelveRen.Beans;

/**
 * One establishment of a search or explore result. Every value is kept as the text the
 * server sent (numbers such as stars or diaDaSemana are parsed by the readers).
 * endereco_formatado_sem_cidade and nivel are optional in the response, so those stay ""
 * when missing.
 */
public class EstabelecimentoBusca {

    private String diaDaSemana = "";
    /**
     * distance and distanceFormat are stored apart. Setting one leaves the other unchanged, so a
     * reader that fills one must also fill the other itself if both are shown.
     */
    private String distance = "";
    private String distanceFormat = "";
    private String estabelecimentoId = "";
    private String categoriaId = "";
    private String tipoId = "";
    /**
     * type, tipo and tipoId are three separate fields; setType, setTipo and setTipoId each change
     * only their own value.
     */
    private String type = "";
    private String endereco = "";
    /**
     * Because this field defaults to "", a consumer can test isEmpty() on its getter to tell a
     * missing value from a sent one.
     */
    private String enderecoFormatadoSemCidade = "";
    private String faixa = "";
    private String categoria = "";
    private String img = "";
    private String nome = "";
    private String bairro = "";
    private String cidade = "";
    /**
     * stars, starsDay and starsDia are three independent text values, and each stays "" until set.
     * Integer.parseInt("") throws NumberFormatException, so a consumer parsing one must guard
     * against the empty default.
     */
    private String stars = "";
    private String starsDay = "";
    private String starsDia = "";
    /**
     * quantCheckpoints is also text: a count of 12 arrives and leaves as "12", and comparing two
     * counts as strings puts "12" before "9".
     */
    private String quantCheckpoints = "";
    private String fila = "";
    private String tipo = "";
    private String ordem = "";
    private String nivelUsuario = "";
    /**
     * Sixteen fields follow, four numbered slots in each of four groups: attr, attrNome, grupo and
     * cor. The slots share only their suffix number. The class keeps no count of how many are
     * filled and no list of them, so a consumer loops over 1 to 4 by calling each getter by name.
     * An unfilled slot reads as "".
     */
    private String attr1 = "";
    private String attr2 = "";
    private String attr3 = "";
    private String attr4 = "";
    private String attrNome1 = "";
    private String attrNome2 = "";
    private String attrNome3 = "";
    private String attrNome4 = "";
    private String grupo1 = "";
    private String grupo2 = "";
    private String grupo3 = "";
    private String grupo4 = "";
    private String cor1 = "";
    private String cor2 = "";
    private String cor3 = "";
    private String cor4 = "";

    public String getDiaDaSemana() {
        return diaDaSemana;
    }

    public void setDiaDaSemana(String diaDaSemana) {
        this.diaDaSemana = diaDaSemana;
    }

    /**
     * Returns the text exactly as last set; no unit or formatting is added here.
     */
    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDistanceFormat(String distanceFormat) {
        this.distanceFormat = distanceFormat;
    }

    public String getEstabelecimentoId() {
        return estabelecimentoId;
    }

    public void setEstabelecimentoId(String estabelecimentoId) {
        this.estabelecimentoId = estabelecimentoId;
    }

    public void setCategoriaId(String categoriaId) {
        this.categoriaId = categoriaId;
    }

    public void setTipoId(String tipoId) {
        this.tipoId = tipoId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getEnderecoFormatadoSemCidade() {
        return enderecoFormatadoSemCidade;
    }

    public void setEnderecoFormatadoSemCidade(String enderecoFormatadoSemCidade) {
        this.enderecoFormatadoSemCidade = enderecoFormatadoSemCidade;
    }

    public String getFaixa() {
        return faixa;
    }

    public void setFaixa(String faixa) {
        this.faixa = faixa;
    }

    /**
     * Changes only categoria. categoriaId, set by setCategoriaId, is a separate value and is not
     * kept in step.
     */
    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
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

    public String getStars() {
        return stars;
    }

    public void setStars(String stars) {
        this.stars = stars;
    }

    public void setStarsDay(String starsDay) {
        this.starsDay = starsDay;
    }

    public void setStarsDia(String starsDia) {
        this.starsDia = starsDia;
    }

    public String getQuantCheckpoints() {
        return quantCheckpoints;
    }

    public void setQuantCheckpoints(String quantCheckpoints) {
        this.quantCheckpoints = quantCheckpoints;
    }

    public void setFila(String fila) {
        this.fila = fila;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getOrdem() {
        return ordem;
    }

    public void setOrdem(String ordem) {
        this.ordem = ordem;
    }

    public String getNivelUsuario() {
        return nivelUsuario;
    }

    public void setNivelUsuario(String nivelUsuario) {
        this.nivelUsuario = nivelUsuario;
    }

    /**
     * Returns slot 1 only. There is no indexed getter, so slot 3, for example, is read through
     * getAttr3.
     */
    public String getAttr1() {
        return attr1;
    }

    public void setAttr1(String attr1) {
        this.attr1 = attr1;
    }

    public String getAttr2() {
        return attr2;
    }

    public void setAttr2(String attr2) {
        this.attr2 = attr2;
    }

    public String getAttr3() {
        return attr3;
    }

    public void setAttr3(String attr3) {
        this.attr3 = attr3;
    }

    public String getAttr4() {
        return attr4;
    }

    public void setAttr4(String attr4) {
        this.attr4 = attr4;
    }

    public String getAttrNome1() {
        return attrNome1;
    }

    public void setAttrNome1(String attrNome1) {
        this.attrNome1 = attrNome1;
    }

    public String getAttrNome2() {
        return attrNome2;
    }

    public void setAttrNome2(String attrNome2) {
        this.attrNome2 = attrNome2;
    }

    public String getAttrNome3() {
        return attrNome3;
    }

    public void setAttrNome3(String attrNome3) {
        this.attrNome3 = attrNome3;
    }

    public String getAttrNome4() {
        return attrNome4;
    }

    public void setAttrNome4(String attrNome4) {
        this.attrNome4 = attrNome4;
    }

    public String getGrupo1() {
        return grupo1;
    }

    public void setGrupo1(String grupo1) {
        this.grupo1 = grupo1;
    }

    public String getGrupo2() {
        return grupo2;
    }

    public void setGrupo2(String grupo2) {
        this.grupo2 = grupo2;
    }

    public String getGrupo3() {
        return grupo3;
    }

    public void setGrupo3(String grupo3) {
        this.grupo3 = grupo3;
    }

    public String getGrupo4() {
        return grupo4;
    }

    public void setGrupo4(String grupo4) {
        this.grupo4 = grupo4;
    }

    public String getCor1() {
        return cor1;
    }

    public void setCor1(String cor1) {
        this.cor1 = cor1;
    }

    public String getCor2() {
        return cor2;
    }

    public void setCor2(String cor2) {
        this.cor2 = cor2;
    }

    public String getCor3() {
        return cor3;
    }

    public void setCor3(String cor3) {
        this.cor3 = cor3;
    }

    public String getCor4() {
        return cor4;
    }

    /**
     * Like every setter here, it stores null if given null, after which getCor4 returns null
     * instead of the "" default.
     */
    public void setCor4(String cor4) {
        this.cor4 = cor4;
    }
}
