package com.syrarel.patient.responsedto;

/**
 * DeleteDoctor Response Data Object
 */
public class DeleteDoctorResponseDto {
}
