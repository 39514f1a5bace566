// Stand-in for the vendor-private sdk.dlna DeviceScreenShotCallback (not public): the screenshot callback shape
// the callers implement (readey, complete with the image url, failed).
package sdk.dlna.client.core.callback;

public interface DeviceScreenShotCallback {
    void readey();

    void complete(String url);

    void failed(Exception e);
}
