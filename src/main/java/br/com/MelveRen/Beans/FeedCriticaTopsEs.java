/*
 * Mutable holder for one entry's text values, two JSONArray values and one public text field, with
 * a get/set pair for each and no logic between them. Data goes in only through the setters, or by
 * writing the public field directly, and comes out through the getters. Nothing is computed,
 * checked or shared between instances. Fields left unset keep their initial values, and readers
 * should expect those: "" for most text, "0" for quantMais and null for both arrays.
 */
package br.com.MelveRen.Beans;

import org.json.JSONArray;

public class FeedCriticaTopsEs {

    /**
     * Each text field in this group starts as "", so its getter returns "" rather than null until
     * a setter stores another value, and that value may be null.
     */
    private String 	criticaId		= "",
                    usuarioId		= "",
                    estabelecimentoId	= "",
                    estabelecimentoNome	= "",
                    criticaMsg		= "",
                    criticaDatahora		= "",
                    criticaStatus		= "",
                    criticaCheckpoint	= "",
                    credQuant		= "",
                    usuarioNome		= "",
                    avatar		= "",
                    tipo		= "",
                    itemId		= "",
                    credibilidade		= "",
                    cred_sinal		= "",
                    critica_msg_short		= "",
                    status_tempo		= "",
                    isDono		= "";

    /**
     * Starts this second group of text fields, which also default to "", except quantMais, which
     * starts as "0". getQuantMais therefore returns "0" for an object that was never filled.
     */
    private String  medalhaAutor    = "",
                    votoDatahora 	= "",
                    lastUsuario	    = "",
                    nomeAutor 	    = "",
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
     * This field is public and also has accessors, so code can read or write it directly. Both
     * routes reach the same field, so a direct write is returned by getCheckpointFoto, and a call
     * to setCheckpointFoto is seen by direct reads.
     */
    public String   checkpointFoto  = "";

    /**
     * Both arrays start as null, unlike the text fields, so callers of getAtrRight and getLastAc
     * must allow for null when no setter has run.
     */
    private JSONArray   atrRight    = null,
                        lastAc      = null;

    /**
     * Starts a group of text fields that also default to "". They are independent of the similar
     * names above; for example, titulo is not filled from criticaMsg.
     */
    private String  logo            = "",
                    endereco        = "",
                    titulo          = "";

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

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

    public String getEstabelecimentoNome() {
        return estabelecimentoNome;
    }

    public void setEstabelecimentoNome(String estabelecimentoNome) {
        this.estabelecimentoNome = estabelecimentoNome;
    }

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

    /**
     * cred is stored apart from credibilidade, credQuant and cred_sinal. Each has its own setter,
     * so setting one leaves the others at whatever they held before.
     */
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
     * Stores the caller's array instance, not a copy, so later edits to that array are visible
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
     * Stores the given array by reference as well, so the object and the caller share one lastAc
     * instance.
     */
    public void setLastAc(JSONArray lastAc) {
        this.lastAc = lastAc;
    }

    public String getQuantMais() {
        return quantMais;
    }

    /**
     * Any text is accepted, so a caller that passes "" here loses the "0" default that
     * getQuantMais otherwise returns.
     */
    public void setQuantMais(String quantMais) {
        this.quantMais = quantMais;
    }

    /**
     * Returns the text exactly as stored. There is no boolean conversion here, so the code that
     * sets and reads it has to agree on what the values mean.
     */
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

    public String getMedalhaAutor() {
        return medalhaAutor;
    }

    public void setMedalhaAutor(String medalhaAutor) {
        this.medalhaAutor = medalhaAutor;
    }

    public String getCriticaId() {
        return criticaId;
    }

    public void setCriticaId(String criticaId) {
        this.criticaId = criticaId;
    }

    public String getUsuarioId() {
        return usuarioId;
    }

    public void setUsuarioId(String usuarioId) {
        this.usuarioId = usuarioId;
    }

    public String getEstabelecimentoId() {
        return estabelecimentoId;
    }

    public void setEstabelecimentoId(String estabelecimentoId) {
        this.estabelecimentoId = estabelecimentoId;
    }

    public String getCriticaMsg() {
        return criticaMsg;
    }

    public void setCriticaMsg(String criticaMsg) {
        this.criticaMsg = criticaMsg;
    }

    public String getCriticaDatahora() {
        return criticaDatahora;
    }

    /**
     * Keeps the date-time exactly as given. No format is enforced or parsed, so comparisons on
     * this value are plain string comparisons unless the caller converts it.
     */
    public void setCriticaDatahora(String criticaDatahora) {
        this.criticaDatahora = criticaDatahora;
    }

    public String getCriticaStatus() {
        return criticaStatus;
    }

    public void setCriticaStatus(String criticaStatus) {
        this.criticaStatus = criticaStatus;
    }

    public String getCriticaCheckpoint() {
        return criticaCheckpoint;
    }

    public void setCriticaCheckpoint(String criticaCheckpoint) {
        this.criticaCheckpoint = criticaCheckpoint;
    }

    public String getCredQuant() {
        return credQuant;
    }

    public void setCredQuant(String credQuant) {
        this.credQuant = credQuant;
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

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getCredibilidade() {
        return credibilidade;
    }

    public void setCredibilidade(String credibilidade) {
        this.credibilidade = credibilidade;
    }

    /**
     * The accessors for cred_sinal, critica_msg_short and status_tempo keep the underscores from
     * their field names. Code that looks them up by method name must use these exact spellings.
     */
    public String getCred_sinal() {
        return cred_sinal;
    }

    public void setCred_sinal(String cred_sinal) {
        this.cred_sinal = cred_sinal;
    }

    public String getCritica_msg_short() {
        return critica_msg_short;
    }

    public void setCritica_msg_short(String critica_msg_short) {
        this.critica_msg_short = critica_msg_short;
    }

    public String getStatus_tempo() {
        return status_tempo;
    }

    public void setStatus_tempo(String status_tempo) {
        this.status_tempo = status_tempo;
    }


    /**
     * Holds text, not a boolean. An unset object returns "", which the reader has to tell apart
     * from whatever values the setter is normally given.
     */
    public String getIsDono() {
        return isDono;
    }

    public void setIsDono(String isDono) {
        this.isDono = isDono;
    }
}
