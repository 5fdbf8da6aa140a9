/*
 * Lets the user browse directories under a root path taken from the "root" extra and pick a file.
 * The activity returns the file's path relative to the root as the "filename" extra. getDir
 * rebuilds two index-aligned lists for the current directory: mFileList holds names, with a
 * trailing "/" on directories, and fileStatus holds true for directories. It also rebuilds the
 * adapter rows in that same order. The click handler uses the row position in both lists to step
 * into a directory, step up, or return a file. When external storage is not mounted, a toast is
 * shown and no click handling is wired up.
 */
package message.kod;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Filepicker extends Activity {

	/**
	 * Holds only the last entry scanned by getDir.
	 */
	private File file;
	private String root = null;
	/**
	 * The directory lists and the file lists are scratch space that getDir joins into mFileList
	 * and fileStatus, directories first.
	 */
	private List<String> mDirList = new ArrayList<String>();
	private List<String> mFileList = new ArrayList<String>();
	private List<String> wFileList = new ArrayList<String>();
	private List<Boolean> fileStatus = new ArrayList<Boolean>();
	private List<Boolean> wfileStatus = new ArrayList<Boolean>();
	private List<Boolean> dirStatus = new ArrayList<Boolean>();
	private List<Boolean> wdirStatus = new ArrayList<Boolean>();
	private ListView list;
	private List<MyObjectTxtList> myFileObject = new ArrayList<MyObjectTxtList>();
	/**
	 * The current directory relative to the root: empty at the root, otherwise ending in "/".
	 */
	private String dir;
	private static final String ICON_KEY = "icon";
	private static final String LABEL_KEY = "label";


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.file);

		// Check that the SD card is mounted before listing files
		String sdState=Environment.getExternalStorageState();
		if(!sdState.equals(Environment.MEDIA_MOUNTED))  
		{  
			Context context = getApplicationContext();
			CharSequence text = getResources().getString(R.string.SD_mounted)+ " " +sdState +  ".";
			int duration = Toast.LENGTH_SHORT;

			Toast toast = Toast.makeText(context, text, duration);
			toast.show();
		}
		else {
			Bundle extras = getIntent().getExtras();
			if(extras != null) {
				root=extras.getString("root");
			}

			//pick directory
			dir="";
			// Paths are built by string concatenation, so the root has to end with a separator.
			getDir(root,dir,"top");
			list = (ListView) findViewById(R.id.list);
			list.setTextFilterEnabled(true);
		}
		// list is only assigned in the mounted branch, so nothing else is wired up otherwise.
		if (list == null) {
			return;
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
			@Override
			public void onItemClick(AdapterView<?> parent, View view, 
					int position, long id) {

				if(fileStatus.get(position)){
					// The "../" entry is the string literal added in getDir, so this reference
					// comparison matches it.
					if (mFileList.get(position)=="../"){
						getDir(root,dir,"../");
					}
					else {
						// For example, dir "" plus "photos/" becomes "photos/", and the listing is
						// rebuilt for that folder.
						dir=dir+mFileList.get(position);
						getDir(root,dir,"");
						list = (ListView) findViewById(R.id.list);
						list.setTextFilterEnabled(true);
					}
				}
				else{
					//Send back to calling Activity the name of the selected file relative to root
					Intent intent = new Intent();
					// Only file rows reach this point, and their names carry no trailing "/".
					intent.putExtra ("filename", dir+mFileList.get(position));
					setResult(RESULT_OK,intent);
					finish();

				}
			} 
		});
	}

	/**
	 * back is "top" for the root listing, "../" to go up one level, or "" to list directory as
	 * given.
	 */
	public void getDir(String path, String directory, String back) {
		mDirList.clear();     
		wFileList.clear();     
		mFileList.clear();  
		fileStatus.clear();
		wfileStatus.clear();
		dirStatus.clear();
		wdirStatus.clear();
		
		String myfilePath="/UniGOPictures/"+directory;
		String myinittext = Environment.getExternalStorageDirectory().toString();
		File myNewFolder=new File(path+directory);

		if (back=="../") {
			// With root "/sdcard/x/" and dir "a/b/", the parent is "/sdcard/x/a", and dir becomes
			// "a/". One level below the root, the parent is the root itself, so dir becomes "" and
			// the view switches to "top".
			dir=myNewFolder.getParent()+"/";
			myNewFolder=new File(dir);
			dir=dir.replace(path, "");
			if(dir.equals("")) {
				back="top";
			}
		}
		if(back=="top") {
			// Only the top level is created when missing.
			myNewFolder.mkdirs();
		}

		File f = myNewFolder;
		final File[] listed = f.listFiles();
		// listFiles returns null when the path is not a readable directory, and that is treated as
		// an empty folder.
		final File[] files = listed != null ? listed : new File[0];
		Arrays.sort(files);

		List<Map<String, Object>> contextenPunkte = new ArrayList<Map<String, Object>>();

		// The back row is added first to both the names and the adapter rows, so position 0 maps
		// to "../" below the top.
		if(back!="top") {
			mDirList.add("../");
			wdirStatus.add(true);
			contextenPunkte.add(createIconDetailListItemMap(R.drawable.folderback, "../"));
		}
		setTitle(myNewFolder.getPath());

		for (int i=0; i < files.length; i++)        
		{
			file = files[i];
			if(file.isDirectory()) {
				mDirList.add(file.getName()+"/");
				wdirStatus.add(true);
			}
			else {
				wFileList.add(file.getName());
				wfileStatus.add(false);
			}
		}

		mFileList.addAll(mDirList);
		mFileList.addAll(wFileList);
		fileStatus.addAll(wdirStatus);
		fileStatus.addAll(wfileStatus);

		for(int i=0;i<mFileList.size();i++) {
			if(fileStatus.get(i)) {
				// "../" is skipped here because its row was already added above.
				if(mFileList.get(i).equals("../")==false) {
					contextenPunkte.add(createIconDetailListItemMap(R.drawable.folder, mFileList.get(i)));
				}
			}
			else {

				String suffix = getExtension(mFileList.get(i));
				// The extension comes back lowercased, so "PHOTO.PNG" also gets the picture icon.
				if (suffix.equals("png") || suffix.equals("bmp") || suffix.equals("jpg") || suffix.equals("tif") || suffix.equals("gif")) {
					contextenPunkte.add(createIconDetailListItemMap(R.drawable.picture, mFileList.get(i)));
				}
				else if (suffix.equals("pdf")) {
					contextenPunkte.add(createIconDetailListItemMap(R.drawable.pdf, mFileList.get(i)));
				}
				else if (suffix.equals("gui")) {
					contextenPunkte.add(createIconDetailListItemMap(R.drawable.gui, mFileList.get(i)));
				}
				else if (suffix.equals("xml")) {
					contextenPunkte.add(createIconDetailListItemMap(R.drawable.xml, mFileList.get(i)));
				}
				else {
					contextenPunkte.add(createIconDetailListItemMap(R.drawable.file, mFileList.get(i)));
				}
			}
		}

		final String[] from = new String[] { ICON_KEY, LABEL_KEY };
		// This local variable shadows the field, and the adapter is replaced on every call.
		ListView list = (ListView) findViewById(R.id.list);

		SimpleAdapter vmstddlist = new SimpleAdapter(this,
				contextenPunkte, R.layout.alarmlist2, from, new int[] { R.id.icon,
						R.id.label });

		list.setAdapter(vmstddlist);
		registerForContextMenu(list);
	}

	/**
	 * "a.JPG" gives "jpg". ".hidden" and "name." both give "" because the dot must be neither the
	 * first nor the last character.
	 */
	public static String getExtension(String str) {
		String ext = "";
		int i = str.lastIndexOf('.');
		if (i > 0 &&  i < str.length() - 1) {
			ext = str.substring(i+1).toLowerCase();
		 }
	    return ext;
	}
	
	
	public static Map<String, Object> createIconDetailListItemMap(int resid,
			CharSequence text) {
		Map<String, Object> item = new HashMap<String, Object>();
		item.put(ICON_KEY, resid);
		item.put(LABEL_KEY, text);
		return item;
	}
}
