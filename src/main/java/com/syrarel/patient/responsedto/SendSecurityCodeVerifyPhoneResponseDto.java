package com.syrarel.patient.responsedto;

/**
 * @Description: 安全码校验 ResponseDTO
 */
public class SendSecurityCodeVerifyPhoneResponseDto {

}
