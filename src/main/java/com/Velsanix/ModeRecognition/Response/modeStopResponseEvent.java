/*
 * Subclass of the library's model-stop response event that adds no fields or behaviour of its own.
 */
package com.Velsanix.ModeRecognition.Response;

import cn.edu.whu.lmars.loccore.event.AbstractEvent.Response.EnumModelState;
import cn.edu.whu.lmars.loccore.event.AbstractEvent.Response.ModelStopResponseEvent;

public class modeStopResponseEvent extends ModelStopResponseEvent {

    /**
     * The name and state pass unchanged to the superclass constructor.
     */
    public modeStopResponseEvent(String modelName, EnumModelState state) {
        super(modelName, state);
    }
}
