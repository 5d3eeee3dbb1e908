/*
 * Shows the recommendations layout, inflated without a container so no parent layout params apply.
 * Before the superclass saves state, it adds a fixed "teste" string to the saved Bundle.
 */
package br.com.MelveRen.adapters;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.MelveRen.R;

public class FragRec extends Fragment {




    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {

        return (ViewGroup) inflater.inflate(R.layout.layout_fragment_recomendacoes, null, false);
    }

    public void onSaveInstanceState(Bundle bundle)
    {
        bundle.putString("teste", "teste");

        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
