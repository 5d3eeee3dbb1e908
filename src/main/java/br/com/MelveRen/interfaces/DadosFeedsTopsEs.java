/*
 * Holds the data for one referenced entry: avatar, name, id, phone, an open or closed value, four
 * hour strings, working days, a photo gallery, a title, a tab name and a mixed list. Every String
 * field starts as "", so a getter returns "" rather than null before its setter runs. The gallery
 * starts null and the list starts empty. All methods are plain accessors with no checks and no
 * copying of the lists they take or return.
 */
package br.com.MelveRen.interfaces;

import br.com.MelveRen.Beans.GaleriaFotos;

import java.util.ArrayList;

public class DadosFeedsTopsEs {

	private String AVATAR_REFERENCIA = "";
	private String NOME_REFERENCIA = "";

	private String ID_REFERENCIA = "";

	/**
	 * Four separate slots numbered 0 to 3; nothing in this class ties a number to a particular
	 * day.
	 */
	private String HORARIO_DIA_0 = "";
	private String HORARIO_DIA_1 = "";
	private String HORARIO_DIA_2 = "";
	private String HORARIO_DIA_3 = "";

	private String ABERTO_FECHADO = "";

	private String TELEFONE_REFERENCIA = "";
	private String diasFunc = "";

	/**
	 * Unlike the String fields, this stays null until setGALERIA is called, so callers must check
	 * it.
	 */
	private ArrayList<GaleriaFotos> GALERIA = null;

	private String titulo = "";
	private String aba = "";

	public String getAba() {
		return aba;
	}

	public void setAba(String aba) {
		this.aba = aba;
	}

	public ArrayList<GaleriaFotos> getGALERIA() {
		return GALERIA;
	}

	public void setGALERIA(ArrayList<GaleriaFotos> GALERIA) {
		this.GALERIA = GALERIA;
	}

	public String getDiasFunc() {
		return diasFunc;
	}

	public void setDiasFunc(String detalhesDias) {
		this.diasFunc = detalhesDias;
	}



	public void setTops(ArrayList<Object> TOPs) {

		this.TOPs = TOPs;

	}

    public ArrayList<Object> getTops() {

			return TOPs;

	}

	/**
	 * Starts as an empty list. setTops stores the caller's own list, so changes the caller makes
	 * to it later show through getTops.
	 */
	ArrayList<Object> TOPs = new ArrayList<>();

	public void setAvataReferencia(String avataReferencia){

		this.AVATAR_REFERENCIA = avataReferencia;

	}
	public void setNomeReferencia(String nomeReferencia){

		this.NOME_REFERENCIA = nomeReferencia;

	}
	public String getIdReferencia(){

		return ID_REFERENCIA;

	}

	public String getAvataReferencia(){

		return AVATAR_REFERENCIA;

	}

	public String getNomeReferencia(){

		return NOME_REFERENCIA;

	}

	/**
	 * Unlike the other setters, this returns the value it just stored.
	 */
	public String setIdReferencia(String idReferencia){

		this.ID_REFERENCIA = idReferencia;

		return ID_REFERENCIA;

	}

	public void setHorarioDia0(String horario){

		this.HORARIO_DIA_0 = horario;

	}

	public String getHorarioDia0(){

		return HORARIO_DIA_0;

	}

	public void setHorarioDia1(String horario){

		this.HORARIO_DIA_1 = horario;

	}

	public String getHorarioDia1(){

		return HORARIO_DIA_1;

	}

	public void setHorarioDia2(String horario){

		this.HORARIO_DIA_2 = horario;

	}

	public String getHorarioDia2(){

		return HORARIO_DIA_2;

	}

	public void setHorarioDia3(String horario){

		this.HORARIO_DIA_3 = horario;

	}

	public String getHorarioDia3(){

		return HORARIO_DIA_3;

	}

	public void setAbetoFechado(String aberto){

		this.ABERTO_FECHADO = aberto;

	}

	public String getAbetoFechado(){

		return ABERTO_FECHADO;

	}

	public void setTelefoneReferencia(String telefone){

		this.TELEFONE_REFERENCIA = telefone;

	}

	public String getTelefoneReferencia(){

		return TELEFONE_REFERENCIA;

	}



}
