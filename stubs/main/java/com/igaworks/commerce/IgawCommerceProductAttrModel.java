// Stand-in for the IGAWorks SDK (analytics, ads, push): a product's free attributes.
package com.igaworks.commerce;

import java.util.HashMap;

public class IgawCommerceProductAttrModel {
	private final HashMap<String, String> attrs;

	public IgawCommerceProductAttrModel(HashMap<String, String> attrs) {
		this.attrs = new HashMap<String, String>(attrs);
	}

	@Override
	public String toString() {
		return attrs.toString();
	}
}
