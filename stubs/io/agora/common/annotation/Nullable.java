// Stand-in for the Agora SDK's annotation (not served): marks a value that may be null.
package io.agora.common.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Nullable {
}
