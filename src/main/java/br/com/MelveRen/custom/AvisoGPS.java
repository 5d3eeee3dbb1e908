/*
 * No-title dialog warning about location. Pressing its button opens the system location-source
 * settings screen and closes the dialog, without checking or waiting for the setting to change.
 */
package br.com.MelveRen.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;

import br.com.MelveRen.R;

public class AvisoGPS extends Dialog implements android.view.View.OnClickListener {

    Context context = null;
    private TextViewCheckItOut tentar_novamente = null;

    public AvisoGPS(Context context) {
        super(context);
        this.context = context;
    }

    public AvisoGPS(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected AvisoGPS(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, because window features must be set before any content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_aviso_gps);

        tentar_novamente = (TextViewCheckItOut) findViewById(R.id.tentar_novamente);
        tentar_novamente.setOnClickListener(this);



    }


    @Override
    public void onClick(View v) {

        // The view argument is not checked, so any click routed here opens the settings screen.
        Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(i);
        dismiss();

    }

}
