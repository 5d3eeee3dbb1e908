/*
 * Inflates the checkpoint tutorial page and makes its img box a square as wide as the screen,
 * centered horizontally; a 1080 px wide display gives a 1080 by 1080 box.
 */
package br.com.MelveRen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class TutorialCheckpointFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_tutorial_pag_checkpoint, container, false);


        //conteúdo
        int width = getResources().getDisplayMetrics().widthPixels;
        LinearLayout img = (LinearLayout) rootView.findViewById(R.id.img);
        // The cast requires img to sit inside a LinearLayout, whose LayoutParams carry the gravity
        // field.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img.getLayoutParams();
        params.width = width;
        params.height = width;
        params.gravity = Gravity.CENTER_HORIZONTAL;
        img.setLayoutParams(params);

        return rootView;
    }
}
