/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessagingService of firebase-messaging, which
 * no registry serves. (The served firebase-iid 19.0.0 holds no com.google.firebase.messaging
 * class, so nothing clashes.) A plain android.app.Service: every Intent it is started with is one
 * delivered message, whose extras are the message's data map. onMessageReceived runs on a worker
 * thread, one message after the other, as the app expects (it downloads with Picasso's blocking
 * get()); the service stops itself when the last message is handled.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseMessagingService extends Service {

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (intent != null) {
                        onMessageReceived(new RemoteMessage(intent.getExtras()));
                    }
                } finally {
                    stopSelf(startId);
                }
            }
        });
        return START_NOT_STICKY;
    }

    /** Called on a worker thread for each delivered message. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }
}
