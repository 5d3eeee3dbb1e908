/*
 * Shows the privacy policy. It loads its layout, puts the standard top bar in place with the
 * "politica_de_privacidade" key and the logged-in user's id, and renders the policy string
 * resource as HTML in a single text view.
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

public class FragmentActivityPoliticaDePrivacidade extends FragmentActivity {

    private Context                  context             = null;
    private Usuario                  usuario             = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_fragment_activity_termos_e_politica_de_privacidade);

        this.context = this;
        this.usuario  = new Usuario(context);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.topoPadraoInnerLayout, FragmentTopo.newInstance(this, 0, "politica_de_privacidade",
                        this.usuario.getIdUserLogado(), this.usuario.getIdUserLogado()))
                .commitAllowingStateLoss();

        TextViewCheckItOut texto = (TextViewCheckItOut)findViewById(R.id.texto);
        // Html.fromHtml turns the resource's HTML markup into styled text, so its tags show as
        // formatting rather than literal characters.
        texto.setText(Html.fromHtml(getResources().getString(R.string.politica)));
    }
}
