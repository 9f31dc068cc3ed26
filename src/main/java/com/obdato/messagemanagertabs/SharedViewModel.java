/*
 * Holds one CharSequence in LiveData. setText stores a value, and getText exposes it read-only so
 * any component sharing this ViewModel can observe it.
 */
package com.obdato.messagemanagertabs;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

public class SharedViewModel extends ViewModel {
    private MutableLiveData<CharSequence> text = new MutableLiveData<>();

    public void setText(CharSequence input) {
        text.setValue(input);
    }

    public LiveData<CharSequence> getText() {
        return text;
    }
}
