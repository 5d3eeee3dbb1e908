/*
 * Turns Firebase data messages into a system notification that opens the Splash activity when
 * tapped. onMessageReceived stores the service as the context and passes only messages with a
 * non-empty data map to enviarPushMessageRecomendacoes. That method copies payload keys into
 * intent extras, picks the notification id, downloads the avatar, builds a notification suited to
 * the running Android version and posts it. The context field is shared state that must be set
 * before the builder steps run.
 */
package br.com.MelveRen.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.util.Log;

import br.com.MelveRen.R;
import br.com.MelveRen.Splash;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.Picasso;

import java.io.IOException;

public class ServiceNotificacaoCheckItOut extends FirebaseMessagingService {

    /**
     * Tag for most log calls in this class; two calls log under their own tag instead.
     */
    private static final String TAG = "...";

    /**
     * Assigned at the start of each onMessageReceived. enviarPushMessageRecomendacoes depends on
     * that order, because it uses this field for the intent, the pending intent and the Picasso
     * load.
     */
    private Context context = null;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        context = this;
        Log.d(TAG, "momomo onMessageReceived: " + remoteMessage.getData());

        // A message whose data map is empty posts no notification.
        if (remoteMessage.getData().size() > 0) {
            enviarPushMessageRecomendacoes(remoteMessage);
        }

    }

    private void enviarPushMessageRecomendacoes(RemoteMessage dados) {

        Log.d(TAG, "momomo enviarPushMessageRecomendacoes dados: " + dados);

        if (dados.getData() != null) {

            dados.getData().get("titulo");

            // Every notification opens Splash. When the payload has no "tipo_abertura" key, the
            // intent carries no extras.
            Intent push_notification = new Intent(context, Splash.class);

            Bundle bundle = new Bundle();

            Log.d(TAG, "notificacao0a tipo_abertura: " + dados.getData().containsKey("tipo_abertura"));

            Log.d(TAG, "notificacao0b: " + dados.getData());

            Log.d(TAG, "notificacao0c: " + dados);

            // The same value is both the PendingIntent request code and the notify id. It is 2
            // only when tipo_abertura equals "validacao" and 1 otherwise, so validation messages
            // and all other messages each occupy one slot. A new message in a slot replaces the
            // notification already shown there.
            int IdNotification = 1;

            // Payload keys are copied only when "tipo_abertura" is present. A key missing from the
            // payload is stored as a null extra, because Map.get returns null for it.
            if (dados.getData().containsKey("tipo_abertura")) {

                bundle.putString("tipo_abertura_notificacao", dados.getData().get("tipo_abertura"));
                bundle.putString("es_id", dados.getData().get("es_id"));
                bundle.putString("rec", dados.getData().get("rec"));
                bundle.putString("lat", dados.getData().get("lat"));
                bundle.putString("lng", dados.getData().get("lng"));
                bundle.putString("local", dados.getData().get("local"));
                bundle.putString("dia_da_semana", dados.getData().get("dia_da_semana"));
                bundle.putString("nomeReferenciaRecomendacao", dados.getData().get("nomeReferenciaRecomendacao"));

                // The message text is stored in the extras under the key "frase", not "msg".
                String msgPushMessage = dados.getData().get("msg");

                Log.d(TAG, "titulo3 msg msg msg msg msg msg msg: " + msgPushMessage);

                bundle.putString("frase", msgPushMessage);
                bundle.putString("avatar", dados.getData().get("avatar"));

                bundle.putString("user_foto_de", dados.getData().get("user_foto_de"));
                bundle.putString("user_medalha_de", dados.getData().get("user_medalha_de"));

                bundle.putString("user_foto_para", dados.getData().get("user_foto_para"));
                bundle.putString("user_medalha_para", dados.getData().get("user_medalha_para"));


                push_notification.putExtras(bundle);

                // For example, tipo_abertura "validacao" gives id 2, while any other value keeps
                // id 1.
                if (dados.getData().get("tipo_abertura").equals("validacao")) {
                    IdNotification = 2;
                }

            }

            // With FLAG_ACTIVITY_SINGLE_TOP, a Splash already at the top of the stack receives
            // this intent instead of being created again.
            push_notification.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with the same
            // request code, so a tap delivers the newest payload. FLAG_ONE_SHOT lets the pending
            // intent be sent only once.
            PendingIntent pending = PendingIntent.getActivity(context, IdNotification, push_notification, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            Bitmap bmp = null;

            try {
                // Blocking download scaled to 100x100. This is allowed because onMessageReceived
                // runs off the main thread. A failed download leaves bmp null, and the
                // notification is still posted.
                bmp = Picasso.with(context).load(dados.getData().get("avatar")).resize(100, 100).get();
            } catch (IOException e) {
                e.printStackTrace();
            }

                // The payload's "channel" value is only logged; the notification always uses the
                // "default" channel.
                if (dados.getData().containsKey("channel") && dados.getData().get("channel").length() > 0) {
                    Log.d(TAG, "channelId2: " + dados.getData().get("channel"));
                }


                // The system default notification sound, which both builders use.
                Uri somNotificacao = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                NotificationCompat.Builder builder;

                // On Lollipop and newer, the large icon is the bundled status-bar drawable and an
                // accent colour is set. The downloaded avatar bmp is used only on older versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    String msg = "";

                    // msg and titulo start as "" and take the payload value when it is non-empty.
                    // isEmpty is called on the value get returns, so the payload must contain both
                    // "msg" and "titulo".
                    if (!dados.getData().get("msg").isEmpty()) {
                        msg = dados.getData().get("msg");
                    }

                    String titulo = "";

                    if (!dados.getData().get("titulo").isEmpty()) {
                        titulo = dados.getData().get("titulo").toString();
                    }

                    Log.d("ooo", "msg2: " + Html.fromHtml(msg));

                    // Html.fromHtml turns markup in "msg" into styled text, so the tags are not
                    // shown literally.
                    builder = new NotificationCompat.Builder(this, "default")
                            .setSmallIcon(R.drawable.icon_status_bar)

                            .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon_status_bar))
                            .setContentTitle(titulo)
                            .setContentText(Html.fromHtml(msg))
                            .setAutoCancel(true)
                            .setSound(somNotificacao)
                            .setContentIntent(pending)
                            .setColor(getResources().getColor(R.color.my_statusbar_color));

                } else {

                    String msg = "";

                    if (!dados.getData().get("msg").isEmpty()) {
                        msg = dados.getData().get("msg").toString();
                    }

                    String titulo = "";

                    if (!dados.getData().get("titulo").isEmpty()) {
                        titulo = dados.getData().get("titulo").toString();
                    }

                    Log.d("ooo", "msg4: " + Html.fromHtml(msg));

                    // On these older versions, the 100x100 avatar downloaded above becomes the
                    // large icon.
                    builder = new NotificationCompat.Builder(this, "default")
                            .setSmallIcon(R.mipmap.icon)
                            .setLargeIcon(bmp)
                            .setContentTitle(titulo)
                            .setContentText(Html.fromHtml(msg))
                            .setAutoCancel(true)
                            .setSound(somNotificacao)
                            .setContentIntent(pending);
                }

                NotificationManager notificationManager = (NotificationManager) getSystemService(
                        NOTIFICATION_SERVICE);

                // From Android O on, a notification must name an existing channel, so the
                // "default" channel the builders refer to is created before notify.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationManager.createNotificationChannel(new NotificationChannel("default", "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT));

                }

                // Posts under IdNotification, replacing any notification already shown with that
                // id.
                notificationManager.notify(IdNotification, builder.build());

        }

    }

}
