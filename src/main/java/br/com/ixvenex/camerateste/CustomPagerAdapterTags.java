/*
 * Feeds a ViewPager with a single page inflated from page_tag_1. instantiateItem inflates the
 * layout, adds it to the pager and returns the view itself as the page key. This is why
 * isViewFromObject can compare by identity and destroyItem can remove that object directly.
 */
package br.com.ixvenex.camerateste;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import br.com.MelveRen.R;

public class CustomPagerAdapterTags extends PagerAdapter 
{
	Context context;
	
	ViewPager swipe = null;
	
	int resId       = 0;
	Object viewResp = null;
	
	ViewPager pagina = null;
	
	public CustomPagerAdapterTags(Context context) 
	{
	        this.context = context;
	}
	
	public void setContextPrincipal(ViewPager swipe)
	{
		this.swipe = swipe;
	}
	
	@Override
	public int getCount()
	{
	    return 1;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) 
	{
	     return view == ((View) object);    
	}
	
	@Override
	public Object instantiateItem(View container, final int position)
	{
		LayoutInflater mLayoutInflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// resId is a field, so any position other than 0 would reuse the last layout; with a count
		// of 1, only position 0 is ever requested.
		if(position == 0)
		{
			resId = R.layout.page_tag_1;
		}

	    // valor default
        View view_1 = mLayoutInflater.inflate(resId, null);
	    viewResp    = view_1; 
	    
	    pagina = (ViewPager) container;
		pagina.addView(view_1);
	    
    	return viewResp;
    }
	
	
	@Override
	public void destroyItem(View container, int position, Object object) 
	{
	      ((ViewPager) container).removeView((View) object);
	}
	
	// sempre deve retornar null
	public Parcelable saveState()
	{
		return null;
	}
}
