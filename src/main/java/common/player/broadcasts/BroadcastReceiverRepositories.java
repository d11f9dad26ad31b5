/*
 * Connects listener callbacks to app-local broadcasts, matched by action name. Each constructor
 * wraps the listeners it is given in private receivers and registers them with the
 * LocalBroadcastManager. When a broadcast arrives, its receiver decodes the Intent's extras and
 * passes the value to its listener. The four-argument constructor registers the error, progress
 * and state receivers. The five-argument one calls it first, then adds the notification receiver.
 * Receivers keep getting broadcasts until unregister() detaches them.
 */
package common.player.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import common.player.BroadcastIntentBuilder;
import common.player.entity.PlayingProgress;
import common.player.notification.NotificationCreator;
import common.player.notification.PlayerNotificationAction;

public class BroadcastReceiverRepositories {

    /**
     * These are the IntentFilter actions; a broadcast reaches a receiver only when its action
     * equals one of these strings exactly.
     */
    public static final String BROADCAST_ERROR = "error";
    public static final String BROADCAST_PROGRESS = "progress";
    public static final String BROADCAST_STATE = "state";
    public static final String BROADCAST_NOTIFICATION = "notification";

    /**
     * The receivers are registered on this manager, so unregister() must detach them from the same
     * instance.
     */
    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver errorReceiver;
    private BroadcastReceiver progressReceiver;
    private BroadcastReceiver stateReceiver;
    /**
     * Only the five-argument constructor sets this; after the four-argument constructor it stays
     * null.
     */
    private BroadcastReceiver notificationReceiver;

    public BroadcastReceiverRepositories(Context context, ErrorListener errorListener, ProgressListener progressListener, StateListener stateListener) {
        localBroadcastManager = LocalBroadcastManager.getInstance(context);

        errorReceiver = new ErrorBroadcastReceiver(errorListener);
        progressReceiver = new ProgressBroadcastReceiver(progressListener);
        stateReceiver = new StateBroadcastReceiver(stateListener);

        localBroadcastManager.registerReceiver(errorReceiver, new IntentFilter(BROADCAST_ERROR));
        localBroadcastManager.registerReceiver(progressReceiver, new IntentFilter(BROADCAST_PROGRESS));
        localBroadcastManager.registerReceiver(stateReceiver, new IntentFilter(BROADCAST_STATE));

    }

    public BroadcastReceiverRepositories(Context context, ErrorListener errorListener, ProgressListener progressListener, StateListener stateListener, NotificationListener notificationListener) {
        // Chaining to the four-argument constructor first means localBroadcastManager is already
        // set when the notification receiver is registered below.
        this(context, errorListener, progressListener, stateListener);

        notificationReceiver = new NotificationBroadcastReceiver(notificationListener);

        localBroadcastManager.registerReceiver(notificationReceiver, new IntentFilter(BROADCAST_NOTIFICATION));
    }

    /**
     * Detaches the receivers from the manager they were registered on, in the same order they were
     * added.
     */
    public void unregister() {
        localBroadcastManager.unregisterReceiver(errorReceiver);
        localBroadcastManager.unregisterReceiver(progressReceiver);
        localBroadcastManager.unregisterReceiver(stateReceiver);

        localBroadcastManager.unregisterReceiver(notificationReceiver);
    }

    private static class ErrorBroadcastReceiver extends BroadcastReceiver {

        private ErrorListener listener;

        public ErrorBroadcastReceiver(ErrorListener listener) {
            this.listener = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the Parcelable extra keyed "error"; if the sender left it out, the listener is
            // called with null.
            common.player.entity.Error error = intent.getParcelableExtra("error");
            listener.onError(error);
        }
    }

    private static class ProgressBroadcastReceiver extends BroadcastReceiver {

        private ProgressListener listener;

        public ProgressBroadcastReceiver(ProgressListener listener) {
            this.listener = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Decoding is left to BroadcastIntentBuilder.getProgress, and its result goes to the
            // listener unchanged.
            PlayingProgress progress = BroadcastIntentBuilder.getProgress(intent);
            listener.onProgressUpdate(progress);
        }
    }

    private static class StateBroadcastReceiver extends BroadcastReceiver {

        private StateListener listener;

        public StateBroadcastReceiver(StateListener listener) {
            this.listener = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            int state = BroadcastIntentBuilder.getPlayerState(intent);
            // The "isPlaying" extra defaults to false when absent, so a state broadcast without it
            // reports that nothing is playing.
            listener.onStateChanged(state, intent.getBooleanExtra("isPlaying", false));
        }
    }

    private static class NotificationBroadcastReceiver extends BroadcastReceiver {

        private NotificationListener listener;

        public NotificationBroadcastReceiver(NotificationListener listener) {
            this.listener = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // This is the same ACTION_DESCRIPTION key that NotificationCreator puts on its button
            // intents; valueByName matches it case-insensitively, so "next" and "NEXT" both yield
            // NEXT.
            String description = intent.getStringExtra(NotificationCreator.ACTION_DESCRIPTION);
            // The null check comes first because valueByName throws on a null name; a missing
            // extra and an unknown name are both only logged, and the listener is not called.
            if (description != null) {
                PlayerNotificationAction notificationAction = PlayerNotificationAction.valueByName(description);
                if (notificationAction != PlayerNotificationAction.UNDEFINED) {
                    listener.onNotificationAction(notificationAction);
                } else {
                    Log.e("Error", "Notificationn error");
                }
            } else {
                Log.e("Error", "Notificationn error");
            }
        }
    }
}
