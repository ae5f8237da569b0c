/*
 * Dialog for choosing an ARGB color with four seek bars and a color picker view. onCreate binds
 * the views and attaches one shared SeekBarListener. The picker view reports through
 * ColorChangeAdapter into setPreviewColor, and the confirm button reads the bars back into a color
 * for the callback. The view fields are package-visible so those listener classes can read them,
 * and they stay null until onCreate runs.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

public class ColorPickerDialog extends Dialog {

	ColorCallback callback = null;
	private CiColorPickerView colorPickerView = null;
	TextView previewView = null;
	SeekBar alphaBar = null;
	SeekBar redBar = null;
	SeekBar greenBar = null;
	SeekBar blueBar = null;
	TextView alphaText = null;
	TextView redText = null;
	TextView greenText = null;
	TextView blueText = null;
	private Button confirmButton = null;
	SeekBar.OnSeekBarChangeListener seekListener = new SeekBarListener(this);
	private int initialColor;
	View targetView;

	public ColorPickerDialog(Context context, ColorCallback callback, int initialColor, View targetView) {
		super(context, R.style.CustomerDialog);
		this.callback = callback;
		this.initialColor = initialColor;
		this.targetView = targetView;
	}
	
	/**
	 * Splits the color into its channels; for example, 0x80FF0000 sets alpha 128, red 255, green 0
	 * and blue 0. These setProgress calls reach SeekBarListener with fromUser false, so the bars'
	 * labels update but the preview is not repainted.
	 */
	final void setPreviewColor(int color) {
		previewView.setBackgroundColor(color);
		alphaBar.setProgress(Color.alpha(color));
		redBar.setProgress(Color.red(color));
		greenBar.setProgress(Color.green(color));
		blueBar.setProgress(Color.blue(color));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("This is title");
		setContentView(R.layout.color_picker_dialog);

		alphaBar = (SeekBar) findViewById(R.id.pb_color_a);
		redBar = (SeekBar) findViewById(R.id.pb_color_r);
		greenBar = (SeekBar) findViewById(R.id.pb_color_g);
		blueBar = (SeekBar) findViewById(R.id.pb_color_b);
		alphaText = (TextView) findViewById(R.id.tvA_value);
		redText = (TextView) findViewById(R.id.tvR_value);
		greenText = (TextView) findViewById(R.id.tvG_value);
		blueText = (TextView) findViewById(R.id.tvB_value);
		confirmButton = (Button) findViewById(R.id.btnOK);
		confirmButton.setOnClickListener(new ColorConfirmClickListener(this));

		// A maximum of 255 fits one 8-bit channel; it is set before setPreviewColor so that
		// channel values are not clamped to a lower maximum.
		alphaBar.setMax(255);
		alphaBar.setOnSeekBarChangeListener(seekListener);
		redBar.setMax(255);
		redBar.setOnSeekBarChangeListener(seekListener);
		greenBar.setMax(255);
		greenBar.setOnSeekBarChangeListener(seekListener);
		blueBar.setMax(255);
		blueBar.setOnSeekBarChangeListener(seekListener);

		previewView = (TextView) findViewById(R.id.title);
		colorPickerView = (CiColorPickerView) findViewById(R.id.color_picker_view);
		ColorChangeAdapter colorChangeAdapter = new ColorChangeAdapter(this);
		colorPickerView.setColorChangeListener(colorChangeAdapter);
		
		setPreviewColor(initialColor);
		// The labels are set directly because setProgress notifies the listener only when a bar's
		// value actually changes.
		alphaText.setText(String.valueOf(Color.alpha(initialColor)));
		redText.setText(String.valueOf(Color.red(initialColor)));
		greenText.setText(String.valueOf(Color.green(initialColor)));
		blueText.setText(String.valueOf(Color.blue(initialColor)));
	}
}
