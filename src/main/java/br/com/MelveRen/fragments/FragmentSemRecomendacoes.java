/*
 * Displays a fixed layout with no data or logic: onCreateView inflates
 * layout_fragment_sem_recomendacoes without a parent view, and onViewCreated does no more than the
 * superclass.
 */
package br.com.MelveRen.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.MelveRen.R;

public class FragmentSemRecomendacoes extends Fragment{

    public FragmentSemRecomendacoes(){

    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_fragment_sem_recomendacoes, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}
