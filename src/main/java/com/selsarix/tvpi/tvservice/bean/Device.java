package com.selsarix.tvpi.tvservice.bean;

/** A TV's command endpoint (TCP, see protocol.server.CommandServer): address, port and a name. */
public class Device {
    public String ip;
    public int port;
    public String name;

    public Device(String ip, int port, String name) {
        this.ip = ip;
        this.port = port;
        this.name = name;
    }
}
