/*
 * Handles search intents whether they start the activity or reach a running instance through
 * onNewIntent. For an ACTION_SEARCH intent it shows the query text as a long toast, and it logs
 * each step.
 */
package br.com.MelveRen;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

public class SearchResultsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Log.d("...", "SearchResultsActivity onCreate");

        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d("...", "SearchResultsActivity onNewIntent");
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {

        Log.d("...", "SearchResultsActivity handleIntent");

        // Intents with any other action only produce the log lines.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {

            String query = intent.getStringExtra(SearchManager.QUERY);

            Log.d("...", "query: " + query);

            Toast.makeText(this, query, Toast.LENGTH_LONG).show();
        }
    }

}
