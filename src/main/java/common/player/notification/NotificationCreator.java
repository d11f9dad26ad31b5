/*
 * Builds the ongoing media-style player notification. Its title and subtitle come from
 * NotificationData. Its prev, play-or-pause and next buttons each hold a PendingIntent that starts
 * PlayerService with action PLAYER_NOTIFICATION and an ACTION_DESCRIPTION extra naming the pressed
 * action. The delete intent starts the same service with an intent that has no action or extras.
 * On Android O and later, building also creates the "player" channel.
 */
package common.player.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import common.player.PlayerService;
import common.player.R;

public class NotificationCreator {

    public static final String PLAYER_NOTIFICATION = "intent_notification";
    public static final String ACTION_DESCRIPTION = "action_description";
    private Context context;
    private NotificationManager notificationManager;

    public NotificationCreator(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public Notification buildNotification(NotificationData notificationData) {

        Notification.MediaStyle style = new Notification.MediaStyle();

        Intent deleteIntent = new Intent(context, PlayerService.class);

        // Request code 1 is shared with the PREV button, but the two intents differ in action, so
        // Android keeps them as separate PendingIntents.
        PendingIntent pendingIntent = PendingIntent.getService(context,
                1,
                deleteIntent,
                0);

        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(R.drawable.exo_controls_shuffle)
                .setContentTitle(notificationData.getTitle())
                .setContentText(notificationData.getSubtitle())
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.exo_controls_shuffle))
                .setDeleteIntent(pendingIntent)
                .setColor(0x1e90ff)
                .setShowWhen(false)
                .setOngoing(true)
                .setAutoCancel(false);

        builder.addAction(generateAction(R.drawable.ic_prev, PlayerNotificationAction.PREV.toString(),
                PlayerNotificationAction.PREV, 1));

        // Shows pause while playing and play otherwise, so the middle button switches from the
        // current state.
        builder.addAction(notificationData.isPlaying() ?
                generateAction(R.drawable.ic_pause, PlayerNotificationAction.PAUSE.toString(),
                        PlayerNotificationAction.PAUSE, 2) :
                generateAction(R.drawable.ic_play, PlayerNotificationAction.PLAY.toString(),
                        PlayerNotificationAction.PLAY, 3));

        builder.addAction(generateAction(R.drawable.ic_next, PlayerNotificationAction.NEXT.toString(),
                PlayerNotificationAction.NEXT, 4));

        // Indices count the actions in the order they were added (0 prev, 1 play/pause, 2 next),
        // so the compact view shows play/pause and next.
        style.setShowActionsInCompactView(1, 2);

        builder.setStyle(style);

        // Notification channels exist only from Android O, and the builder's channel id must match
        // the channel created here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel notificationChannel = new NotificationChannel("player", context.getPackageName(), importance);

            builder.setChannelId("player");

            notificationManager.createNotificationChannel(notificationChannel);
        }

        return builder.build();
    }

    /**
     * Each button needs its own request code. All button intents share the same component and
     * action and differ only in the extra, which PendingIntent matching ignores, so with one
     * shared code every button would fire the same intent.
     */
    private Notification.Action generateAction(int icon, String title, PlayerNotificationAction description, int requestCode) {
        Intent intent = new Intent(context, PlayerService.class);
        intent.setAction(PLAYER_NOTIFICATION);
        intent.putExtra(ACTION_DESCRIPTION, description.toString());

        PendingIntent pendingIntent = PendingIntent.getService(context, requestCode, intent, 0);
        return new Notification.Action.Builder(icon, title, pendingIntent).build();
    }
}
