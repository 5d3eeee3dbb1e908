/*
 * Declares an empty class with no fields or methods.
 */
package br.com.MelveRen.adapters;

public class PageViewTopFotos {
}
