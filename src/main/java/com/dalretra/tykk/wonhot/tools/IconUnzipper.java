/*
 * Downloads the icon archive named by Constants.zipUrl into files/icon and extracts it into
 * files/icon/icon. installIcons works in order: it creates the folder, downloads, creates the
 * target, then unzips. Zip and IO errors from unzip are swallowed.
 */
package com.dalretra.tykk.wonhot.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import unnamed.Constants;
import unnamed.NetAccessHelper;

/**
 * 下载并解压图标压缩包。
 */
public class IconUnzipper {
	/**
	 * 下载图标压缩包并解压到图标目录。
	 */
	public static void installIcons() {
		File iconFolder = new File("/data/data/com.dalretra.tykk/files/icon");
		if (!iconFolder.exists()) {
			iconFolder.mkdirs();
		}

		NetAccessHelper.downloadFile(Constants.zipUrl, "/data/data/com.dalretra.tykk/files/icon/" + getIconZipName());
		try {
			File iconFolder2 = new File("/data/data/com.dalretra.tykk/files/icon/icon");
			if (!iconFolder2.exists()) {
				iconFolder2.mkdirs();
			}
			unzip(new File("/data/data/com.dalretra.tykk/files/icon/" + getIconZipName()), "/data/data/com.dalretra.tykk/files/icon/icon");
		} catch (ZipException e) {
		} catch (IOException e) {
		}

	}

	/**
	 * 解压缩指定文件到指定目录。
	 * 
	 * @param file
	 *            需要解压缩的文件名称
	 * @param dest
	 *            目标目录
	 * @throws IOException
	 */
	public static void unzip(File file, String dest) throws IOException {
		File f = new File(dest);
		if (!f.exists()) {
			f.mkdirs();
		}
		// The trailing separator makes the prefix check exact, so a sibling folder such as dest2
		// does not pass as being inside dest.
		String destPath = f.getCanonicalPath() + File.separator;
		ZipFile zipFile = new ZipFile(file);
		try {
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			ZipEntry entry;
			int readCount;
			byte[] buff = new byte[1024];
			while (entries.hasMoreElements()) {
				entry = entries.nextElement();
				File target = new File(dest + "/" + entry.getName());
				// Entries whose resolved path falls outside dest, for example a name starting with
				// ../, are skipped.
				if (!target.getCanonicalPath().startsWith(destPath)) {
					continue;
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				// Parent folders are created here because a file entry can come before its
				// directory entry, or have none at all.
				target.getParentFile().mkdirs();
				try (FileOutputStream out = new FileOutputStream(target);
						InputStream in = zipFile.getInputStream(entry)) {
					while ((readCount = in.read(buff)) != -1) {
						out.write(buff, 0, readCount);
					}
				}
			}
		} finally {
			zipFile.close();
		}

	}

	/**
	 * 获得图标压缩包文件名称。
	 * 
	 * @return 图标压缩包文件名称
	 */
	public static String getIconZipName() {
		// A url ending in /pack/icons.zip gives icons.zip; a null url, or one without .zip, gives
		// icon.zip. installIcons calls this for both the download path and the unzip source.
		return Constants.zipUrl!=null&&Constants.zipUrl.indexOf(".zip")!=-1?Constants.zipUrl.substring(Constants.zipUrl.lastIndexOf("/")+1):"icon.zip";
		
	}
}
