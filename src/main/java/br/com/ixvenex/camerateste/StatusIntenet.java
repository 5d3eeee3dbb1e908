/*
 * Receives broadcasts through onReceive, which takes no action on them.
 */
package br.com.ixvenex.camerateste;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class StatusIntenet extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
	}
	
}
