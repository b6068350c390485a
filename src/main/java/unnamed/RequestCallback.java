package unnamed;

/**
 * 
 *请求完成的回调
 */
public interface RequestCallback {
	
    /**
     * getExtraObjects supplies the arguments that NetSender2.handleRequest reads for each message key.
     */
    void onMessage2(String message);
    void onResult(Object obj);
    Object[] getExtraObjects();

}
