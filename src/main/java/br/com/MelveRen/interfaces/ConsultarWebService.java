package br.com.MelveRen.interfaces;

public interface ConsultarWebService {
    /**
     * Requests a single page of results, where the argument is the page number to fetch.
     */
    public void consultarWebService(int proxima_pagina);
}
