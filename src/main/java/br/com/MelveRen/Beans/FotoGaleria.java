/*
 * Holds one gallery photo entry as plain text fields, all preset to "". Each field is set and read
 * through a paired getter and setter, with no checks or conversion.
 */
package br.com.MelveRen.Beans;

public class FotoGaleria {
	/**
	 * bigFoto and foto are separate strings with nothing tying one to the other, and esEnd and
	 * esLogo are likewise set one by one.
	 */
	private String bigFoto="",foto="",legenda="",esEnd="",esLogo="",es="",critica="",id="",tipo="",usuarioNome="";
	/**
	 * cred, credQt and credSinal are three independent strings, so any count held in credQt must
	 * be parsed by whoever reads it.
	 */
	private String usuarioId="",uLogo ="",datahora="",cred = "",credQt ="",credSinal="",lastAct="";

	public String getLastAct() {
		return lastAct;
	}

	public void setLastAct(String lastAct) {
		this.lastAct = lastAct;
	}

	public String getCred() {
		return cred;
	}

	public void setCred(String cred) {
		this.cred = cred;
	}

	public String getCredQt() {
		return credQt;
	}

	public void setCredQt(String credQt) {
		this.credQt = credQt;
	}

	public String getCredSinal() {
		return credSinal;
	}

	public void setCredSinal(String credSinal) {
		this.credSinal = credSinal;
	}

	public String getBigFoto() {
		return bigFoto;
	}

	public void setBigFoto(String bigFoto) {
		this.bigFoto = bigFoto;
	}

	public String getFoto() {
		return foto;
	}

	public void setFoto(String foto) {
		this.foto = foto;
	}

	public String getLegenda() {
		return legenda;
	}

	public void setLegenda(String legenda) {
		this.legenda = legenda;
	}

	public String getEsEnd() {
		return esEnd;
	}

	public void setEsEnd(String esEnd) {
		this.esEnd = esEnd;
	}

	public String getEsLogo() {
		return esLogo;
	}

	public void setEsLogo(String esLogo) {
		this.esLogo = esLogo;
	}

	public String getEs() {
		return es;
	}

	public void setEs(String es) {
		this.es = es;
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

	public String getUsuarioNome() {
		return usuarioNome;
	}

	public void setUsuarioNome(String usuarioNome) {
		this.usuarioNome = usuarioNome;
	}

	public String getUsuarioId() {
		return usuarioId;
	}

	public void setUsuarioId(String usuarioId) {
		this.usuarioId = usuarioId;
	}

	/**
	 * Named getuLogo and setuLogo with a lower-case u, so callers must use that exact spelling.
	 */
	public String getuLogo() {
		return uLogo;
	}

	public void setuLogo(String uLogo) {
		this.uLogo = uLogo;
	}

	public String getDatahora() {
		return datahora;
	}

	/**
	 * The date and time share one string, stored as passed with no format check.
	 */
	public void setDatahora(String datahora) {
		this.datahora = datahora;
	}

}
