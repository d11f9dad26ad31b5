/*
 * Callback receiving the Error parcel carried by an error broadcast.
 */
package common.player.broadcasts;

public interface ErrorListener {
    void onError(common.player.entity.Error error);
}
