// Stand-in for Google Fit's DataType: the three delta types that the app reads, one field each.
package com.google.android.gms.fitness.data;

import java.util.Collections;
import java.util.List;

public final class DataType {

    public static final DataType TYPE_STEP_COUNT_DELTA = new DataType(Field.FIELD_STEPS);
    public static final DataType TYPE_DISTANCE_DELTA = new DataType(Field.FIELD_DISTANCE);
    public static final DataType TYPE_CALORIES_EXPENDED = new DataType(Field.FIELD_CALORIES);

    private final List<Field> fields;

    private DataType(Field field) {
        this.fields = Collections.singletonList(field);
    }

    public List<Field> getFields() {
        return fields;
    }
}
