/*
 * Builds the intents that carry player events (progress, error, state, notification) under the
 * action strings of BroadcastReceiverRepositories, and reads values back out of received intents.
 * A create method and its matching get method must use the same extra key, such as "progress" or
 * "state", or the reader finds nothing.
 */
package common.player;

import android.content.Intent;

import common.player.broadcasts.BroadcastReceiverRepositories;
import common.player.entity.ErrorType;
import common.player.entity.PlayingProgress;

/**
 * Class to create and handle intents which obtain all information about state changed events
 */

public final class BroadcastIntentBuilder {

    /**
     * The private constructor leaves only the static methods usable.
     */
    private BroadcastIntentBuilder() {}

    public static Intent createProgressIntent(PlayingProgress progress) {
        Intent intent = new Intent(BroadcastReceiverRepositories.BROADCAST_PROGRESS);
        intent.putExtra("progress", progress);
        return intent;
    }

    public static PlayingProgress getProgress(Intent intent) {
        return intent.getParcelableExtra("progress");
    }


    public static Intent createErrorIntent(ErrorType errorType, String message) {
        Intent intent = new Intent(BroadcastReceiverRepositories.BROADCAST_ERROR);
        intent.putExtra("error", new common.player.entity.Error(errorType, message));
        return intent;
    }


    public static int getPlayerState(Intent intent) {
        // Returns -1 when the intent has no "state" extra.
        return intent.getIntExtra("state", -1);
    }


    /**
     * The playing flag is stored under "isPlaying" next to the state, so receivers get both values
     * from one broadcast.
     */
    public static Intent createStateIntent(int state, boolean isPlaying) {
        Intent intent = new Intent(BroadcastReceiverRepositories.BROADCAST_STATE);
        intent.putExtra("state", state);
        intent.putExtra("isPlaying", isPlaying);
        return intent;
    }


    /**
     * Changes the action on the intent that is passed in and returns that same object rather than
     * a copy.
     */
    public static Intent createNotificationIntent(Intent intent) {
        intent.setAction(BroadcastReceiverRepositories.BROADCAST_NOTIFICATION);
        return intent;
    }
}
