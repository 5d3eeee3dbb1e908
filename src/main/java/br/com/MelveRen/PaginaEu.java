/*
 * Activity that only displays the layout_pagina_eu layout and has no other logic.
 */
package br.com.MelveRen;

import android.app.Activity;
import android.os.Bundle;

public class PaginaEu extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pagina_eu);
    }


}
