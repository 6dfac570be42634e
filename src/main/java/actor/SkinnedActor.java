/*
 * Adds a skin name, empty by default, to Character and makes updateLogic always return false.
 */
package actor;

import app.hazard.Character;

public abstract class SkinnedActor extends Character {

    String skin = "";

    @Override
    public boolean updateLogic(float dt) {
        return false;
    }

    public String getSkin() {
        return skin;
    }

    public void setSkin(String skin) {
        this.skin = skin;
    }
}
