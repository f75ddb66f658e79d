/*
 * Has no members; an instance holds no values at all.
 */
package com.syrarel.patient.responsedto;

public class ResetPwdResponseDto {

}
