import javax.microedition.lcdui.TextField;

/**
 * The fields of the input form FW.form. An id is the field's index on the current FW.form.
 */
public class FormFields {
    public static int addTextField(String label, String text, int maxSize, int constraints) {
        return FW.form.append(new TextField(label, text, maxSize, constraints));
    }

    public static String getString(int id) {
        return ((TextField) FW.form.get(id)).getString();
    }
}
