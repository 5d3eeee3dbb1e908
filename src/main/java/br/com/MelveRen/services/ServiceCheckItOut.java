/*
 * An IntentService that ignores the contents of each intent it handles and sends one broadcast
 * with the action "br.com.checkitout.LOCALIZAR" to any registered receivers.
 */
package br.com.MelveRen.services;

import android.app.IntentService;
import android.content.Intent;

public class ServiceCheckItOut extends IntentService {

    public ServiceCheckItOut() {
        super("ServiceCheckItOut");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Intent intentLocalizar = new Intent();
        intentLocalizar.setAction("br.com.checkitout.LOCALIZAR");
        sendBroadcast(intentLocalizar);

    }
}
