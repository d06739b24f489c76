/*
 * Declares no fields or methods, so a deserialized instance carries nothing.
 */
package in.prisatia.doctorplus.Model.dashboard;

public class StaticImage {
}
