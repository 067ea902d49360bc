package com.Sensors;

import cn.edu.whu.lmars.loccore.event.AbstractLocEvent;

/**
 * Stand-in for the host's sensor recorder event: one sample of one sensor, its values and then
 * its timestamp in ms.
 */
public class SensorDataRecordEvent extends AbstractLocEvent {

    public enum EnumDataType { AccRecord, GyroRecord, LightRecord, ProximityRecord }

    private final EnumDataType dataType;
    private final double[] data;

    public SensorDataRecordEvent(EnumDataType dataType, double[] data) {
        this.dataType = dataType;
        this.data = data;
    }

    public EnumDataType getDataType() {
        return dataType;
    }

    public double[] getData() {
        return data;
    }
}
