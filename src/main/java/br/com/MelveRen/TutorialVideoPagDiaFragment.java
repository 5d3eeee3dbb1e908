package br.com.MelveRen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Last tutorial page: the day page's video (R.id.tutorial_pag_dia) and the "entendi" button,
 * which TutoriaInicial2 looks up and wires when this page is selected.
 */
public class TutorialVideoPagDiaFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tutorial_pag_dia, container, false);
    }
}
