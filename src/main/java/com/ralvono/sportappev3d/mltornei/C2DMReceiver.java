/*
 * Gives this app its own subclass of the shared C2DMReceiver class.
 */
package com.ralvono.sportappev3d.mltornei;

public class C2DMReceiver extends com.ralvono.android.c2dm.C2DMReceiver {
}
