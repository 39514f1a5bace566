// Stand-in for the Tuya smart-camera / home SDK (not served): only the members this app calls; answers come from a local stand-in cloud (TuyaStandInCloud), no network.
package com.tuya.android.dynamic_resource_api;

import com.tuya.smart.api.service.MicroService;

public abstract class AbsTransformerManagerService extends MicroService {
    public abstract void register(ViewAttributesTransformer transformer);
}
