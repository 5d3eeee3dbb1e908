/*
 * Holds six String properties behind plain getters and setters. Every field starts as "", so reads
 * return "" until set and return null only if a setter was passed null.
 */
package br.com.MelveRen.Beans;

public class Emblema {

	private String avatar= "";
	private String nomeUsuario= "";
	private String datahora= "";
	/**
	 * Stored as text like the rest, so whoever reads it must parse it to count or compare.
	 */
	private String qtPosts= "";
	private String medalha= "";
	private String credibilidadeUser = "";

	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getNomeUsuario() {
		return nomeUsuario;
	}
	public void setNomeUsuario(String nomeUsuario) {
		this.nomeUsuario = nomeUsuario;
	}
	public String getDatahora() {
		return datahora;
	}
	public void setDatahora(String datahora) {
		this.datahora = datahora;
	}
	public String getQtPosts() {
		return qtPosts;
	}
	public void setQtPosts(String qtPosts) {
		this.qtPosts = qtPosts;
	}
	public String getMedalha() {
		return medalha;
	}
	public void setMedalha(String medalha) {
		this.medalha = medalha;
	}

	public String getCredibilidadeUser() {
		return credibilidadeUser;
	}
	public void setCredibilidadeUser(String credibilidadeUser) {
		this.credibilidadeUser = credibilidadeUser;
	}




}
