/*
 * Collects a flat record of mostly String properties, each with a getter and setter and no method
 * that computes or validates anything. Strings start as "" except DADOS_CALC_MEDIA, which starts
 * null. The four MEDIA_TAGS values are doubles and estrelaDestaque is an int, and all of these
 * start at 0. promocao and the two tag arrays start null. Several values appear twice under
 * different capitalisation, such as LATITUDE and latitude or ESTABELECIMENTO_NOME and
 * estabelecimento_nome, and these are separate fields: setting one leaves the other unchanged.
 */
package br.com.MelveRen.Beans;

import org.json.JSONArray;
import org.json.JSONObject;

//Informações do estabelecimento
public class InfoEstabelecimento {

    /**
     * Kept as a String rather than a boolean, so its "" default is neither a true nor a false
     * value, and a check on it must handle empty text.
     */
    private String isFavorito = "";
    /**
     * Held as plain text, and nothing in this class computes, compares or checks it.
     */
    private String HASH = "";
    private String USUARIO_ID = "";
    /**
     * Stored as text. A caller that needs a number must parse it and deal with the "" default,
     * which Integer.parseInt rejects.
     */
    private String LIMITE_CARC = "";
    /**
     * Coordinates are kept as strings, so Double.parseDouble on the unset value "" throws
     * NumberFormatException, and callers must guard before converting.
     */
    private String LATITUDE = "";
    private String LONGITUDE = "";
    private String CIDADE = "";

    private String ESTABELECIMENTO_ID = "";
    private String ESTABELECIMENTO_NOME = "";

    /**
     * First of four fixed numbered slots, a pattern repeated for ATRIBUTO_ID, ATRIBUTO_NOME,
     * GRUPO, COR and MEDIA_TAGS. There are no arrays, so a fifth slot would need new fields and
     * accessors in every group. The class does not link fields that share a suffix, so each one is
     * set on its own.
     */
    private String ATRIBUTO_ID1 = "";
    private String ATRIBUTO_ID2 = "";
    private String ATRIBUTO_ID3 = "";
    private String ATRIBUTO_ID4 = "";

    private String ATRIBUTO_NOME1 = "";
    private String ATRIBUTO_NOME2 = "";
    private String ATRIBUTO_NOME3 = "";
    private String ATRIBUTO_NOME4 = "";

    private String GRUPO1 = "";
    private String GRUPO2 = "";
    private String GRUPO3 = "";
    private String GRUPO4 = "";

    private String COR1 = "";
    private String COR2 = "";
    private String COR3 = "";
    private String COR4 = "";

    private String NIVEL = "";
    private String DIA_DA_SEMANA = "";

    /**
     * Java names are case-sensitive, so latitude and LATITUDE coexist, and a call to getLatitude
     * instead of getLATITUDE quietly reads the other field.
     */
    private String latitude = "";
    private String longitude = "";
    private String estabelecimento_nome = "";
    private String endereco_formatado = "";
    /**
     * Kept apart from endereco_formatado. Nothing derives one from the other or from CIDADE, so
     * each value must be set separately.
     */
    private String enderecoFormatadoSemCidade = "";
    private String nome_do_genero = "";
    private String media_no_dia = "";
    private String nota_geral = "";
    private String faixa = "";
    private String estabelecimento_telefone = "";
    /**
     * Separate from quantCheckpointGeral. Both are strings, and neither is computed from the other
     * here.
     */
    private String quant_checkpoint_k = "";
    private String quantCheckpointGeral = "";
    private String destaque_em = "";
    private String nome = "";
    private String stars_dia = "";

    /**
     * Declared out of numeric order, with 1 before 0, which has no effect because each of the four
     * slots is reached only through its own named accessors.
     */
    private String horario_dia_1 = "";
    private String horario_dia_0 = "";
    private String horario_dia_2 = "";
    private String horario_dia_3 = "";
    private String logo = "";
    private String destaque = "";
    /**
     * The only int field. It starts at 0, while the String fields around it start as "".
     */
    private int estrelaDestaque = 0;
    private String abertoFechado = "";
    private String indexDiaParaJava = "";
    private String corStarsDia = "";
    private String pontoMedia = "";
    private String aba = "";
    private String isAtivo = "";
    private String codigoPromocaoAtiva = "";
    private String isVerificado = "";


    /**
     * These doubles start at 0.0, so an average that was never set cannot be told apart from a
     * real average of zero.
     */
    private double MEDIA_TAGS_1 = 0;
    private double MEDIA_TAGS_2 = 0;
    private double MEDIA_TAGS_3 = 0;
    private double MEDIA_TAGS_4 = 0;

    /**
     * Stays null until setPromocao runs, so reading a key from getPromocao() before that throws
     * NullPointerException.
     */
    private JSONObject promocao = null;
    private String categoriaId = "";

