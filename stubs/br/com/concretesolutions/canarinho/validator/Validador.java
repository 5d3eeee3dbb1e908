/*
 * Stand-in for br.com.concretesolutions.canarinho.validator.Validador (the Canarinho library), which
 * no registry serves. Only what the app uses: the phone check Validador.TELFONE, which
 * MascaraNumericaTextWatcher runs on the text as it changes.
 */
package br.com.concretesolutions.canarinho.validator;

public interface Validador {

    /**
     * A Brazilian phone number: after dropping the non-digits and one leading 0 (long-distance
     * prefix), a 2-digit area code and an 8- or 9-digit number, so 10 or 11 digits.
     */
    Validador TELFONE = new Validador() {
        @Override
        public boolean ehValido(String valor) {
            String digitos = valor.replaceAll("\\D", "");
            if (digitos.startsWith("0")) {
                digitos = digitos.substring(1);
            }
            return digitos.length() == 10 || digitos.length() == 11;
        }
    };

    boolean ehValido(String valor);
}
