/*
 * Displays the terms of use. It inflates the terms layout, puts a FragmentTopo header into
 * topoPadraoInnerLayout, and renders the R.string.termo resource as HTML in the texto view.
 */
package br.com.MelveRen.activitys;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;

import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.R;
import br.com.MelveRen.activitys.fragments.FragmentTopo;
import br.com.MelveRen.custom.TextViewCheckItOut;

public class FragmentActivityTermoDeUso extends FragmentActivity {

    private Context context = null;
    private Usuario usuario = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fragment_activity_termos_e_politica_de_privacidade);

        context = this;
        // Usuario is built from this context to get the logged-in user's id, which is passed twice
        // to the header.
        usuario = new Usuario(context);

        // commitAllowingStateLoss lets the transaction commit even after the state has been saved;
        // in that case the header may not survive a restore.
        getSupportFragmentManager().beginTransaction().replace(
                R.id.topoPadraoInnerLayout, FragmentTopo.newInstance(
                        this, 0
                        , "termos_de_uso"
                        , usuario.getIdUserLogado()
                        , usuario.getIdUserLogado()
                )
        ).commitAllowingStateLoss();

        TextViewCheckItOut texto = (TextViewCheckItOut) findViewById(R.id.texto);
        // Html.fromHtml turns the markup in the string resource into styled text.
        texto.setText(Html.fromHtml(getResources().getString(R.string.termo)));
    }
}
