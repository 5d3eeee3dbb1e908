/*
 * Shows a fixed layout and paints its R.id.categoria strip with the colour given in the "cor"
 * argument.
 */
package br.com.MelveRen.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import br.com.MelveRen.R;

public class FragmentEsteira extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_fragment_esteira, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

            Bundle bundle = getArguments();

            // Alterar a cor de acordo com o parametro passado.

            if (bundle != null) {
                // Color.parseColor accepts forms such as "#FF0000" or "#80FF0000"; a missing or
                // malformed "cor" makes it throw and view creation fails.
                LinearLayout layout = (LinearLayout) this.getView().findViewById(R.id.categoria);

                Log.d("...", "cor: " + bundle.getString("cor"));
                layout.setBackgroundColor(Color.parseColor(bundle.getString("cor")));

            }

    }

}
