/*
 * Callback receiving each recognised, non-UNDEFINED action from notification broadcasts.
 */
package common.player.broadcasts;

import common.player.notification.PlayerNotificationAction;

public interface NotificationListener {
    void onNotificationAction(PlayerNotificationAction notificationAction);
}
