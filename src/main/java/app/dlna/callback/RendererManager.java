package app.dlna.callback;

import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.meta.k_2;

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
        void onRemoteRendererAdded(k_2 device);

        void onRemoteRendererRemoved(k_2 device);

        void onSelectedDeviceChanged(String deviceTitle);

        void onUpnpServiceConnected(RendererManager manager);
    }
}
