/*
 * Subclass of the library's model-start response event that adds no fields or behaviour of its
 * own.
 */
package com.Velsanix.ModeRecognition.Response;

import cn.edu.whu.lmars.loccore.event.AbstractEvent.Response.EnumModelState;
import cn.edu.whu.lmars.loccore.event.AbstractEvent.Response.ModelStartResponseEvent;

public class modeStartResponseEvent extends ModelStartResponseEvent {

    /**
     * The name and state pass unchanged to the superclass constructor.
     */
    public modeStartResponseEvent(String modelName, EnumModelState state) {
        super(modelName, state);
    }

}
