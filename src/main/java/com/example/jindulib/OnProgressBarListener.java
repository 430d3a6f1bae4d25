/*
 * Callback contract reporting a progress bar's current value against its maximum.
 */
package com.example.jindulib;

public interface OnProgressBarListener
{
	void onProgressChange(int current, int max);
}
