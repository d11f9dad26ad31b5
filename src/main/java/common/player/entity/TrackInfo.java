package common.player.entity;

/**
 * What the player publishes about the track it has just started or loaded: its title, subtitle
 * (the artist) and id. Screens compare the id with Melody.id to mark the playing row.
 */
public class TrackInfo {
    private final String title;
    private final String subtitle;
    private final long id;

    public TrackInfo(String title, String subtitle, long id) {
        this.title = title;
        this.subtitle = subtitle;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public long getId() {
        return id;
    }
}
