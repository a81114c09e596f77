/**
 * Reads numbers from the text of the input fields.
 */
public class Numbers {
    // An empty field, or a lone minus, reads as 0: an exception would end the program's thread.
    public static int parseInt(String text) {
        if (text.length() == 0 || text.equals("-")) {
            return 0;
        }
        return Integer.parseInt(text);
    }
}
