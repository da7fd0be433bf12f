/*
 * Runs a sleep-style countdown inside a bound Android service; when it expires, it broadcasts an
 * action that asks the music player to stop. Two broadcast receivers drive it: they are registered
 * in onCreate and unregistered in onDestroy, and one starts a timer from a minute extra while the
 * other cancels it. The countDownTimer field is shared by the receivers, setTimer, stopTimerAction
 * and onDestroy. setTimer cancels any running timer before starting a new one, so at most one
 * countdown is live. Bound clients reach this same instance through MyBinder.
 */
package com.lanlevan.musicdownloader.app.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.widget.Toast;

public class TimerService extends Service {

    public static final String TIMER_MINUTE_VALUE = "timer_minute_value_mp3juice";
    public static final String BROADCAST_START_TIMER = "start_broadcast_timer_mp3juice";
    public static final String BROADCAST_STOP_TIMER = "stop_broadcast_timer_mp3juice";
    public final IBinder mBinder = new MyBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public BroadcastReceiver startTimer = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A missing extra gives 0, and a zero-length CountDownTimer finishes at once,
                // sending the stop broadcast immediately.
                int minute = intent.getIntExtra( TIMER_MINUTE_VALUE, 0);
                setTimer(minute);
            }
            catch (Exception ignored) {
            }
        }
    };

    public BroadcastReceiver stopTimer = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Only cancels; the field keeps the cancelled timer until setTimer replaces it.
                if (countDownTimer != null) {
            countDownTimer.cancel();
        }
            }
            catch (Exception ignored) {
            }
        }
    };

    private void registerStartTimer() {
        try {
            IntentFilter filter = new IntentFilter(BROADCAST_START_TIMER);
            registerReceiver(startTimer, filter);
        }
        catch (Exception ignored) {
        }
    }

    private void registerStopTimer() {
        try {
            IntentFilter filter = new IntentFilter(BROADCAST_STOP_TIMER);
            registerReceiver(stopTimer, filter);
        }
        catch (Exception ignored) {
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerStartTimer();
        registerStopTimer();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system will not recreate the service after killing it, so the countdown lasts only
        // while this instance lives.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelled first so that onFinish cannot send the stop broadcast after the service is
        // destroyed.
        if (countDownTimer != null) countDownTimer.cancel();

        try {
            unregisterReceiver(startTimer);
        }
        catch (Exception ignored) {
        }

        try {
            unregisterReceiver(stopTimer);
        }
        catch (Exception ignored) {
        }
    }

    public CountDownTimer countDownTimer;

    public void setTimer(int minutes) {
        // For example, 30 minutes gives 1,800,000 ms; ticks come every 1000 ms, but onTick does
        // nothing.
        long val = minutes * 60 * 1000;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(val, 1000) {
            public void onFinish() {
                sendBroadcastStopMusicPlayer();
                // Cleared so that a later stopTimerAction finds no running timer and shows no
                // toast.
                countDownTimer = null;
            }

            public void onTick(long millisUntilFinished) {

            }
        }.start();

    }

    public void stopTimerAction() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
            // The toast appears only when a timer was actually running.
            Toast.makeText(TimerService.this, "Timer is OFF", Toast.LENGTH_SHORT).show();
        }
    }

    private void sendBroadcastStopMusicPlayer() {
        Intent intent = new Intent();
        intent.setAction("stop_music_player_mp3downloader_mp3juice");
        sendBroadcast(intent);
    }

    public class MyBinder extends Binder {
        public TimerService getService() {
            return TimerService.this;
        }
    }
}
