package br.com.MelveRen.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import br.com.MelveRen.R;

import com.squareup.picasso.Picasso;

import java.net.URI;
import java.net.URL;

public class FragmentFotosGaleria extends Fragment {
	private ImageView imagem = null;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {	    
	    return inflater.inflate(R.layout.layout_view_page_lightbox_galeria, null); 
	}
	
	@Override
	public void onViewCreated(View view,@Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// getView() is non-null here because onViewCreated runs right after onCreateView returns
		// its view.
		imagem = getView().findViewById(R.id.imagem);

		Bundle bd = getArguments();
		URL urlEncoded;
		URL urlDecoded;
		if(bd != null){
			String url = bd.getString("url");
			try {
				urlEncoded = new URL(url);
				// Uri.encode quotes characters that are not legal in a URI, such as spaces, and
				// keeps existing escapes and delimiters, so Picasso gets an address it can load.
				urlDecoded = new URL(Uri.encode(url, ":/?#[]@!$&'()*+,;=%"));
				Picasso.with(getActivity()).load(urlDecoded.toString()).into(imagem);				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
