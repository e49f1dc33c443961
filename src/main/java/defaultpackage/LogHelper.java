/*
 * Both log overloads have empty bodies, so every call does nothing.
 */
package defaultpackage;

/**
 * 日志类，当前不输出任何日志
 *
 */
public class LogHelper {

    public static void log(String tag, String... strings) {
    }

    public static void log(String tag, String message) {
    }
}
