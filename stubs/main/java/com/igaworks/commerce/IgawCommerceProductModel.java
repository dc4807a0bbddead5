// Stand-in for the IGAWorks SDK (analytics, ads, push): the product of a commerce report. Its
// toString names what it was made with, for tests reading IgawAdbrix.purchases().
package com.igaworks.commerce;

public class IgawCommerceProductModel {
	private final String productId;
	private final String productName;
	private final double price;
	private final double discount;
	private final int quantity;
	private final IgawCommerce.Currency currency;
	private final IgawCommerceProductCategoryModel category;
	private final IgawCommerceProductAttrModel attrs;

	private IgawCommerceProductModel(String productId, String productName, double price, double discount,
			int quantity, IgawCommerce.Currency currency, IgawCommerceProductCategoryModel category,
			IgawCommerceProductAttrModel attrs) {
		this.productId = productId;
		this.productName = productName;
		this.price = price;
		this.discount = discount;
		this.quantity = quantity;
		this.currency = currency;
		this.category = category;
		this.attrs = attrs;
	}

	public static IgawCommerceProductModel create(String productId, String productName, double price,
			double discount, int quantity, IgawCommerce.Currency currency,
			IgawCommerceProductCategoryModel category, IgawCommerceProductAttrModel attrs) {
		return new IgawCommerceProductModel(productId, productName, price, discount, quantity, currency,
				category, attrs);
	}

	/** e.g. "productId=a productName=a price=120.0 discount=0.0 quantity=1 currency=JP_JPY category=item attrs={}". */
	@Override
	public String toString() {
		return "productId=" + productId + " productName=" + productName + " price=" + price
				+ " discount=" + discount + " quantity=" + quantity + " currency=" + currency
				+ " category=" + category + " attrs=" + attrs;
	}
}
