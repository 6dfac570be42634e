/*
 * Builds a ComponentBuilder from the given error sink and a new TaskRunner of Item, which pairs a
 * fresh ResultQueue with the TaskQueue from TaskQueue.Default.
 */
package app.factory;

import builder.ComponentBuilder;

import error.ErrorSink;

import model.Item;

import task.ResultQueue;
import task.TaskQueue;
import task.TaskRunner;

public final class ComponentFactory {
    public static final ComponentBuilder create(ErrorSink errors) {
        return buildComponent(errors);
    }

    private static final ComponentBuilder buildComponent(ErrorSink errors) {
        return new ComponentBuilder(errors, new TaskRunner<Item>(new ResultQueue<Item>(), TaskQueue.Default.get()));
    }
}
