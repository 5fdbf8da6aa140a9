/*
 * The constructor parses the start colour into argb before any view exists. onCreate then ties
 * each channel's bar, label and argb slot to one array index, 0 alpha, 1 red, 2 green and 3 blue.
 * Each bar move writes its slot and repaints the preview. onClick hands argb to the listener only
 * for OK, and either button dismisses the dialog.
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
 * Picks a colour with one bar per channel, alpha, red, green and blue, each 0 to 255. It starts at
 * the colour given as decimal "a,r,g,b" and reports the chosen one on OK.
 */
public class ColorPickerDialog extends Dialog implements android.view.View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	private OnColorChangedListener mListener;
	/**
	 * White at full alpha until the constructor overwrites all four slots.
	 */
	private int[] argb = {255, 255, 255, 255};
	private SeekBar[] bars;
	private TextView[] texts;
	private View preview;

	public ColorPickerDialog(Context context, OnColorChangedListener listener, String color) {
		super(context);
		mListener = listener;
		// Needs at least four comma-separated decimals: "255, 0,128,64" gives 255, 0, 128 and 64
		// after trimming. Fewer parts throw ArrayIndexOutOfBoundsException and text that is not a
		// number throws NumberFormatException.
		String[] colorVal = color.split(",");
		for (int i = 0; i < 4; i++) {
			argb[i] = Integer.parseInt(colorVal[i].trim());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.color_layout);
		bars = new SeekBar[] {(SeekBar) findViewById(R.id.alpha_bar), (SeekBar) findViewById(R.id.red_bar),
				(SeekBar) findViewById(R.id.green_bar), (SeekBar) findViewById(R.id.blue_bar)};
		texts = new TextView[] {(TextView) findViewById(R.id.alpha_text), (TextView) findViewById(R.id.red_text),
				(TextView) findViewById(R.id.green_text), (TextView) findViewById(R.id.blue_text)};
		preview = findViewById(R.id.color_preview);
		for (int i = 0; i < 4; i++) {
			// setMax comes before setProgress because a SeekBar's default maximum is 100 and a
			// larger start value would be cut down to it.
			bars[i].setMax(255);
			bars[i].setProgress(argb[i]);
			// Attached only after setProgress, so setting the start values does not call back into
			// onProgressChanged.
			bars[i].setOnSeekBarChangeListener(this);
			texts[i].setText(Integer.toString(argb[i]));
		}
		preview.setBackgroundColor(Color.argb(argb[0], argb[1], argb[2], argb[3]));
		((Button) findViewById(R.id.ok)).setOnClickListener(this);
		((Button) findViewById(R.id.cancel)).setOnClickListener(this);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		for (int i = 0; i < 4; i++) {
			// Matches the moved bar by identity, so only that channel's slot and label change.
			if (bars[i] == seekBar) {
				argb[i] = progress;
				texts[i].setText(Integer.toString(progress));
			}
		}
		preview.setBackgroundColor(Color.argb(argb[0], argb[1], argb[2], argb[3]));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ok) {
			mListener.colorChanged(argb[0], argb[1], argb[2], argb[3]);
		}
		dismiss();
	}

	public interface OnColorChangedListener {
		void colorChanged(int alpha, int red, int green, int blue);
	}
}
