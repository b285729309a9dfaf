/*
 * Sets up the application process. onCreate stores the application context in a static field for
 * code that has no Context of its own and starts crash reporting. On Android 8.0 (API 26) and
 * above it also registers two notification channels: a high-importance one for general ride alerts
 * and a low-importance one for the driver's status. A static flag records whether an activity is
 * in the foreground; it is only correct if activities call activityResumed and activityPaused from
 * their own lifecycle.
 */
package br.com.dravotro.taxi.drivermachine;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.multidex.MultiDexApplication;

import br.com.dravotro.taxi.drivermachine.util.CrashUtil;
import br.com.dravotro.taxi.drivermachine.util.Util;

import java.util.ArrayList;

public class CustomApplication extends MultiDexApplication {

    /**
     * Null until onCreate runs, so getAppContext must not be called before the Application is
     * created.
     */
    private static Context appContext;
    private static final String TRACKING_PREF_KEY = "trackingPreference";
    private static final int GA_DISPATCH_PERIOD = 30;
    private static final boolean DRY_RUN = false;
    /**
     * Only changes when callers invoke activityResumed or activityPaused, and it is not updated
     * from any lifecycle callback here.
     */
    private static boolean activityVisible = false;

    @Override
    public void onCreate() {
        super.onCreate();

        appContext = getApplicationContext();

        CrashUtil.initCrashlytics(getApplicationContext());

        // NotificationChannel exists only from API 26, which is why the channel helpers carry
        // @RequiresApi.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            createNotificationChannels();
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void activityResumed() {
        activityVisible = true;
    }
    public static void activityPaused() {
        activityVisible = false;
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannels() {
        NotificationManager manager = getSystemService(NotificationManager.class);
        ArrayList<NotificationChannel> channels = new ArrayList<>();

        // The general channel is high importance so ride alerts can interrupt the driver. The
        // status channel is low importance, so its persistent notification stays quiet.
        channels.add(createNotificationChannel("Notificações gerais", "Avisos e alertas de corridas", Util.NOTIFICATION_CHANNEL_ID, NotificationManager.IMPORTANCE_HIGH));
        channels.add(createNotificationChannel("Status atual", "Alerta de status do motorista, necessário para manter o Login", Util.STATUS_CHANNEL_ID, NotificationManager.IMPORTANCE_LOW));

        // Calling this again with existing channel IDs does not change the importance the user or
        // system already set for those channels.
        manager.createNotificationChannels(channels);
    }

    private NotificationChannel createNotificationChannel(String name, String textDescription, String channelId, int importance) {
        NotificationChannel channel = new NotificationChannel(channelId, name, importance);
        channel.setDescription(textDescription);
        // Badges are turned off on both channels.
        channel.setShowBadge(false);
        return channel;
    }
}
