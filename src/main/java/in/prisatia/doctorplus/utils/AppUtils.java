package in.prisatia.doctorplus.utils;

public class AppUtils {

    /**
     * A stored null or the text "null" reads as "".
     */
    public static String getValidAPIStringResponse(String value) {
        if (value == null || value.equals("null")) {
            return "";
        }
        return value;
    }

    /**
     * Capitalises the first letter of each word, e.g. "john doe" gives "John Doe".
     */
    public static String toDisplayCase(String s) {
        StringBuilder sb = new StringBuilder();
        boolean capNext = true;
        for (char c : s.toCharArray()) {
            sb.append(capNext ? Character.toUpperCase(c) : Character.toLowerCase(c));
            capNext = Character.isWhitespace(c);
        }
        return sb.toString();
    }
}
