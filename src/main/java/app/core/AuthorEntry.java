package app.core;

/**
 * Entry state of the author SDK: how it was entered and the guard against repeated entries.
 */
public class AuthorEntry {

    public static String mode;
    public static final RepeatGuard guard = new RepeatGuard();
}
