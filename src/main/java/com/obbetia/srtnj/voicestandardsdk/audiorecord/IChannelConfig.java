package com.obbetia.srtnj.voicestandardsdk.audiorecord;

/** Implemented by SkyAudioTask; it uses none of its members. */
public interface IChannelConfig {
}
