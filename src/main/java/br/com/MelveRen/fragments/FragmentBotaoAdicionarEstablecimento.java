/*
 * Builds its button in code instead of inflating a layout, and at click time sends the user to the
 * add form that suits the host activity.
 */
package br.com.MelveRen.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.MelveRen.ActivityGlobal;
import br.com.MelveRen.R;
import br.com.MelveRen.activitys.FragmentActivityAdicionarEstabelecimento;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.utils.CoresDinamicas;

/**
 * "Suggest a place" button shown in R.id.sugerir_estabelecimento, in the colours of the day given
 * in the "diaDaSemana" argument. ActivityGlobal opens its add form for the "usuarioId" argument;
 * any other screen opens FragmentActivityAdicionarEstabelecimento.
 */
public class FragmentBotaoAdicionarEstablecimento extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Both keys are expected in the arguments; a missing diaDaSemana reads as 0, which gives
        // the white form background in pintarForm.
        final int diaDaSemana = getArguments().getInt("diaDaSemana");
        final String usuarioId = getArguments().getString("usuarioId");

        TextViewCheckItOut botao = new TextViewCheckItOut(getActivity());
        // 16 dp in pixels, truncated: at density 2.0 the padding is 32 px on each side.
        int espaco = (int) (16 * getResources().getDisplayMetrics().density);
        botao.setPadding(espaco, espaco, espaco, espaco);
        botao.setGravity(Gravity.CENTER);
        botao.setText(R.string.sugerir_local);
        botao.setBackgroundResource(CoresDinamicas.pintarForm(diaDaSemana));
        botao.setTextColor(CoresDinamicas.getCorFonteNoDoDia(diaDaSemana));
        botao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host is checked at click time, so the same fragment works inside either kind
                // of activity.
                if (getActivity() instanceof ActivityGlobal) {
                    ((ActivityGlobal) getActivity()).fragmentAdicionarEstabelecimento(usuarioId);
                } else {
                    Intent intent = new Intent(getActivity(), FragmentActivityAdicionarEstabelecimento.class);
                    // SINGLE_TOP reuses the add activity if it is already at the top of the task
                    // instead of stacking a second copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            }
        });
        return botao;
    }
}
