/*
 * Carries a payload together with the set of controllers it has been fired in, so a caller can
 * check alreadyFired before handling it and record the controller with addFiredInController.
 */
package app.ui.event;

import java.util.HashSet;
import java.util.Set;

/**
 * Generischer paketversandender Event
 */
public class PayloadEvent<PAYLOAD> implements ControlledEvent{
	/**
	 * Because this is a HashSet, recording the same controller twice keeps a single entry.
	 */
	public Set<Controller> fired = new HashSet<Controller>();
	
	public PAYLOAD payload;
    
	@Override
	public void addFiredInController(Controller controller) {
		fired.add(controller);
	}

	@Override
	public boolean alreadyFired(Controller controller) {
		return fired.contains(controller);
	}

	@Override
	public PAYLOAD getPayload() {
		return payload;
	}
	
	public void setPayload(PAYLOAD payload){
		this.payload = payload;
	}
    
	/**
	 * Paketversendender Event mit dem gegebenen Package
	 */
    public PayloadEvent(PAYLOAD payload) {
    	this.payload=payload;
    }
    
    /**
     * Paketversendender Event
     */
    public PayloadEvent() {
    	
    }
}
