/*
 * Shows one recommended person as a name and a round avatar. newInstance copies the name, photo
 * URL and user id from a Recomendado into the arguments, and onViewCreated reads the name and
 * photo back, setting the text and loading the photo into the CircleImageView with Picasso.
 */
package br.com.MelveRen.activitys.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.MelveRen.R;
import br.com.MelveRen.activitys.beans.Recomendado;
import br.com.MelveRen.custom.TextViewCheckItOut;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class FragmentRecomendado extends Fragment {

    private CircleImageView avatar = null;
    private TextViewCheckItOut nome = null;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes; onViewCreated fills the views again from
        // the arguments.
        this.setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_fragment_recomendado,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.avatar = (CircleImageView) view.findViewById(R.id.avatar);
        this.nome = (TextViewCheckItOut) view.findViewById(R.id.nome);
        Bundle bundle = getArguments();
        // Without arguments the views stay as the layout defines them.
        if(bundle != null){
            this.nome.setText(bundle.getString("nome"));
            // Picasso fetches the image in the background and sets it on the avatar when it
            // arrives.
            Picasso.with(getContext())
                    .load(bundle.getString("foto"))
                    .into(this.avatar);
        }
    }


    public static FragmentRecomendado newInstance(Recomendado recomendado){
        FragmentRecomendado fragment = new FragmentRecomendado();
        Bundle bundle = new Bundle();
        bundle.putString("nome",recomendado.getNome());
        bundle.putString("foto",recomendado.getFoto());
        bundle.putString("usuario_id",recomendado.getUsuarioId());
        fragment.setArguments(bundle);
        return fragment;
    }

}
