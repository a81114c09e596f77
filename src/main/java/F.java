/**
 * Fixed-point arithmetic on plain ints, 15 fraction bits: one linear scale, so values are added,
 * subtracted and compared with the int operators. The whole part goes up to 65535, above the
 * 46,000 or so that kolichestvo() makes from today's year count times 365.25.
 */
public class F {
    public static final int ONE = 1 << 15;

    public static int fI(int whole) {
        return whole * ONE;
    }

    // whole + fraction / 100000, e.g. fI(3, 14159) is pi
    public static int fI(int whole, int fraction) {
        return whole * ONE + (int) (((long) fraction * ONE + 50000) / 100000);
    }

    public static int tI(int value) {
        return value / ONE;
    }

    public static int M(int a, int b) {
        return (int) (((long) a * b) >> 15);
    }

    public static int D(int a, int b) {
        return (int) (((long) a << 15) / b);
    }

    // sine of x radians
    public static int s(int x) {
        return (int) (Math.sin((double) x / ONE) * ONE);
    }
}
