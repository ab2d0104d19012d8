/*
 * Posts one kind of event on the default EventBus. Each sendEvent call builds a fresh event, sets
 * its type and keeps the payload in obj. It also copies the payload into the typed field that
 * matches its runtime class, so subscribers can read either obj or that field.
 */
package com.veltatix.myvideo.event;

import org.greenrobot.eventbus.EventBus;

/**
 * The editor's and the older screens' event on EventBus: eventType says what happened, and the
 * value that goes with it sits in obj and, by its kind, in strValue, intValue, floatValue or
 * booleanValue.
 */
public class MessageEvent {
    private int eventType;
    private Object obj;
    private String strValue;
    private int intValue;
    private float floatValue;
    private boolean booleanValue;
    /**
     * sendEvent never sets progress, so it stays 0 unless a caller builds the event itself and
     * calls setProgress.
     */
    private int progress;

    /**
     * With a null payload only the type is set, and every typed field keeps its default: null, 0,
     * 0f or false.
     */
    public static void sendEvent(int eventType) {
        sendEvent(null, eventType);
    }

    public static void sendEvent(Object obj, int eventType) {
        MessageEvent event = new MessageEvent();
        event.setEventType(eventType);
        event.setObj(obj);
        // Only String, Integer, Float and Boolean payloads fill a typed field. A Long 5L, for
        // example, stays only in obj, and intValue stays 0.
        if (obj instanceof String) {
            event.setStrValue((String) obj);
        } else if (obj instanceof Integer) {
            event.setIntValue((Integer) obj);
        } else if (obj instanceof Float) {
            event.setFloatValue((Float) obj);
        } else if (obj instanceof Boolean) {
            event.setBooleanValue((Boolean) obj);
        }
        EventBus.getDefault().post(event);
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public String getStrValue() {
        return strValue;
    }

    public void setStrValue(String strValue) {
        this.strValue = strValue;
    }

    public int getIntValue() {
        return intValue;
    }

    public void setIntValue(int intValue) {
        this.intValue = intValue;
    }

    public float getFloatValue() {
        return floatValue;
    }

    public void setFloatValue(float floatValue) {
        this.floatValue = floatValue;
    }

    public boolean isBooleanValue() {
        return booleanValue;
    }

    public void setBooleanValue(boolean booleanValue) {
        this.booleanValue = booleanValue;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
