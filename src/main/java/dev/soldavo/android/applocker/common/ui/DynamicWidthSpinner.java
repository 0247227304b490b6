/*
 * A Spinner that wraps every non-null adapter in SpinnerAdapterWrapper, built with the spinner
 * itself, before passing it on; null goes straight through, so clearing the adapter still works.
 */
package dev.soldavo.android.applocker.common.ui;

import widget.SpinnerAdapterWrapper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

public class DynamicWidthSpinner extends Spinner{

	public DynamicWidthSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void setAdapter(SpinnerAdapter adapter){
		super.setAdapter(adapter != null ? new SpinnerAdapterWrapper(this, adapter) : null);
	}
	
}
