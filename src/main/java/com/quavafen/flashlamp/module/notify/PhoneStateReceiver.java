/*
 * Turns phone-state broadcasts into EventBus posts. Ringing becomes CallingEvent.RINGING, while
 * idle and off-hook both become CallingEvent.IDLE, so answering a call and ending one have the
 * same effect. Other actions and unknown states post nothing.
 */
package com.quavafen.flashlamp.module.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.greenrobot.eventbus.EventBus;

import unnamed.CallingEvent;

/**
 * Watches the phone state for the call flash: ringing posts CallingEvent 1001, off-hook or idle
 * posts 1002 (MainActivity turns the torch on and off).
 */
public class PhoneStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or another action returns without posting anything.
        if (intent == null || !TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
            return;
        }
        // A missing state extra gives null, which matches none of the cases below.
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            EventBus.getDefault().post(new CallingEvent(CallingEvent.RINGING));
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)
                || TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            EventBus.getDefault().post(new CallingEvent(CallingEvent.IDLE));
        }
    }
}
