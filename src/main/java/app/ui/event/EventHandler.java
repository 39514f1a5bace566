package app.ui.event;

/**
 * Handhabung von Events
 */
public interface EventHandler<E extends ControlledEvent> {
    
    /**
     * Receives one event of type E, which must be a ControlledEvent.
     */
    public void handleEvent(E event);
}
