/*
 * Answers each broadcast it receives by logging it and sending a new broadcast with a fixed custom
 * action, so location work is handed on to other receivers.
 */
package br.com.MelveRen.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BroadCastLocalizacaoOnBoot extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("...","momomo onReceive BroadCastLocalizacaoOnBoot: ");
        /**
         *
         * Esse recurso ligará o gps ao ligar o celular.
         *
         */
        Intent destinationService =  new Intent();
        // The intent names no component or package, so every receiver registered for this action
        // gets it.
        destinationService.setAction("br.com.checkitout.LOCALIZAR");
        context.sendBroadcast(destinationService);
    }
}
