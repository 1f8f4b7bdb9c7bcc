/*
 * Runs on each reminder alarm: while reminders are on it posts a notification that opens
 * MainActivity, and in every case it calls Remind.schedule, which sets the next alarm or cancels
 * it when reminders are off.
 */
package dev.pages.drinkup.twa;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class ReminderReceiver extends BroadcastReceiver {
    @Override public void onReceive(Context ctx, Intent in) {
        if (Remind.enabled(ctx)) {
            NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // From API 26 a notification needs a channel; creating one with the same id
                    // again only updates it, and the id must match the builder's "drinkup".
                    NotificationChannel ch = new NotificationChannel("drinkup", "Water reminders", NotificationManager.IMPORTANCE_DEFAULT);
                    ch.setDescription("Gentle reminders to drink water");
                    nm.createNotificationChannel(ch);
                }
                Intent open = new Intent(ctx, MainActivity.class);
                // NEW_TASK is required when starting an activity from a receiver; CLEAR_TOP reuses
                // an existing MainActivity instead of stacking a second one.
                open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PendingIntent pi = PendingIntent.getActivity(ctx, 7902, open, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationCompat.Builder nb = new NotificationCompat.Builder(ctx, "drinkup")
                    .setSmallIcon(android.R.drawable.ic_dialog_info)
                    .setContentTitle("Time for some water")
                    .setContentText("A glass now keeps the day kind. Tap to log it in DrinkUp.")
                    .setAutoCancel(true).setContentIntent(pi);
                // The fixed id 7903 replaces an earlier reminder instead of stacking; a failure
                // here is swallowed so the rescheduling below still runs.
                try { nm.notify(7903, nb.build()); } catch (Exception ignored) {}
            }
        }
        Remind.schedule(ctx); // schedule the next reminder
    }
}
