/*
 * Serializable bean holding a target app, a jump URL, a fallback URL and a switch flag, exposed
 * through plain getters and setters.
 */
package app.core;

import java.io.Serializable;

public class JumpInfo implements Serializable {

    private String jumpApp;

    private String jumpUrl;

    private String downGradUrl;

    /**
     * As a primitive boolean, this reads false until set, while the String fields start as null.
     */
    private boolean switchApp;

    public String getJumpApp() {
        return jumpApp;
    }

    public void setJumpApp(String jumpApp) {
        this.jumpApp = jumpApp;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getDownGradUrl() {
        return downGradUrl;
    }

    public void setDownGradUrl(String downGradUrl) {
        this.downGradUrl = downGradUrl;
    }

    public boolean isSwitchApp() {
        return switchApp;
    }

    public void setSwitchApp(boolean switchApp) {
        this.switchApp = switchApp;
    }


}
