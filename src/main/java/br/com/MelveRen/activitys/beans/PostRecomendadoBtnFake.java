/*
 * Holds seven display strings for a button-style recommended post, each with a getter and setter
 * that store the value with no checks.
 */
package br.com.MelveRen.activitys.beans;

public class PostRecomendadoBtnFake {
	
	/**
	 * All fields default to "", so an unset one reads as empty, never null.
	 */
	private String texto = "";
	private String avatar = "";
	private String usuariopara = "";
	private String tx_nome = "";
	private String txt_dia_da_semana = "";
	private String txt_local = "";
	/**
	 * local and txt_local are independent fields; setting one does not touch the other.
	 */
	private String local = "";
	
	public String getLocal() {
		return local;
	}
	public void setLocal(String local) {
		this.local = local;
	}
	public String getTexto() {
		return texto;
	}
	public void setTexto(String texto) {
		this.texto = texto;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getUsuariopara() {
		return usuariopara;
	}
	public void setUsuariopara(String usuariopara) {
		this.usuariopara = usuariopara;
	}
	/**
	 * Accessor names keep the underscores of their fields, such as getTx_nome.
	 */
	public String getTx_nome() {
		return tx_nome;
	}
	public void setTx_nome(String tx_nome) {
		this.tx_nome = tx_nome;
	}
	public String getTxt_dia_da_semana() {
		return txt_dia_da_semana;
	}
	public void setTxt_dia_da_semana(String txt_dia_da_semana) {
		this.txt_dia_da_semana = txt_dia_da_semana;
	}
	public String getTxt_local() {
		return txt_local;
	}
	public void setTxt_local(String txt_local) {
		this.txt_local = txt_local;
	}

}
