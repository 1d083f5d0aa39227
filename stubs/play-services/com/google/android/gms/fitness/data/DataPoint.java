// Stand-in for Google Fit's DataPoint: values of a data type, from a start time on.
package com.google.android.gms.fitness.data;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class DataPoint {

    private final DataType dataType;
    private final Map<Field, Value> values = new HashMap<>();
    private long startMillis;

    private DataPoint(DataType dataType) {
        this.dataType = dataType;
    }

    public static Builder builder(DataSource dataSource) {
        return new Builder(new DataPoint(dataSource.getDataType()));
    }

    public DataType getDataType() {
        return dataType;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public Value getValue(Field field) {
        return values.get(field);
    }

    public static final class Builder {
        private final DataPoint dataPoint;

        private Builder(DataPoint dataPoint) {
            this.dataPoint = dataPoint;
        }

        public Builder setField(Field field, int value) {
            dataPoint.values.put(field, new Value(value));
            return this;
        }

        public Builder setField(Field field, float value) {
            dataPoint.values.put(field, new Value(value));
            return this;
        }

        /**
         * The end time is dropped here, unlike Google Fit, which keeps both ends of the interval.
         */
        public Builder setTimeInterval(long startTime, long endTime, TimeUnit unit) {
            dataPoint.startMillis = unit.toMillis(startTime);
            return this;
        }

        public DataPoint build() {
            return dataPoint;
        }
    }
}
