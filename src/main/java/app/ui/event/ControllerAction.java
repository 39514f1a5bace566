package app.ui.event;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public abstract class ControllerAction extends AbstractAction{
	/**
	 * Actionperform of the given controller. Override this if you need something else than the event
	 */
	public void executeInController(Controller controller, ActionEvent event){
		// By default the controller is ignored and only the event is passed on.
		actionPerformed(event);
	}
}
