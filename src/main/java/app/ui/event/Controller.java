package app.ui.event;

/**
 * Missing from the first commit: the controller an event is fired in. The events here only record
 * controllers and compare them (equals/hashCode), so the type carries no members.
 */
public interface Controller {
}
