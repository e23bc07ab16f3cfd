/*
 * Billing backend that overrides nothing, so every SmsInfo default applies.
 */
package com.cl.sms.eg;

import com.cl.sms.SmsInfo;

// 电信天翼: this operator's SDK is not here (SmsSDK.InitApplication always picks TYPE_CM), so it pays nothing.
public class EGSms extends SmsInfo {

	public EGSms() {
	}
}
