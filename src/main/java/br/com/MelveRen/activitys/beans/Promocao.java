/*
 * Holds one promotion's data as plain text fields, each read and written through a matching getter
 * and setter pair. Nothing is parsed, validated or derived, and no method calls another, so the
 * fields can be set in any order.
 */
package br.com.MelveRen.activitys.beans;

public class Promocao {
	/**
	 * Every field except the discount starts as an empty string, so a getter returns "" rather
	 * than null until its setter is called with something else.
	 */
	private String indexPromocao = "";
	private String diaDaSemana = "";
	private String idPromo = "";
	private String dia_inteiro= "";
	private String comeca = "";
	private String termina= "";
	private String repetir= "";
	private String quant= "";
	private String titulo= "";
	private String img1= "";
	private String img2= "";
	private String img1_margin= "";
	private String img2_margin = "";
	private String timeZone ="";
    /**
     * This field defaults to "0" instead of "", so it reads as a number even before any value is
     * set.
     */
    private String porcentagemDesconto = "0";
    private String dataHora = "";

    public String getDataHora() {
        return dataHora;
    }

    public void setDataHora(String dataHora) {
        this.dataHora = dataHora;
    }

    public String getPorcentagemDesconto() {
        return porcentagemDesconto;
    }

    /**
     * The value is stored unchanged, with no numeric check, so an empty or non-numeric string
     * replaces the "0" default as it is.
     */
    public void setPorcentagemDesconto(String porcentagemDesconto) {
        this.porcentagemDesconto = porcentagemDesconto;
    }

    public String getTimeZone() {
		return timeZone;
	}
	
	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}
	
	public String getIndexPromocao() {
		return indexPromocao;
	}

	public void setIndexPromocao(String indexPromocao) {
		this.indexPromocao = indexPromocao;
	}

	public String getDiaDaSemana() {
		return diaDaSemana;
	}

	public void setDiaDaSemana(String diaDaSemana) {
		this.diaDaSemana = diaDaSemana;
	}

	public String getIdPromo() {
		return idPromo;
	}

	public void setIdPromo(String idPromo) {
		this.idPromo = idPromo;
	}

	public String getDia_inteiro() {
		return dia_inteiro;
	}

	public void setDia_inteiro(String dia_inteiro) {
		this.dia_inteiro = dia_inteiro;
	}

	public String getComeca() {
		return comeca;
	}

	public void setComeca(String comeca) {
		this.comeca = comeca;
	}

	public String getTermina() {
		return termina;
	}

	public void setTermina(String termina) {
		this.termina = termina;
	}

	public String getRepetir() {
		return repetir;
	}

	public void setRepetir(String repetir) {
		this.repetir = repetir;
	}

	public String getQuant() {
		return quant;
	}

	public void setQuant(String quant) {
		this.quant = quant;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getImg1() {
		return img1;
	}

	public void setImg1(String img1) {
		this.img1 = img1;
	}

	public String getImg2() {
		return img2;
	}

	public void setImg2(String img2) {
		this.img2 = img2;
	}

	public String getImg1_margin() {
		return img1_margin;
	}

	public void setImg1_margin(String img1_margin) {
		this.img1_margin = img1_margin;
	}

	public String getImg2_margin() {
		return img2_margin;
	}

	/**
	 * Like every setter here, this stores the argument as given; passing null overwrites the
	 * non-null default, and the getter then returns null.
	 */
	public void setImg2_margin(String img2_margin) {
		this.img2_margin = img2_margin;
	}
}
