package com.veltatix.myvideo.ui.bean;

/**
 * A clip's speed: a plain rate, or the name of the speed curve it follows (empty for none).
 */
public class SpeedInfo {
    private double speed = 1;
    private String speedName;

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public String getSpeedName() {
        return speedName;
    }

    public void setSpeedName(String speedName) {
        this.speedName = speedName;
    }
}
