package message.kod;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes files into one zip archive. Each entry is named by its path relative to the folder of the
 * first file, so unpacking the archive into that folder puts every file back in its place.
 */
public class Compress {
	private List<String> _files;
	private String _zipFile;

	public Compress(List<String> files, String zipFile) {
		_files = files;
		_zipFile = zipFile;
	}

	public void zip() throws IOException {
		String base = new File(_files.get(0)).getParent() + File.separator;
		ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(_zipFile)));
		try {
			byte[] buffer = new byte[1024];
			for (String name : _files) {
				String entry = name.startsWith(base) ? name.substring(base.length()) : new File(name).getName();
				out.putNextEntry(new ZipEntry(entry));
				BufferedInputStream in = new BufferedInputStream(new FileInputStream(name));
				try {
					int length;
					while ((length = in.read(buffer)) > 0) {
						out.write(buffer, 0, length);
					}
				} finally {
					in.close();
				}
				out.closeEntry();
			}
		} finally {
			out.close();
		}
	}
}
