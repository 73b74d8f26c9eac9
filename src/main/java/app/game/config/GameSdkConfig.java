/*
 * Holds one public mutable static integer, shared process-wide through the class.
 */
package app.game.config;

public class GameSdkConfig {
    public static int configValue;
}
