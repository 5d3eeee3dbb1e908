/*
 * Feeds a dropdown list of hashtag filters. Every getView call inflates a new row without reusing
 * convertView, writes "#" plus the word, and writes the count followed by the publicacoes string.
 * getItem returns the TagsFiltroTopPosts at that position, and getItemId is 0 for every row.
 */
package br.com.MelveRen.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import br.com.MelveRen.Beans.TagsFiltroTopPosts;
import br.com.MelveRen.R;
import br.com.MelveRen.custom.TextViewCheckItOut;

import java.util.ArrayList;

public class FiltroTopPostsAdapter extends BaseAdapter {

    Context context = null;
    ArrayList<TagsFiltroTopPosts> list  = null;

    public FiltroTopPostsAdapter(Context context, ArrayList<TagsFiltroTopPosts> palavras){

        this.context = context;
        this.list = palavras;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        //cria o item e pega a referencia para os objetos do layout
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The null root means the layout's root layout_ attributes are not resolved against a
        // parent.
        View item = inflater.inflate(R.layout.layout_dropdown_fitro_top_posts,null,false);
        TextViewCheckItOut palavra = (TextViewCheckItOut) item.findViewById(R.id.palavra);
        TextViewCheckItOut quant = (TextViewCheckItOut) item.findViewById(R.id.quant);
        TagsFiltroTopPosts tag = list.get(position);

        palavra.setText("#"+tag.getPalavra());

        // The count is parsed with Integer.valueOf, so a non-numeric quant throws
        // NumberFormatException. Either branch gives text such as "3 " plus the publicacoes
        // string.
        if(Integer.valueOf(tag.getQuant()) > 1){
            quant.setText(tag.getQuant()+" "+context.getResources().getString(R.string.publicacoes));
        }else {
            quant.setText(tag.getQuant()+" "+context.getResources().getString(R.string.publicacoes));
        }

        return item;
    }

    @Override
    public int getCount() {

        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Every position reports the same id, 0.
        return 0;
    }

}
