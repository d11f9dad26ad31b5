package common.player.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A player error as sent in the "error" extra of the error broadcast: its kind and a text for
 * logs. Users name it fully qualified, because Error alone means java.lang.Error.
 */
public class Error implements Parcelable {
    private final ErrorType type;
    private final String message;

    public Error(ErrorType type, String message) {
        this.type = type;
        this.message = message;
    }

    protected Error(Parcel in) {
        type = ErrorType.valueOf(in.readString());
        message = in.readString();
    }

    public ErrorType getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type.name());
        dest.writeString(message);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Error> CREATOR = new Creator<Error>() {
        @Override
        public Error createFromParcel(Parcel in) {
            return new Error(in);
        }

        @Override
        public Error[] newArray(int size) {
            return new Error[size];
        }
    };
}
