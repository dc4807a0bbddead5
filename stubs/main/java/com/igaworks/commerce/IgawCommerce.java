// Stand-in for the IGAWorks SDK (analytics, ads, push): the commerce currencies and payment methods.
package com.igaworks.commerce;

public final class IgawCommerce {
	private IgawCommerce() {
	}

	public enum Currency {
		JP_JPY
	}

	public enum IgawPaymentMethod {
		MobilePayment
	}
}
