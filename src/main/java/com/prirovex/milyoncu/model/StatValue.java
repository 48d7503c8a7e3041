/*
 * Wraps one statistic value with a dirty flag: the flag starts true, setValue clears it, markDirty
 * sets it and setValueQuietly leaves it unchanged.
 */
package com.prirovex.milyoncu.model;

import android.util.Log;

public class StatValue<T> {
    private T value;
    private boolean dirty;

    StatValue(T value) {
        this.value = value;
        this.dirty = true;
    }

    public void setValue(T value) {
        this.value = value;
        dirty = false;
    }

    public void setValueQuietly(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public boolean isDirty(){
        return this.dirty;
    }

    /**
     * Only Integer values change; for other types the call does nothing. It goes through setValue,
     * so it clears dirty.
     */
    public void increment(){
        if(value instanceof Integer){
            setValue((T) (Integer.valueOf(((Integer) value) + 1)));
        }
    }

    public void markDirty(){
        this.dirty = true;
    }

    /**
     * Replaces the value only when compareTo returns -1, as Integer 5 against 8 does; a null or
     * non-Comparable current value is always replaced through setValue.
     */
    public void updateIfHigher(T newValue, boolean markdirty){
        if(!(value instanceof Comparable) ){
            Log.i("MillionLog_GglGame","Value is not the instance of comperable = " + value);
            setValue(newValue);
            return;
        }
        int comparison = ((Comparable) value).compareTo(newValue);
        if(comparison == -1){
            Log.i("MillionLog_GglGame","Value set to new value = " + newValue);
            if(markdirty){
                setValue(newValue);
            }else {
                setValueQuietly(newValue);
            }
        }
    }
}
