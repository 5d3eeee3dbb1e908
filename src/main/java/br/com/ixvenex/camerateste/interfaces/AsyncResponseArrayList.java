package br.com.ixvenex.camerateste.interfaces;

/**
 * Tipo do callback guardado pelo BuscarAsync. O BuscarAsync nunca chama o callback, por isso a
 * interface não declara nenhum método.
 */
public interface AsyncResponseArrayList {
}
