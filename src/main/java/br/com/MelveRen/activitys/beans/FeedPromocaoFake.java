/*
 * Declares an empty class with no fields or methods.
 */
package br.com.MelveRen.activitys.beans;

public class FeedPromocaoFake {

}
