package cn.edu.whu.lmars.loccore.event;

/**
 * Stand-in for the host localization framework's (loccore) base of every event on its bus.
 */
public abstract class AbstractLocEvent {
}
