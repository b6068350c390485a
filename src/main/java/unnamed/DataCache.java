/*
 * Keeps a process-wide key/value Bundle in a lazily created singleton. On first use the singleton
 * is read from the app file "cache.dat" through Java serialization, and it starts empty when that
 * read fails. toCacheKey turns keys into MD5 hashes. clear2 deletes the files in the app files
 * directory and empties the in-memory data.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.dalretra.tykk.wonhot.tools.Logger;
import com.dalretra.tykk.wonhot.tools.Md5Hasher;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public class DataCache implements Serializable
{
    private static DataCache instance;

    private Bundle data = new Bundle();
    private long timestamp;

    /**
     * Not synchronized; the first call decides whether the instance comes from disk or starts
     * empty.
     */
    public static final DataCache getInstance(Context context)
    {
        if (DataCache.instance == null)
        {
            try
            {
                DataCache.instance = DataCache.readFromFile(context);
            }
            catch (IOException e)
            {
                // A missing file raises FileNotFoundException, which is an IOException, so a first
                // run starts with an empty cache.
                DataCache.instance = new DataCache();
            }
        }

        return DataCache.instance;
    }

    public static final String toCacheKey(String key)
    {
        return Md5Hasher.md5Of(key);
    }

    public static final void putString(Context context, String key, String value)
    {
        getInstance(context).data.putString(key, value);
    }

    public static final boolean containsKey(Context context, String key)
    {
        return getInstance(context).data.containsKey(key);
    }
	
    public static final DataCache readFromFile(Context context) throws IOException
    {
        try
        {
            FileInputStream fis = context.openFileInput("cache.dat");
            try
            {
                ObjectInputStream ois = new ObjectInputStream(fis);

                return (DataCache)ois.readObject();
            }
            finally
            {
                fis.close();
            }
        }
        catch (ClassNotFoundException e)
        {
            // A class lookup failure is rethrown as IOException so that getInstance falls back to
            // an empty cache.
            throw new IOException(e.getMessage());
        }
    }
    
    public static final void clear2(Context context)
    {
        String path = context.getFilesDir().getPath();
        File file = new File(path);
		if (file.isDirectory()) {//如果是目录
				if(file!=null && file.exists() && file.isDirectory()){
					// Only direct children are deleted; File.delete removes a subfolder only when
					// it is empty.
					for(File item:file.listFiles()){
						item.delete();
					}
				}
				boolean rs=file.delete();
				Logger.debug("clear","clear() delete rs:"+rs+",path 2:"+path);
			}
        // The in-memory bundle is emptied even when no file was removed.
        getInstance(context).data.clear();
        getInstance(context).timestamp = 0;
    }
}
