/*
 * Declares an empty public class with no fields or methods.
 */
package obvarex.p2pipcam.utils;

public class NotiFication {
}
