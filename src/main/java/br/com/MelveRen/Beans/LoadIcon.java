package br.com.MelveRen.Beans;

/**
 * Marker row: the feed adapters show the loading icon where a LoadIcon sits in the list.
 */
public class LoadIcon {
}
