/*
 * Declares one callback with no arguments and no return value.
 */
package br.com.MelveRen.interfaces;

public interface MudarLocalidade {
    public void getFeedsLocalidade();
}
