/*
 * Extracts the entries of a zip file into a target folder. The constructor creates that folder.
 * unzip then streams the entries one at a time, skips any whose name resolves outside the folder,
 * creates the needed directories and copies file bytes in 1024-byte chunks. The folder is used as
 * a plain string prefix, so it must end with a separator. Errors are logged and not rethrown.
 */
package message.kod;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Decomp {
	private String _zipFile; 
	private String _location; 

	public Decomp(String zipFile, String location) { 
		_zipFile = zipFile; 
		_location = location; 
		// With an empty name this creates the target folder itself.
		_dirChecker(""); 
	}

	public void unzip() { 
		try  { 
			FileInputStream fin = new FileInputStream(_zipFile); 
			ZipInputStream zin = new ZipInputStream(fin); 
			try {
			ZipEntry ze = null; 
			while ((ze = zin.getNextEntry()) != null) { 
				Log.v("Decompress", "Unzipping " + ze.getName()); 	
				// A name such as "../x" resolves above the base folder and is skipped.
				if(!_isInsideLocation(ze.getName())) {
					Log.w("Decompress", "Skipping entry outside target folder: " + ze.getName());
					zin.closeEntry();
					continue;
				}
				if(ze.isDirectory()) { 
					_dirChecker(ze.getName());
				} else { 
					//create dir if necessary
					String dirs = ze.getName().substring(0, ze.getName().lastIndexOf("/")+1);
					this.Createdirs(dirs);

					byte[] buffer = new byte[1024]; 
					int length=0;

					FileOutputStream fout = new FileOutputStream(_location + ze.getName());
					try {
					while ((length=zin.read(buffer))>0) { 
						fout.write(buffer, 0, length); 
					} 

					} finally {
						fout.close();
					}
					zin.closeEntry(); 
				}
			}	
			} finally {
				zin.close();
			}
		} catch(Exception e) { 
			Log.e("Decompress", "unzip", e); 
		}
	}

	private boolean _isInsideLocation(String name) throws IOException {
		String base = new File(_location).getCanonicalPath();
		String target = new File(_location + name).getCanonicalPath();
		// The trailing separator keeps a sibling such as "/data/out2" from matching the base
		// "/data/out".
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}

	private void _dirChecker(String dir) { 
		File f = new File(_location + dir); 
		if(!f.isDirectory()) { 
			f.mkdirs(); 
		} 
	}
	
	/**
	 * For "a/b/" this creates "a/" and then "a/b/" under the target folder.
	 */
	private void Createdirs(String dir) { 
		String dirs = "";
		String[] dirData=dir.split("/");
		if(dirData[0]!="") {
			for(int i=0;i<dirData.length;i++) {
				dirs=dirs+dirData[i]+"/";
				File f = new File(_location + dirs); 
				if(!f.isDirectory()) { 
					f.mkdirs(); 
				} 
			}
		}
	}
}
