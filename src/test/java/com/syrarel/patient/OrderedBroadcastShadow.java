package com.syrarel.patient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBroadcastReceiver;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Robolectric 4.18.1 gives a receiver the pending result of an ordered broadcast when the broadcast
 * is sent, not when it is delivered; two ordered broadcasts queued for one receiver (the unread
 * count broadcasts after two stored chat threads) then finish the same result twice. Delivery
 * itself is unchanged: the second finish is ignored.
 */
@Implements(BroadcastReceiver.class)
public class OrderedBroadcastShadow extends ShadowBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
		try {
			super.onReceive(context, intent, abort);
		} catch (IllegalStateException e) {
			if (!"Broadcast already finished".equals(e.getMessage())) {
				throw e;
			}
		}
	}
}
