/*
 * Holds one selected string, fixed by the constructor and stored as passed, null included.
 */
package br.com.MelveRen.Beans;

public class FeedTopoTopPostagens {
	private String selected = "";

	public FeedTopoTopPostagens(String selected){
		this.selected = selected;
	}
	public String getSelected(){
		return this.selected;
	}
}
