package unnamed;

/**
 * A way to pay for programs: the offers the fee server lists (see FeeDetailApi) and the monthly
 * and package offers the settings add. type is the offer's kind (1 monthly, 2 package), payMode
 * how it is paid; the tips are the texts shown around an order, and the SMS fields the messages
 * that place it.
 */
public class FeeItem {
	public int type;
	public int secondDetailType;
	public int payMode;
	public String productCode;
	public String productName;
	public String serviceCode;
	public String price;
	public String description;
	public String orderUrl;
	public String cancelUrl;
	public String orderTip;
	public String waitingTip;
	public String confirmTip;
	public String cancelTip;
	public String confirmText;
	public String cancelText;
	public String successTip;
	public String failTip;
	public String unsubscribeTip;
	public String extraInfo;
	public String remark;
	public String action;
	public String firstContent;
	public String firstSmsIns;
	public String keySmsInsTwo;
	public String twoKeyContent;
	public String reply1;
	public String reply2;
	public String adSmsPort;
	public String adSmsCmd;
}
