/*
 * Runs an AsyncTask whose background step returns the TAGS field as it stands. On completion the
 * result goes to the context given at construction, used as an AsyncResponseTagsRecebidas.
 */
package br.com.ixvenex.camerateste;

import android.content.Context;
import android.os.AsyncTask;

import br.com.ixvenex.camerateste.interfaces.AsyncResponseTagsRecebidas;

import java.util.List;
import java.util.Map;

public class TagsEstabelecimentoAsync extends AsyncTask<String, Void, List<Map<String,String>>> {
	
	List<Map<String,String>> TAGS = null; 
	
	private AsyncResponseTagsRecebidas callback = null;
	
	public TagsEstabelecimentoAsync(Context context) {
		// The context must implement AsyncResponseTagsRecebidas, or this cast throws
		// ClassCastException when the task is built.
		this.callback = (AsyncResponseTagsRecebidas) context;
	}
	
	@Override
	protected List<Map<String, String>> doInBackground(String... params) {
		
		return TAGS;
	}
	
	@Override
	protected void onPostExecute(List<Map<String, String>> result) {
        super.onPostExecute(result);
		// TAGS starts as null, so the callback gets null unless the field was assigned before
		// execute.
		callback.tagsRecebidas(result);
    }

}
