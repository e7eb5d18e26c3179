// Stand-in for the platform's log factory: writes to standard error, filling {} placeholders.
package kd.bos.logging;

public class LogFactory {
    public static Log getLog(Class<?> type) {
        return (message, args) -> {
            for (Object arg : args) {
                message = message.replaceFirst("\\{}", java.util.regex.Matcher.quoteReplacement(String.valueOf(arg)));
            }
            System.err.println("ERROR " + type.getSimpleName() + " - " + message);
        };
    }
}
