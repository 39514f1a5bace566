package app.ui.event;

/**
 * Event, der nur einmal auf einem gegebenen Controller ausgelöst werden kann.
 */
public interface ControlledEvent<PAYLOAD> {
	
	/**
	 * Records the controller so that alreadyFired can report it later.
	 */
	public void addFiredInController(Controller controller);
	
	public boolean alreadyFired(Controller controller);
	
	public PAYLOAD getPayload();
}
