/*
 * Player commands carried by notification buttons, with lowercase string forms and a
 * case-insensitive lookup.
 */
package common.player.notification;

public enum PlayerNotificationAction {
    PLAY,
    PAUSE,
    CLOSE,
    PREV,
    NEXT,
    UNDEFINED;

    @Override
    public String toString() {
        return name().toLowerCase();
    }

    /**
     * Returns UNDEFINED when nothing matches; a null name throws.
     */
    public static PlayerNotificationAction valueByName(String name) {
        for (PlayerNotificationAction action : values()) {
            if (name.equalsIgnoreCase(action.name())) {
                return action;
            }
        }
        return UNDEFINED;
    }
}
