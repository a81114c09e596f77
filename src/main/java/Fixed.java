/**
 * Fixed-point arithmetic on plain ints, 15 fraction bits: one linear scale, so values are added,
 * subtracted and compared with the int operators. The whole part goes up to 65535, above the
 * 46,000 or so that kolichestvo() makes from today's year count times 365.25.
 */
public class Fixed {
    public static final int ONE = 1 << 15;

    public static int fromInt(int whole) {
        return whole * ONE;
    }

    // whole + fraction / 100000, e.g. fromInt(3, 14159) is pi
    public static int fromInt(int whole, int fraction) {
        return whole * ONE + (int) (((long) fraction * ONE + 50000) / 100000);
    }

    public static int toInt(int value) {
        return value / ONE;
    }

    public static int multiply(int a, int b) {
        return (int) (((long) a * b) >> 15);
    }

    public static int divide(int a, int b) {
        return (int) (((long) a << 15) / b);
    }

    // sine of x radians
    public static int sin(int x) {
        return (int) (Math.sin((double) x / ONE) * ONE);
    }
}
