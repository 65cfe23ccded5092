/*
 * Read-only shipping-address list reply that also carries BaseBean's status fields. Each
 * AddressBean implements Serializable, so an entry can be written with Java serialization.
 */
package com.bravalor.hsh.trafficpartner.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 收货地址列表
 */
public class AddressListBean extends BaseBean {
	private List<AddressBean> addressList;// 收货地址

	public static class AddressBean implements Serializable {
		/**
		 * Fixing the id at 1 keeps compatible field changes from breaking deserialization of
		 * previously serialized entries.
		 */
		private static final long serialVersionUID = 1L;
		private String id;
		private String name;// 收货人
		private String tel;// 收货人电话
		private String address;// 收货人地址
		/**
		 * Compare isDefault as text with "1". Any other value, including null, means not default.
		 */
		private String isDefault;// 是否默认，1为默认

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getTel() {
			return tel;
		}

		public String getAddress() {
			return address;
		}

		public String getIsDefault() {
			return isDefault;
		}
	}

	public List<AddressBean> getAddressList() {
		return addressList;
	}
}
