/*
 * Mutable holder for one entry's text values, two JSONArray values and one public text field. Each
 * value has a get/set pair and there is no logic between them. Values enter through the setters,
 * or by writing the public field directly, and leave through the getters; nothing is computed,
 * validated or shared across instances. Unset fields keep their initial values: "" for most text,
 * "0" for quantMais and null for the two arrays. Several similar-looking names are separate fields
 * that are never linked to one another.
 */
package br.com.MelveRen.Beans;

import org.json.JSONArray;

public class FeedFotosTopsEs {

    /**
     * Every text field in this first group starts as "", so its getter never returns null unless
     * null was passed to the setter.
     */
    private String 	ram		= "",
                    grupo	= "",
                    critica	= "",
                    id		= "",
                    tipo	= "",
                    usuarioId	= "",
                    ponto	= "",
                    datahora	= "",
                    dataCred	= "",
                    statusTempo	= "",
                    itemId	= "",
                    estabelecimentoId	= "",
                    esNome	= "",
                    stars	= "",
                    day	= "";
    /**
     * This second group also defaults to "", apart from quantMais, which starts as "0". nameAutor
     * and nomeAutor are distinct fields with separate accessors, so a value set through one is
     * never returned by the other.
     */
    private String  medalhaAutor    = "",
                    usMed	        = "",
                    nameAutor 	= "",
                    fotoAutor 	= "",
                    usCks = "",
                    usuarioNome = "",
                    avatar = "",
                    dataLink = "",
                    linkThumb = "",
                    link = "",
                    url = "",
                    descricao = "",
                    credibilidade = "",
                    credSinal = "",
                    checkpointId = "",
                    foto = "",
                    votoDatahora 	= "",
                    lastUsuario	= "",
                    isDono		= "",
                    nomeAutor 	= "",
                    idAutor 		= "",
                    estrela 		= "",
                    itemData        = "",
                    itemDataDia     = "",
                    itemDataF       = "",
                    cred            = "",
                    ref             = "",
                    att             = "",
                    atrName         = "",
                    atrStars        = "",
                    atrCor          = "",
                    atrLeft         = "",

                    nomeDiaDaSemana = "",
                    nota            = "",
                    media           = "",
                    quantMais       = "0",
                    isVotado        = "";
    /**
     * This field is public and also has accessors, so direct writes and setCheckpointFoto change
     * the same value. Either route overrides the other.
     */
    public String   checkpointFoto  = "";

    /**
     * Both arrays start as null, unlike every text field, so callers of getAtrRight and getLastAc
     * must check for null before using them.
     */
    private JSONArray   atrRight    = null,
                        lastAc      = null;

    /**
     * logo and endereco also default to "", and nothing here fills them from foto, url or any
     * other field.
     */
    private String  logo            = "",
                    endereco        = "";

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    /**
     * Returns only nomeAutor. A value stored with setNameAutor is not seen here.
     */
    public String getNomeAutor() {
        return nomeAutor;
    }

    public void setNomeAutor(String nomeAutor) {
        this.nomeAutor = nomeAutor;
    }

    public String getIdAutor() {
        return idAutor;
    }

    public void setIdAutor(String idAutor) {
        this.idAutor = idAutor;
    }

    public String getEstrela() {
        return estrela;
    }

    public void setEstrela(String estrela) {
        this.estrela = estrela;
    }

    public String getItemData() {
        return itemData;
    }

    public void setItemData(String itemData) {
        this.itemData = itemData;
    }

    public String getItemDataDia() {
        return itemDataDia;
    }

    public void setItemDataDia(String itemDataDia) {
        this.itemDataDia = itemDataDia;
    }

    public String getItemDataF() {
        return itemDataF;
    }

    public void setItemDataF(String itemDataF) {
        this.itemDataF = itemDataF;
    }

    public String getCred() {
        return cred;
    }

    public void setCred(String cred) {
        this.cred = cred;
    }

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public String getAtt() {
        return att;
    }

    public void setAtt(String att) {
        this.att = att;
    }

    public String getAtrName() {
        return atrName;
    }

    public void setAtrName(String atrName) {
        this.atrName = atrName;
    }

    public String getAtrStars() {
        return atrStars;
    }

    public void setAtrStars(String atrStars) {
        this.atrStars = atrStars;
    }

    public String getAtrCor() {
        return atrCor;
    }

    public void setAtrCor(String atrCor) {
        this.atrCor = atrCor;
    }

    public String getAtrLeft() {
        return atrLeft;
    }

    public void setAtrLeft(String atrLeft) {
        this.atrLeft = atrLeft;
    }

    public JSONArray getAtrRight() {
        return atrRight;
    }

    /**
     * Keeps the caller's array instance without copying it, so later edits by the caller show
     * through getAtrRight.
     */
    public void setAtrRight(JSONArray atrRight) {
        this.atrRight = atrRight;
    }

    public String getNomeDiaDaSemana() {
        return nomeDiaDaSemana;
    }

    public void setNomeDiaDaSemana(String nomeDiaDaSemana) {
        this.nomeDiaDaSemana = nomeDiaDaSemana;
    }

    public String getNota() {
        return nota;
    }

