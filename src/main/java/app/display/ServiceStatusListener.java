/*
 * Callback that receives a service status number from ServiceStatusReceiver.
 */
package app.display;

public abstract interface ServiceStatusListener
{
  public abstract void onServiceStatusEvent(int status);
}
