/*
 * Splits the raw text at ';' and keeps what lies between "resultStatus={" and that part's last
 * '}', so "resultStatus={abc};memo={}" gives "abc". With no such part the status stays null.
 */
package com.garderio.pcat.pay;

/**
 * 支付宝返回结果: "resultStatus={..};memo={..};result={..}"; the app reads only resultStatus.
 */
public class AliPayResult {
	private String resultStatus;

	public AliPayResult(String rawResult) {
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus={")) {
				resultStatus = part.substring("resultStatus={".length(), part.lastIndexOf("}"));
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
