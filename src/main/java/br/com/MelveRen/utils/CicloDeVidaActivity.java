/*
 * Base FragmentActivity that calls the superclass onStart and onStop as Android requires, then
 * logs a line for each.
 */
package br.com.MelveRen.utils;

import android.support.v4.app.FragmentActivity;
import android.util.Log;

public class CicloDeVidaActivity extends FragmentActivity {



    @Override
    protected void onStart() {
        super.onStart();
        Log.d("...", "Startou o app!");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("...", "O app está em background o app!");
    }

}
