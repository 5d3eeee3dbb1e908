/*
 * Shows a screen with a single field for entering a phone number, which is masked and validated as
 * the user types. The field is looked up after setContentView, and the mask watcher is attached to
 * it.
 */
package br.com.MelveRen.activitys;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import br.com.MelveRen.R;
import br.com.MelveRen.custom.EditTextCheckItOutThick;
import br.com.concretesolutions.canarinho.validator.Validador;
import br.com.concretesolutions.canarinho.watcher.MascaraNumericaTextWatcher;

public class FragmentActivityVerificarNumero extends FragmentActivity {

    private EditTextCheckItOutThick numero = null;
    private Context context = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.layout_activity_verificar_numero);

        numero = (EditTextCheckItOutThick) findViewById(R.id.numero);
        // The watcher fills each # in the pattern with a typed digit and inserts the literal
        // parentheses and space itself. Validador.TELFONE checks the resulting value.
        MascaraNumericaTextWatcher mascaraNumericaTextWatcher = new MascaraNumericaTextWatcher.Builder()
                .paraMascara("(###) #########")
                .comValidador(Validador.TELFONE)
                .build();

        numero.addTextChangedListener(mascaraNumericaTextWatcher);
    }
}
