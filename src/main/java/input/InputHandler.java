/*
 * Keeps per-key flags that libGDX key events set and game code polls, so a held key is reported as
 * a single press and a release as a single release. keyDown and keyUp write the flags of the
 * KeyEntry at index keycode in keyStates, and justPressed and justReleased read those flags and
 * use them up. Touch, mouse and scroll events are not recorded, and touchStates holds one zeroed
 * TouchPointer. Every callback returns false, so the event counts as unhandled and can pass on to
 * further processors.
 */
package input;

import com.badlogic.gdx.InputProcessor;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.utils.Array;

public class InputHandler implements InputProcessor{
    public Array<KeyEntry> keyStates;
    public Array<TouchPointer> touchStates;
    public InputHandler(){
        keyStates = new Array<>();
        touchStates = new Array<>();
        //Register every key code as not pressed
        for(int i = 0 ; i < 256 ; i++){
            // Entry i gets key code i, so keyStates.get(keycode) finds a key by its code; key
            // codes must lie in 0 to 255.
            keyStates.add(new KeyEntry(i));
        }
        touchStates.add(new TouchPointer(0, 0, 0, 0));
    }

    @Override
    public boolean keyDown(int keycode) {
        // Clearing held lets the next justPressed call report this press, even if an earlier press
        // was already reported.
        keyStates.get(keycode).releasedThisFrame = false;
        keyStates.get(keycode).held = false;
        keyStates.get(keycode).pressedThisFrame = true;
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        // Clearing pressedThisFrame makes justPressed return false after the release, even if the
        // press was never polled.
        keyStates.get(keycode).pressedThisFrame = false;
        keyStates.get(keycode).releasedThisFrame = true;
        keyStates.get(keycode).held = false;
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    //Reports a press only once until the key goes down again
    public boolean justPressed(int keycode){
        // Trace: after keyDown, the first call sees pressed and not held, sets held and returns
        // true; later calls see both flags set and return false until keyDown clears held again.
        boolean result = keyStates.get(keycode).pressedThisFrame;
        if(result && !keyStates.get(keycode).held){
            keyStates.get(keycode).held = true;
        } else if(result && keyStates.get(keycode).held){
            result = false;
        }
        return result;
    }

    public boolean justReleased(int keycode){
        // Reading the release flag clears it, so one keyUp yields true only once; a keyDown before
        // the read clears it too.
        boolean result = keyStates.get(keycode).releasedThisFrame;
        if(result){
            keyStates.get(keycode).releasedThisFrame = false;
        }
        return result;
    }

    public class TouchPointer extends KeyState{
        public int pointer, button;
        public Vector2 position;
        private Vector2 anchor;
        public Vector2 anchorCopy;
        public TouchPointer(int x, int y, int pointer, int button){
            this.pointer = pointer;
            this.position = new Vector2(x, y);
            this.button = button;
            this.anchor = new Vector2(0f, 0f);
            // anchorCopy is a separate Vector2 from anchor, so changing one leaves the other
            // unchanged.
            this.anchorCopy = new Vector2(this.anchor.x, this.anchor.y);
        }
    }

    public class KeyState{
        public boolean held, pressedThisFrame, releasedThisFrame;
        public KeyState(){
            held = false; pressedThisFrame = false; releasedThisFrame = false;
        }
    }

    public class KeyEntry extends KeyState{
        public int keyCode;
        public KeyEntry(int keyCode){
            this.keyCode =keyCode;
        }
    }
}
