/*
 * Empty interface with no methods; implementing it only adds the type.
 */
package br.com.MelveRen.interfaces;

public interface Busca{
}
