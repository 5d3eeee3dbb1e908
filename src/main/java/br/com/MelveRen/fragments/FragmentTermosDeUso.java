/*
 * Shows the terms text: the layout is inflated, made to fill its parent, and its text view gets
 * the termo string resource parsed as HTML.
 */
package br.com.MelveRen.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import br.com.MelveRen.R;
import br.com.MelveRen.custom.TextViewCheckItOut;

public class FragmentTermosDeUso extends Fragment{

    public FragmentTermosDeUso(){

    }

    public static FragmentTermosDeUso newInstance() {
        return new FragmentTermosDeUso();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_fragment_termos_e_politica_de_privacidade, null);
        // Inflating with a null parent drops the root's layout parameters, so MATCH_PARENT in both
        // directions is set here to fill the container.
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextViewCheckItOut texto = (TextViewCheckItOut) view.findViewById(R.id.texto);
        // Html.fromHtml turns the markup in the resource into styled text, so tags in the string
        // render as formatting.
        texto.setText(Html.fromHtml(getActivity().getResources().getString(R.string.termo)));
    }
}
