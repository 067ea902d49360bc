/*
 * Mutable result event: the caller sets the result text and its type, and the overridden getters
 * return them.
 */
package com.Velsanix.ModeRecognition.Result;

import cn.edu.whu.lmars.loccore.event.AbstractEvent.Result.EnumResultType;
import cn.edu.whu.lmars.loccore.event.AbstractEvent.Result.ModelResultEvent;

public class modeResultEvent extends ModelResultEvent {
    /**
     * Null until setRsltType is called, so getRsltType returns null before then.
     */
    private EnumResultType Type;
    /**
     * Null until setRslt is called; getResult returns it as stored.
     */
    private  String rslt;


    public modeResultEvent() {
        super();
    }

    public void setRslt(String str) {
        this.rslt=str;
    }

    public void setRsltType(EnumResultType rsltType) {
        this.Type =rsltType;
    }
    @Override
    public String getResult() {
        return rslt;
    }

    @Override
    public EnumResultType getRsltType() {
        return Type;
    }
}
