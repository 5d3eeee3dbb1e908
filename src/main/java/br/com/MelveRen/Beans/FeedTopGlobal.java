/*
 * Holds one selected flag, fixed at construction and never changed afterwards.
 */
package br.com.MelveRen.Beans;

public class FeedTopGlobal {
	private boolean selected = false;
	public FeedTopGlobal(boolean selected){
		this.selected = selected;
	}
	public boolean getSelected(){
		return this.selected;
	}
}
