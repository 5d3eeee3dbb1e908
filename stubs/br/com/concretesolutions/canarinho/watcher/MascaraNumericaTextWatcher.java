/*
 * Stand-in for br.com.concretesolutions.canarinho.watcher.MascaraNumericaTextWatcher (the Canarinho
 * library), which no registry serves. Only what the app calls: the Builder (paraMascara,
 * comValidador, build). An android.text.TextWatcher that keeps only the typed digits and lays them
 * into the mask, one digit per '#', adding the mask's other characters itself; digits beyond the
 * mask are dropped. The validator runs on the masked text after each change.
 */
package br.com.concretesolutions.canarinho.watcher;

import android.text.Editable;
import android.text.TextWatcher;

import br.com.concretesolutions.canarinho.validator.Validador;

public class MascaraNumericaTextWatcher implements TextWatcher {

    private final String mascara;
    private final Validador validador;
    private boolean atualizando = false;
    private boolean valido = false;

    private MascaraNumericaTextWatcher(Builder builder) {
        this.mascara = builder.mascara;
        this.validador = builder.validador;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (atualizando) {
            return;
        }
        String digitos = s.toString().replaceAll("\\D", "");
        StringBuilder formatado = new StringBuilder();
        int i = 0;
        for (int m = 0; m < mascara.length() && i < digitos.length(); m++) {
            char c = mascara.charAt(m);
            if (c == '#') {
                formatado.append(digitos.charAt(i++));
            } else {
                formatado.append(c);
            }
        }
        if (!formatado.toString().equals(s.toString())) {
            atualizando = true;
            s.replace(0, s.length(), formatado);
            atualizando = false;
        }
        if (validador != null) {
            valido = validador.ehValido(s.toString());
        }
    }

    public static class Builder {

        private String mascara = "";
        private Validador validador = null;

        public Builder paraMascara(String mascara) {
            this.mascara = mascara;
            return this;
        }

        public Builder comValidador(Validador validador) {
            this.validador = validador;
            return this;
        }

        public MascaraNumericaTextWatcher build() {
            return new MascaraNumericaTextWatcher(this);
        }
    }
}
