/*
 * Declares an activity for paying for a plan by card. Its fields name inputs for cardholder name,
 * card number, expiry month and year and CVV, plus two plan blocks with full and split prices and
 * the labels and icons of the selected plan. onCreate only runs the FragmentActivity setup, sets
 * no layout and assigns none of these fields, so each keeps its declared null or empty-string
 * value.
 */
package br.com.MelveRen.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.custom.EditTextCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOutThick;

import com.android.volley.RequestQueue;

public class FragmentActivityPaypal extends FragmentActivity {

    private Context                  context                     = null;
    private Usuario                  usuario                     = null;
    private RequestQueue             queue                       = null;
    private Activity                 activity                    = null;
    private TextViewCheckItOut       salvar                      = null;
    /**
     * Starts as an empty string rather than null, so string calls on it work before any plan is
     * set.
     */
    private String                   plano                       = "";
    private ProgressDialog           progress                    = null;
    private AlertDialog              dialodABerto                = null;

    private EditTextCheckItOut       full_name                   = null;
    private EditTextCheckItOut       card_number                 = null;
    private EditTextCheckItOut       month_expiration            = null;
    private EditTextCheckItOut       year_expiration             = null;
    private EditTextCheckItOut       cvv                         = null;
    private TextViewCheckItOutThick plano_a_ser_comprado        = null;
    private TextViewCheckItOutThick  valor_plano1                = null;
    private TextViewCheckItOutThick  valor_plano2                = null;

    private TextViewCheckItOutThick  valor_plano_dividido_1               = null;
    private TextViewCheckItOutThick  valor_plano_dividido_2               = null;

    private FrameLayout              bloco_1                     = null;
    private FrameLayout              bloco_2                     = null;

    /**
     * Also starts as an empty string, so comparisons against it work before a current plan is
     * assigned.
     */
    private String PLANO_ATUAL = "";


    private TextViewCheckItOut      texto_inscricao             = null;
    private TextViewCheckItOut      valor_plano_selecionado1    = null;
    private TextViewCheckItOut      valor_plano_selecionado2    = null;
    private ImageView               icone_selecionado1          = null;
    private ImageView               icone_selecionado2          = null;

    /**
     * No content view is set here, so the activity shows no layout of its own and findViewById has
     * nothing to search.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
