/*
 * Extracts every entry of a zip file under a target directory, reading the archive as a stream and
 * writing each file through one shared 4 KB buffer.
 */
package com.huawei.fast.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

/**
 * zip文件工具类
 */
public class ZipUtils {

	/**
	 * 解压zip文件到目标目录, 保留其中的目录结构
	 * @param zipFileString zip文件路径
	 * @param outPathString 目标目录
	 */
	public static void UnZipFolder(String zipFileString, String outPathString) throws ZipException, IOException {
		File outDir = new File(outPathString);
		String outCanonical = outDir.getCanonicalPath() + File.separator;
		ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileString));
		try {
			ZipEntry entry;
			byte[] buffer = new byte[4096];
			while ((entry = inZip.getNextEntry()) != null) {
				File target = new File(outDir, entry.getName());
				// The entry path is resolved canonically and must begin with the target path plus
				// a separator. A name such as ../x that would land outside the target stops
				// extraction with a ZipException, and files already written stay on disk.
				if (!target.getCanonicalPath().startsWith(outCanonical)) {
					throw new ZipException("entry outside the target folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				// Parent directories are created here as well, since a file entry need not follow
				// an entry for its own directory.
				target.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(target);
				try {
					copy(inZip, out, buffer);
				} finally {
					out.close();
				}
			}
		} finally {
			inZip.close();
		}
	}

	private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
		int len;
		// ZipInputStream returns -1 at the end of the current entry, so this loop copies one file
		// only.
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}
}
