/*
 * Holds an immutable count paired with a type code that the constructor restricts to 40 through
 * 48. Equality and hashing use both values, and persistence rebuilds an instance from them.
 */
package com.solterio.util.dates;

import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.io.Serializable;

/**
 * Holds a count with an associated range type.
 */
 
public class RangeCount implements Serializable {

    private final int count;
    private final int type;

    static {
        IOUtil.setDelegate(RangeCount.class, new DefaultPersistenceDelegate(new String[]{"count", "type"}));
    }

    public RangeCount(int count, int type) {
        // Bounds are inclusive: 40 and 48 pass, while 39 or 49 throw.
        if (type < 40 || type > 48) {
            throw new IllegalArgumentException("Illegal type: " + type);
        }
        this.count = count;
        this.type = type;
    }

    public final int getCount() {
        return count;
    }

    public final int getType() {
        return type;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RangeCount)) {
            return false;
        }
        RangeCount rangeCount = (RangeCount) o;
        return count == rangeCount.count && type == rangeCount.type;
    }

    public int hashCode() {
        // Equal pairs hash alike; count 2 with type 41 gives 31*2+41 = 103.
        return 31 * count + type;
    }
}
