/*
 * Shows a cancelable dialog with one icon-and-label row per entry and passes the tapped row's
 * position to a listener before it closes. The constructor only stores the listener, title, icon
 * ids and labels. onCreate builds one map per row and binds the maps through a SimpleAdapter to
 * the icon and label views.
 */
package message.kod;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContextPickerDialog extends Dialog  {

	private static final String ICON_KEY = "icon";
	private static final String LABEL_KEY = "label";
	private ListView list;
	private List<String> objectlist = null;
	private List<Integer> drawlist = null;
	private String title = null;
	
	public ContextPickerDialog(Context context, OnColorChangedListener listener, String menutitle, List<Integer> icons, List<String> objects)  {
		super(context);
		mListener = listener;
		objectlist = objects;
		drawlist = icons;
		title = menutitle;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.context_layout);
		setTitle(title);

		List<Map<String, Object>> contextenPunkte = new ArrayList<Map<String, Object>>();

		// The loop runs over the labels, so the icon list needs at least as many entries or get
		// throws IndexOutOfBoundsException.
		for(int i=0;i<objectlist.size();i++){
			contextenPunkte.add(createIconDetailListItemMap(drawlist.get(i) ,objectlist.get(i)));
		}

		final String[] from = new String[] { ICON_KEY, LABEL_KEY };
		
		// This local variable shadows the list field, which is never assigned.
		ListView list = (ListView) findViewById(R.id.list);

		SimpleAdapter vmstddlist = new SimpleAdapter(this.getContext(),
				contextenPunkte, R.layout.alarmlist2, from, new int[] { R.id.icon,
						R.id.label });
		list.setAdapter(vmstddlist);
		registerForContextMenu(list);
		
		this.setCancelable(true);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the lists given to the constructor, in the same order.
				mListener.menuSelected(position);
				dismiss(); // list item selected, exit dialog
			}
		});


	}


	/**
	 * The keys match the from array, so SimpleAdapter puts resid into R.id.icon and text into
	 * R.id.label.
	 */
	public static Map<String, Object> createIconDetailListItemMap(int resid,
			CharSequence text) {
		Map<String, Object> item = new HashMap<String, Object>();
		item.put(ICON_KEY, resid);
		item.put(LABEL_KEY, text);
		return item;
	}

	public interface OnColorChangedListener {
		void menuSelected(int position);
	}

	private OnColorChangedListener mListener;


}
