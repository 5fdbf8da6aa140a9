/*
 * Keeps the alpha in a field from construction. onCreate shows it on the bar, the label and a
 * white preview. Each bar move overwrites it and repaints. OK passes it to the listener, and
 * either button dismisses the dialog.
 */
package message.kod;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Picks a transparency, alpha 0 to 255, shown on white. It starts at the alpha given and reports
 * the chosen one on OK.
 */
public class FaderPickerDialog extends Dialog implements android.view.View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	private OnColorChangedListener mListener;
	private int alpha;
	private TextView text;
	private View preview;

	public FaderPickerDialog(Context context, OnColorChangedListener listener, int alpha) {
		super(context);
		mListener = listener;
		this.alpha = alpha;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fader_layout);
		SeekBar bar = (SeekBar) findViewById(R.id.alpha_bar);
		text = (TextView) findViewById(R.id.alpha_text);
		preview = findViewById(R.id.color_preview);
		// Set before setProgress because a SeekBar's default maximum is 100; otherwise a start
		// alpha above 100 would be cut down to 100.
		bar.setMax(255);
		bar.setProgress(alpha);
		bar.setOnSeekBarChangeListener(this);
		text.setText(Integer.toString(alpha));
		// White with the chosen alpha, for example 128 gives 0x80FFFFFF.
		preview.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
		((Button) findViewById(R.id.ok)).setOnClickListener(this);
		((Button) findViewById(R.id.cancel)).setOnClickListener(this);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		alpha = progress;
		text.setText(Integer.toString(progress));
		preview.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onClick(View v) {
		// Cancel skips the listener, so the caller keeps whatever alpha it had before the dialog
		// opened.
		if (v.getId() == R.id.ok) {
			mListener.colorChanged(alpha);
		}
		dismiss();
	}

	public interface OnColorChangedListener {
		void colorChanged(int alpha);
	}
}
