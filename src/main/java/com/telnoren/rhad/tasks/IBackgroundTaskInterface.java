/*
 * Callbacks through which the network tasks report status messages, completion and errors.
 */
package com.telnoren.rhad.tasks;

public interface IBackgroundTaskInterface {
    
    void handleDone(boolean isSuccess, Object result);
    void handleIntermediateResults(Object intermediateResult);
    void handleError(String errorMessage);
}
