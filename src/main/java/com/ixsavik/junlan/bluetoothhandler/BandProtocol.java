package com.ixsavik.junlan.bluetoothhandler;

import java.util.UUID;

/**
 * 手环的 GATT 服务、特征值和脉搏数据帧格式。
 *
 * 电量：标准电池服务 0x180F，电量特征 0x2A19（可读，1 字节，0-100）。
 * 脉搏：手环自有的 128 位服务 PULSE_SERVICE，其特征 PULSE_DATA 只发通知；向它的 0x2902 描述符写
 * ENABLE_NOTIFICATION_VALUE 后手环开始连续发帧。每帧（小端）：
 * <pre>
 *   字节 0-1  采样率，Hz（uint16）
 *   字节 2-3  传感器压在手腕上的压力，mmHg（uint16）
 *   字节 4-   脉搏采样，每个 uint16（12 位 ADC 值 0-4095），20 字节的一帧里 8 个
 * </pre>
 */
final class BandProtocol {

    /** 手环的脉搏服务 */
    static final UUID PULSE_SERVICE = UUID.fromString("8f3e0001-5b7a-4c1d-9e42-6a0d2c7b1f35");
    /** 脉搏数据特征（通知） */
    static final UUID PULSE_DATA = UUID.fromString("8f3e0002-5b7a-4c1d-9e42-6a0d2c7b1f35");
    /** 标准电池服务及电量特征 */
    static final UUID BATTERY_SERVICE = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
    static final UUID BATTERY_LEVEL = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
    /** 通知开关描述符（Client Characteristic Configuration） */
    static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** 帧头字节数：采样率 + 压力 */
    static final int HEADER_SIZE = 4;

    private BandProtocol() {
    }

    static int sampleRate(byte[] frame) {
        return u16(frame, 0);
    }

    static int pressure(byte[] frame) {
        return u16(frame, 2);
    }

    static int sampleCount(byte[] frame) {
        return (frame.length - HEADER_SIZE) / 2;
    }

    static int sample(byte[] frame, int index) {
        return u16(frame, HEADER_SIZE + 2 * index);
    }

    private static int u16(byte[] b, int offset) {
        return (b[offset] & 0xff) | (b[offset + 1] & 0xff) << 8;
    }
}
