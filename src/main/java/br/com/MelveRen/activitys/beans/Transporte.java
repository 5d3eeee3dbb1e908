package br.com.MelveRen.activitys.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Passes data between screens through a static field rather than through the serialized object.
 */
public class Transporte implements Serializable {
	
	/**
	 * Utilizar essa classe apenas para transportar serializaveis que não podem ser passados pela Intent por setExtra.
	 */

	public static transient ArrayList<Object> dados;

	/**
	 * Reads the static list, so every instance returns the same list, or null before any setDados
	 * call.
	 */
	public ArrayList<Object> getDados() {
		return dados;
	}

	/**
	 * Replaces the list shared by every instance; the last caller wins.
	 */
	public void setDados(ArrayList<Object> dados) {
		Transporte.dados = dados;
	}
	
	
}
