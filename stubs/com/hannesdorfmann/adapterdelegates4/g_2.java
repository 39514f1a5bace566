// Shim: obfuscated name of adapterdelegates4's ListDelegationAdapter (served 4.3.2): the real class does the work.
package com.hannesdorfmann.adapterdelegates4;

import java.util.List;

public class g_2<T extends List<?>> extends ListDelegationAdapter<T> {
    public g_2() {
        super();
    }
}
