/*
 * Builds and posts a single media-playback notification with a main button and optional previous
 * and next buttons that fire broadcast intents, and removes it on request. notifyMediaStateUpdate
 * first makes sure the low-importance channel exists, then builds the notification and posts it
 * under a fixed ID, so each update replaces the one before and cancelMediaNotification clears it.
 * The channel ID and the builder's channel both come from the same string resource, which keeps
 * them matched. Version checks gate the channel, the hidden timestamp, the media style and
 * colorizing.
 */
package com.zalnenor.android.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.BitmapFactory
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.media.app.NotificationCompat as MediaNotificationCompat
import com.belritix.smartmansions.R
import javax.inject.Inject

class NotificationsUtils @Inject constructor(private val context: Context,
                                             private val resources: Resources) {
    /**
     * The platform manager is used only to look up and create the channel; posting and cancelling
     * go through the compat wrapper below.
     */
    private var notificationManager: NotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val notificationManagerCompat = NotificationManagerCompat.from(context)


    /**
     * Runs on every update but creates the channel once: after the first call the lookup finds the
     * existing channel and only the debug log is written. Below API 26 no channel is made, and the
     * compat builder ignores the channel ID there.
     */
    private fun createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+
        val channelId: String = resources.getString(R.string.media_notification_channel_name)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager.getNotificationChannel(channelId) == null) {
            val channelName: String = resources.getString(R.string.app_name)
            // Low importance keeps the playback notification from making a sound.
            val importance = NotificationManager.IMPORTANCE_LOW
            val channel = NotificationChannel(channelId, channelName, importance)
            notificationManager.createNotificationChannel(channel)
        } else {
            Log.d(LOG_TAG, "skip createNotificationChannel")
        }
    }

    private fun buildMediaPlayNotification(
            contentTitle: String, contentText: String, actionButtonResId: Int, showOnlyAction: Boolean): Notification {
        Log.d(LOG_TAG, "buildMediaPlayNotification $contentTitle $contentText")
        // The main button's icon picks the broadcast: the play icon maps to resume_audio, and any
        // other icon maps to stop_audio.
        val actionCode = if (actionButtonResId == R.drawable.exo_controls_play) "resume_audio"
        else "stop_audio"
        val pendingAction: PendingIntent = createPendingIntent(actionCode)

        val bm = BitmapFactory.decodeResource(resources, R.drawable.icon_launcher)

        val builder = NotificationCompat.Builder(context,
                resources.getString(R.string.media_notification_channel_name)
        )
                .setSmallIcon(R.drawable.music_notif_icon)
                .setLargeIcon(bm)
                .setDefaults(Notification.DEFAULT_ALL)
                .setOngoing(true)
                .setContentText(contentText)
                .setContentTitle(contentTitle)
                .setColor(resources.getColor(R.color.text_black))

        // Action order matters because the compact-view indices set below refer to the order in
        // which actions are added. With three buttons, 0 is previous, 1 is the main button and 2
        // is next.
        if (showOnlyAction) {
            builder.addAction(actionButtonResId, "", pendingAction)
        } else {
            val pendingNext: PendingIntent? = createPendingIntent("next_audio")
            val pendingPrev: PendingIntent? = createPendingIntent("prev_audio")

            builder
                    .addAction(R.drawable.exo_controls_previous, "", pendingPrev)
                    .addAction(actionButtonResId, "", pendingAction)
                    .addAction(R.drawable.exo_controls_next, "", pendingNext)
        }

        // Do not display system time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Log.d(LOG_TAG, "buildNotification setShowWhen to false")
            builder.setShowWhen(false)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Log.d(LOG_TAG, "buildNotification setStyle")
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            if (showOnlyAction) {
                builder.setStyle(
                        MediaNotificationCompat.MediaStyle()
                                .setShowActionsInCompactView(0)) // we have just one button
            } else {
                builder.setStyle(
                        MediaNotificationCompat.MediaStyle()
                                .setShowActionsInCompactView(0, 1, 2)
                )
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.d(LOG_TAG, "buildNotification setColorized")
            builder.setColorized(true)
        }

        return builder.build()
    }

    private fun createPendingIntent(actionCode: String): PendingIntent {
        Log.d(LOG_TAG, "createPendingIntent for $actionCode")
        val intent = Intent(actionCode)

        // Every action shares one request code, and the PendingIntents stay distinct because their
        // intents differ by action string. FLAG_UPDATE_CURRENT reuses an existing one for the same
        // action, and FLAG_IMMUTABLE stops receivers from altering the intent.
        return PendingIntent.getBroadcast(
                context, PENDING_REQ_CODE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    /**
     * Call this on every playback change; it rebuilds the whole notification from the arguments
     * rather than patching the one shown.
     */
    fun notifyMediaStateUpdate(
            contentTitle: String, contentText: String, actionButtonResId: Int, showOnlyAction: Boolean) {
        createNotificationChannel()
        notificationManagerCompat.notify(MEDIA_NOTIFICATION_ID,
                buildMediaPlayNotification(contentTitle, contentText, actionButtonResId, showOnlyAction))
    }

    fun cancelMediaNotification() {
        Log.d(LOG_TAG, "cancelMediaNotification")
        notificationManagerCompat.cancel(MEDIA_NOTIFICATION_ID)
    }

    companion object {
        private val LOG_TAG = NotificationsUtils::class.java.simpleName
        /**
         * Shared by notify and cancel, so both address the same notification.
         */
        const val MEDIA_NOTIFICATION_ID = 1001
        private const val PENDING_REQ_CODE = 12345

    }
}
