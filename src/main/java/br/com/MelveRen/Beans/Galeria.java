/*
 * Holds a list of GaleriaFotos that starts null, so setGaleria must supply a list before
 * updateGaleria can append to it.
 */
package br.com.MelveRen.Beans;

import java.util.ArrayList;

//galeria
public class Galeria {
    ArrayList<GaleriaFotos> galeria = null;

    public ArrayList<GaleriaFotos> getGaleria() {
        return galeria;
    }

    public void setGaleria(ArrayList<GaleriaFotos> galeria) {
        this.galeria = galeria;
    }

    public void updateGaleria (GaleriaFotos fotos){
        galeria.add(fotos);
    }
}
