/*
 * Abstract JobNode subtype that declares no members of its own.
 */
package app.job;

public abstract class JobBase extends JobNode {
}
