/*
 * Receives a processor's outcome: a status with one T or a list of T, or an error-code string.
 */
package com.mellelia.android.mrwind.deliver.processor;

import java.util.List;

public interface ProcessorCallback<T> {
    public void onSucess(int return_code, List<T> data);

    public void onSucess(int return_code, T data);

    public void onFail(String error_code);
}
