package com.syrarel.patient.responsedto;

/**
 * AddTag Response Data Object
 */
public class AddTagResponseDto {
}
