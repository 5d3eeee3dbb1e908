/*
 * Stand-in for com.google.firebase.messaging.RemoteMessage of firebase-messaging, which no
 * registry serves. One delivered message: its data map is made of the String values of the Bundle
 * it was delivered with (FirebaseMessagingService passes the starting Intent's extras).
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final Bundle bundle;
    private Map<String, String> data = null;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle != null ? new Bundle(bundle) : new Bundle();
    }

    public Map<String, String> getData() {
        if (data == null) {
            Map<String, String> mapa = new HashMap<String, String>();
            for (String chave : bundle.keySet()) {
                Object valor = bundle.get(chave);
                if (valor instanceof String) {
                    mapa.put(chave, (String) valor);
                }
            }
            data = mapa;
        }
        return data;
    }

    @Override
    public String toString() {
        return "RemoteMessage" + getData();
    }
}
