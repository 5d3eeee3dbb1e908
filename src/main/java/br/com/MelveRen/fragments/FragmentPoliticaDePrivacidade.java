/*
 * Shows the privacy policy. It inflates the terms-and-policy layout to fill its container, then
 * renders the R.string.politica resource as HTML into the texto view, so tags in that string
 * become styled text.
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

public class FragmentPoliticaDePrivacidade extends Fragment{

	public static FragmentPoliticaDePrivacidade newInstance(){
		return new FragmentPoliticaDePrivacidade();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// With no parent the root's XML layout parameters are dropped, so match-parent params are
		// set by hand.
		View v = inflater.inflate(R.layout.layout_fragment_termos_e_politica_de_privacidade, null);
		v.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		return v;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		TextViewCheckItOut texto = view.findViewById(R.id.texto);
		texto.setText(Html.fromHtml(getActivity().getResources().getString(R.string.politica)));
	}
}
