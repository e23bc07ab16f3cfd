/*
 * Billing backend that overrides nothing, so every SmsInfo default applies.
 */
package com.cl.sms.mm;

import com.cl.sms.SmsInfo;

// 移动MM: this operator's SDK is not here (SmsSDK.InitApplication always picks TYPE_CM), so it pays nothing.
public class MMSms extends SmsInfo {

	public MMSms() {
	}
}
