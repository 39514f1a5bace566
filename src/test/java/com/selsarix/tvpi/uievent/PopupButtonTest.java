package com.selsarix.tvpi.uievent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.ui.event.PopupButton;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPopupMenu;

import org.junit.Test;

/**
 * PopupButton (desktop Swing code of the first commit) pops its menu up on mouse press and Enter.
 * Runs headless: the menu records where it is asked to show instead of opening a window.
 */
public class PopupButtonTest {
    static {
        System.setProperty("java.awt.headless", "true");
    }

    /** Menu that records show()/hide requests; a headless JVM has no screen to open it on. */
    static final class RecordingMenu extends JPopupMenu {
        final List<String> calls = new ArrayList<>();
        Component invoker;

        @Override
        public void show(Component invoker, int x, int y) {
            this.invoker = invoker;
            calls.add("show " + x + "," + y);
        }

        @Override
        public void setVisible(boolean visible) {
            calls.add("visible " + visible);
        }
    }

    @Test
    public void menuFollowsMousePressAndEnterKey() {
        RecordingMenu menu = new RecordingMenu();
        PopupButton button = new PopupButton("Tools", menu);
        long now = System.currentTimeMillis();

        // Mouse: shown at the button's corner while pressed, hidden on release.
        button.processMouseEvent(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, now, 0, 3, 3, 1, false, MouseEvent.BUTTON1));
        assertEquals("show 0,0", menu.calls.get(0));
        assertSame(button, menu.invoker);
        button.processMouseEvent(new MouseEvent(button, MouseEvent.MOUSE_RELEASED, now, 0, 3, 3, 1, false, MouseEvent.BUTTON1));
        assertEquals("visible false", menu.calls.get(1));

        // Keyboard: only Enter opens it, 10 px down; other keys and key releases do not.
        menu.calls.clear();
        button.processKeyEvent(new KeyEvent(button, KeyEvent.KEY_PRESSED, now, 0, KeyEvent.VK_A, 'a'));
        button.processKeyEvent(new KeyEvent(button, KeyEvent.KEY_RELEASED, now, 0, KeyEvent.VK_ENTER, '\n'));
        assertTrue(menu.calls.isEmpty());
        button.processKeyEvent(new KeyEvent(button, KeyEvent.KEY_PRESSED, now, 0, KeyEvent.VK_ENTER, '\n'));
        assertEquals(List.of("show 0,10"), menu.calls);

        // A button without a menu takes mouse presses and releases without failing.
        PopupButton bare = new PopupButton("Bare", null);
        bare.processMouseEvent(new MouseEvent(bare, MouseEvent.MOUSE_PRESSED, now, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
        bare.processMouseEvent(new MouseEvent(bare, MouseEvent.MOUSE_RELEASED, now, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
    }

    /** A button without a menu takes Enter without failing, as it takes the mouse. */
    @Test
    public void enterOnAButtonWithoutAMenuDoesNotFail() {
        PopupButton bare = new PopupButton("Bare", null);
        bare.processKeyEvent(new KeyEvent(bare, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
    }
}
