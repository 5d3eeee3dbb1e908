package br.com.MelveRen.custom;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.com.MelveRen.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The place page's photo and critique pagers: they fit the page the user sees, whatever its place among the
 *  pager's children. */
@RunWith(RobolectricTestRunner.class)
public class MagicViewPagerTest {

    /** Page k: an image 100+10k px high, the photo info (20 px), the critique info (30 px); 150+10k px in all. */
    public static class Pagina extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            int k = getArguments().getInt("k");
            LinearLayout pagina = new LinearLayout(getContext());
            pagina.setOrientation(LinearLayout.VERTICAL);
            pagina.setTag(k);
            int[][] partes = {{R.id.imagem, 100 + 10 * k}, {R.id.info_pontos_fotos, 20}, {R.id.info_pontos_critica, 30}};
            for (int[] parte : partes) {
                View v = parte[0] == R.id.imagem ? new ImageView(getContext()) : new LinearLayout(getContext());
                v.setId(parte[0]);
                pagina.addView(v, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parte[1]));
            }
            return pagina;
        }
    }

    /** Shows pager with four pages, moves to page 1 and then to page 2, as a user swiping twice does; page 2 is then
     *  the pager's second child (page 0 has gone, page 3 has come after it). Gives page 2's view. */
    private static View irParaAPagina2(FragmentActivity tela, ViewPager pager) {
        pager.setId(View.generateViewId());
        tela.setContentView(pager);
        pager.setAdapter(new FragmentStatePagerAdapter(tela.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Pagina pagina = new Pagina();
                Bundle b = new Bundle();
                b.putInt("k", position);
                pagina.setArguments(b);
                return pagina;
            }

            @Override
            public int getCount() {
                return 4;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        return pager.findViewWithTag(2);
    }

    @Test
    public void oPagerDeFotosTomaAAlturaDaPaginaMostradaEAjustaEssaPagina() {
        FragmentActivity tela = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MagicViewPager pager = new MagicViewPager(tela);
        View pagina2 = irParaAPagina2(tela, pager);
        assertEquals(170, pager.getHeight());
        // the image and the photo info, which it had laid out as the next page
        assertEquals(120 + 20, pagina2.getLayoutParams().height);
    }

    @Test
    public void oPagerDeCriticasAjustaAPaginaMostrada() {
        FragmentActivity tela = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        assertEquals(30, irParaAPagina2(tela, new MagicViewPagerCritica(tela)).getLayoutParams().height);
    }
}
