/*
 * Subclass of the library's model-destroy response event that adds no fields or behaviour of its
 * own.
 */
package com.Velsanix.ModeRecognition.Response;

import cn.edu.whu.lmars.loccore.event.AbstractEvent.Response.EnumModelState;
import cn.edu.whu.lmars.loccore.event.AbstractEvent.Response.ModelDestroyResponseEvent;

public class modeDestroyResponseEvent extends ModelDestroyResponseEvent {

    /**
     * The name and state pass unchanged to the superclass constructor.
     */
    public modeDestroyResponseEvent(String modelName, EnumModelState state) {
        super(modelName, state);
    }
}
