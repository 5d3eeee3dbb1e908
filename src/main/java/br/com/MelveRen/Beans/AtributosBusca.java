/*
 * Carries a flat set of String properties, each read and overwritten through its own getter and
 * setter with no checks or conversion. Every field except type starts as an empty string, so an
 * untouched instance returns "" rather than null from those getters. getStars is the one accessor
 * that changes the value on its way out: it appends a fixed suffix, so it does not simply echo
 * setStars.
 */
package br.com.MelveRen.Beans;

public class AtributosBusca {

	/**
	 * The only field with no initializer, so getType returns null until setType is called.
	 */
	private String type;
	private String atributoId = "";
	private String atributoNome = "";
	private String order = "";
	private String bairro = "";
	private String cidade = "";
	private String img = "";
	private String stars2 = "";
	/**
	 * Starts at "0" instead of "", so a fresh instance reports "0 / 5" from getStars.
	 */
	private String stars="0";
	private String bestDay="";
	private String starsDay="";
	private String day="";
	private String dayName="";
	private String colorAttr="";
	private String estabelecimentoId="";
	private String estabelecimentoNome="";
	private String diaDaSemana="";

	public String getDiaDaSemana() {
		return diaDaSemana;
	}

	public void setDiaDaSemana(String diaDaSemana) {
		this.diaDaSemana = diaDaSemana;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAtributoId() {
		return atributoId;
	}

	public void setAtributoId(String atributoId) {
		this.atributoId = atributoId;
	}

	public String getAtributoNome() {
		return atributoNome;
	}

	public void setAtributoNome(String atributoNome) {
		this.atributoNome = atributoNome;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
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

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getStars2() {
		return stars2;
	}

	public void setStars2(String stars2) {
		this.stars2 = stars2;
	}

	/**
	 * Appends " / 5" on every read: after setStars("4") this returns "4 / 5". Because it does not
	 * return what setStars stored, passing its result back into setStars gives "4 / 5 / 5" on the
	 * next read.
	 */
	public String getStars() {
		return stars+" / 5";
	}

	/**
	 * Stores the bare value. The suffix is added only when getStars reads it, so callers should
	 * pass the figure alone, not text that already ends in " / 5".
	 */
	public void setStars(String stars) {
		this.stars = stars;
	}

	public String getBestDay() {
		return bestDay;
	}

	public void setBestDay(String bestDay) {
		this.bestDay = bestDay;
	}

	public String getStarsDay() {
		return starsDay;
	}

	public void setStarsDay(String starsDay) {
		this.starsDay = starsDay;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getDayName() {
		return dayName;
	}

	public void setDayName(String dayName) {
		this.dayName = dayName;
	}

	public String getColorAttr() {
		return colorAttr;
	}

	public void setColorAttr(String colorAttr) {
		this.colorAttr = colorAttr;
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



}
