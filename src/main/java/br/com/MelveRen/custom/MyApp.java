/*
 * Keeps one static ActivityGlobal shared by every instance; setActivity casts its argument, so a
 * different Activity type throws ClassCastException.
 */
package br.com.MelveRen.custom;

import android.app.Activity;

import br.com.MelveRen.ActivityGlobal;

/**
 * Mantém uma referência estática à atividade global*/
public class MyApp  {
    public static ActivityGlobal activity = null;


    public void setActivity(Activity activity){
        MyApp.activity = (ActivityGlobal) activity;
    }

    public ActivityGlobal getActivity(){
        return activity;
    }
}
