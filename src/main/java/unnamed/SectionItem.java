package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One part of a text page: caption, text and picture. Stored inside a Section by toBytes and
 * readFrom, strings only, null written as "".
 */
public class SectionItem {
	public String caption;
	public String description;
	public String detail;
	public String imageUrl;

	public byte[] toBytes() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			dos.writeUTF(caption != null ? caption : "");
			dos.writeUTF(description != null ? description : "");
			dos.writeUTF(detail != null ? detail : "");
			dos.writeUTF(imageUrl != null ? imageUrl : "");
			dos.flush();
			return bos.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}

	/** Reads what toBytes wrote; null when the stream ends early. */
	public static SectionItem readFrom(DataInputStream dis) {
		SectionItem item = new SectionItem();
		try {
			item.caption = dis.readUTF();
			item.description = dis.readUTF();
			item.detail = dis.readUTF();
			item.imageUrl = dis.readUTF();
		} catch (IOException e) {
			return null;
		}
		return item;
	}
}
