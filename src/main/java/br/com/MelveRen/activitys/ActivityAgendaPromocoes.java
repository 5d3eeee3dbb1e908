package br.com.MelveRen.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import br.com.MelveRen.R;
import br.com.MelveRen.activitys.adapters.PagerAdapterAgendaPromocoes;
import br.com.MelveRen.utils.CompatibilidadeDia;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The owner's promotion agenda: one FragmentPageAgendaPromo per weekday, built from the
 * /wb/get_promo_list answer in the "feed" extra for the "estabelecimentoId" extra, opening on
 * today's page.
 */
public class ActivityAgendaPromocoes extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agenda_promocoes);

        Bundle extras = getIntent().getExtras();
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        try {
            JSONObject feed = new JSONObject(extras.getString("feed"));
            // Pages follow the keys "1" (Monday) to "7" (Sunday), the PHP numbering.
            int dia = CompatibilidadeDia.getIndexDiaToPHP();
            pager.setAdapter(new PagerAdapterAgendaPromocoes(getSupportFragmentManager(), this, extras.getString("estabelecimentoId"), feed, dia));
            pager.setCurrentItem(dia - 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
