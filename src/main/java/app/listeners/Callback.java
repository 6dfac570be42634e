package app.listeners;

import androidx.annotation.NonNull;

import controller.GameController;

/**
 * Callback that receives a {@link GameController}.
 *
 * @see GameController
 */
public interface Callback {

     /**
      * Handles the given controller.
      *
      * @param controller the GameController passed to this callback
      */
     void onEvent(@NonNull GameController controller);
}
