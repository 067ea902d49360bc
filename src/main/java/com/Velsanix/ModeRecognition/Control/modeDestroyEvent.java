/*
 * Lifecycle destroy event carrying the model name; modeModel's modeDestroyEvent handler subscribes
 * to this exact type.
 */
package com.Velsanix.ModeRecognition.Control;

import cn.edu.whu.lmars.loccore.event.AbstractEvent.Control.ModelDestroyEvent;

public class modeDestroyEvent extends ModelDestroyEvent {

    public modeDestroyEvent(String modelName) {
        super(modelName);
    }
}
