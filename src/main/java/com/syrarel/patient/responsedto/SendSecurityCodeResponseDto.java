package com.syrarel.patient.responsedto;

/**
 * @Description: 发送安全码 ResponseDTO
 */
public class SendSecurityCodeResponseDto {

}
