package com.obbetia.lafite.service;

import com.selsarix.delib.deservice.data.SRTDEData;

/** Reads a TV notification's param JSON (play data, time data); joined with the DE library's SRTDEData. */
public class PlayDataParser extends SRTDEData {

    public PlayDataParser(String json) {
        super(json);
    }
}
