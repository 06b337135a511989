/*
 * Abstract receiver type, used as the declared type of the activity's call receiver.
 */
package com.dorvavan.im.broadcast;

import android.content.BroadcastReceiver;

public abstract class DorvavanIMBroadcast extends BroadcastReceiver
{
}
