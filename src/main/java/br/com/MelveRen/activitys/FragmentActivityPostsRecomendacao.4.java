package br.com.MelveRen.activitys;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import br.com.MelveRen.R;
import br.com.MelveRen.activitys.adapters.RecomendadosAdapter;
import br.com.MelveRen.activitys.beans.PostRecomendadoFake;
import br.com.MelveRen.custom.TextViewCheckItOut;
import br.com.MelveRen.custom.TextViewCheckItOutThick;
import br.com.MelveRen.utils.CicloDeVidaActivity;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.CoresDinamicas;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.ArrayList;

public class FragmentActivityPostsRecomendacao extends CicloDeVidaActivity {

    private Context context = null;

    /**
     * Backing list for adapterRecomendados. Mutate it only together with notifyDataSetChanged.
     */
    private ArrayList<Object> POST_RECOMENDADOS = new ArrayList<>();
    private RecomendadosAdapter adapterRecomendados = null;

    /**
     * INFORMAÇÕES SOBRE OS DONOS DAS POSTAGENS - AVATAR E NOME
     */
    private CircleImageView avatar_dono_postagens = null;
    private CircleImageView avatar_dono_postagens_critico = null;
    private TextViewCheckItOut nome_dono_postagens = null;
    private TextViewCheckItOut nome_dono_postagens_critico = null;
    /**
     * CONTROLES PARA FILTRAGEM - REGIONAL E GLOBAL
     */
    private TextViewCheckItOutThick textview_regional = null;
    private TextViewCheckItOutThick textview_global = null;

    /**
     * IMG DE FACHADA DOS RESTAURANTES DESTAQUES
     */
    private ImageView fachada_restaurante_mais_pontuado = null;
    private ImageView fachada_restaurante_japones_mais_pontuado = null;
    private ImageView fachada_restaurante_servico_mais_pontuado = null;
    private TextViewCheckItOut label_restaurante = null;
    private TextViewCheckItOut label_restaurante_japones = null;
    private TextViewCheckItOut label_servico = null;
    /**
     * INFO SOBRE O DONO DA CAIXA DE RECOMENDAÇÃO
     */
    private String nomeSelecionado = "";

    private LinearLayout loadIconCentroAvatares = null;

    private PostRecomendadoFake postFake1 = null;
    private PostRecomendadoFake postFake2 = null;
    private PostRecomendadoFake postFake3 = null;

    /**
     * ABA ATUAL E DIALOG DE SINCRONIZAÇÃO COM O FACEBOOK
     */
    private String abaAtual = "regional";
    /**
     * Kept as a field so the close listener can reach it. Each call to showMessageSincronizacao
     * replaces it.
     */
    private AlertDialog dialog = null;

    /**
     * RECEBE AS MENSAGENS COM A FACHADA E O TIPO DA IMG A ATIVAR
     */
    private Handler handler;

    /**
     * MOSTRAR MENSAGEM DE SINC COM O FACE
     */
    private void showMessageSincronizacao() {

        // context must be set before this is called.
        dialog = new AlertDialog.Builder(context, R.style.Transparent).create();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.aviso_sincronizacao, null);
        LinearLayout botao_ok = (LinearLayout) view.findViewById(R.id.botao_ok);
        dialog.setView(view);
        // The dialog can also be closed with back or an outside touch, not only the close icon.
        dialog.setCancelable(true);
        dialog.show();
        LinearLayout btn_fundo = (LinearLayout) view.findViewById(R.id.btn_fundo);
        LinearLayout sincronizar = (LinearLayout) view.findViewById(R.id.sincronizar_com_o_face);

        sincronizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicada) {

                sincronizarComFacebook();
                view.callOnClick();

            }
        });

        ImageView fechar = (ImageView) view.findViewById(R.id.fechar);

        fechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.d("...", "Fechar o dialog");
                dialog.dismiss();
                dialog.dismiss();
                dialog.dismiss();
                dialog.cancel();
                dialog.cancel();
                dialog.cancel();
            }
        });

        //Contentor
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.trezentos_dp), ViewGroup.LayoutParams.WRAP_CONTENT);
        // The dialog content is centred at a fixed width from the trezentos_dp dimension.
        params.gravity = Gravity.CENTER;
        view.setLayoutParams(params);

    }

    /**
     * LIMPAR IMG TANTO FAKES COMO INFORMAÇÕES DOS RESTAURANTES MAIS PONTUADOS
     */
    private void limparImagens() {

        // The bitmaps are dropped before the default drawable is set, so no leftover facade image
        // stays referenced by the views.
        fachada_restaurante_mais_pontuado.setImageBitmap(null);
        fachada_restaurante_japones_mais_pontuado.setImageBitmap(null);
        fachada_restaurante_servico_mais_pontuado.setImageBitmap(null);

        fachada_restaurante_mais_pontuado.setImageResource(R.drawable.fachada_default);
        fachada_restaurante_japones_mais_pontuado.setImageResource(R.drawable.fachada_default);
        fachada_restaurante_servico_mais_pontuado.setImageResource(R.drawable.fachada_default);

        ((ImageView) findViewById(R.id.fachada_restaurante_mais_pontuado_fake)).setImageResource(R.drawable.fachada_default);
        ((ImageView) findViewById(R.id.fachada_restaurante_japones_mais_pontuado_fake)).setImageResource(R.drawable.fachada_default);
        ((ImageView) findViewById(R.id.fachada_restaurante_servico_mais_pontuado_fake)).setImageResource(R.drawable.fachada_default);

        // An empty "fachada" with tipo "nenhum" resets the main owner's image state through the
        // handler. The handler must already be assigned before this runs. The message is queued,
        // so it is handled after this method returns.
        Message message = new Message();
        Bundle data = new Bundle();
        data.putString("fachada", "");
        data.putString("tipo", "nenhum");
        message.setData(data);
        handler.sendMessage(message);

        // A second message is needed because the critic's box is keyed by its own tipo,
        // "nenhum_critico".
        Message message2 = new Message();
        Bundle data2 = new Bundle();
        data2.putString("fachada", "");
        data2.putString("tipo", "nenhum_critico");
        message2.setData(data2);
        handler.sendMessage(message2);

        /**
         * Limpar img de adição para postagem de recomendação
         */
        ((FrameLayout) findViewById(R.id.dono)).setBackgroundResource(R.drawable.layout_sem_selecao_imagem_post);
        ((LinearLayout) findViewById(R.id.dono_critico)).setBackgroundResource(R.drawable.layout_sem_selecao_imagem_post);
        // INVISIBLE rather than GONE keeps the avatar's space in the layout, so the boxes don't
        // shift while empty.
        avatar_dono_postagens.setVisibility(View.INVISIBLE);
        nome_dono_postagens.setText("");
        avatar_dono_postagens_critico.setVisibility(View.INVISIBLE);
        nome_dono_postagens_critico.setText("");
        label_restaurante.setText("");
        label_restaurante_japones.setText("");
        label_servico.setText("");

    }

    private void destaqueFiltroSelecionado(String filtrar) {

        // Only the exact value "last" highlights the global tab. Any other value highlights
        // regional, and a null filter throws.
        if (filtrar.equals("last")) {

            textview_regional.setAlpha(0.5f);
            textview_global.setAlpha(1f);

        } else {

            textview_regional.setAlpha(1.0f);
            textview_global.setAlpha(0.5f);

        }

    }

    /**
     * ESSE MÉTODO MONTA A ESTRUTURA DO TÍTULO DA TELA QUANDO O USUÁRIO QUER CRIAR UMA
     * RECOMENDAÇÃO
     */

    private String setTituloDialodRecomendacao(int index, String nome) {

        // The same day index picks both the day name here and the font colour below, so the two
        // always match.
        String diaTxt = getResources().getString(CompatibilidadeDia.getNomeDoDiaSemReduzido(CompatibilidadeDia.getIndexDia()));

        // Built as HTML: the font tag only colours the day if the caller renders this text as
        // HTML. nomeSelecionado must be set before the call, or the name is blank.
        return getResources().getString(R.string.pergunte) + " " + nomeSelecionado + " " +
                getResources().getString(R.string.por_recomendacoes_em) + " <font color='" + CoresDinamicas.getCorFonteDiaBtnPosts(CompatibilidadeDia.getIndexDia()) + "'>" + diaTxt + "</font> " + getResources().getString(R.string.in) + " " + nome;

    }

    /**
     * PREENCHE A LISTA DE RECOMENDADOS COM OS POSTS FAKES
     */
    private void feedFake() {

        // Clearing first keeps repeated calls from stacking copies. The list always ends with
        // exactly the three placeholder posts, in order.
        POST_RECOMENDADOS.clear();

        abaAtual.equals("global");

        Log.d("...", "carregamento addFake()8");
        POST_RECOMENDADOS.add(postFake1);
        POST_RECOMENDADOS.add(postFake2);
        POST_RECOMENDADOS.add(postFake3);

        loadIconCentroAvatares.setVisibility(View.VISIBLE);
        // The adapter reads the shared list, so it must be told after every change to it.
        adapterRecomendados.notifyDataSetChanged();

    }

    /**
     * Accepts null and does nothing. Otherwise it restores the unselected background and grey name
     * colour.
     */
    private void desmarcarSelecionar(LinearLayout circleImageView) {
        if (circleImageView != null) {
            ((FrameLayout) circleImageView.findViewById(R.id.back)).setBackgroundResource(R.drawable.layout_sem_selecao_imagem_post);
            ((TextViewCheckItOut) circleImageView.findViewById(R.id.nome)).setTextColor(Color.parseColor("#a0a2a7"));
        }
    }


}
