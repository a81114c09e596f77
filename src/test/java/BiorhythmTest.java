/*
 * Runs the MIDlet in a headless MicroEmulator and checks it against java.time. formResultAndBack
 * starts FW, waits for each new input form with awaitForm, fills and confirms it with enterDate,
 * then checks the canvas's three percentages and curve colours with checkResult.
 * dayCountMatchesCalendar writes the birth date straight into BiorhythmCanvas's static fields and
 * calls kolichestvo(), so both tests go through the same shared static state. Every wait goes
 * through await, which polls every 20 ms for up to 10 seconds.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class BiorhythmTest {

    /** The form, a date in and the result out, key 5 back to a new form. */
    @Test
    public void formResultAndBack() throws Exception {
        System.setProperty("java.awt.headless", "true");
        // Loading the app with the system class loader lets the test read the same static fields
        // the running MIDlet writes.
        org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "FW"});
        Command ok = awaitForm(null);
        assertTrue(FW.form.getTicker().getString().startsWith("©"));
        // The year field takes two digits, counted from 1900, as dayCount below mirrors with
        // getYear() - 1900.
        enterDate(ok, "15", "06", "85");
        checkResult(LocalDate.of(1985, 6, 15));

        // Key 7 must leave the canvas on screen; the 300 ms pause gives the program's thread time
        // to react before that is checked.
        BiorhythmCanvas.instance.keyPressed(Canvas.KEY_NUM7);
        Thread.sleep(300);
        assertSame(BiorhythmCanvas.instance, current());
        BiorhythmCanvas.instance.keyPressed(Canvas.KEY_NUM5);
        ok = awaitForm(ok);
        enterDate(ok, "29", "02", "88");
        checkResult(LocalDate.of(1988, 2, 29));

        // A form left empty reads as 0 0 0 and still shows a result.
        BiorhythmCanvas.instance.keyPressed(Canvas.KEY_NUM5);
        ok = awaitForm(ok);
        enterDate(ok, "", "", "");
        // Empty fields read as day, month and year 0 through Numbers.parseInt; only the return to
        // the canvas is checked, not the percentages.
        await(() -> current() == BiorhythmCanvas.instance);
        BiorhythmCanvas.instance.keyPressed(Canvas.KEY_NUM5);
        awaitForm(ok);
    }

    /** The day count from kolichestvo() across leap and common Februaries and new years. */
    @Test
    public void dayCountMatchesCalendar() throws Exception {
        LocalDate first = LocalDate.of(1950, 1, 1);
        int firstCount = dayCount(first);
        // Every day from 1950 to the end of 2030 is checked, e.g. 1950-03-01 is 59 days after the
        // first, so its count must exceed firstCount by exactly 59.
        for (LocalDate date = first; date.getYear() < 2031; date = date.plusDays(1)) {
            assertEquals(date.toString(), ChronoUnit.DAYS.between(first, date), dayCount(date) - firstCount);
        }
    }

    private static int dayCount(LocalDate date) throws Exception {
        BiorhythmCanvas.birthDay = date.getDayOfMonth();
        BiorhythmCanvas.birthMonth = date.getMonthValue();
        BiorhythmCanvas.birthYear = date.getYear() - 1900;
        BiorhythmCanvas.kolichestvo();
        return BiorhythmCanvas.dayCount;
    }

    private static Displayable current() {
        return Display.getDisplay(FW.instance).getCurrent();
    }

    /** Waits for the input form with three empty fields and a new OK command; returns the command. */
    private static Command awaitForm(Command previousOk) throws Exception {
        // Display.getDisplay is not thread-safe in the emulator: ask for it only after the program has done so
        await(() -> FW.currentScreen != null && current() == FW.form && FW.form.size() == 3
                && BiorhythmCanvas.okCommand != previousOk && "OK".equals(BiorhythmCanvas.okCommand.getLabel()));
        // Empty fields show the form was built anew rather than the last one reused with its text.
        for (int i = 0; i < 3; i++) {
            assertEquals("", ((TextField) FW.form.get(i)).getString());
        }
        // each new form runs in the same start() call frame, not one nested in the last
        int starts = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals("BiorhythmCanvas") && frame.getMethodName().equals("start")) {
                    starts++;
                }
            }
        }
        assertEquals(1, starts);
        return BiorhythmCanvas.okCommand;
    }

    private static void enterDate(Command ok, String day, String month, String year) {
        Form form = FW.form;
        ((TextField) form.get(0)).setString(day);
        ((TextField) form.get(1)).setString(month);
        ((TextField) form.get(2)).setString(year);
        // Calling commandAction directly, as the device would, leaves ok in FW.lastCommand for the
        // program's thread to pick up.
        FW.instance.commandAction(ok, form);
    }

    private static void checkResult(LocalDate birth) throws Exception {
        await(() -> current() == BiorhythmCanvas.instance);
        long days = ChronoUnit.DAYS.between(birth, LocalDate.now());
        assertPercent(days, 23, BiorhythmCanvas.physicalPercent);
        assertPercent(days, 28, BiorhythmCanvas.emotionalPercent);
        assertPercent(days, 33, BiorhythmCanvas.intellectualPercent);
        // red, green and blue curves in the graph half
        await(() -> hasColor(0xFF0000) && hasColor(0x009B00) && hasColor(0x0000FF));
    }

    private static boolean hasColor(int color) {
        int width = BiorhythmCanvas.image.getWidth();
        int half = BiorhythmCanvas.image.getHeight() / 2;
        int[] pixels = new int[width * half];
        BiorhythmCanvas.image.getRGB(pixels, 0, width, 0, 0, width, half);
        for (int pixel : pixels) {
            // The mask drops the alpha byte, so only an exact RGB match counts.
            if ((pixel & 0xFFFFFF) == color) {
                return true;
            }
        }
        return false;
    }

    private static void assertPercent(long days, int period, int percent) {
        // Position in the cycle, e.g. days % 23 == 6 gives 100 * sin(2π·6/23), about 99.8; the
        // tolerance of 2 absorbs the canvas's fixed-point rounding.
        double expected = 100 * Math.sin(2 * Math.PI * (days % period) / period);
        assertEquals("period " + period, expected, percent, 2);
    }

    private interface Condition {
        boolean holds();
    }

    private static void await(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            // Fails the test once the deadline passes with the condition still false.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
