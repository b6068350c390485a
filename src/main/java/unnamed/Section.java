/*
 * Holds one section's display data, maps tab types to localized titles, and converts a section to
 * and from a byte stream. toBytes writes title, sign, icon, an item count and then each item's own
 * bytes. readFrom reads them back in the same order, so the two methods must change together. tag,
 * sortOrder and visible are not written, so they come back with default values.
 */
package unnamed;

import android.content.Context;

import com.dalretra.app.R;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Section {
    // 标题，可以为空
    public String title;
    public String sign;
    // 图标URL,可以为空
    public String icon;
    public String tag;
    public int sortOrder;
    public boolean visible;
    public SectionItem[] items;

    /**
     * Matches type case-insensitively against six known values. Any other value returns an empty
     * string, and a null type throws NullPointerException.
     */
    public static String getTabTitle(Context context, String type){
        String title = "";
        if(type.equalsIgnoreCase("text")){
            title = context.getString(R.string.prog_tab_text);
        }else if(type.equalsIgnoreCase("pic")){
            title = context.getString(R.string.prog_tab_image);
        }else if(type.equalsIgnoreCase("video")){
            title = context.getString(R.string.prog_tab_video);
        }else if(type.equalsIgnoreCase("vote")){
            title = context.getString(R.string.prog_tab_vote);
        }else if(type.equalsIgnoreCase("talk")){
            title = context.getString(R.string.prog_tab_talk);
        }else if(type.equalsIgnoreCase("watch")){
            title = context.getString(R.string.prog_tab_watch);
        }
        return title;
    }

    public byte[] toBytes() {

        DataOutputStream dos = null;
        ByteArrayOutputStream bos = null;

        try {
            bos = new ByteArrayOutputStream();
            dos = new DataOutputStream(bos);

            // Nulls are written as empty strings, so a round trip turns a null title, sign or icon
            // into an empty one. writeUTF fails on a string longer than 65535 encoded bytes, and
            // that IOException makes the method return null.
            if (title != null)
                dos.writeUTF(title);
            else
                dos.writeUTF("");

            if (sign != null)
                dos.writeUTF(sign);
            else
                dos.writeUTF("");

            if (icon != null)
                dos.writeUTF(icon);
            else
                dos.writeUTF("");

            // Items are buffered separately so that the count written first matches the items
            // actually written, which skips null items and items whose toBytes returns null.
            // readFrom relies on that count.
            if (items != null) {
                ByteArrayOutputStream itemBos = new ByteArrayOutputStream();
                int written = 0;
                for (int i = 0; i < items.length; i++) {
                    if (items[i] == null)
                        continue;
                    byte[] buf = items[i].toBytes();
                    if (buf != null) {
                        itemBos.write(buf);
                        written++;
                    }
                }
                dos.writeInt(written);
                dos.write(itemBos.toByteArray());
            } else
                dos.writeInt(0);

            dos.flush();
            return bos.toByteArray();
        } catch (IOException ie) {
        } finally {
            try {
                dos.close();
                bos.close();
            } catch (IOException e) {
            }
        }
        // Reached only after an IOException, so callers must handle null.
        return null;
    }

    public static Section readFrom(DataInputStream dis) {
        Section section = new Section();
        int count = 0;
        try {
            section.title = dis.readUTF();
            section.sign = dis.readUTF();
            section.icon = dis.readUTF();
            // A count of zero or less leaves items null rather than an empty array.
            count = dis.readInt();

            if (count > 0) {
                section.items = new SectionItem[count];
                for (int i = 0; i < count; i++) {
                    SectionItem item = SectionItem.readFrom(dis);
                    section.items[i] = item;
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
            // Any read failure discards the partly read section and returns null.
            section = null;
        }
        return section;
    }

}
