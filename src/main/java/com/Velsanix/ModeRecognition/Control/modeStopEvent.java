/*
 * Lifecycle stop event carrying the model name; modeModel's modeStopEvent handler subscribes to
 * this type.
 */
package com.Velsanix.ModeRecognition.Control;

import cn.edu.whu.lmars.loccore.event.AbstractEvent.Control.ModelStopEvent;

public class modeStopEvent extends ModelStopEvent {

    public modeStopEvent(String modelName) {
        super(modelName);
    }
}
