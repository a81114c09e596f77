import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. It prepares the canvas's static state and runs BiorhythmCanvas on its own thread;
 * commands chosen on any screen are left in LC for waitForOk().
 */
public class FW extends MIDlet implements CommandListener {
    public static FW fw = null;
    // the input form
    public static Form F = null;
    // the current screen
    public static Displayable CD = null;
    // the last command chosen
    public static Command LC = null;

    protected void startApp() {
        // after a pause the thread is already running
        if (fw != null) {
            return;
        }
        fw = this;
        F = new Form(new String());
        F.setCommandListener(fw);
        BiorhythmCanvas.instance = new BiorhythmCanvas();
        BiorhythmCanvas.image = Image.createImage(BiorhythmCanvas.instance.getWidth(), BiorhythmCanvas.instance.getHeight());
        BiorhythmCanvas.graphics = BiorhythmCanvas.image.getGraphics();
        new Thread(BiorhythmCanvas.instance).start();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    public void commandAction(Command command, Displayable displayable) {
        LC = command;
    }
}
