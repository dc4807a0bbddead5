// Stand-in for the IGAWorks SDK (analytics, ads, push): a product's category.
package com.igaworks.commerce;

public class IgawCommerceProductCategoryModel {
	private final String category;

	private IgawCommerceProductCategoryModel(String category) {
		this.category = category;
	}

	public static IgawCommerceProductCategoryModel create(String category) {
		return new IgawCommerceProductCategoryModel(category);
	}

	@Override
	public String toString() {
		return category;
	}
}
