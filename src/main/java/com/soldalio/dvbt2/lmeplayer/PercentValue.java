/*
 * Holds a percentage kept within 0 to 100 together with an independent boolean flag.
 */
package com.soldalio.dvbt2.lmeplayer;

public class PercentValue {
    public int getValue() {
        return value;
    }

    /**
     * Clamps instead of rejecting: 130 is stored as 100 and -5 as 0.
     */
    public void setValue(int value) {
        this.value = value;
        if (this.value < 0) {
            this.value = 0;
        }
        if (this.value > 100) {
            this.value = 100;
        }
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }

    PercentValue() {
        value = 0;
        flag = false;
    }

    private int value;
    private boolean flag;
}
