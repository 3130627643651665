/*
 * Gson-bound coin info taken from the response's retData object. It holds the URLs for the charge,
 * cash, add-address, question and record-detail pages, the icon, the remaining balance as a
 * string, the exchange entries, hint text and address status. Each field is bound by its
 * SerializedName key, so a key renamed on either side leaves that field at its default.
 */
package weldabex.com.quokka.module.usercenter.wallet.blb;

import com.google.gson.annotations.SerializedName;

import java.util.List;

class TLBLBInfo {

	/**
	 * 问题url
	 */
	@SerializedName(value = "question_url")
	private String questionUrl;

	/**
	 * 添加收币地址的url
	 */
	@SerializedName(value = "address_add_url")
	private String addressAddUrl;

	/**
	 * 图标url
	 */
	@SerializedName(value = "icon_url")
	private String iconUrl;

	/**
	 * 已有地址时提现按钮打开的url
	 */
	@SerializedName(value = "deposit_url")
	private String depositUrl;

	/**
	 * 充值按钮打开的url
	 */
	@SerializedName(value = "account_url")
	private String accountUrl;

	/**
	 * 选择地址的url
	 */
	@SerializedName(value = "address_select_url")
	private String addressSelectUrl;
	/**
	 * 明细的url
	 */
	@SerializedName(value = "detail_url")
	private String detailUrl;

	/**
	 * 剩余资产
	 */
	@SerializedName(value = "left_money")
	private String leftMoney;

	/**
	 * 兑换信息
	 */
	@SerializedName(value = "item_list")
	private List<TLExchange> itemList;

	/**
	 * This key is camelCase, unlike the snake_case keys around it, and must match the response
	 * exactly.
	 */
	@SerializedName(value = "hintText")
	private String hintText;

	/**
	 * When the key is absent the int stays 0, which the fragment treats as having no address.
	 */
	@SerializedName(value = "address_status")
	private int addressStatus;

	public String getQuestionUrl() {
		return questionUrl;
	}

	public void setQuestionUrl(String questionUrl) {
		this.questionUrl = questionUrl;
	}

	public String getAddressAddUrl() {
		return addressAddUrl;
	}

	public void setAddressAddUrl(String addressAddUrl) {
		this.addressAddUrl = addressAddUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getDepositUrl() {
		return depositUrl;
	}

	public void setDepositUrl(String depositUrl) {
		this.depositUrl = depositUrl;
	}

	public String getAccountUrl() {
		return accountUrl;
	}

	public void setAccountUrl(String accountUrl) {
		this.accountUrl = accountUrl;
	}

	public String getAddressSelectUrl() {
		return addressSelectUrl;
	}

	public void setAddressSelectUrl(String addressSelectUrl) {
		this.addressSelectUrl = addressSelectUrl;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	/**
	 * Kept as a string and formatted with thousands grouping for display.
	 */
	public String getLeftMoney() {
		return leftMoney;
	}

	public void setLeftMoney(String leftMoney) {
		this.leftMoney = leftMoney;
	}

	/**
	 * The fragment builds one exchange tile per element of this list.
	 */
	public List<TLExchange> getItemList() {
		return itemList;
	}

	public void setItemList(List<TLExchange> itemList) {
		this.itemList = itemList;
	}

	public String getHintText() {
		return hintText;
	}

	public void setHintText(String hintText) {
		this.hintText = hintText;
	}

	public int getAddressStatus() {
		return addressStatus;
	}

	public void setAddressStatus(int addressStatus) {
		this.addressStatus = addressStatus;
	}
}
