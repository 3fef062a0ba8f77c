/*
 * An integer preference edited in a dialog that holds a checkbox, a seek bar and a value label,
 * where the value -1 stands for the checked state with the seek bar hidden. The constructor reads
 * the summary, min and max android attributes. onBindDialogView loads the persisted int into the
 * views. Checkbox toggles, seek-bar moves (only when a summary text was given) and a positive
 * close all pass through setValue, which asks the change listeners, caps the value at mMax and
 * persists it. The view fields stay null until the dialog view has been bound, so the public
 * listener setters do nothing before that.
 */
package caldanex.qiuscut.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import caldanex.qiuscut.R;

public class DialogSeekBarPreference extends DialogPreference implements
		SeekBar.OnSeekBarChangeListener {

	public SeekBar mSeekBar;
	public TextView mSeekBarValueTextview;
	public CheckBox mCheckBox;
	public String mCheckBoxText;

	/**
	 * Last value accepted by setValue, or -1 while the checkbox is checked; it is read back by
	 * getValue without touching storage.
	 */
	public int mCur = 0;

	/**
	 * Offset added to seek-bar progress to get the stored value.
	 */
	private int mMin;
	/**
	 * Used as the seek bar's maximum progress and as the upper cap in setValue.
	 */
	private int mMax;

	public DialogSeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Set this for re-init
		setPersistent(true);
		
		// Checkbox text comes from the summary attribute, min and max from the android attributes
		mCheckBoxText = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/android", "summary");
		// When the attributes are missing, the range defaults to 0 and 100.
		mMin = attrs.getAttributeIntValue(
				"http://schemas.android.com/apk/res/android", "min", 0);
		mMax = attrs.getAttributeIntValue(
				"http://schemas.android.com/apk/res/android", "max", 100);

		// The layout must contain the checkbox, seek bar and value ids looked up in
		// onBindDialogView.
		setDialogLayoutResource(R.layout.dialogseekbar_preference);

	}

	public int getValue() {
		return mCur;
	}

	@Override
	protected void onBindDialogView(View view) {

		super.onBindDialogView(view);
		mCheckBox = (CheckBox) view.findViewById(R.id.dialogseekbar_checkbox);
		mSeekBar = (SeekBar) view.findViewById(R.id.dialogseekbar_seekbar);
		mSeekBarValueTextview = (TextView) view
				.findViewById(R.id.dialogseekbar_value);

		// With nothing persisted yet, the -1 fallback makes the dialog open with the checkbox
		// checked.
		mCur = getPersistedInt(-1);

		// -1 means the checkbox is checked and the seek bar is hidden
		if (mCur==-1) {
			mCheckBox.setChecked(true);
			mSeekBar.setVisibility(View.GONE);
			mSeekBarValueTextview.setVisibility(View.GONE);
		}
		mSeekBar.setMax(mMax);
		mSeekBar.setProgress(mCur - mMin);
		// Attached after the initial max and progress, so binding the view does not write a value.
		mSeekBar.setOnSeekBarChangeListener(this);
		
		// The stored value is mMin + progress; with mMin 10 and mCur 15 the progress is 5 and the
		// label reads 15.
		mSeekBarValueTextview.setText(mCur + "");
		
		
		mCheckBox.setText(mCheckBoxText);

		// The checkbox listener is attached only after setChecked(true) above, so restoring the
		// checked state does not call setValue.
		initCheckBoxListener();
	}

	private void initCheckBoxListener() {

		mCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checking stores -1. Unchecking always requests 50, which setValue lowers
						// to mMax when mMax is smaller, for example 30.
						if (isChecked) {
							mSeekBar.setVisibility(View.GONE);
							mSeekBarValueTextview.setVisibility(View.GONE);
							setValue(-1);
						} else {
							mSeekBar.setVisibility(View.VISIBLE);
							mSeekBarValueTextview.setVisibility(View.VISIBLE);
							setValue(50);
						}
					}
				});

	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {

		super.onDialogClosed(positiveResult);

		// A cancelled dialog does not undo values already persisted by the live seek-bar and
		// checkbox listeners.
		if (positiveResult) {
			mCur = mMin + mSeekBar.getProgress();

			// A checked box wins over the seek bar, so -1 is stored even though mCur was just set
			// from the progress.
			setValue(mCheckBox.isChecked() ? -1 : mCur);
		}
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {

		// Reads the XML default value as an int, using 0 when it is absent.
		return a.getInt(index, 0);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		// The label and the stored value are both mMin + progress: with mMin 10 and progress 5,
		// the label shows 15 and 15 is stored.
		String t = String.valueOf(mMin + progress);
		if (mCheckBoxText != null) {
			mSeekBarValueTextview.setText(t);
			setValue(mMin + progress);
		}
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue,
			Object defaultValue) {

		// When no default value is declared, mCur keeps its initial 0.
		if (defaultValue != null)
			mCur = getPersistedInt(0);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Lowers the current value when it exceeds the new maximum. A seek bar that is already bound
	 * keeps its old max.
	 */
	public void setMax(int max) {

		this.mMax = max;
		if (mCur > mMax)
			setValue(mMax);
	}

	/**
	 * Only a lower minimum is accepted; a higher one is ignored.
	 */
	public void setMin(int min) {

		if (min < mMin) {
			this.mMin = min;
		}
	}

	/**
	 * A veto from a change listener leaves mCur and storage unchanged. Values above mMax are
	 * stored as mMax (150 becomes 100 with the default max). There is no lower bound, so -1 passes
	 * unchanged.
	 */
	public void setValue(int value) {

		if (callChangeListener(value)) {
			if (value > mMax)
				value = mMax;
			mCur = value;

			persistInt(value);
		}

	}

	@Override
	public boolean persistInt(int value) {
		return super.persistInt(value);
	}

	public void setOnCheckedChangeListener(
			CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
		if (mCheckBox != null)
			mCheckBox.setOnCheckedChangeListener(onCheckedChangeListener);
	}

	public void setCheckBoxListner(View.OnClickListener l) {
		if (mCheckBox != null)
			mCheckBox.setOnClickListener(l);

	}

	/**
	 * Replacing the seek-bar listener detaches this preference, so the label and the stored value
	 * stop following the bar. The next onBindDialogView attaches this preference again.
	 */
	public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
		if (mSeekBar != null)
			mSeekBar.setOnSeekBarChangeListener(listener);
	}

}
