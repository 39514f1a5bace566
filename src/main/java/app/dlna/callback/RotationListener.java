package app.dlna.callback;

/** Told when the TV reports that its picture rotated during reverse screen. */
public interface RotationListener {
    void onTVRotation();
}
