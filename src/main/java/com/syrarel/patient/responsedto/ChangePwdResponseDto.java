package com.syrarel.patient.responsedto;

/**
 * ChangePwd Response Data Object
 */
public class ChangePwdResponseDto {
}
