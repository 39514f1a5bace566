/*
 * Fixes the handled event type to PayloadEvent with a matching payload type.
 */
package app.ui.event;

public interface PayloadEventHandler<PAYLOAD> extends EventHandler<PayloadEvent<PAYLOAD>>{
    @Override
    public void handleEvent(PayloadEvent<PAYLOAD> event);
}
