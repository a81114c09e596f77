/*
 * Reads a birth date from a form, works out the current position in 23-, 28- and 33-day cycles,
 * and shows each as a percent with a graph. start loops without end: waitForOk waits for OK on the
 * form, kolichestvo turns the birth date and then today's date into day counts, and the difference
 * between the two counts gives the day within each cycle. The percents are written below the graph
 * area, then grafik draws axes and three sine curves into the shared image, which paint copies to
 * the screen. All state is held in static fields shared by these methods, so they depend on
 * running in this order on the thread that enters through run. Pressing key 5 returns to a fresh
 * input form.
 */
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;

/**
 * Serves as both the output surface and the key source: the key callbacks store codes in static
 * fields, and start polls those fields on its own thread.
 */
public class BiorhythmCanvas extends Canvas implements Runnable {
    public static Random random = null;
    public static Image image = null;
    /**
     * repaint and serviceRepaints on instance make the image visible. initialize does not assign
     * instance, image or graphics, so they must be set before it runs.
     */
    public static BiorhythmCanvas instance = null;
    public static Graphics graphics = null;
    /**
     * Holds the last pressed key until start's polling loop reads it and sets it back to 0, so
     * each press is used only once. lastKey holds a key only while it is held down.
     */
    public static int keyCode = 0;
    public static int lastKey = 0;
    public static int[] buffer = null;
    public static int width = 0;
    /**
     * Holds the id returned by FormFields.addTextField, used to read the field back after OK; the
     * month and year ids work the same way.
     */
    public static int birthDayId = 0;
    /**
     * birthDay, birthMonth and birthYear are the inputs to kolichestvo: they hold the birth date
     * first and are then overwritten with today's date.
     */
    public static int birthDay = 0;
    public static Command okCommand = null;
    public static Command clicked = null;
    // номер дня в цикле
    public static int physicalPhaseDay = 0;
    public static int emotionalPhaseDay = 0;
    public static int physicalPercent = 0;
    public static int emotionalPercent = 0;
    public static int intellectualPercent = 0;
    /**
     * Holds the Fixed value of whole completed cycles; it is reused for each of the three cycles
     * in turn.
     */
    public static int cycleCount = 0;
    // номер дня в цикле
    public static int intellectualPhaseDay = 0;
    public static int birthMonthId = 0;
    public static int birthYearId = 0;
    public static int birthMonth = 0;
    /**
     * Set by kolichestvo, then overwritten in start with the difference between today's count and
     * the birth count.
     */
    public static int dayCount = 0;
    // день рождения
    public static int startDayCount = 0;
    public static int currentDayCount = 0;
    /**
     * Day offset in Fixed form that grafik adds to each phase day while plotting; every curve
     * restarts it at -17.
     */
    public static int phaseStep = 0;

    public static int birthYear = 0;
    public static String yearString = null;

    public static int height = 0;
    /**
     * xPosition, yPosition and angle are scratch Fixed values for grafik; angle holds each curve's
     * horizontal scale, derived from width.
     */
    public static int xPosition = 0;
    public static int yPosition = 0;
    public static int angle = 0;

