/*
 * Holds one exchange record as public String fields; MyExchangeAdapter reads Title, Photo and
 * OperationTime, and the trailing comments show sample values.
 */
package com.torvenia.lznews.activity.me.model;

import com.torvenia.lznews.model.BaseBean;

public class ExchangeBean extends BaseBean{
	public String GoodsID;//": 1,
	public String UID;//": 3597,
	public String Title;//": "荔枝 100 话费",
	public String Photo;//": "upload/lychee/exchange/photo/20150420/20150420154422.jpg",
	public String Href;//": "",
	public String UnixTimeStamp;//": 0,
	public String Validate;//": "12312122",
	public String OperationTime;//": "2015年04月27日",
	public String CurrencyChange;//": "0",
	public String LitchiChange;//": "100"
}
