/*
 * Requests music-stream audio focus as soon as an instance is built and turns each focus change
 * from the system into a gain or loss call on the supplied listener. requestFocus asks again and
 * returns the AudioManager result code. releaseFocus abandons focus using the same listener object
 * that was passed to requestAudioFocus.
 */
package common.player;

import android.content.Context;
import android.media.AudioManager;

public class AudioFocusWrapper {

    private Context context;
    private AudioManager audioManager;
    private AudioFocusListener focusListener;

    public AudioFocusWrapper(Context context, AudioFocusListener focusListener) {
        this.context = context;
        this.focusListener = focusListener;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // focusChangeListener is a field initializer, so it is already set when the constructor
        // body runs and passes it here.
        audioManager.requestAudioFocus(focusChangeListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
    }

    private AudioManager.OnAudioFocusChangeListener focusChangeListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    // Only positive values count as a gain; zero and every negative value are
                    // reported as a loss.
                    if (focusChange > 0) {
                        focusListener.onFocusGain();
                    } else {
                        focusListener.onFocusLoss();
                    }
                }
            };

    public int requestFocus() {
        return audioManager.requestAudioFocus(focusChangeListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
    }

    public void releaseFocus() {
        audioManager.abandonAudioFocus(focusChangeListener);
    }



    interface AudioFocusListener {
        void onFocusGain();
        void onFocusLoss();
    }
}
