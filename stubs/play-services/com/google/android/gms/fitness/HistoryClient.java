// Stand-in for Google Fit's history client. The history lives in this process, as the Google
// Play services app would keep it: insertData records data points, and readDailyTotal adds up the
// points of a type that started between local midnight and now.
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HistoryClient {

    private static final List<DataPoint> HISTORY = new ArrayList<>();

    HistoryClient() {
    }

    /**
     * Unlike Google Fit, which stores data for every app on the device and completes its task
     * later, this keeps points in one static list for this process only and returns a task that is
     * already complete.
     */
    public Task<Void> insertData(DataSet dataSet) {
        synchronized (HISTORY) {
            HISTORY.addAll(dataSet.getDataPoints());
        }
        return Tasks.forResult(null);
    }

    public Task<DataSet> readDailyTotal(DataType dataType) {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long start = midnight.getTimeInMillis();
        long now = System.currentTimeMillis();
        Field field = dataType.getFields().get(0);
        double total = 0;
        int count = 0;
        synchronized (HISTORY) {
            for (DataPoint point : HISTORY) {
                long time = point.getStartTime(TimeUnit.MILLISECONDS);
                // A point counts by its start time alone, and only when its type is the same
                // DataType instance.
                if (point.getDataType() == dataType && time >= start && time <= now) {
                    total += point.getValue(field).asFloat();
                    count++;
                }
            }
        }
        DataSource source = new DataSource.Builder().setDataType(dataType).setType(DataSource.TYPE_DERIVED).build();
        DataSet.Builder totals = DataSet.builder(source);
        if (count > 0) {
            DataPoint.Builder point = DataPoint.builder(source).setTimeInterval(start, now, TimeUnit.MILLISECONDS);
            totals.add(field.getFormat() == Field.FORMAT_INT32
                    ? point.setField(field, (int) Math.round(total)).build()
                    : point.setField(field, (float) total).build());
        }
        return Tasks.forResult(totals.build());
    }
}
