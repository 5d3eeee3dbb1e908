/*
 * Stand-in for at.technikum.mti.fancycoverflow.FancyCoverFlowAdapter (the FancyCoverFlow library),
 * which no registry serves. An android.widget.BaseAdapter whose item views come from
 * getCoverFlowItem, the method the app's adapters implement.
 */
package at.technikum.mti.fancycoverflow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class FancyCoverFlowAdapter extends BaseAdapter {

    @Override
    public View getView(int position, View reusableView, ViewGroup parent) {
        return getCoverFlowItem(position, reusableView, parent);
    }

    public abstract View getCoverFlowItem(int position, View reusableView, ViewGroup parent);
}
