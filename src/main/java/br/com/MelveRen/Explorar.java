/*
 * Activity that only inflates the layout_explorar screen and adds no behaviour of its own.
 */
package br.com.MelveRen;

import android.app.Activity;
import android.os.Bundle;

public class Explorar extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_explorar);
	}
}
