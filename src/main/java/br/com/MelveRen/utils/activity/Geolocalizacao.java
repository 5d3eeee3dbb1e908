package br.com.MelveRen.utils.activity;

import android.content.Context;

import br.com.MelveRen.activitys.fragments.FragmentTopo;

/**
 * A troca de localização das telas novas (com o topo activitys.fragments.FragmentTopo). A consulta
 * e a gravação são as de br.com.MelveRen.utils.Geolocalizacao.
 */
public class Geolocalizacao extends br.com.MelveRen.utils.Geolocalizacao {

    public static void setLocalCidade(FragmentTopo topo, String latitude, String longitude, Context context, String endereco) {
        consultarCidade(latitude, longitude, context, endereco, topo);
    }

    /**
     * Depois do login pelo Facebook: a cidade já veio do servidor e fica como nome mostrado.
     */
    public static void updateLocalUserAfterLoginFacebook(String latitude, String longitude, Context context, String cidade) {
        consultarCidade(latitude, longitude, context, cidade, null);
    }
}
