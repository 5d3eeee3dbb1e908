/*
 * No-title dialog shown when there is no connection. Its retry button restarts the activity that
 * opened it, through recreate on Honeycomb and later or by relaunching its intent and finishing it
 * on older versions, then closes the dialog.
 */
package br.com.MelveRen.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import br.com.MelveRen.R;

public class AvisoConexao extends Dialog implements View.OnClickListener  {

    private TextViewCheckItOut tentar_novamente = null;

    private Context context = null;

    public AvisoConexao(Context context) {
        super(context);
        this.context = context;
    }

    public AvisoConexao(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected AvisoConexao(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this order is
        // required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_aviso_sem_conexao);

        tentar_novamente = (TextViewCheckItOut) findViewById(R.id.tentar_novamente);
        tentar_novamente.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {


        // The dialog must have been built with an Activity context; any other Context makes this
        // cast throw ClassCastException.
        Activity activity = (Activity) context;

        Log.d("...", "activity: " + activity);



        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            activity.recreate();
        } else {
            context.startActivity(activity.getIntent());
            activity.finish();
        }

        if(v.getId() == R.id.tentar_novamente) {
            dismiss();
        }

        dismiss();
    }
}
