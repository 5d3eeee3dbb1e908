/*
 * Holds one selected flag, set only by the constructor and read-only afterwards.
 */
package br.com.MelveRen.Beans;

public class FeedTopRegional {
	private boolean selected = false;
	public FeedTopRegional(boolean selected){
		this.selected = selected;
	}
	public boolean getSelected(){
		return this.selected;
	}
}
