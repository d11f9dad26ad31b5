package common.player.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One progress report from PlayerService: the position and the duration of the current track in
 * milliseconds, and the buffered percentage. It travels as the "progress" extra of the progress
 * broadcast. The service always sends 1 as the state.
 */
public class PlayingProgress implements Parcelable {
    private final int state;
    private final long progress;
    private final long duration;
    private final int buffered;

    public PlayingProgress(int state, long progress, long duration, int buffered) {
        this.state = state;
        this.progress = progress;
        this.duration = duration;
        this.buffered = buffered;
    }

    protected PlayingProgress(Parcel in) {
        state = in.readInt();
        progress = in.readLong();
        duration = in.readLong();
        buffered = in.readInt();
    }

    public int getState() {
        return state;
    }

    public long getProgress() {
        return progress;
    }

    public long getDuration() {
        return duration;
    }

    public int getBuffered() {
        return buffered;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(state);
        dest.writeLong(progress);
        dest.writeLong(duration);
        dest.writeInt(buffered);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PlayingProgress> CREATOR = new Creator<PlayingProgress>() {
        @Override
        public PlayingProgress createFromParcel(Parcel in) {
            return new PlayingProgress(in);
        }

        @Override
        public PlayingProgress[] newArray(int size) {
            return new PlayingProgress[size];
        }
    };
}
