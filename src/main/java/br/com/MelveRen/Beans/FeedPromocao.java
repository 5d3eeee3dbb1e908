/*
 * Holds one promotion entry as mutable state, filled through setters and read back through
 * getters. Every field is a String preset to the empty string, except promoAceita, a boolean
 * preset to false. No method parses, validates or derives a value, so numbers, flags, coordinates
 * and times stay in whatever text form the caller stored.
 */
package br.com.MelveRen.Beans;

public class FeedPromocao {
	/**
	 * With empty-string defaults, a getter returns "" rather than null for any field never set. A
	 * setter given null replaces that default, so null can still come back afterwards.
	 */
	private String img1="",estabelecimentoId = "",estabelecimentoNome="",esLogo = "",faixa="",aberto = "",qtCheckpoints = "",km="",podeCancelar="",reservar ="";
	/**
	 * The four horario_dia fields are separate slots, each with its own getter and setter. Nothing
	 * here ties their suffixes to one another or to diaDaSemana.
	 */
	private String horario_dia_1="",horario_dia_0="",horario_dia_2="",horario_dia_3="",titulo="",genero="",endereco = "";
	private String media_no_dia = "",nota_geral="",pontoMedia="";
	/**
	 * comeco, termino, diaInteiro, repetir and timeZone are kept as plain text with no link
	 * between them. Any check that termino follows comeco, or any conversion by timeZone, is left
	 * to the caller. The same goes for turning lat and lng into numbers.
	 */
	private String diaDaSemana = "",comeco="",termino="",diaInteiro="",lat="",lng="",repetir="",timeZone="";
	private String promocaoId = "",desconto="",dataCadastro="",proximaData="";
	/**
	 * The only field that is not text, so unlike the others it starts as false rather than "".
	 */
	private boolean promoAceita = false;

	/**
	 * Reads a primitive boolean, so unlike the String getters it can never return null.
	 */
	public boolean isPromoAceita() {
		return promoAceita;
	}
	public void setPromoAceita(boolean promoAceita) {
		this.promoAceita = promoAceita;
	}
	public String getProximaData() {
		return proximaData;
	}
	public void setProximaData(String proximaData) {
		this.proximaData = proximaData;
	}
	public String getDataCadastro() {
		return dataCadastro;
	}

	public void setDataCadastro(String dataCadastro) {
		this.dataCadastro = dataCadastro;
	}

	public String getDesconto() {
		return desconto;
	}

	public void setDesconto(String desconto) {
		this.desconto = desconto;
	}

	public String getPromocaoId() {
		return promocaoId;
	}

	public void setPromocaoId(String promocaoId) {
		this.promocaoId = promocaoId;
	}

	public String getTimeZone() {
		return timeZone;
	}


	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}


	public String getRepetir() {
		return repetir;
	}


	public void setRepetir(String repetir) {
		this.repetir = repetir;
	}


	public String getLat() {
		return lat;
	}


	/**
	 * Stores the text as given: a value such as "-23.5" is not parsed, and "" or null is accepted
	 * alike.
	 */
	public void setLat(String lat) {
		this.lat = lat;
	}


	public String getLng() {
		return lng;
	}


	public void setLng(String lng) {
		this.lng = lng;
	}


	public String getComeco() {
		return comeco;
	}


	public void setComeco(String comeco) {
		this.comeco = comeco;
	}


	public String getTermino() {
		return termino;
	}


	public void setTermino(String termino) {
		this.termino = termino;
	}


	public String getDiaInteiro() {
		return diaInteiro;
	}


	public void setDiaInteiro(String diaInteiro) {
		this.diaInteiro = diaInteiro;
	}


	public String getDiaDaSemana() {
		return diaDaSemana;
	}


	public void setDiaDaSemana(String diaDaSemana) {
		this.diaDaSemana = diaDaSemana;
	}


	public String getNota_geral() {
		return nota_geral;
	}


	public void setNota_geral(String nota_geral) {
		this.nota_geral = nota_geral;
	}


	public String getPontoMedia() {
		return pontoMedia;
	}


	public void setPontoMedia(String pontoMedia) {
		this.pontoMedia = pontoMedia;
	}


	public String getMedia_no_dia() {
		return media_no_dia;
	}


	public void setMedia_no_dia(String media_no_dia) {
		this.media_no_dia = media_no_dia;
	}


	public String getEndereco() {
		return endereco;
	}


	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}


	public String getGenero() {
		return genero;
	}


	public void setGenero(String genero) {
		this.genero = genero;
	}


	public String getTitulo() {
		return titulo;
	}


	public void setTitulo(String titulo) {
		this.titulo = titulo;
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


	public String getImg1() {
		return img1;
	}

	public void setImg1(String img1) {
		this.img1 = img1;
	}

	public String getEstabelecimentoId() {
		return estabelecimentoId;
	}

	public void setEstabelecimentoId(String estabelecimentoId) {
		this.estabelecimentoId = estabelecimentoId;
	}


	public String getEstabelecimentoNome() {
		return estabelecimentoNome;
	}


	public void setEstabelecimentoNome(String estabelecimentoNome) {
		this.estabelecimentoNome = estabelecimentoNome;
	}


	public String getEsLogo() {
		return esLogo;
	}

	public void setEsLogo(String esLogo) {
		this.esLogo = esLogo;
	}

	public String getFaixa() {
		return faixa;
	}

	public void setFaixa(String faixa) {
		this.faixa = faixa;
	}

	public String getAberto() {
		return aberto;
	}

	public void setAberto(String aberto) {
		this.aberto = aberto;
	}

	public String getQtCheckpoints() {
		return qtCheckpoints;
	}

	/**
	 * A count stays text, so a value such as "3" must be parsed by the reader. An unset count
	 * reads as "", which Integer.parseInt rejects with NumberFormatException.
	 */
	public void setQtCheckpoints(String qtCheckpoints) {
		this.qtCheckpoints = qtCheckpoints;
	}

	public String getKm() {
		return km;
	}

	public void setKm(String km) {
		this.km = km;
	}


	/**
	 * @return the podeCancelar
	 */
	public String getPodeCancelar() {
		return podeCancelar;
	}


	/**
	 * @param podeCancelar the podeCancelar to set
	 */
	public void setPodeCancelar(String podeCancelar) {
		this.podeCancelar = podeCancelar;
	}


	/**
	 * @return the reservar
	 */
	public String getReservar() {
		// podeCancelar and reservar hold text rather than booleans. Callers decide a yes or no by
		// comparing the string's content, and they see "" when nothing was set.
		return reservar;
	}


	/**
	 * @param reservar the reservar to set
	 */
	public void setReservar(String reservar) {
		this.reservar = reservar;
	}

}
