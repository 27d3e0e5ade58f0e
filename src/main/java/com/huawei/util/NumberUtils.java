package com.huawei.util;

/**
 * <p>Number parsing and ratio helpers.</p>
 *
 */
public final class NumberUtils {

    /**
     * Truncating a ratio plus 0.5 rounds it half up: 7 / 2 = 3.5, plus 0.5 gives 4.0.
     */
    private static final double ROUNDING_OFFSET = 0.5D;

    /**
     * Prevent construction.
     */
    private NumberUtils() {
    }

    /**
     * Null, empty or non-numeric text gives 0. Integer.parseInt throws NumberFormatException for
     * null as well.
     */
    public static int parseInt(String str) {
        return parseIntOrDefault(str, 0);
    }

    public static int parseIntOrDefault(String str, int defaultValue) {
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    public static long parseLong(String str) {
        return parseLongOrDefault(str, 0L);
    }

    /**
     * Null or malformed text returns defaultValue.
     */
    public static long parseLongOrDefault(String str, long defaultValue) {
        try {
            return Long.parseLong(str);
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    /**
     * A null object returns defaultValue.
     */
    public static long toLongOrDefault(Object object, long defaultValue) {
        long result = defaultValue;
        if (object != null) {
            if (object instanceof Number) {
                // longValue drops any fraction: Double 3.9 becomes 3.
                result = ((Number) object).longValue();
            } else if (object instanceof String) {
                // Text must be a whole number. "3.9" fails Long.parseLong and yields defaultValue,
                // unlike Double 3.9 above.
                result = parseLongOrDefault((String) object, defaultValue);
            } else {
                // for others, we just use toString.
                result = parseLongOrDefault(object.toString(), defaultValue);
            }
        }
        return result;
    }

    public static double parseDouble(String str) {
        return parseDoubleOrDefault(str, 0D);
    }

    public static double parseDoubleOrDefault(String str, double defaultValue) {
        try {
            return Double.parseDouble(str);
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    public static double toDoubleOrDefault(Object object, double defaultValue) {
        double result = defaultValue;
        if (object != null) {
            if (object instanceof Number) {
                result = ((Number) object).doubleValue();
            } else if (object instanceof String) {
                result = parseDoubleOrDefault((String) object, defaultValue);
            } else {
                // for others, we just use toString.
                result = parseDoubleOrDefault(object.toString(), defaultValue);
            }
        }
        return result;
    }

    /**
     * <p>Given a total and units of work count, return the average
     * of the total plus 0.5.</p>
     *
     * @param total the total
     * @param count the number of units of work
     * @return the average plus 0.5, or 0 if count is 0.
     */
    public static double roundedRatio(long total, long count) {
        // A zero count returns 0.0 instead of dividing. The cast to double keeps 7 / 2 from
        // dividing as integers.
        return count == 0 ? 0.0 : (double) total * 1.0d / count + ROUNDING_OFFSET;
    }

    /**
     * <p>Given a total and units of work count, return the average
     * of the total plus 0.5.</p>
     *
     * @param total     the total
     * @param countLong the number of units of work
     * @return the average plus 0.5, or 0 if the count is 0.
     */
    public static double roundedRatio(long total, int countLong) {
        return countLong == 0 ? 0.0 : (double) total * 1.0d / countLong + ROUNDING_OFFSET;
    }

    /**
     * <p>Given a total and units of work count, return the average
     * of the total plus 0.5.</p>
     *
     * @param total the total
     * @param count the number of units of work
     * @return the average plus 0.5, or 0 if count is 0.
     */
    public static double roundedRatio(double total, long count) {
        return count == 0 ? 0.0 : (double) total / count + ROUNDING_OFFSET;
    }

    /**
     * <p>Given a total and units of work count, return the average
     * of the total plus 0.5.</p>
     *
     * @param total     the total
     * @param countLong the number of units of work
     * @return the average plus 0.5, or 0 if the count is 0.
     */
    public static double roundedRatio(double total, int countLong) {
        return countLong == 0 ? 0.0 : (double) total / countLong + ROUNDING_OFFSET;
    }
}
