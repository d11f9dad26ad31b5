package common.player.entity;

import android.net.Uri;

/**
 * One playable track: where its audio is, plus the id, title and subtitle (the artist) shown for
 * it. Two tracks are equal when their ids are equal, so CacheManager.minus matches the same
 * melody even when it was added again as a new object.
 */
public class Track {
    private final Uri melodyUri;
    private final long id;
    private final String title;
    private final String subtitle;

    public Track(Uri melodyUri, long id, String title, String subtitle) {
        this.melodyUri = melodyUri;
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
    }

    public Uri getMelodyUri() {
        return melodyUri;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return id == ((Track) o).id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
