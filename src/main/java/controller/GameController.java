package controller;

/**
 * The store a schema callback works on.
 */
public interface GameController {
}
