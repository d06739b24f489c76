/*
 * Empty class with no members; nothing is defined in it.
 */
package in.prisatia.doctorplus.utils;

public class Constants {
}
