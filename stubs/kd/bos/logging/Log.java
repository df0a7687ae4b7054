// Stands in for the host platform's logger: writes errors to standard error, {} replaced by the arguments.
package kd.bos.logging;

public class Log {

    private final String name;

    public Log(String name) {
        this.name = name;
    }

    public void error(String format, Object... args) {
        StringBuilder text = new StringBuilder(format);
        for (Object arg : args) {
            int at = text.indexOf("{}");
            if (at < 0) {
                break;
            }
            text.replace(at, at + 2, String.valueOf(arg));
        }
        System.err.println("ERROR " + name + " - " + text);
    }
}
