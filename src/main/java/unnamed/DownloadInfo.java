package unnamed;

/**
 * A record of the download_info table: which program was downloaded from which channel, and when
 * the download began and ended, kept until it is reported to the server.
 */
public class DownloadInfo {
	private int id;
	private String progId;
	private String channelId;
	private String subChannelId;
	private String partId;
	private String clientIndex;
	private long optBeginTime;
	private long optEndTime;

	public void setId(int id) {
		this.id = id;
	}

	public String getProgId() {
		return progId;
	}

	public void setProgId(String progId) {
		this.progId = progId;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getSubChannelId() {
		return subChannelId;
	}

	public void setSubChannelId(String subChannelId) {
		this.subChannelId = subChannelId;
	}

	public String getPartId() {
		return partId;
	}

	public String getClientIndex() {
		return clientIndex;
	}

	public long getOptBeginTime() {
		return optBeginTime;
	}

	public void setOptBeginTime(long optBeginTime) {
		this.optBeginTime = optBeginTime;
	}

	public long getOptEndTime() {
		return optEndTime;
	}

	public void setOptEndTime(long optEndTime) {
		this.optEndTime = optEndTime;
	}
}
