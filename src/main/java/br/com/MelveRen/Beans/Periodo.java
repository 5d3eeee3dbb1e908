package br.com.MelveRen.Beans;

/**
 * Marker row: the day-page adapter shows the period header where a Periodo sits in the list.
 */
public class Periodo {
}
