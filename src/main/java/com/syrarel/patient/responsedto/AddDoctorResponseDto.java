package com.syrarel.patient.responsedto;

/**
 * AddDoctor Response Data Object
 */
public class AddDoctorResponseDto {
}