    public void setNota(String nota) {
        this.nota = nota;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public JSONArray getLastAc() {
        return lastAc;
    }

    /**
     * Also stores the given array by reference, so the object and the caller share one lastAc
     * instance.
     */
    public void setLastAc(JSONArray lastAc) {
        this.lastAc = lastAc;
    }

    /**
     * Gives "0" for an entry whose setter never ran, unlike the other text getters, which give "".
     */
    public String getQuantMais() {
        return quantMais;
    }

    /**
     * Accepts any text, including "" or null, and either one replaces the "0" default.
     */
    public void setQuantMais(String quantMais) {
        this.quantMais = quantMais;
    }

    public String getIsVotado() {
        return isVotado;
    }

    public void setIsVotado(String isVotado) {
        this.isVotado = isVotado;
    }

    public String getCheckpointFoto() {
        return checkpointFoto;
    }

    public void setCheckpointFoto(String checkpointFoto) {
        this.checkpointFoto = checkpointFoto;
    }

    public String getRam() {
        return ram;
    }
    public void setRam(String ram) {
        this.ram = ram;
    }

    public String getGrupo() {
        return grupo;
    }
    public void setGrupo(String grupo) {
        this.grupo = grupo;
    }

    public String getCritica() {
        return critica;
    }
    public void setCritica(String critica) {
        this.critica = critica;
    }

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }

    public String getTipo() {
        return tipo;
    }
    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getUsuarioId() {
        return usuarioId;
    }
    public void setUsuarioId(String usuarioId) {
        this.usuarioId = usuarioId;
    }

    public String getPonto() {
        return ponto;
    }
    public void setPonto(String ponto) {
        this.ponto = ponto;
    }

    /**
     * Returns the date-time text exactly as stored. This class does no parsing or formatting, and
     * votoDatahora and itemData are kept apart from it.
     */
    public String getDatahora() {
        return datahora;
    }
    public void setDatahora(String datahora) {
        this.datahora = datahora;
    }

    public String getDataCred() {
        return dataCred;
    }
    /**
     * dataCred, cred, credibilidade and credSinal are four independent fields. Setting one leaves
     * the others unchanged.
     */
    public void setDataCred(String dataCred) {
        this.dataCred = dataCred;
    }

    public String getStatusTempo() {
        return statusTempo;
    }
    public void setStatusTempo(String statusTempo) {
        this.statusTempo = statusTempo;
    }

    public String getItemId() {
        return itemId;
    }
    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getEstabelecimentoId() {
        return estabelecimentoId;
    }
    public void setEstabelecimentoId(String estabelecimentoId) {
        this.estabelecimentoId = estabelecimentoId;
    }

    public String getEsNome() {
        return esNome;
    }
    public void setEsNome(String esNome) {
        this.esNome = esNome;
    }

    public String getStars() {
        return stars;
    }
    public void setStars(String stars) {
        this.stars = stars;
    }

    public String getDay() {
        return day;
    }
    public void setDay(String day) {
        this.day = day;
    }
    public String getMedalhaAutor() {
        return medalhaAutor;
    }

    public void setMedalhaAutor(String medalhaAutor) {
        this.medalhaAutor = medalhaAutor;
    }
    public String getUsMed() {
        return usMed;
    }
    public void setUsMed(String usMed) {
        this.usMed = usMed;
    }

    /**
     * Returns nameAutor, which is separate from nomeAutor and usuarioNome. Callers must read the
     * same field that the filling code wrote.
     */
    public String getNameAutor() {
        return nameAutor;
    }
    public void setNameAutor(String nameAutor) {
        this.nameAutor = nameAutor;
    }
    public String getFotoAutor() {
        return fotoAutor;
    }
    public void setFotoAutor(String fotoAutor) {
        this.fotoAutor = fotoAutor;
    }
    public String getUsCks() {
        return usCks;
    }
    public void setUsCks(String usCks) {
        this.usCks = usCks;
    }
    public String getUsuarioNome() {
        return usuarioNome;
    }
    public void setUsuarioNome(String usuarioNome) {
        this.usuarioNome = usuarioNome;
    }
    public String getAvatar() {
        return avatar;
    }
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    public String getDataLink() {
        return dataLink;
    }
    public void setDataLink(String dataLink) {
        this.dataLink = dataLink;
    }
    /**
     * linkThumb, link, url, dataLink and foto are stored independently. No relation between them
     * is kept, so each must be set on its own.
     */
    public String getLinkThumb() {
        return linkThumb;
    }
    public void setLinkThumb(String linkThumb) {
        this.linkThumb = linkThumb;
    }
    public String getLink() {
        return link;
    }
    public void setLink(String link) {
        this.link = link;
    }
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public String getDescricao() {
        return descricao;
    }
    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }
    public String getCredibilidade() {
        return credibilidade;
    }
    public void setCredibilidade(String credibilidade) {
        this.credibilidade = credibilidade;
    }
    public String getCredSinal() {
        return credSinal;
    }
    public void setCredSinal(String credSinal) {
        this.credSinal = credSinal;
    }
    public String getCheckpointId() {
        return checkpointId;
    }
    public void setCheckpointId(String checkpointId) {
        this.checkpointId = checkpointId;
    }
    public String getFoto() {
        return foto;
    }
    public void setFoto(String foto) {
        this.foto = foto;
    }
    /**
     * Keeps the text as given, with no date check. An entry that was never voted on returns "".
     */
    public String getVotoDatahora() {
        return votoDatahora;
    }
    public void setVotoDatahora(String votoDatahora) {
        this.votoDatahora = votoDatahora;
    }
    public String getLastUsuario() {
        return lastUsuario;
    }

    public void setLastUsuario(String lastUsuario) {
        this.lastUsuario = lastUsuario;
    }
    /**
     * Holds text, not a boolean. The code that writes and reads it must agree on its values, and
     * an unset entry returns "".
     */
    public String getIsDono() {
        return isDono;
    }

    public void setIsDono(String isDono) {
        this.isDono = isDono;
    }
}
