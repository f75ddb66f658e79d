package com.syrarel.patient.responsedto;

/**
 * CompIdCardInfo Response Data Object
 */
public class CompIdCardInfoResponseDto {
}
