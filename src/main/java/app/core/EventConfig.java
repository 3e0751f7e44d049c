/*
 * Holds a single private eventLevel int; nothing in the class sets or reads it.
 */
package app.core;

public class EventConfig {

    private int eventLevel;
}
