/*
 * Unpacks every entry of a zip archive under a target folder, keeping each entry's relative path.
 * The constructor only stores the two paths; unzip streams the entries one after another through a
 * single reused buffer. An IOException is logged rather than thrown, so callers cannot tell from
 * the call whether the unpacking finished.
 */
package ir.lormevel.tafsirnemooneh;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip file into a folder, keeping the paths of its entries.
 */
public class Decompress {
	private String zipFile;
	private String location;

	public Decompress(String zipFile, String location) {
		this.zipFile = zipFile;
		this.location = location;
	}

	public void unzip() {
		byte[] buffer = new byte[8192];
		try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile))) {
			ZipEntry ze;
			while ((ze = zin.getNextEntry()) != null) {
				// The entry name is resolved under location, so a name like "a/b.txt" lands in
				// location/a/b.txt.
				File f = new File(location, ze.getName());
				if (ze.isDirectory()) {
					f.mkdirs();
					continue;
				}
				// Parent folders are created because a file entry can come before, or without, its
				// folder entry.
				f.getParentFile().mkdirs();
				try (FileOutputStream out = new FileOutputStream(f)) {
					int n;
					// read returns only the bytes of the current entry and stops at its end, so
					// each file gets exactly its own data.
					while ((n = zin.read(buffer)) > 0)
						out.write(buffer, 0, n);
				}
			}
		} catch (IOException e) {
			// A failure ends the whole loop; files written before it stay on disk.
			Log.e("Decompress", "unzip", e);
		}
	}
}
