/*
 * No-title dialog built from the permission-warning layout. Its single button sends the user to
 * the system location-source settings and then dismisses the dialog.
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

public class AvisoPermissaoGPS extends Dialog implements android.view.View.OnClickListener {

    Context context = null;
    private TextViewCheckItOut tentar_novamente = null;

    public AvisoPermissaoGPS(Context context) {
        super(context);
        this.context = context;
    }

    public AvisoPermissaoGPS(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected AvisoPermissaoGPS(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This comes after requestWindowFeature, because a window feature cannot be requested once
        // content has been added.
        setContentView(R.layout.layout_aviso_permissao_gps);

        tentar_novamente = (TextViewCheckItOut) findViewById(R.id.tentar_novamente);
        tentar_novamente.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {
        // dismiss follows startActivity, so the dialog is already gone when the user comes back
        // from the settings screen.
        Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(i);
        dismiss();
    }
}
