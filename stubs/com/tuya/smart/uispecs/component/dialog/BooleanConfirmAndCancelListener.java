// Stand-in for the Tuya uispecs UI library (not served): only what this app uses. IFooterManager only keeps the listener, so no member is called.
package com.tuya.smart.uispecs.component.dialog;

/** Listener a dialog footer reports confirm/cancel to. */
public interface BooleanConfirmAndCancelListener {
}
