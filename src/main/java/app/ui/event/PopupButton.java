package app.ui.event;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.DefaultButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

/**
 * Composed of a JButton and a JPopupMenu, the PopupButton shows the
 * internal JPopupMenu on its mouse and keyboard events.
 */
public class PopupButton extends JButton
{
	/**
	 * <b>Constructor:</b> Erzeugt einen neuen PopupButton
	 * @param popupMenu (JPopupMenu) A JPopupMenu.
	 */
	public PopupButton(JPopupMenu popupMenu)
	{
		this.popupMenu = popupMenu;

		// Enabling these masks lets the process methods below receive events even when no
		// listeners are registered.
		enableEvents(MouseEvent.MOUSE_EVENT_MASK);
		enableEvents(KeyEvent.KEY_EVENT_MASK);
	}

	/**
	 * <b>Constructor:</b> Erzeugt einen neuen PopupButton
	 * @param text (String) The button text.
	 * @param popupMenu (JPopupMenu) A JPopupMenu.
	 */
	public PopupButton(String text, JPopupMenu popupMenu)
	{
		super(text);

		this.popupMenu = popupMenu;

		enableEvents(MouseEvent.MOUSE_EVENT_MASK);
		enableEvents(KeyEvent.KEY_EVENT_MASK);
	}

	/**
	 * <b>Constructor:</b> Erzeugt einen neuen PopupButton
	 * @param text (String) The button text.
	 * @param icon (Icon) The button icon.
	 * @param popupMenu (JPopupMenu) A JPopupMenu.
	 */
	public PopupButton(String text, Icon icon, JPopupMenu popupMenu)
	{
		super(text, icon);

		this.popupMenu = popupMenu;

		enableEvents(MouseEvent.MOUSE_EVENT_MASK);
		enableEvents(KeyEvent.KEY_EVENT_MASK);

		// keep the button from ever showing a pressed state:
		setModel(new DefaultButtonModel()
		{
			// Only this constructor installs this model; the other two keep the normal pressed
			// look.
			public void setPressed(boolean arg)
			{
			}
		});
	}

	/**
	 * Public interface: handles the <code>ENTER</code> key and pops up the
	 * menu if needed. Only pressed and typed key events are passed on.
	 * @param e (KeyEvent) The key event being processed.
	 */
	@Override
	public void processKeyEvent(KeyEvent e)
	{
		final int id = e.getID();

		// Key release events are dropped here and never reach the superclass.
		if (id == KeyEvent.KEY_PRESSED || id == KeyEvent.KEY_TYPED)
		{
			final int keyCode = e.getKeyCode();

			if (keyCode == KeyEvent.VK_ENTER && popupMenu != null)
			{
				// Enter opens the menu 10 pixels below the button's top edge, and the key still
				// goes to the superclass afterwards.
				popupMenu.show(this, 0, 10);
			}

			super.processKeyEvent(e);
		}
	}

	/**
	 * Public interface: handles mouse events and pops up the menu if needed.
	 * @param me (MouseEvent) The mouse event being processed.
	 */
	@Override
	public void processMouseEvent(MouseEvent me)
	{
		// The superclass runs first, so button listeners see the event before the menu changes.
		super.processMouseEvent(me);

		final int mouseId = me.getID();

		switch (mouseId)
		{
			case MouseEvent.MOUSE_PRESSED:
			{
				// A null menu is allowed here; the mouse press then does nothing extra.
				if (popupMenu != null)
					popupMenu.show(this, 0, 0);
	
				break;
			}
			
			// Releasing the mouse hides the menu again, so it stays visible only while the button
			// is held.
			case MouseEvent.MOUSE_RELEASED:
			{
				if(popupMenu != null)
					popupMenu.setVisible(false);
			}
		}
	}

	/**
	 * The internal JPopupMenu component.
	 */
	public JPopupMenu popupMenu;
}
