/*
 * Inflates the first tutorial page and sizes its img box as a square whose side is the screen
 * width minus the setenta_dp dimension, with a top margin and horizontal centering. The
 * ir_tutorial_checkpoint button, when the layout has one, moves the injected ViewPager to page 1,
 * so mPager() has to be called before that button is tapped.
 */
package br.com.MelveRen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

public class TutorialAvaliacaoFragment extends Fragment {
    ViewPager mPager = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_tutorial_avaliacao, container, false);


        //conteúdo
        int width = (int)(getResources().getDisplayMetrics().widthPixels - getResources().getDimension(R.dimen.setenta_dp));
        LinearLayout img = (LinearLayout) rootView.findViewById(R.id.img);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img.getLayoutParams();
        // getDimension returns pixels; e.g. a 1080 px wide screen minus a 210 px dimension gives
        // an 870 by 870 box, with any fraction cut off by the int cast.
        params.width = width;
        params.height = width;
        params.setMargins(0, (int)getResources().getDimension(R.dimen.vinte_e_cindo_dp), 0, 0);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        img.setLayoutParams(params);

        Button ir_tutorial_checkpoint = (Button) rootView.findViewById(R.id.ir_tutorial_checkpoint);
        if(ir_tutorial_checkpoint != null) {
            ir_tutorial_checkpoint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPager.setCurrentItem(1);
                }
            });
        }
        return rootView;
    }
    public void mPager(ViewPager mPager){
        this.mPager = mPager;
    }
}
