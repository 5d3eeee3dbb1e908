/*
 * Holds an int id and four String properties with plain accessors. Because id starts at 0 and the
 * strings start at "", an unset id can't be told apart from a real 0 by its value alone.
 */
package br.com.MelveRen.Beans;

public class Faixa {
	
	private int id=0;
	private String faixaId="";
	private String faixaDe="";
	private String faixaAte="";
	private String caracter="";
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getFaixaId() {
		return faixaId;
	}
	public void setFaixaId(String faixaId) {
		this.faixaId = faixaId;
	}
	public String getFaixaDe() {
		return faixaDe;
	}
	public void setFaixaDe(String faixaDe) {
		this.faixaDe = faixaDe;
	}
	public String getFaixaAte() {
		return faixaAte;
	}
	public void setFaixaAte(String faixaAte) {
		this.faixaAte = faixaAte;
	}
	public String getCaracter() {
		return caracter;
	}
	public void setCaracter(String caracter) {
		this.caracter = caracter;
	}
	
	

}
