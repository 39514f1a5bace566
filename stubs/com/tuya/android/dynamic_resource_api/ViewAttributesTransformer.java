// Stand-in for the Tuya smart-camera / home SDK (not served): only the members this app calls; answers come from a local stand-in cloud (TuyaStandInCloud), no network.
package com.tuya.android.dynamic_resource_api;

import android.util.AttributeSet;
import android.view.View;

public interface ViewAttributesTransformer {
    Class<? extends View> getViewType();

    View transform(View view, AttributeSet attrs);
}