    private JSONArray tagsMaisUsadas = null;
    /**
     * A separate array with its own accessors. Nothing copies values between it and
     * tagsMaisUsadas.
     */
    private JSONArray tagsMaisUsadasFake = null;
    /**
     * The one String field that starts null instead of "", so calling isEmpty() on
     * getDADOS_CALC_MEDIA() before any set throws NullPointerException.
     */
    private String DADOS_CALC_MEDIA = null;

    private String fachada = "";

    public String getCodigoPromocaoAtiva() {
        return codigoPromocaoAtiva;
    }

    public void setCodigoPromocaoAtiva(String codigoPromocaoAtiva) {
        this.codigoPromocaoAtiva = codigoPromocaoAtiva;
    }

    public String getIsVerificado() {
        return isVerificado;
    }

    public void setIsVerificado(String isVerificado) {
        this.isVerificado = isVerificado;
    }

    /**
     * Returns the stored JSONObject itself, so changes the caller makes to it also appear in this
     * object.
     */
    public JSONObject getPromocao() {
        return promocao;
    }

    /**
     * Stores the reference as given, which leaves this object and the caller sharing the same
     * JSONObject.
     */
    public void setPromocao(JSONObject promocao) {
        this.promocao = promocao;
    }

    public String getQuantCheckpointGeral() {
        return quantCheckpointGeral;
    }

    public void setQuantCheckpointGeral(String quantCheckpointGeral) {
        this.quantCheckpointGeral = quantCheckpointGeral;
    }

    public double getMEDIA_TAGS_1() {
        return MEDIA_TAGS_1;
    }

    public void setMEDIA_TAGS_1(double MEDIA_TAGS_1) {
        this.MEDIA_TAGS_1 = MEDIA_TAGS_1;
    }

    public double getMEDIA_TAGS_2() {
        return MEDIA_TAGS_2;
    }

    public void setMEDIA_TAGS_2(double MEDIA_TAGS_2) {
        this.MEDIA_TAGS_2 = MEDIA_TAGS_2;
    }

    public double getMEDIA_TAGS_3() {
        return MEDIA_TAGS_3;
    }

    public void setMEDIA_TAGS_3(double MEDIA_TAGS_3) {
        this.MEDIA_TAGS_3 = MEDIA_TAGS_3;
    }

    public double getMEDIA_TAGS_4() {
        return MEDIA_TAGS_4;
    }

    public void setMEDIA_TAGS_4(double MEDIA_TAGS_4) {
        this.MEDIA_TAGS_4 = MEDIA_TAGS_4;
    }

    public String getDADOS_CALC_MEDIA() {
        return DADOS_CALC_MEDIA;
    }

    /**
     * Null and "" are both accepted and kept as distinct values, so a caller that tests for
     * emptiness must check for both.
     */
    public void setDADOS_CALC_MEDIA(String DADOS_CALC_MEDIA) {
        this.DADOS_CALC_MEDIA = DADOS_CALC_MEDIA;
    }

    public JSONArray getTagsMaisUsadasFake() {
        return tagsMaisUsadasFake;
    }

    public void setTagsMaisUsadasFake(JSONArray tagsMaisUsadasFake) {
        this.tagsMaisUsadasFake = tagsMaisUsadasFake;
    }

    /**
     * Returns null until setTagsMaisUsadas has run. Otherwise it returns the shared array rather
     * than a copy.
     */
    public JSONArray getTagsMaisUsadas() {
        return tagsMaisUsadas;
    }

    public void setTagsMaisUsadas(JSONArray tagsMaisUsadas) {
        this.tagsMaisUsadas = tagsMaisUsadas;
    }

    public String getIsAtivo() {
        return isAtivo;
    }

    public void setIsAtivo(String isAtivo) {
        this.isAtivo = isAtivo;
    }

    public String getAba() {
        return aba;
    }

    public void setAba(String aba) {
        this.aba = aba;
    }

    public String getPontoMedia() {
        return pontoMedia;
    }

    public void setPontoMedia(String pontoMedia) {
        this.pontoMedia = pontoMedia;
    }

    public String getCorStarsDia() {
        return corStarsDia;
    }

    public void setCorStarsDia(String corStarsDia) {
        this.corStarsDia = corStarsDia;
    }

    public String getIsFavorito() {
        return isFavorito;
    }

    public void setIsFavorito(String isFavorito) {
        this.isFavorito = isFavorito;
    }

    public String getIndexDiaParaJava() {
        return indexDiaParaJava;
    }

    public void setIndexDiaParaJava(String indexDiaParaJava) {
        this.indexDiaParaJava = indexDiaParaJava;
    }

    public String getAbertoFechado() {
        return abertoFechado;
    }

    public void setAbertoFechado(String abertoFechado) {
        this.abertoFechado = abertoFechado;
    }

