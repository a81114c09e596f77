import javax.microedition.lcdui.TextField;

/**
 * The fields of the input form FW.F. An id is the field's index on the current FW.F.
 */
public class FormFields {
    public static int addTextField(String label, String text, int maxSize, int constraints) {
        return FW.F.append(new TextField(label, text, maxSize, constraints));
    }

    public static String getString(int id) {
        return ((TextField) FW.F.get(id)).getString();
    }
}
