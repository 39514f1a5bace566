/*
 * Holds the app version string in a public static field that can be reassigned.
 */
package com.sf.ipcamera.config;

public class AppVersion {
    public static String version="1.0.24_20211118";
}
