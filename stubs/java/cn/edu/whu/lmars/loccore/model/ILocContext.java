package cn.edu.whu.lmars.loccore.model;

import android.content.Context;

/**
 * Stand-in for the host localization framework's (loccore) context, handed to a model it loads.
 */
public interface ILocContext {
    Context getAppContext();
}
