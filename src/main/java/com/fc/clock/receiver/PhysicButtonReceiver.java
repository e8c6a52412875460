package com.fc.clock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fc.clock.service.AlarmRingtonePlayer;

/**
 * Silences a ringing alarm or timer when the screen is switched off with the power button.
 * isAlarmPlaying and isRinging are set by AlarmNotifier and TimerController while they ring.
 */
public class PhysicButtonReceiver extends BroadcastReceiver {
    public static boolean isAlarmPlaying;
    public static boolean isRinging;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && (isAlarmPlaying || isRinging)) {
            AlarmRingtonePlayer.getInstance().stopIfAllowed();
        }
    }
}
