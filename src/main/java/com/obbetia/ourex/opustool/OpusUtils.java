/*
 * Exposes native Opus encoder and decoder calls through JNI. The library loads when the class is
 * first initialized, and a missing library throws UnsatisfiedLinkError. The long handle from a
 * create call is what the other methods take.
 */
package com.obbetia.ourex.opustool;

public class OpusUtils {
    static{
        System.loadLibrary("opusJni");
    }

    public native long createDecoder(int Fs,int channels);
    public native void destroyDecoder(long handlePtr);
    public native int decode(long handlePtr,byte[] inputData,short[] outputData);
    public native long createEncoder(int Fs,int channels,int application);
    public native void destroyEncoder(long handlePtr);
    public native int encode(long handlePtr, short[] inputData, int samples, byte[] outputData);
    public native int getFinalRange(long handlePtr);
}
