/*
 * Lifecycle start event carrying the model name; modeModel's modeStartEvent handler subscribes to
 * this type.
 */
package com.Velsanix.ModeRecognition.Control;

import cn.edu.whu.lmars.loccore.event.AbstractEvent.Control.ModelStartEvent;

public class modeStartEvent extends ModelStartEvent {

    public modeStartEvent(String modelName) {
        super(modelName);
    }
}
