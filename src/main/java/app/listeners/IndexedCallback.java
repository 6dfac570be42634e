package app.listeners;

import androidx.annotation.NonNull;

import controller.GameController;

/**
 * Callback that carries two integer values and receives a {@link GameController}.
 *
 * @see GameController
 */
abstract public class IndexedCallback {
     
     /**
      * Both values are set once at construction and can be read by onEvent implementations.
      */
     public final int primary, secondary;
     
     public IndexedCallback(int primary, int secondary) {
          this.primary = primary;
          this.secondary = secondary;
     }
     
     /**
      * Handles the given controller.
      *
      * @param controller the GameController passed to this callback
      */
     abstract public void onEvent(@NonNull GameController controller);
}
