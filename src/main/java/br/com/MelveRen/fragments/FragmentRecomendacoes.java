/*
 * Shows the static layout_fragment_recomendacoes layout, inflated with no parent so the root's XML
 * layout parameters are not applied, and adds no behaviour of its own.
 */
package br.com.MelveRen.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.MelveRen.R;

public class FragmentRecomendacoes extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_fragment_recomendacoes, null);
    }
}
