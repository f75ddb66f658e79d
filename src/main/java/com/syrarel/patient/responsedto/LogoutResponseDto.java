/*
 * Declares no fields or methods, so an instance carries no data of its own.
 */
package com.syrarel.patient.responsedto;

public class LogoutResponseDto {

}
