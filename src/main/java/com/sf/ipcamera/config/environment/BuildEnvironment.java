/*
 * Reports whether the build is a Tvpi build; the empty default always answers false.
 */
package com.sf.ipcamera.config.environment;

public interface BuildEnvironment {
    boolean isBuildByTvpi();

    class EmptyBuildEnvironment implements BuildEnvironment {
        @Override
        public boolean isBuildByTvpi() {
            return false;
        }
    }
}
