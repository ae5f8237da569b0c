/*
 * Declares an empty final class that holds no fields or methods.
 */
package com.soldalio.dvbt2.lmeplayer;

public final class UnusedPlaceholder {

}
