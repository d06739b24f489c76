/*
 * Declares an empty model type with no fields or methods.
 */
package in.prisatia.doctorplus.Model.uploadPrescriptionList;

public class AppointmentUploadImage {
}
