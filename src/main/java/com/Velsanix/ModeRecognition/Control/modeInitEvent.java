/*
 * Lifecycle init event carrying the model name; modeModel's modeInitEvent handler subscribes to
 * this type and builds the Mode.
 */
package com.Velsanix.ModeRecognition.Control;

import cn.edu.whu.lmars.loccore.event.AbstractEvent.Control.ModelInitEvent;

public class modeInitEvent extends ModelInitEvent {

    public modeInitEvent(String modelName) {
        super(modelName);
    }
}
