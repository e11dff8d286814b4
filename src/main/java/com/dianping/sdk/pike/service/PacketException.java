/*
 * Checked exception that carries the related Packet in a public mutable field.
 */
package com.dianping.sdk.pike.service;

import com.dianping.sdk.pike.packet.Packet;

public final class PacketException extends Exception {
    public Packet packet;

    public PacketException(Packet packet) {
        this.packet = packet;
    }
}
