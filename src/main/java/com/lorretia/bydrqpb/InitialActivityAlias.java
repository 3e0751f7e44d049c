/*
 * Empty subclass that gives InitialActivity a second component, which switchToAlias enables.
 */
package com.lorretia.bydrqpb;

public class InitialActivityAlias extends InitialActivity {

}
