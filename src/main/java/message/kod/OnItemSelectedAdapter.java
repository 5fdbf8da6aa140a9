/*
 * Leaves subclasses only onItemSelected to implement by giving onNothingSelected an empty body.
 */
package message.kod;

import android.view.View;
import android.widget.AdapterView;

public abstract class OnItemSelectedAdapter implements AdapterView.OnItemSelectedListener {
    
	@Override
	public abstract void onItemSelected (AdapterView<?> parent, View view, int position, long id);    
    
    /**
     * Losing the selection triggers no action at all.
     */
    @Override public void onNothingSelected(AdapterView<?> parent) {
        // Do nothing.
    }
}
