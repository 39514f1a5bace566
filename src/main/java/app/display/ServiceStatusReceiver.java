/*
 * Forwards the integer status of each matching broadcast to the registered listener. Intents with
 * another action, with no action, or arriving while no listener is set are dropped.
 */
package app.display;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ServiceStatusReceiver extends BroadcastReceiver
{
	
  public static final String SERVICE_ACTION_SERVICESTATUS = "com.usbscreen.control" + ".servicestatus_cmd";
  public static final String GET_PARAM_SERVICESTATUS = "get_param_servicestatus";
  public ServiceStatusListener listener;
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
	    if ((intent.getAction() == null) ||  (this.listener == null) || (!intent.getAction().equalsIgnoreCase(SERVICE_ACTION_SERVICESTATUS))) {
	      return;
	    }
	    // A broadcast without this extra reports status 0.
	    int servicestatusValue = intent.getIntExtra(GET_PARAM_SERVICESTATUS, 0);
	    this.listener.onServiceStatusEvent(servicestatusValue);
  }
}
