package br.com.MelveRen.activitys.custom;

import android.support.v4.view.ViewPager;
import android.view.View;

public class AnimacaoViewPageCheckpoint implements ViewPager.PageTransformer {
	
	@Override
	public void transformPage(View view, float position) {
		view.getWidth();

	    // Pages outside [-1, 1] are reset to full opacity. Pages in view are left alone, so any
	    // alpha set on them elsewhere stays.
	    if (position < -1) { // [-Infinity,-1)
	    	// This page is way off-screen to the left.
	        view.setAlpha(1);

	    } else if (position <= 1) { // [-1,1]
	    	// Visible pages are left unchanged.
	    } else { // (1,+Infinity]
	        // This page is way off-screen to the right.
	        view.setAlpha(1);
	    }
		
	}

	
}
