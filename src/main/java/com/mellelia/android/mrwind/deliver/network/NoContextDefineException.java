/*
 * Checked exception that NTHttpClient.cancelRequests throws when the client holds a null Context.
 */
package com.mellelia.android.mrwind.deliver.network;

public class NoContextDefineException extends Exception {

    public NoContextDefineException(){
        super();
    }

    public NoContextDefineException(String detailMessage){
        super(detailMessage);
    }

}
