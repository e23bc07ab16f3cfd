/*
 * Billing backend that overrides nothing, so every SmsInfo default applies.
 */
package com.cl.sms.wo;

import com.cl.sms.SmsInfo;

// 联通沃商店: this operator's SDK is not here (SmsSDK.InitApplication always picks TYPE_CM), so it pays nothing.
public class WOSms extends SmsInfo {

	public WOSms() {
	}
}
