/*
 * Runs the player as an Android service that mirrors the shared PlayerManager in a media-style
 * notification. onCreate sets up the notification channel and media session, then subscribes to
 * track info and play state. Each emission caches its value and rebuilds the notification from
 * both cached values. The notification's prev, toggle and next buttons send intents back to this
 * service, and onStartCommand maps them to player calls. While playing, the notification holds the
 * service in the foreground; on pause it stays posted, and bound clients reach the instance
 * through LocalBinder.
 */
package kg.o.music.playerstaff

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.support.v4.app.NotificationCompat
import android.support.v4.app.NotificationManagerCompat
import android.support.v4.media.app.NotificationCompat.MediaStyle
import android.support.v4.media.session.MediaSessionCompat

import common.player.entity.TrackInfo

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

import kg.o.music.R
import kg.o.music.presentation.ui.homedetails.HomeActivity

class PlayerManagerService : Service() {

    /**
     * onBind returns this same instance to every client.
     */
    private val mBinder = LocalBinder()

    val playerManager = PlayerManager.getInstance(this)

    /**
     * Latest track from the player; it is null until the first emission, and play-state updates
     * skip the notification while it is null.
     */
    private var trackInfo: TrackInfo? = null

    /**
     * Latest play state, false until the player reports one; it is reused when a new track
     * arrives.
     */
    private var isPLaying = false


    private lateinit var notificationManager: NotificationManagerCompat

    private lateinit var mediaSession: MediaSessionCompat

    private var isFirstShown = true

    // The player outlives the service, so the service's subscriptions to it end in onDestroy.
    private val subscriptions = CompositeDisposable()


    override fun onCreate() {
        super.onCreate()
        createNotificationChannel()
        notificationManager = NotificationManagerCompat.from(this)
        mediaSession = createMediaSession()
        // Runs last because the subscription callbacks build notifications that read mediaSession
        // and post to the channel created above.
        subsribePlayer()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent, or a missing or unrecognised action, is ignored; the three actions
        // handled are the ones the notification buttons send.
        if (intent != null && intent.action != null) {

            when (intent.action) {
                "toggle" -> {
                    playerManager.toggleMelody()
                }

                "next" -> {
                    playerManager.nextTrack()
                }

                "prev" -> {
                    playerManager.prevTrack()
                }
            }

        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent): IBinder? {
        return mBinder
    }

    override fun onDestroy() {
        // Disposes both player subscriptions so no callback builds a notification after the
        // session is released.
        subscriptions.clear()
        mediaSession.release()
        super.onDestroy()
    }

    private fun subsribePlayer() {
        subscriptions.add(playerManager.subscribeTrackInfo(Consumer {

            trackInfo = it
            updateNotification(
                it.id,
                it.title,
                it.subtitle,
                isPLaying
            )

        }))

        subscriptions.add(playerManager.subscribePlayState(Consumer {
            isPLaying = it

            // Play state can arrive before any track, and with no track there is nothing to show,
            // so the notification waits for the next track emission.
            if (trackInfo != null){

                updateNotification(
                    trackInfo!!.id,
                    trackInfo!!.title,
                    trackInfo!!.subtitle,
                    isPLaying
                )
            }

        }))


    }


    private fun updateNotification(
        trackId: Long,
        title: String,
        subtitle: String,
        isPlaying: Boolean
    ) {

        val pauseIntent = Intent(this, PlayerManagerService::class.java)
        pauseIntent.action = "toggle"
        // Distinct request codes 0, 1 and 2 keep the three service PendingIntents separate.
        val pausePendingIntent = PendingIntent.getService(this, 0, pauseIntent, 0)

        val nextIntent = Intent(this, PlayerManagerService::class.java)
        nextIntent.action = "next"
        val nextPendingIntent = PendingIntent.getService(this, 1, nextIntent, 0)

        val prevIntent = Intent(this, PlayerManagerService::class.java)
        prevIntent.action = "prev"
        val prevPendingIntent = PendingIntent.getService(this, 2, prevIntent, 0)

        val pauseIcon =
            if (isPlaying) R.drawable.btn_player_pause_small else R.drawable.btn_player_play_small
        // A grey icon marks that there is no previous or next track, but the button still sends
        // its intent.
        val prevIcon =
            if (playerManager.hasPrev()) R.drawable.btn_player_previous_small else R.drawable.btn_player_previous_grey_small
        val nextIcon =
            if (playerManager.hasNext()) R.drawable.btn_player_next_small else R.drawable.btn_player_next_grey_small


        val notificationIntent = Intent(this, HomeActivity::class.java)
        // Tapping the notification opens HomeActivity as a fresh task and clears the task that was
        // there.
        notificationIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        val pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT)


        // The channel id must match the one registered in createNotificationChannel, or Android O
        // and later will not show the notification. Actions are indexed in the order they are
        // added (prev 0, toggle 1, next 2), so the compact view shows toggle and next.
        val nurNotification = NotificationCompat.Builder(this, "nur_player")
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setSmallIcon(R.drawable.img_app_icon)
            .addAction(prevIcon, "prev", prevPendingIntent)
            .addAction(pauseIcon, "toggle", pausePendingIntent)
            .addAction(nextIcon, "next", nextPendingIntent)
            .setStyle(
                MediaStyle()
                    .setShowActionsInCompactView(1, 2)
                    .setMediaSession(mediaSession.sessionToken)
            )
            .setContentTitle(title)
            .setContentIntent(pendingIntent)
            .setAutoCancel(!isPlaying)
            .setContentText(subtitle)
            .build()

        // Both branches use id 2432, so the foreground notification and the paused one are the
        // same entry, and each update replaces it. stopForeground(false) ends foreground status
        // but keeps the notification visible.
        if (isPLaying) {
            startForeground(2432, nurNotification)
            isFirstShown = false
        } else {
            stopForeground(false)
            notificationManager.notify(2432, nurNotification)
        }

    }

    private fun createNotificationChannel() {
        // Channels exist only from Android O on, and earlier versions ignore the channel id given
        // to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = "player"
            val descriptionText = "My player"
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel("nur_player", name, importance).apply {
                description = descriptionText
                // A null channel sound keeps every notification update silent.
                setSound(null, null)
            }

            val notificationManager =
                getSystemService(NotificationManager::class.java)
            notificationManager.createNotificationChannel(channel)
        }
    }


    private fun createMediaSession(): MediaSessionCompat {
        val mediaSession = MediaSessionCompat(this, "nur_player_tag")
        mediaSession.setCallback(object : MediaSessionCompat.Callback() {

        })
        return mediaSession
    }

    /**
     * Only clients in the same process can use this: they cast the IBinder from onBind and read
     * service.
     */
    inner class LocalBinder : Binder() {

        val service: PlayerManagerService get() = this@PlayerManagerService

    }
}
