/*
 * Builds a TextWatcher that, on each edit, strips the field's text down to its digits and lays
 * them back over a mask. The watcher then writes the result into the same field, so it must be
 * added to the EditText it was built with.
 */
package br.com.MelveRen.activitys.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Máscara de digitação: cada "#" da máscara recebe um dígito e os outros caracteres são
 * inseridos sozinhos. Ex.: "(###)####-#####" com 11987654321 mostra "(119)8765-4321".
 */
public class MaskEditUtil {

    public static TextWatcher mask(final EditText campo, final String mascara) {
        return new TextWatcher() {
            // setText below fires onTextChanged again; this flag makes that nested call return at
            // once, which prevents endless recursion.
            private boolean atualizando = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (atualizando) {
                    return;
                }
                // Dropping every non-digit also drops the mask characters inserted earlier, so
                // they are put back fresh each time.
                String digitos = s.toString().replaceAll("[^0-9]", "");
                StringBuilder formatado = new StringBuilder();
                int i = 0;
                for (char m : mascara.toCharArray()) {
                    // Stops when the digits run out: with mask "(###)####-#####" and digits "119"
                    // the result is "(119", without the ")"; digits beyond the mask's "#" count
                    // are dropped.
                    if (i >= digitos.length()) {
                        break;
                    }
                    if (m == '#') {
                        formatado.append(digitos.charAt(i));
                        i++;
                    } else {
                        formatado.append(m);
                    }
                }
                atualizando = true;
                campo.setText(formatado.toString());
                // Moves the cursor to the end, because setText would otherwise leave it at the
                // start of the rewritten text.
                campo.setSelection(formatado.length());
                atualizando = false;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }
}