    public int getEstrelaDestaque() {
        return estrelaDestaque;
    }

    /**
     * No range check is made, so any int, including a negative one, is stored as it is.
     */
    public void setEstrelaDestaque(int estrelaDestaque) {
        this.estrelaDestaque = estrelaDestaque;
    }

    public String getDestaque() {
        return destaque;
    }

    public void setDestaque(String destaque) {
        this.destaque = destaque;
    }

    public String getFachada() {
        return fachada;
    }

    public void setFachada(String fachada) {
        this.fachada = fachada;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getHASH() {
        return HASH;
    }

    public void setHASH(String HASH) {
        this.HASH = HASH;
    }

    public String getUSUARIO_ID() {
        return USUARIO_ID;
    }

    public void setUSUARIO_ID(String USUARIO_ID) {
        this.USUARIO_ID = USUARIO_ID;
    }

    public String getLIMITE_CARC() {
        return LIMITE_CARC;
    }

    public void setLIMITE_CARC(String LIMITE_CARC) {
        this.LIMITE_CARC = LIMITE_CARC;
    }

    public String getLATITUDE() {
        return LATITUDE;
    }

    public void setLATITUDE(String LATITUDE) {
        this.LATITUDE = LATITUDE;
    }

    public String getLONGITUDE() {
        return LONGITUDE;
    }

    public void setLONGITUDE(String LONGITUDE) {
        this.LONGITUDE = LONGITUDE;
    }

    public String getCIDADE() {
        return CIDADE;
    }

    public void setCIDADE(String CIDADE) {
        this.CIDADE = CIDADE;
    }

    public String getESTABELECIMENTO_ID() {
        return ESTABELECIMENTO_ID;
    }

    public void setESTABELECIMENTO_ID(String ESTABELECIMENTO_ID) {
        this.ESTABELECIMENTO_ID = ESTABELECIMENTO_ID;
    }

    public String getESTABELECIMENTO_NOME() {
        return ESTABELECIMENTO_NOME;
    }

    public void setESTABELECIMENTO_NOME(String ESTABELECIMENTO_NOME) {
        this.ESTABELECIMENTO_NOME = ESTABELECIMENTO_NOME;
    }

    public String getATRIBUTO_ID1() {
        return ATRIBUTO_ID1;
    }

    public void setATRIBUTO_ID1(String ATRIBUTO_ID1) {
        this.ATRIBUTO_ID1 = ATRIBUTO_ID1;
    }

    public String getATRIBUTO_ID2() {
        return ATRIBUTO_ID2;
    }

    public void setATRIBUTO_ID2(String ATRIBUTO_ID2) {
        this.ATRIBUTO_ID2 = ATRIBUTO_ID2;
    }

    public String getATRIBUTO_ID3() {
        return ATRIBUTO_ID3;
    }

    public void setATRIBUTO_ID3(String ATRIBUTO_ID3) {
        this.ATRIBUTO_ID3 = ATRIBUTO_ID3;
    }

    public String getATRIBUTO_ID4() {
        return ATRIBUTO_ID4;
    }

    public void setATRIBUTO_ID4(String ATRIBUTO_ID4) {
        this.ATRIBUTO_ID4 = ATRIBUTO_ID4;
    }

    public String getATRIBUTO_NOME1() {
        return ATRIBUTO_NOME1;
    }

    public void setATRIBUTO_NOME1(String ATRIBUTO_NOME1) {
        this.ATRIBUTO_NOME1 = ATRIBUTO_NOME1;
    }

    public String getATRIBUTO_NOME2() {
        return ATRIBUTO_NOME2;
    }

    public void setATRIBUTO_NOME2(String ATRIBUTO_NOME2) {
        this.ATRIBUTO_NOME2 = ATRIBUTO_NOME2;
    }

    public String getATRIBUTO_NOME3() {
        return ATRIBUTO_NOME3;
    }

    public void setATRIBUTO_NOME3(String ATRIBUTO_NOME3) {
        this.ATRIBUTO_NOME3 = ATRIBUTO_NOME3;
    }

    public String getATRIBUTO_NOME4() {
        return ATRIBUTO_NOME4;
    }

    public void setATRIBUTO_NOME4(String ATRIBUTO_NOME4) {
        this.ATRIBUTO_NOME4 = ATRIBUTO_NOME4;
    }

    public String getGRUPO1() {
        return GRUPO1;
    }

    public void setGRUPO1(String GRUPO1) {
        this.GRUPO1 = GRUPO1;
    }

    public String getGRUPO2() {
        return GRUPO2;
    }

    public void setGRUPO2(String GRUPO2) {
        this.GRUPO2 = GRUPO2;
    }

    public String getGRUPO3() {
        return GRUPO3;
    }

    public void setGRUPO3(String GRUPO3) {
        this.GRUPO3 = GRUPO3;
    }

    public String getGRUPO4() {
        return GRUPO4;
    }

    public void setGRUPO4(String GRUPO4) {
        this.GRUPO4 = GRUPO4;
    }

    public String getCOR1() {
        return COR1;
    }

    public void setCOR1(String COR1) {
        this.COR1 = COR1;
    }

    public String getCOR2() {
        return COR2;
    }

    public void setCOR2(String COR2) {
        this.COR2 = COR2;
    }

    public String getCOR3() {
        return COR3;
    }

    public void setCOR3(String COR3) {
        this.COR3 = COR3;
    }

    public String getCOR4() {
        return COR4;
    }

    public void setCOR4(String COR4) {
        this.COR4 = COR4;
    }

    public String getNIVEL() {
        return NIVEL;
    }

    public void setNIVEL(String NIVEL) {
        this.NIVEL = NIVEL;
    }

    public String getDIA_DA_SEMANA() {
        return DIA_DA_SEMANA;
    }

    public void setDIA_DA_SEMANA(String DIA_DA_SEMANA) {
        this.DIA_DA_SEMANA = DIA_DA_SEMANA;
    }

    /**
     * Reads the lower-case latitude field, not LATITUDE, which has its own getter, getLATITUDE.
     */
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

    /**
     * Reads estabelecimento_nome, which is separate from ESTABELECIMENTO_NOME and from nome. All
     * three are independent strings.
     */
    public String getEstabelecimento_nome() {
        return estabelecimento_nome;
    }

    public void setEstabelecimento_nome(String estabelecimento_nome) {
        this.estabelecimento_nome = estabelecimento_nome;
    }

    public String getEndereco_formatado() {
        return endereco_formatado;
    }

    public void setEndereco_formatado(String endereco_formatado) {
        this.endereco_formatado = endereco_formatado;
    }

    public String getNome_do_genero() {
        return nome_do_genero;
    }

    public void setNome_do_genero(String nome_do_genero) {
        this.nome_do_genero = nome_do_genero;
    }

    public String getMedia_no_dia() {
        return media_no_dia;
    }

    public void setMedia_no_dia(String media_no_dia) {
        this.media_no_dia = media_no_dia;
    }

    public String getNota_geral() {
        return nota_geral;
    }

    public void setNota_geral(String nota_geral) {
        this.nota_geral = nota_geral;
    }

    public String getFaixa() {
        return faixa;
    }

    public void setFaixa(String faixa) {
        this.faixa = faixa;
    }

    public String getEstabelecimento_telefone() {
        return estabelecimento_telefone;
    }

    public void setEstabelecimento_telefone(String estabelecimento_telefone) {
        this.estabelecimento_telefone = estabelecimento_telefone;
    }

    public String getQuant_checkpoint_k() {
        return quant_checkpoint_k;
    }

    public void setQuant_checkpoint_k(String quant_checkpoint_k) {
        this.quant_checkpoint_k = quant_checkpoint_k;
    }

    public String getDestaque_em() {
        return destaque_em;
    }

    public void setDestaque_em(String destaque_em) {
        this.destaque_em = destaque_em;
    }

    /**
     * nome is a third name-like field with its own default "", and it is not filled from either of
     * the estabelecimento name fields.
     */
    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getStars_dia() {
        return stars_dia;
    }

    public void setStars_dia(String stars_dia) {
        this.stars_dia = stars_dia;
    }

    public String getHorario_dia_1() {
        return horario_dia_1;
    }

    public void setHorario_dia_1(String horario_dia_1) {
        this.horario_dia_1 = horario_dia_1;
    }

    public String getHorario_dia_0() {
        return horario_dia_0;
    }

    public void setHorario_dia_0(String horario_dia_0) {
        this.horario_dia_0 = horario_dia_0;
    }

    public String getHorario_dia_2() {
        return horario_dia_2;
    }

    public void setHorario_dia_2(String horario_dia_2) {
        this.horario_dia_2 = horario_dia_2;
    }

    public String getHorario_dia_3() {
        return horario_dia_3;
    }

    public void setHorario_dia_3(String horario_dia_3) {
        this.horario_dia_3 = horario_dia_3;
    }

    /**
     * Each object holds its own categoriaId. The same-named fields in GaleriaFotos and Genero are
     * not linked to this one by any code shown.
     */
    public String getCategoriaId() {
        return categoriaId;
    }

    public void setCategoriaId(String categoriaId) {
        this.categoriaId = categoriaId;
    }

    public String getEnderecoFormatadoSemCidade() {
        return enderecoFormatadoSemCidade;
    }

    /**
     * Setting this value does not change endereco_formatado, so the two can drift apart unless
     * both are updated.
     */
    public void setEnderecoFormatadoSemCidade(String enderecoFormatadoSemCidade) {
        this.enderecoFormatadoSemCidade = enderecoFormatadoSemCidade;
    }
}