    /**
     * Only copies the image, so anything drawn into it shows up only after a repaint.
     */
    public void paint(Graphics g) {
        g.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Thread entry point; the whole program runs inside initialize.
     */
    public void run() {
        try {
            initialize();
        } catch (Exception ee) {
        }
    }

    /**
     * Writes the static fields through this; the stored code stays until start's key loop reads
     * it.
     */
    public void keyPressed(int keyCode) {
        this.keyCode = keyCode;
        this.lastKey = keyCode;
    }

    public void keyReleased(int keyCode) {
        this.lastKey = 0;
    }

    /**
     * Draws into the top half of the image: a horizontal axis at height/4 and a vertical axis at
     * width/2 running from 0 to height/2. For a 240x320 image the axis is at y=80, the centre at
     * x=120, and ticks fall every 7 px (240/32). width, height and all three phase days must
     * already be set.
     */
    public static void grafik() throws Exception {
        graphics.setColor(0, 0, 0);
        graphics.drawLine(0, (height / 4), width, (height / 4));
        graphics.drawLine((width / 2), 0, (width / 2), (height / 2));
        xPosition = Fixed.fromInt((width / 2));
        // Ticks are 3 px tall and stepped outward from the centre; the do-while draws one tick
        // after crossing the edge, so the last tick may fall just outside the image.
        do {
            xPosition -= Fixed.fromInt((width / 32));
            graphics.drawLine(Fixed.toInt(xPosition), Fixed.toInt(Fixed.fromInt(((height / 4) - 1))), Fixed.toInt(xPosition), Fixed.toInt(Fixed.fromInt(((height / 4) + 1))));
        } while (xPosition >= Fixed.fromInt(0));
        xPosition = Fixed.fromInt((width / 2));
        do {
            xPosition += Fixed.fromInt((width / 32));
            graphics.drawLine(Fixed.toInt(xPosition), Fixed.toInt(Fixed.fromInt(((height / 4) - 1))), Fixed.toInt(xPosition), Fixed.toInt(Fixed.fromInt(((height / 4) + 1))));
        } while (xPosition <= Fixed.fromInt(width));
// физический
        graphics.setColor(255, 0, 0);
        // Short marks at ±height/6 around the axis show the extremes of this curve, because the
        // plotted sine is scaled by height/6.
        yPosition = Fixed.fromInt(((-height / 6) + (height / 4)));
        graphics.drawLine(Fixed.toInt(Fixed.fromInt(((width / 2) - 1))), Fixed.toInt(yPosition), Fixed.toInt(Fixed.fromInt(((width / 2) + 1))), Fixed.toInt(yPosition));
        yPosition = Fixed.fromInt(((height / 6) + (height / 4)));
        graphics.drawLine(Fixed.toInt(Fixed.fromInt(((width / 2) - 1))), Fixed.toInt(yPosition), Fixed.toInt(Fixed.fromInt(((width / 2) + 1))), Fixed.toInt(yPosition));
        angle = Fixed.divide(Fixed.multiply(Fixed.fromInt(15, 65200), Fixed.fromInt(width)), Fixed.fromInt(360));
        // 23 дня
        xPosition = Fixed.fromInt(0);
        // -(34/2) is the integer -17, so the curve starts 17 steps' worth of offset before the
        // current phase day. phaseStep and xPosition both grow on each pass until xPosition is
        // past width.
        phaseStep = Fixed.fromInt(-(34 / 2));
        do {
            phaseStep += Fixed.fromInt(0, 10000);
            xPosition += Fixed.divide(Fixed.multiply(Fixed.divide(angle, Fixed.fromInt(10)), Fixed.fromInt(10, 90900)), Fixed.fromInt(15, 65200));
            // The amplitude is negated because screen y grows downward, so positive values plot
            // above the axis at height/4. The sine argument has the same form as physicalPercent
            // in start, with phaseStep added to the day.
            yPosition = Fixed.multiply(Fixed.fromInt(((height / 6) * (-1))), Fixed.sin(Fixed.divide(Fixed.multiply(Fixed.multiply(Fixed.fromInt(15, 65200), phaseStep + Fixed.fromInt(physicalPhaseDay)), Fixed.fromInt(3, 14159)), Fixed.fromInt(180)))) + Fixed.fromInt((height / 4));
            // A drawLine with equal endpoints plots one pixel, so consecutive points are not
            // joined.
            graphics.drawLine(Fixed.toInt(xPosition), Fixed.toInt(yPosition), Fixed.toInt(xPosition), Fixed.toInt(yPosition));
        } while (xPosition <= Fixed.fromInt(width));
// эмоциональный
        graphics.setColor(0, 155, 0);
        // Emotional curve: the same steps with amplitude height/8 and its own cycle constant.
        yPosition = Fixed.fromInt(((-height / 8) + (height / 4)));
        graphics.drawLine(Fixed.toInt(Fixed.fromInt(((width / 2) - 1))), Fixed.toInt(yPosition), Fixed.toInt(Fixed.fromInt(((width / 2) + 1))), Fixed.toInt(yPosition));
        yPosition = Fixed.fromInt(((height / 8) + (height / 4)));
        graphics.drawLine(Fixed.toInt(Fixed.fromInt(((width / 2) - 1))), Fixed.toInt(yPosition), Fixed.toInt(Fixed.fromInt(((width / 2) + 1))), Fixed.toInt(yPosition));
        angle = Fixed.divide(Fixed.multiply(Fixed.fromInt(12, 85700), Fixed.fromInt(width)), Fixed.fromInt(360));
        xPosition = Fixed.fromInt(0);
        phaseStep = Fixed.fromInt(-(34 / 2));
        do {
            phaseStep += Fixed.fromInt(0, 10000);
            xPosition += Fixed.divide(Fixed.multiply(Fixed.divide(angle, Fixed.fromInt(10)), Fixed.fromInt(10, 90900)), Fixed.fromInt(12, 85700));
            yPosition = Fixed.multiply(Fixed.fromInt(((height / 8) * (-1))), Fixed.sin(Fixed.divide(Fixed.multiply(Fixed.multiply(Fixed.fromInt(12, 85700), phaseStep + Fixed.fromInt(emotionalPhaseDay)), Fixed.fromInt(3, 14159)), Fixed.fromInt(180)))) + Fixed.fromInt((height / 4));
            graphics.drawLine(Fixed.toInt(xPosition), Fixed.toInt(yPosition), Fixed.toInt(xPosition), Fixed.toInt(yPosition));
        } while (xPosition <= Fixed.fromInt(width));
// интелектуальный
        graphics.setColor(0, 0, 255);
        // Intellectual curve: amplitude height/15. Its x step is angle/10 directly, without the
        // extra scaling the other two curves apply.
        yPosition = Fixed.fromInt(((-height / 15) + (height / 4)));
        graphics.drawLine(Fixed.toInt(Fixed.fromInt(((width / 2) - 1))), Fixed.toInt(yPosition), Fixed.toInt(Fixed.fromInt(((width / 2) + 1))), Fixed.toInt(yPosition));
        yPosition = Fixed.fromInt(((height / 15) + (height / 4)));
        graphics.drawLine(Fixed.toInt(Fixed.fromInt(((width / 2) - 1))), Fixed.toInt(yPosition), Fixed.toInt(Fixed.fromInt(((width / 2) + 1))), Fixed.toInt(yPosition));
        angle = Fixed.divide(Fixed.multiply(Fixed.fromInt(10, 90900), Fixed.fromInt(width)), Fixed.fromInt(360));
        xPosition = Fixed.fromInt(0);
        phaseStep = Fixed.fromInt(-(34 / 2));
        do {
            phaseStep += Fixed.fromInt(0, 10000);
            xPosition += Fixed.divide(angle, Fixed.fromInt(10));
            yPosition = Fixed.multiply(Fixed.fromInt(((height / 15) * (-1))), Fixed.sin(Fixed.divide(Fixed.multiply(Fixed.multiply(Fixed.fromInt(10, 90900), phaseStep + Fixed.fromInt(intellectualPhaseDay)), Fixed.fromInt(3, 14159)), Fixed.fromInt(180)))) + Fixed.fromInt((height / 4));
            graphics.drawLine(Fixed.toInt(xPosition), Fixed.toInt(yPosition), Fixed.toInt(xPosition), Fixed.toInt(yPosition));
        } while (xPosition <= Fixed.fromInt(width));
        // serviceRepaints makes paint run before the method returns, so the graph is on screen
        // before start begins polling keys.
        instance.repaint();
        instance.serviceRepaints();
    }

    /**
     * January and February become months 13 and 14 of the previous year, so a leap day falls at
     * the end of the counted year; for example, month 2 of year 90 becomes month 14 of year 89.
     * This changes birthMonth and birthYear in place.
     */
    public static void kolichestvo() throws Exception {
        if (birthMonth < 3) {
            birthMonth = birthMonth + 12;
            birthYear = birthYear - 1;
        }
        // Each Fixed product is truncated separately before birthDay is added. Only the difference
        // between two counts from this method is used.
        dayCount = Fixed.toInt(Fixed.multiply(Fixed.fromInt(birthYear), Fixed.fromInt(365, 25000))) + Fixed.toInt(Fixed.multiply(Fixed.fromInt(birthMonth), Fixed.fromInt(30, 60000)) + Fixed.fromInt(0, 69999)) + birthDay;
    }

    // ждёт нажатия команды OK на текущем экране
    public static void waitForOk() throws Exception {
        // A new Command is created on each call, and the loop compares by reference, so only the
        // OK added in this call ends the wait.
        okCommand = new Command("OK", Command.OK, 1);
        FW.currentScreen.addCommand(okCommand);
        instance.repaint();
        instance.serviceRepaints();
        do {
            Command command = FW.lastCommand;
            // FW.lastCommand is cleared on every 20 ms poll, so any other command is discarded and
            // nothing is left over for the next call.
            FW.lastCommand = null;
            clicked = command;
            Thread.sleep(20);
        } while (clicked != okCommand);
    }

    /**
     * Never returns normally, because the outer loop has no exit.
     */
    public static void start() throws Exception {
        // After key 5 the loop shows a new input form for another date.
        while (true) {
            // On later passes FW.form is the empty form created after the previous input was read,
            // so each round adds three new fields to a blank form.
            Display.getDisplay(FW.instance).setCurrent(FW.form);
            FW.currentScreen = FW.form;
            Ticker ticker = new Ticker("© Иванов И.И.,   http://author.example,    http://project.example,    e-mail: author@mail.example,    icq: 123456789,    skype: author_skype;");
            FW.form.setTicker(ticker);
            birthDayId = FormFields.addTextField("День рождения", "", 2, TextField.NUMERIC);
            birthMonthId = FormFields.addTextField("Месяц рождения", "", 2, TextField.NUMERIC);
            birthYearId = FormFields.addTextField("Год рождения", "", 2, TextField.NUMERIC);
            waitForOk();
            birthDay = Numbers.parseInt(FormFields.getString(birthDayId));
            birthMonth = Numbers.parseInt(FormFields.getString(birthMonthId));
            birthYear = Numbers.parseInt(FormFields.getString(birthYearId));
            // The filled form is replaced with an empty one, shown while the computation runs. Its
            // command listener is set so the OK added to it on the next round reaches FW.instance.
            FW.form = new Form("");
            FW.form.setCommandListener(FW.instance);
            Display.getDisplay(FW.instance).setCurrent(FW.form);
            FW.currentScreen = FW.form;
            kolichestvo();
            // Stores the birth count before the date fields are overwritten with today's date.
            startDayCount = dayCount;
            Calendar date = Calendar.getInstance();
            // Dividing by 1000 and multiplying back drops the milliseconds.
            date.setTime(new Date(System.currentTimeMillis() / 1000 * 1000));
            birthDay = date.get(Calendar.DAY_OF_MONTH);
            // Calendar.MONTH is zero-based, so +1 gives 1–12, as kolichestvo expects.
            birthMonth = date.get(Calendar.MONTH) + 1;
            birthYear = date.get(Calendar.YEAR);
            // Keeps the last two digits of the current year and prefixes "1", which puts it 100
            // above a two-digit birth year. For example, a current year ending in 24 becomes 124,
            // which lies 34 above a birth year entered as 90.
            yearString = String.valueOf(birthYear).substring(2, 4);
            yearString = "1" + yearString;
            birthYear = Numbers.parseInt(yearString);
            kolichestvo();
            currentDayCount = dayCount;
            // For example, a difference of 100 gives physical phase 100-4*23=8, emotional
            // 100-3*28=16 and intellectual 100-3*33=1.
            dayCount = currentDayCount - startDayCount;
    // расчет физического состояния
            cycleCount = Fixed.fromInt(Fixed.toInt(Fixed.fromInt(dayCount / 23)));
            physicalPhaseDay = dayCount - Fixed.toInt(Fixed.multiply(cycleCount, Fixed.fromInt(23)));
            // The result is 100 times the sine of the phase angle, truncated by Fixed.toInt.
            physicalPercent = Fixed.toInt(Fixed.multiply(Fixed.fromInt(100), Fixed.sin(Fixed.divide(Fixed.multiply(Fixed.multiply(Fixed.fromInt(15, 65200), Fixed.fromInt(physicalPhaseDay)), Fixed.fromInt(3, 14159)), Fixed.fromInt(180)))));
            // Clamps the value to the range -100..100.
            if (physicalPercent > 100) {
                physicalPercent = 100;
            }
            if (physicalPercent < (-100)) {
                physicalPercent = -100;
            }
    // расчет эмоционального состояния
            cycleCount = Fixed.fromInt(Fixed.toInt(Fixed.fromInt(dayCount / 28)));
            emotionalPhaseDay = dayCount - Fixed.toInt(Fixed.multiply(cycleCount, Fixed.fromInt(28)));
            emotionalPercent = Fixed.toInt(Fixed.multiply(Fixed.fromInt(100), Fixed.sin(Fixed.divide(Fixed.multiply(Fixed.multiply(Fixed.fromInt(12, 85700), Fixed.fromInt(emotionalPhaseDay)), Fixed.fromInt(3, 14159)), Fixed.fromInt(180)))));
            if (emotionalPercent > 100) {
                emotionalPercent = 100;
            }
            if (emotionalPercent < (-100)) {
                emotionalPercent = -100;
            }
    // расчет интелектуального состояния
            cycleCount = Fixed.fromInt(Fixed.toInt(Fixed.fromInt(dayCount / 33)));
            intellectualPhaseDay = dayCount - Fixed.toInt(Fixed.multiply(cycleCount, Fixed.fromInt(33)));
            intellectualPercent = Fixed.toInt(Fixed.multiply(Fixed.fromInt(100), Fixed.sin(Fixed.divide(Fixed.multiply(Fixed.multiply(Fixed.fromInt(10, 90900), Fixed.fromInt(intellectualPhaseDay)), Fixed.fromInt(3, 14159)), Fixed.fromInt(180)))));
            if (intellectualPercent > 100) {
                intellectualPercent = 100;
            }
            if (intellectualPercent < (-100)) {
                intellectualPercent = -100;
            }
            // Switches to the canvas and clears the whole image to white before the text and graph
            // are drawn.
            Display.getDisplay(FW.instance).setCurrent(instance);
            FW.currentScreen = instance;
            // Layout follows the image size, not the canvas size.
            width = image.getWidth();
            height = image.getHeight();
            graphics.setColor(255, 255, 255);
            graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
            graphics.setColor(0, 0, 0);
            // The title is bold. Each result line uses its curve's colour from grafik: red for
            // physical, green for emotional, blue for intellectual.
            graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
            // Rows are 15 pixels apart below the graph half.
            graphics.drawString("Биоритмы:", 10, ((height / 2) + 15), Graphics.TOP | Graphics.LEFT);
            graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            graphics.setColor(255, 0, 0);
            graphics.drawString("Физический     " + physicalPercent + " %", 10, ((height / 2) + 30), Graphics.TOP | Graphics.LEFT);
            graphics.setColor(0, 155, 0);
            graphics.drawString("Эмоциональный     " + emotionalPercent + " %", 10, ((height / 2) + 45), Graphics.TOP | Graphics.LEFT);
            graphics.setColor(0, 0, 255);
            graphics.drawString("Интеллектуальный     " + intellectualPercent + " %", 10, ((height / 2) + 60), Graphics.TOP | Graphics.LEFT);
            instance.repaint();
            instance.serviceRepaints();
            grafik();
            // ждём нажатия клавиши 5
            while (true) {
                int key = keyCode;
                keyCode = 0;
                // Any other key is dropped and polling continues every 100 ms.
                if (key == KEY_NUM5) {
                    break;
                }
                Thread.sleep(100);
            }
        }
    }

    /**
     * Resets every per-run static field and then enters start. The placeholder commands keep
     * okCommand and clicked non-null until waitForOk replaces them.
     */
    public static void initialize() throws Exception {
        random = new Random();
        buffer = new int[25];
        keyCode = 0;
        lastKey = 0;
        width = 0;
        height = 0;
        birthDayId = 0;
        birthMonthId = 0;
        birthYearId = 0;
        birthDay = 0;
        birthMonth = 0;
        birthYear = 0;
        dayCount = 0;
        startDayCount = 0;
        currentDayCount = 0;
        physicalPhaseDay = 0;
        emotionalPhaseDay = 0;
        intellectualPhaseDay = 0;
        cycleCount = 0;
        phaseStep = 0;
        physicalPercent = 0;
        emotionalPercent = 0;
        intellectualPercent = 0;
        yearString = "";
        okCommand = new Command("", Command.SCREEN, 1);
        clicked = new Command("", Command.SCREEN, 1);
        xPosition = 0;
        yPosition = 0;
        angle = 0;
        start();
        FW.instance.destroyApp(true);
    }
}
