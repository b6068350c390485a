package unnamed;

/**
 * A subscription of the user, as the order query answers it. The order id is the subscribed
 * product's id, the type its purchase type ("0" monthly, "1" per view, "3" pay per view), the
 * status its pay mode and the unsubscribe flag "1" once it is cancelled.
 */
public class OrderInfo {
	private String productName;
	private String productId;
	private String subId;
	private String unsubscribed;
	private String startTime;
	private String endTime;
	private String fee;
	private String purchaseType;
	private String contentId;
	private String payMode;

	public String getName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getOrderId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setSubId(String subId) {
		this.subId = subId;
	}

	public String getUnsubscribeFlag() {
		return unsubscribed;
	}

	public void setUnsubscribed(String unsubscribed) {
		this.unsubscribed = unsubscribed;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getType() {
		return purchaseType;
	}

	public void setPurchaseType(String purchaseType) {
		this.purchaseType = purchaseType;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getStatus() {
		return payMode;
	}

	public void setPayMode(String payMode) {
		this.payMode = payMode;
	}
}
