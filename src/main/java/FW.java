import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. It prepares the canvas's static state and runs BiorhythmCanvas on its own thread;
 * commands chosen on any screen are left in lastCommand for waitForOk().
 */
public class FW extends MIDlet implements CommandListener {
    public static FW instance = null;
    // the input form
    public static Form form = null;
    public static Displayable currentScreen = null;
    public static Command lastCommand = null;

    protected void startApp() {
        // after a pause the thread is already running
        if (instance != null) {
            return;
        }
        instance = this;
        form = new Form("");
        form.setCommandListener(instance);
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
        lastCommand = command;
    }
}
