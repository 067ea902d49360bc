package cn.edu.whu.lmars.loccore.model;

import cn.edu.whu.lmars.loccore.event.AbstractEvent.Control.ModelDestroyEvent;
import cn.edu.whu.lmars.loccore.event.AbstractEvent.Control.ModelInitEvent;
import cn.edu.whu.lmars.loccore.event.AbstractEvent.Control.ModelStartEvent;
import cn.edu.whu.lmars.loccore.event.AbstractEvent.Control.ModelStopEvent;

/**
 * Stand-in for the host localization framework's (loccore) model interface: what the host calls
 * on a model it loads.
 */
public interface ILocModel {
    String getModelName();

    String getVersion();

    boolean modelLoad(ILocContext locContext);

    ModelInitEvent getModelInitEvent();

    ModelStartEvent getModelStartEvent();

    ModelStopEvent getModelStopEvent();

    ModelDestroyEvent getModelDestroyEvent();
}
