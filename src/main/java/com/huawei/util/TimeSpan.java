/*
 * A mutable pair of long bounds. Lombok generates the getters, setters and toString, while
 * equality and hashing are written out over both bounds.
 */
package com.huawei.util;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class TimeSpan {
    private long leftBound;
    private long rightBound;

    /**
     * A subclass can override this to refuse equality with a plain TimeSpan. equals checks it in
     * the reverse direction, which keeps equality symmetric.
     */
    public boolean canEqual(Object other) {
        return other instanceof TimeSpan;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof TimeSpan)) {
            return false;
        }
        TimeSpan other = (TimeSpan) o;
        if (!other.canEqual(this)) {
            return false;
        }
        return leftBound == other.leftBound && rightBound == other.rightBound;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Folds the high and low 32 bits of each bound with XOR, as Long.hashCode does. Changing a
        // bound changes the hash, so do not mutate an instance while it is stored in a hash set.
        result = result * 31 + (int) (leftBound ^ (leftBound >>> 32));
        result = result * 31 + (int) (rightBound ^ (rightBound >>> 32));
        return result;
    }
}
