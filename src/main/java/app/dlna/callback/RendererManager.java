package app.dlna.callback;

import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.meta.Device;

import java.util.ArrayList;

/** The UPnP side of the DLNA controller (MainService's binder): renderers found, search, listeners. */
public interface RendererManager {

    ArrayList<RemoteDevice> getRemoteRenderers();

    AndroidUpnpService getUpnpService();

    void addCallback(RendererListener callback);

    void removeCallback(RendererListener callback);

    void removeAllCallback();

    void searchDevices();

    void setSelectedDevice(String title);

    String getSelectedDevice();

    interface RendererListener {
        void onRemoteRendererAdded(Device device);

        void onRemoteRendererRemoved(Device device);

        void onSelectedDeviceChanged(String deviceTitle);

        void onUpnpServiceConnected(RendererManager manager);
    }
}
