/*
 * Adapter typed on FeedsRegionalTopPostagensAdapter's holder that displays nothing: getItemCount
 * is 0, so no rows are laid out, onCreateViewHolder returns null and onBindViewHolder does
 * nothing.
 */
package br.com.MelveRen.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public class TopoPostagemRecyclerViewAdapter extends RecyclerView.Adapter<FeedsRegionalTopPostagensAdapter.ViewHolder> {

    @Override
    public FeedsRegionalTopPostagensAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(FeedsRegionalTopPostagensAdapter.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
