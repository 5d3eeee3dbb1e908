/*
 * Shows one thumbnail from the "link_thumb" argument, loaded by Picasso into the
 * layout_fragment_top_foto_estabelecimento layout once the view exists. The lifecycle overrides
 * only call the base class and write a debug line, so the order of attach, view creation, state
 * restore, start and resume can be followed in the log.
 */
package br.com.MelveRen.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import br.com.MelveRen.R;

import com.squareup.picasso.Picasso;

public class FragmentGrupoFeed extends Fragment {
	ImageView imagem = null;
	FragmentManager fragManager = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_fragment_top_foto_estabelecimento,null);		
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		Log.d("...", "FragmentGrupoFeed - onViewStateRestored");
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d("...", "FragmentGrupoFeed - onStart");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("...", "FragmentGrupoFeed - onResume");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.d("...", "FragmentGrupoFeed - onAttach");
	}

	/**
	 * Stores the manager given by the caller in fragManager.
	 */
	public void setFeedGrupo(FragmentManager f){
		this.fragManager = f;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Log.d("...", "FragmentGrupoFeed - onViewCreated");
		
		Bundle bd = getArguments();
		if(bd != null){
			String link_thumb = bd.getString("link_thumb");
			Log.d("...", "link_thumb: "+link_thumb);
			imagem = getView().findViewById(R.id.imagem);
			// An empty link starts no load, so the image view keeps whatever the layout gives it.
			if(!link_thumb.isEmpty()){
				Picasso.with(getActivity()).load(link_thumb).into(imagem);
			}
		}
	}
}
