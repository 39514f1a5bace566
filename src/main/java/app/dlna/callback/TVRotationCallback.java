package app.dlna.callback;

/** The TV's current screen rotation (0..3). */
public interface TVRotationCallback {
    void onTVRotation(int rotation);

    void onTVRotationError(Exception e);
}
