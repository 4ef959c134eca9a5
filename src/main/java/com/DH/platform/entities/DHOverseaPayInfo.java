/*
 * Holds a payment-options response: a result code, a point count, an h5 flag and a list of PayItem
 * entries. The payType of each entry takes one of the LOCALPAY, H5PAY or BROWSERPAY values.
 */
package com.dh.platform.entities;

import java.util.List;

public class DHOverseaPayInfo {
     /**
      * These three values match the 0/1/2 codes stored in PayItem.payType.
      */
     public static final int LOCALPAY = 0;
     public static final int H5PAY = 1;
     public static final int BROWSERPAY = 2;
 	
	public int result;
	public int dhPoint = 0;
	public int h5;
	
	 public List<PayItem> payList;
	
	 /**
	  * A non-static inner class, so every PayItem instance holds a reference to an enclosing
	  * DHOverseaPayInfo.
	  */
	 public class PayItem{
	 	public String remark;
        public String proId;
	 	public String currency;
	 	/**		0:本地支付
				1:H5
				2:外部浏览器支付
		*/
	 	public int payType;//0 本地 1 H5 2 外部浏览器
	 	public int typeId;
	 	public int price;
	 	public String showName;
        public String proName;
        public String payName;
        public String productList;
        public String icon;
        public String linkUrl;
        public int sort;
	 	public String rebateIcon = "";
	 	public int rate;
	 }
}
