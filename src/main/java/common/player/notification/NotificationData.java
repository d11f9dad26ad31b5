/*
 * Immutable bundle of what the player notification shows: the playing flag, texts, icons and a
 * progress value. All are set once in the constructor and read through getters.
 */
package common.player.notification;

import android.graphics.Bitmap;

public class NotificationData {
    private final boolean isPlaying;
    private final String title;
    private final String subtitle;
    /**
     * The Bitmap is held by reference, so changes to the Bitmap itself show through getBigIcon.
     */
    private final Bitmap bigIcon;
    private final int icon;
    private final int progress;

    public NotificationData(boolean isPlaying, String title, String subtitle, int icon, Bitmap bigIcon, int progress) {
        this.isPlaying = isPlaying;
        this.title = title;
        this.subtitle = subtitle;
        this.icon = icon;
        this.bigIcon = bigIcon;
        this.progress = progress;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getIcon() {
        return icon;
    }

    public Bitmap getBigIcon() {
        return bigIcon;
    }

    public int getProgress() {
        return progress;
    }
}
