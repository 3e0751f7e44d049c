/*
 * CallbackListener whose success and failure handlers do nothing, for callers that need no auth
 * result.
 */
package app.core;

public final class EmptyAuthCallback implements CallbackListener {
    @Override
    public void onFailure() {
        
    }
    
    @Override
    public void onSuccess(LogConfig logConfig) {
        
    }
    
}
