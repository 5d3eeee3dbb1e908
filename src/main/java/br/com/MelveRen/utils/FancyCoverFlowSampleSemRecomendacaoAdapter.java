/*
 * Supplies a one-page FancyCoverFlow carousel shown when there is no recommendation. getCount is
 * fixed at 1, and the single page inflates layout_fragment_sem_recomendacoes with no data bound.
 * The page height comes from the same dimension resource that the recommendations adapter uses.
 */
package br.com.MelveRen.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;
import at.technikum.mti.fancycoverflow.FancyCoverFlowAdapter;

import br.com.MelveRen.R;

public class FancyCoverFlowSampleSemRecomendacaoAdapter extends FancyCoverFlowAdapter {

    private int[] images = {
            R.drawable.arabe,
    };

    private Activity activity = null;

    public FancyCoverFlowSampleSemRecomendacaoAdapter(Activity activity) {
        this.activity = activity;
        // Field initializers run before the constructor body, so the later declaration of altura
        // with = 0 does not reset this value.
        altura = (int) activity.getResources().getDimension(R.dimen.duzentos_dp);
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Integer getItem(int i) {
        return images[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    int altura = 0;

    @Override
    public View getCoverFlowItem(int position, View reusableView, ViewGroup viewGroup) {
        CustomViewGroup customViewGroup = null;

        if (reusableView != null) {
            // A reused page is returned untouched, since the single page never varies.
            customViewGroup = (CustomViewGroup) reusableView;
        } else {


            customViewGroup = new CustomViewGroup(activity);
            customViewGroup.setLayoutParams(new FancyCoverFlow.LayoutParams(FancyCoverFlow.LayoutParams.WRAP_CONTENT, altura));
        }

        return customViewGroup;
    }

    private static class CustomViewGroup extends LinearLayout {

        private LayoutInflater inflater = null;

        private CustomViewGroup(Activity activity) {
            super(activity);
            this.inflater = activity.getLayoutInflater();
            View view = inflater.inflate(R.layout.layout_fragment_sem_recomendacoes, null);

            // Inflating with a null parent drops the layout's own root params, so the child is
            // added with explicit WRAP_CONTENT width and the same height as the page.
            int altura = (int) activity.getResources().getDimension(R.dimen.duzentos_dp);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, altura);

            addView(view, params);
        }
    }
}
