// Stand-in for Google Fit's Value: one field's number in a data point.
package com.google.android.gms.fitness.data;

public final class Value {

    private final float number;

    Value(float number) {
        this.number = number;
    }

    public int asInt() {
        return Math.round(number);
    }

    public float asFloat() {
        return number;
    }
}
