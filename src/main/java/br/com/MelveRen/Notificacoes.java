/*
 * Activity that only displays the layout_notificacoes layout and has no other logic.
 */
package br.com.MelveRen;

import android.app.Activity;
import android.os.Bundle;

public class Notificacoes extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_notificacoes);
    }


}
