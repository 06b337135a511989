package unnamed;

/**
 * The app's settings under the name the gesture lock screens use: the same values as
 * AppConstants (the lock on or off, the pattern, whether its trace is drawn).
 */
public class AppConfig2 extends AppConstants {
}
