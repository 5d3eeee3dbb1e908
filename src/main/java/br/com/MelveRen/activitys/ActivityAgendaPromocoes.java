package br.com.MelveRen.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import br.com.MelveRen.Beans.Usuario;
import br.com.MelveRen.R;
import br.com.MelveRen.activitys.adapters.PagerAdapterAgendaPromocoes;
import br.com.MelveRen.activitys.beans.Promocao;
import br.com.MelveRen.activitys.fragments.FragmentPageAgendaPromo;
import br.com.MelveRen.activitys.fragments.FragmentPromocao;
import br.com.MelveRen.utils.CompatibilidadeDia;
import br.com.MelveRen.utils.Path;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The owner's promotion agenda: one FragmentPageAgendaPromo per weekday, built from the
 * /wb/get_promo_list answer in the "feed" extra for the "estabelecimentoId" extra, opening on
 * today's page. "salvar" sends the new and changed forms of every day to /wb/salvar_promo.
 */
public class ActivityAgendaPromocoes extends FragmentActivity {

    private PagerAdapterAgendaPromocoes adapter = null;
    private ViewPager pager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agenda_promocoes);

        Bundle extras = getIntent().getExtras();
        pager = (ViewPager) findViewById(R.id.pager);
        try {
            JSONObject feed = new JSONObject(extras.getString("feed"));
            // Pages follow the keys "1" (Monday) to "7" (Sunday), the PHP numbering.
            int dia = CompatibilidadeDia.getIndexDiaToPHP();
            adapter = new PagerAdapterAgendaPromocoes(getSupportFragmentManager(), this, extras.getString("estabelecimentoId"), feed, dia);
            pager.setAdapter(adapter);
            // Every day stays alive: a day whose view were made again would add its kept forms' tabs twice.
            pager.setOffscreenPageLimit(6);
            pager.setCurrentItem(dia - 1);
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.ocorreu_um_erro_tente_mais_tarde, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        findViewById(R.id.salvar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                salvar();
            }
        });
    }

    /**
     * Sends, in one POST, each day's new forms (a title typed) and saved forms that changed; a form
     * that fails its own checks (getPromocao shows why) is brought to the front and nothing is sent.
     * The agenda closes once the server answers status "1".
     */
    private void salvar() {
        FormBody.Builder form = new FormBody.Builder();
        int quant = 0;
        for (int dia = 0; dia < adapter.getCount(); dia++) {
            FragmentPageAgendaPromo pagina = adapter.getPromocoesSemana().get(dia);
            for (int i = 0; i < pagina.getPromocoes().size(); i++) {
                FragmentPromocao promo = pagina.getFragmentPromocao(i);
                if (promo.getPromocaoId().equals("0") && promo.titulo_agenda.getText().toString().trim().isEmpty()) {
                    continue;
                }
                Promocao promocao = promo.getPromocao();
                if (promocao == null) {
                    pager.setCurrentItem(dia);
                    pagina.promocoes_por_dia.setCurrentItem(i);
                    return;
                }
                if (alterada(promo, promocao)) {
                    String k = "promocoes[" + quant++ + "]";
                    form.add(k + "[id_promo]", promocao.getIdPromo()).add(k + "[dia_da_semana]", String.valueOf(adapter.getDia(dia)))
                            .add(k + "[titulo]", promocao.getTitulo()).add(k + "[comeca]", promocao.getComeca())
                            .add(k + "[termina]", promocao.getTermina()).add(k + "[dia_inteiro]", promocao.getDia_inteiro())
                            .add(k + "[repetir]", promocao.getRepetir()).add(k + "[quant]", promocao.getQuant())
                            .add(k + "[desconto]", promocao.getPorcentagemDesconto()).add(k + "[img1]", promocao.getImg1())
                            .add(k + "[time_zone]", promocao.getTimeZone()).add(k + "[data_hora]", promocao.getDataHora());
                }
            }
        }
        String url = Path.getEnderecoWebservice() + "/wb/salvar_promo?es_id=" + getIntent().getStringExtra("estabelecimentoId")
                + "&hash=" + new Usuario(this).getHashWebservice() + "&result=jsonp&json=normal";
        new OkHttpClient().newCall(new Request.Builder().url(url).post(form.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                avisar(R.string.ocorreu_um_erro_tente_mais_tarde, false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    boolean salvo = new JSONObject(response.body().string()).getString("status").equals("1");
                    avisar(salvo ? R.string.promocoes_salvas : R.string.ocorreu_um_erro_tente_mais_tarde, salvo);
                } catch (JSONException e) {
                    avisar(R.string.ocorreu_um_erro_tente_mais_tarde, false);
                }
            }
        });
    }

    /** A saved form changed when a new picture was sent or a value differs from the one it was loaded with. */
    private boolean alterada(FragmentPromocao promo, Promocao promocao) {
        try {
            if (promocao.getIdPromo().equals("0") || !promocao.getImg1().isEmpty()) {
                return true;
            }
            JSONObject salva = new JSONObject(promo.getArguments().getString("dados"));
            return !(promocao.getTitulo().equals(salva.getString("titulo")) && promocao.getComeca().equals(salva.getString("comeca"))
                    && promocao.getTermina().equals(salva.getString("termina")) && promocao.getDia_inteiro().equals(salva.getString("dia_inteiro"))
                    && promocao.getRepetir().equals(salva.getString("repetir")) && promocao.getPorcentagemDesconto().equals(salva.getString("desconto")));
        } catch (JSONException e) {
            return true;
        }
    }

    private void avisar(final int mensagem, final boolean fechar) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ActivityAgendaPromocoes.this, mensagem, Toast.LENGTH_LONG).show();
                if (fechar) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }
}
