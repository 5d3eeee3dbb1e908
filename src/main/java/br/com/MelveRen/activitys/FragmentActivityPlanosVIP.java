/*
 * Declares an activity for choosing between two VIP plans, with fields for the two plan blocks,
 * their price labels, a request queue and the user; onCreate only performs the superclass setup.
 */
package br.com.MelveRen.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.custom.TextViewCheckItOutThick;

import com.android.volley.RequestQueue;

public class FragmentActivityPlanosVIP extends FragmentActivity {

    private Context                  context                     = null;
    private Usuario                  usuario                     = null;
    private RequestQueue             queue                       = null;
    private Activity                 activity                    = null;
    private FrameLayout              plano1                      = null;
    private FrameLayout              plano2                      = null;
    private TextViewCheckItOutThick  valor_plano1 = null;
    private TextViewCheckItOutThick  valor_plano2 = null;
    /**
     * Being final and initialised to null, this field stays null for the activity's whole life.
     */
    final AlertDialog dialodABerto               = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
